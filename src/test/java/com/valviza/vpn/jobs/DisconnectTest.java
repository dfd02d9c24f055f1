/*
 * Connects from Home to a free server, then taps connect again to get the disconnect confirm
 * dialog. The positive button keeps the VPN up, while the negative button disconnects, resets the
 * timer text and starts ConReportA. The report is then built from that intent to check the session
 * time, the server name and a coin video reward.
 */
package com.valviza.vpn.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.ConReportA;
import com.valviza.vpn.activity.ConnectResultActivity;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.VpnProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Disconnect through the confirm dialog, then the report with the session time and a coin video. */
@RunWith(AppTestRunner.class)
public class DisconnectTest {
    private final VpnProfileManager vpn = VpnProfileManager.getInstance();

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        ShadowVpnService.setPrepareResult(null);
        AppPrefs.setAdShowCount(0);
        VpnSupport.useServer("United States New York", "192.0.2.11", false);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmThenReportWithSessionTimeAndCoinVideo() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.connect).performClick();
        assertNotNull(VpnSupport.awaitStarted(ConnectResultActivity.class));

        // While connected, a tap opens the confirm dialog rather than disconnecting.
        home.findViewById(R.id.connect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this dialog the positive button means staying connected, as the active VPN checked
        // below shows.
        confirm.findViewById(R.id.snap_alert_positive_button).performClick();
        VpnSupport.idle(100);
        assertTrue(vpn.isVpnActive());

        home.findViewById(R.id.connect).performClick();
        // The same dialog object is shown again on the next tap.
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.snap_alert_negative_button).performClick();
        Intent report = VpnSupport.awaitStarted(ConReportA.class);
        assertFalse(vpn.isVpnActive());
        assertEquals(home.getString(R.string.tap_to_connect), text(home, R.id.timer));

        AppPrefs.setAdShowCount(150);
        ConReportA reportScreen = Robolectric.buildActivity(ConReportA.class, report).setup().get();
        // The session lasted under 10 seconds, so its time reads 00:00, optionally followed by :0
        // and one digit.
        assertTrue(text(reportScreen, R.id.time).matches("00:00(:0\\d)?"));
        assertEquals("United States New York", text(reportScreen, R.id.country_name));
        AppStartTest.waitFor(() -> AdManager.getInstance().isRewardedReady());
        reportScreen.findViewById(R.id.video_item).performClick();
        VpnSupport.idle(100);
        assertTrue(AppPrefs.getInt("COINS", 0) >= 200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
