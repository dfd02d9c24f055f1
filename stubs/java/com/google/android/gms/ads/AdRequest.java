package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK class AdRequest and its Builder (no targeting), written
 * from this app's callers.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
