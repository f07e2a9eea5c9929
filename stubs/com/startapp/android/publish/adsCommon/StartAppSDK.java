// Stand-in for StartApp's StartAppSDK; the ad service is not rebuilt here (see README).
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/** StartApp's start; with no ad service there is nothing to set up. */
public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Activity activity, String accountId, String appId) {
    }
}
