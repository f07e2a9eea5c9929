// Stand-in for StartApp's StartAppAd; the ad service is not rebuilt here (see README).
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** StartApp's ads: no splash and no ad ever shows; the lifecycle calls do nothing. */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
