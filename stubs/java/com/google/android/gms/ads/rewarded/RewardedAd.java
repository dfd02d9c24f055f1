package com.google.android.gms.ads.e0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.StandInAds;
import com.google.android.gms.ads.o;

/**
 * Stand-in for the Google Mobile Ads SDK class RewardedAd, under the short name this app's callers
 * use: load(...) succeeds for a non-empty ad unit id, c(callback) sets the full-screen callback,
 * d(activity, listener) shows it: shown, impression, the reward, then dismissed.
 */
public class b_2 {
    private FullScreenContentCallback callback;

    private b_2() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, final c_2 loadCallback) {
        StandInAds.load(adUnitId, () -> loadCallback.onAdLoaded(new b_2()), loadCallback::onAdFailedToLoad);
    }

    public void c(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void d(Activity activity, final o rewardListener) {
        StandInAds.show(callback, () -> {
            if (rewardListener != null) rewardListener.a(new a("coins", 1));
        });
    }
}
