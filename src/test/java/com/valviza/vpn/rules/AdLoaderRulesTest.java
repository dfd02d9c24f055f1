package com.valviza.vpn.rules;

import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.jobs.AppStartSupport;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.NativeAdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import ads.manager.InterstitialAdLoader;
import ads.manager.InterstitialAdLoaderAlt;
import ads.manager.InterstitialAdManager;
import ads.manager.NativeAdLoader;
import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad loaders' rules: the daily show and click caps, the backup ids and loaders, and the 55-minute expiry. */
@RunWith(AppTestRunner.class)
public class AdLoaderRulesTest {

    @Before
    public void setUp() throws Exception {
        AppStartSupport.awaitStart();
        AppStartSupport.resetAds();
    }

    @Test
    public void capsStopLoadsUntilTheDayResets() {
        AppPrefs.setAdShowCount(1);
        AppPrefs.setAdShowCountCurrent(1);
        assertFalse(NativeAdHelper.canShowAd());
        assertFalse(AdManager.getInstance().isInterstitialReady());
        AppStartSupport.idle(100);
        assertFalse(InterstitialAdLoader.getInstance().hasValidAd());

        AppPrefs.setAdShowCountCurrent(0);
        AppPrefs.setAdClickCount(1);
        AppPrefs.setAdClickCountCurrent(1);
        assertFalse(NativeAdHelper.canShowAd());

        AppPrefs.setAdClearTime(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        assertTrue(NativeAdHelper.canShowAd());
        assertEquals(0, AppPrefs.getAdClickCountCurrent());
        assertEquals(0, AppPrefs.getAdShowCountCurrent());
    }

    /** A failing id falls through to the next one, and with every primary id failing the backup loader serves. */
    @Test
    public void nextIdThenBackupLoaderServe() {
        AppPrefs.setNaId("[\"\",\"native-2\"]");
        NativeAdLoader.getInstance().load(null, false, false);
        AppStartSupport.idle(100);
        AppPrefs.setNaId("[\"\"]");
        assertEquals("Sample ad from unit native-2", AdManager.getInstance().getNativeAd().getBody());

        assertFalse(AdManager.getInstance().isNativeReady());
        AppStartSupport.idle(100);
        assertTrue(AdManager.getInstance().isNativeReady());
        assertEquals("Sample ad from unit test-native-backup-1", AdManager.getInstance().getNativeAd().getBody());
    }

    @Test
    public void loadedAdExpiresAfter55Minutes() throws Exception {
        AdManager.getInstance().isInterstitialReady();
        AppStartSupport.idle(100);
        assertTrue(InterstitialAdLoader.getInstance().hasValidAd());

        Field loaded = InterstitialAdLoader.class.getDeclaredField("lastLoadTime");
        loaded.setAccessible(true);
        loaded.setLong(InterstitialAdLoader.getInstance(), System.currentTimeMillis() - 56 * 60 * 1000L);
        assertFalse(InterstitialAdLoader.getInstance().hasValidAd());
    }

    /** An id list that is not JSON fails that load alone; both loaders load again once the list is mended. */
    @Test
    public void badIdListDoesNotBlockLaterLoads() {
        AppPrefs.setInterstitialId("not json");
        AppPrefs.setInterstitialBackupId("not json");
        AdManager.getInstance().isInterstitialReady();
        AppPrefs.setInterstitialId("[\"in-1\"]");
        AppPrefs.setInterstitialBackupId("[\"in-backup-1\"]");
        AdManager.getInstance().isInterstitialReady();
        AppStartSupport.idle(100);
        assertTrue(InterstitialAdLoader.getInstance().hasValidAd());
        assertTrue(InterstitialAdLoaderAlt.getInstance().hasValidAd());
    }

    /** A load asked for while an app-open ad is held but may not show yet still lets a later load run. */
    @Test
    public void appOpenLoadWhileHeldDoesNotBlockTheNext() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.load();
        AppStartSupport.idle(100);
        manager.load();
        manager.ad = null;
        manager.load();
        AppStartSupport.idle(100);
        assertTrue(manager.isLoaded());
    }
}
