/*
 * Builds Home with freshly reset ad state and checks that one native ad is placed in its ad
 * container, that showing it raises the stored show count by one, and that tapping its
 * call-to-action raises the click count and empties the container.
 */
package com.valviza.vpn.jobs;

import android.view.ViewGroup;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;

/** Home places a native ad from the loaders, counts its show and its click, and drops it once clicked. */
@RunWith(AppTestRunner.class)
public class HomeNativeAdTest {

    @Before
    public void setUp() throws Exception {
        AppStartSupport.awaitStart();
        AppStartSupport.resetAds();
        // Pausing the choreographer keeps animation frames from advancing the clock while the
        // looper is idled.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void homeShowsNativeAdAndCountsShowAndClick() {
        // Counts live in preferences and carry over between tests, so the checks compare against
        // these starting values.
        int shows = AppPrefs.getAdShowCountCurrent();
        int clicks = AppPrefs.getAdClickCountCurrent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppStartSupport.idle(100);
        ViewGroup container = home.findViewById(R.id.home_ad_view);
        assertEquals(1, container.getChildCount());
        assertEquals("Sample ad from unit test-native-1",
                ((TextView) container.findViewById(R.id.ad_body)).getText().toString());
        assertEquals(shows + 1, AppPrefs.getAdShowCountCurrent());

        container.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(clicks + 1, AppPrefs.getAdClickCountCurrent());
        assertEquals(0, container.getChildCount());
    }
}
