// Stand-in for Google Mobile Ads' MobileAds; the ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

import android.content.Context;

/** The ad SDK's start; with no ad service there is nothing to set up. */
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
