package com.google.android.gms.ads.a0;

/**
 * Stand-in for the Google Mobile Ads SDK listener OnInitializationCompleteListener, under the
 * short name this app's callers use.
 */
public interface c_2 {
    void a(b_2 initializationStatus);
}
