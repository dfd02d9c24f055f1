package com.valviza.vpn.jobs;

import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import ads.manager.InterstitialAdLoader;
import ads.manager.InterstitialAdLoaderAlt;
import ads.manager.InterstitialAdManager;
import ads.manager.NativeAdLoader;
import ads.manager.NativeAdLoaderAlt;
import ads.manager.RewardedAdManager;
import app.settings.AppPrefs;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps for the start, splash, update, notification, China and ad tests. */
public class AppStartSupport {

    /** Waits until the Application's country, whole config and server list have landed in the prefs. */
    public static void awaitStart() throws InterruptedException {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("vpn_preference", 0);
        AppStartTest.waitFor(() -> !AppPrefs.getUserCountry().isEmpty()
                && prefs.contains("splash_ad_type")
                && !AppPrefs.getString("server_data_key", "").isEmpty());
    }

    /** Drops the ad singletons an earlier test may have left loading or holding an ad. */
    public static void resetAds() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[] {InterstitialAdLoader.class, InterstitialAdLoaderAlt.class,
                NativeAdLoader.class, NativeAdLoaderAlt.class, RewardedAdManager.class, InterstitialAdManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        InterstitialAdManager.showing = false;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
