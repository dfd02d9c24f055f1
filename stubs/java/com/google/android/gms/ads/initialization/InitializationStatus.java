package com.google.android.gms.ads.a0;

/**
 * Stand-in for the Google Mobile Ads SDK class InitializationStatus, under the short name this
 * app's callers use; they only pass it along.
 */
public class b_2 {
}
