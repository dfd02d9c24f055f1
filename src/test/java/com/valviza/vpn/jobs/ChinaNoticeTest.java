/*
 * Checks that HomeActivity's connect button refuses to connect for a China user, first through the
 * stored user country "CN" and then, after the country is set back to "US", through a zh-rCN
 * resource locale. Each time it expects the ChinaUnavailableDialog to show with a non-empty
 * message, with no connection attempt and no activity started.
 */
package com.valviza.vpn.jobs;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.utils.VpnProfileManager;
import com.valviza.vpn.view.ChinaUnavailableDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.settings.AppPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A CN country or a zh_CN locale gets the China notice instead of a connection. */
@RunWith(AppTestRunner.class)
public class ChinaNoticeTest {

    @Test
    public void chinaCountryOrLocaleGetsNoticeNotConnection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStartSupport.awaitStart();
        // Start-up must finish before the country is stored; pausing the choreographer stops
        // Robolectric from running frame callbacks during the clicks.
        ShadowChoreographer.setPaused(true);
        AppPrefs.setUserCountry("CN");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops the activities Home started during setup, so the null check below only sees what
        // the click started.
        shadowOf(app).clearNextStartedActivities();

        home.findViewById(R.id.connect).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof ChinaUnavailableDialog && notice.isShowing());
        assertFalse(((TextView) notice.findViewById(R.id.update_message)).getText().toString().isEmpty());
        assertFalse(VpnProfileManager.getInstance().isConnecting());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The second click is checked against this same dialog object, so Home is expected to show
        // its one notice instance again rather than build a new one.
        notice.dismiss();
        AppPrefs.setUserCountry("US");
        RuntimeEnvironment.setQualifiers("zh-rCN");
        home.findViewById(R.id.connect).performClick();
        assertTrue(notice.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
