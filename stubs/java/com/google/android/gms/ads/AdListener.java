package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK class AdListener, written from this app's callers:
 * onAdClicked() is a click on the ad, onAdFailedToLoad(error) a failed load.
 */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
