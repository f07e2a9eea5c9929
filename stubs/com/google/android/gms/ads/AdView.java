// Stand-in for Google Mobile Ads' AdView; the ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place in the layout, as large as its ad size. No ad ever loads into it, so it stays empty. */
public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // A second call simply replaces the size here; Google Mobile Ads throws
        // IllegalStateException when the size is set twice.
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize == null ? 0 : Math.round(adSize.width * density);
        int height = adSize == null ? 0 : Math.round(adSize.height * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Nothing is fetched: there is no ad service here. */
    public void loadAd(AdRequest request) {
    }
}
