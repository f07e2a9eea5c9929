// Stand-in for Google Mobile Ads' AdRequest; the ad service is not rebuilt here (see README).
package com.google.android.gms.ads;

/** A request for an ad; this stand-in carries nothing. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
