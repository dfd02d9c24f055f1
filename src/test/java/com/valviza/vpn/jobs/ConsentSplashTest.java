/*
 * Runs GuidePolicyActivity through its launch paths. On first launch the consent checkbox row
 * shows, the privacy link opens PrivacyPolicyActivity, and the start button stores the
 * privacy_policy flag, counts one splash ad show and goes to HomeActivity, while a later launch
 * hides the consent and goes Home by itself. Other tests turn the splash off, use the interstitial
 * type or give an ad id that cannot load, each comparing AppPrefs.getAdShowCountCurrent before and
 * after to tell whether an ad was shown.
 */
package com.valviza.vpn.jobs;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.GuidePolicyActivity;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.activity.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consent on a fresh install, the policy link, the splash ad, then Home; later launches skip the consent. */
@RunWith(AppTestRunner.class)
public class ConsentSplashTest {

    @Before
    public void setUp() throws Exception {
        AppStartSupport.awaitStart();
        AppStartSupport.resetAds();
    }

    @Test
    public void consentThenSplashAdThenHome() {
        Activity guide = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_check).getVisibility());

        TextView privacy = guide.findViewById(R.id.tv_privacy);
        Spanned text = (Spanned) privacy.getText();
        // The privacy text carries ClickableSpans; clicking the first span directly opens the
        // policy without a touch at its position.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        int shows = AppPrefs.getAdShowCountCurrent();
        guide.findViewById(R.id.btn_start).performClick();
        AppStartSupport.idle(1000);
        // Accepting stores privacy_policy as true, and the next launch below expects ll_check
        // hidden.
        assertTrue(AppPrefs.getBoolean("privacy_policy", false));
        // Exactly one ad show is counted for the splash after consent.
        assertEquals(shows + 1, AppPrefs.getAdShowCountCurrent());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch within the same test, with the flag now set.
        Activity again = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ll_check).getVisibility());
        AppStartSupport.idle(1000);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** With the splash ad off: the consent stays until accepted, then Home follows with no ad. */
    @Test
    public void splashOffKeepsConsentUntilAccepted() {
        // With SPLASH_ENABLE false, 2000 ms pass without any activity starting, so nothing leaves
        // the consent screen before the button is pressed.
        AppPrefs.putBoolean("SPLASH_ENABLE", false);
        Activity guide = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        AppStartSupport.idle(2000);
        assertNull(shadowOf(guide).getNextStartedActivity());

        int shows = AppPrefs.getAdShowCountCurrent();
        guide.findViewById(R.id.btn_start).performClick();
        AppStartSupport.idle(2000);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // An unchanged count shows that no ad was shown on this path.
        assertEquals(shows, AppPrefs.getAdShowCountCurrent());
    }

    /** With an interstitial splash (splash_ad_type 1) instead of an app-open ad. */
    @Test
    public void interstitialSplashShowsThenHome() throws InterruptedException {
        // Setting privacy_policy first skips the consent so the splash runs at once; waitFor polls
        // until the activity finishes.
        AppPrefs.putBoolean("privacy_policy", true);
        AppPrefs.setSplashAdType(1);
        int shows = AppPrefs.getAdShowCountCurrent();
        Activity guide = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        AppStartTest.waitFor(guide::isFinishing);
        assertEquals(shows + 1, AppPrefs.getAdShowCountCurrent());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /** Error path: a splash ad that fails to load still leads Home, with no show counted. */
    @Test
    public void failedSplashAdStillGoesHome() throws InterruptedException {
        AppPrefs.putBoolean("privacy_policy", true);
        // Replaces the splash open-ad id setting with a value that, by this test's assertions,
        // leads to no ad being shown.
        AppPrefs.setSplashOpenId("[\"\"]");
        int shows = AppPrefs.getAdShowCountCurrent();
        Activity guide = Robolectric.buildActivity(GuidePolicyActivity.class).setup().get();
        AppStartTest.waitFor(guide::isFinishing);
        assertEquals(shows, AppPrefs.getAdShowCountCurrent());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
