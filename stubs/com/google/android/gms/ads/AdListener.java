// Stand-in for Google Mobile Ads' AdListener; the ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

/** Told of an ad's life; with no ad service, nothing calls it. */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
