// Stand-in for Google Mobile Ads' InterstitialAd; the ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad. No ad ever loads: isLoaded() is false, so callers never show one. */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // A second call overwrites the ID here; Google Mobile Ads throws IllegalStateException
        // instead.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Nothing is fetched: there is no ad service here. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Never reached while isLoaded() is false; shows nothing. */
    public void show() {
    }
}
