package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback, written from this app's
 * callers, which keep its short names: a() clicked, b() dismissed, d() impression, e() shown.
 */
public abstract class FullScreenContentCallback {

    public void a() {
    }

    public void b() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void d() {
    }

    public void e() {
    }
}
