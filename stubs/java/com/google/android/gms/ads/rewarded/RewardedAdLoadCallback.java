package com.google.android.gms.ads.e0;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK class RewardedAdLoadCallback, under the short name this
 * app's callers use.
 */
public abstract class c_2 {

    public void onAdLoaded(b_2 ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
