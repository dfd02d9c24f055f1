package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK class LoadAdError: the error an ad load fails with,
 * written from this app's callers.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
