package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

/**
 * Part of the stand-in for the Google Mobile Ads SDK (no SDK class of this name): the load and
 * show behaviour the stand-in ad classes share, written from this app's callers. A load of a
 * non-empty ad unit id succeeds and an empty id fails; showing reports shown, impression, the
 * reward (if any) and dismissed. Everything is delivered on the main looper.
 */
public final class StandInAds {

    private StandInAds() {
    }

    public static void load(final String adUnitId, final Runnable onLoaded, final Consumer<LoadAdError> onFailed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    onFailed.accept(new LoadAdError(1, "Empty ad unit id"));
                } else {
                    onLoaded.run();
                }
            }
        });
    }

    public static void show(final FullScreenContentCallback callback, final Runnable reward) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (reward != null) reward.run();
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
