package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback, written from this app's
 * callers.
 */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
