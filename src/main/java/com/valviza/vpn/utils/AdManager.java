/*
 * A lazily created singleton that initializes the Mobile Ads SDK once and fronts the ad loaders.
 * Interstitial and native ads each have a primary and an alternate loader. The readiness checks
 * prefer the primary, and when neither loader holds an ad they start loads on both. The get
 * methods consume the ad from the first loader that has one and otherwise return null, so callers
 * must either check readiness first or handle null.
 */
package com.valviza.vpn.utils;

import com.google.android.gms.ads.MobileAds;
import com.valviza.vpn.base.BaseApplication;

import ads.manager.InterstitialAdLoader;
import ads.manager.InterstitialAdLoaderAlt;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import ads.manager.RewardedAdManager;

public class AdManager {
    /**
     * Not synchronized; the first getInstance call comes from BaseApplication.onCreate on the main
     * thread.
     */
    private static AdManager instance;

    /**
     * Creating the instance is what initializes the SDK, so the first getInstance call triggers
     * MobileAds.initialize.
     */
    private AdManager() {
        initAds();
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private void initAds() {
        // The completion callback is empty, so nothing waits for initialization to finish.
        MobileAds.initialize(BaseApplication.getInstance(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {}
        });
    }

    /**
     * Returns true if either interstitial loader holds a valid ad. Otherwise it starts loads on
     * both loaders and returns false at once; a later call may return true after a load completes.
     */
    public boolean isInterstitialReady() {
        boolean ready = false;
        if (InterstitialAdLoader.getInstance().hasValidAd()) {
            ready = true;
        } else if (InterstitialAdLoaderAlt.getInstance().hasValidAd()) {
            ready = true;
        } else {
            InterstitialAdLoader.getInstance().load(null, false, false);
            InterstitialAdLoaderAlt.getInstance().load(null, false, false);
            ready = false;
        }
        return ready;
    }

    public boolean isNativeReady() {
        boolean ready = false;
        if (NativeAdLoader.getInstance().hasValidAd()) {
            ready = true;
        } else if (NativeAdLoaderAlt.getInstance().hasValidAd()) {
            ready = true;
        } else {
            NativeAdLoader.getInstance().load(null, false, false);
            NativeAdLoaderAlt.getInstance().load(null, false, false);
            ready = false;
        }
        return ready;
    }

    /**
     * Rewarded ads use a single manager; a false result starts a load that a later call can pick
     * up.
     */
    public boolean isRewardedReady() {
        boolean ready = false;
        if (RewardedAdManager.getInstance().isLoaded()) {
            ready = true;
        } else {
            RewardedAdManager.getInstance().load(null, false, false);
            ready = false;
        }
        return ready;
    }

    /**
     * Takes the primary loader's ad when it is valid, otherwise the alternate's. It returns null
     * without starting a load when neither has one.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd getInterstitialAd() {
        if (InterstitialAdLoader.getInstance().hasValidAd()) {
            return InterstitialAdLoader.getInstance().consumeAd();
        } else if (InterstitialAdLoaderAlt.getInstance().hasValidAd()) {
            return InterstitialAdLoaderAlt.getInstance().consumeAd();
        } else {
            return null;
        }
    }

    /**
     * Drops the native loaders' load callback and impression listener where they still point at
     * a screen that is going away.
     */
    public void releaseNativeListeners(Object screen) {
        // Compares by identity, so only a callback or listener that is this exact object is
        // cleared; those registered by another screen stay in place.
        if (NativeAdLoader.getInstance().callback == screen) NativeAdLoader.getInstance().callback = null;
        if (NativeAdLoaderAlt.getInstance().callback == screen) NativeAdLoaderAlt.getInstance().callback = null;
        if (NativeAdLoader.getInstance().impressionListener == screen) NativeAdLoader.getInstance().impressionListener = null;
        if (NativeAdLoaderAlt.getInstance().impressionListener == screen) NativeAdLoaderAlt.getInstance().impressionListener = null;
    }

    /**
     * Uses the same primary-then-alternate order as getInterstitialAd and also starts no load on a
     * miss.
     */
    public com.google.android.gms.ads.nativead.NativeAd getNativeAd() {
        if (NativeAdLoader.getInstance().hasValidAd()) {
            return NativeAdLoader.getInstance().consumeAd();
        } else if (NativeAdLoaderAlt.getInstance().hasValidAd()) {
            return NativeAdLoaderAlt.getInstance().consumeAd();
        } else {
            return null;
        }
    }
}
