/*
 * Checks that Home, brought back from the background, starts the splash screen with the fromRelive
 * extra, and that this splash shows one ad and finishes without starting another screen, leaving
 * Home on top. A second test checks that a rotation starts no splash. setUp waits for the app
 * start, resets ads and marks the privacy policy accepted before either test runs.
 */
package com.valviza.vpn.jobs;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.GuidePolicyActivity;
import com.valviza.vpn.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back from the background, the splash shows again (fromRelive) and returns to the same screen. */
@RunWith(AppTestRunner.class)
public class ReliveTest {

    @Before
    public void setUp() throws Exception {
        AppStartSupport.awaitStart();
        AppStartSupport.resetAds();
        AppPrefs.putBoolean("privacy_policy", true);
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void returnShowsSplashThenSameScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GuidePolicyActivity> launch = Robolectric.buildActivity(GuidePolicyActivity.class).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The launch splash is torn down and the started-activity list cleared, so only intents
        // from Home's return are seen.
        launch.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();

        home.pause().stop();
        // Going to the background alone starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        home.restart().start().resume();
        Intent relive = shadowOf(app).getNextStartedActivity();
        assertEquals(GuidePolicyActivity.class.getName(), relive.getComponent().getClassName());
        assertTrue(relive.getBooleanExtra("fromRelive", false));

        int shows = AppPrefs.getAdShowCountCurrent();
        GuidePolicyActivity splash = Robolectric.buildActivity(GuidePolicyActivity.class, relive).setup().get();
        // The splash finishes on its own once its ad has run, so the test waits on isFinishing.
        AppStartTest.waitFor(splash::isFinishing);
        assertEquals(shows + 1, AppPrefs.getAdShowCountCurrent());
        assertTrue(splash.isFinishing());
        // Finishing without starting another screen returns the user to Home.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void rotationShowsNoSplash() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        Configuration rotated = new Configuration(app.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Home goes through a configuration change; that must not count as a return from the
        // background.
        home.configurationChange(rotated);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
