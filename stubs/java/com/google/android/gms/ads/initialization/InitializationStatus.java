package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK class InitializationStatus; this app's callers only pass
 * it along.
 */
public class InitializationStatus {
}
