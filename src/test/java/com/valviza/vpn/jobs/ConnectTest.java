/*
 * Exercises the connect path from HomeActivity. With no server, the guide tap shows a toast and
 * opens the server list; with an unreachable server and a wait time of 1, the attempt ends and the
 * timer offers retry. When VPN consent is needed, the connect waits for that result and then shows
 * the connected view, timer, notification and result screen. A last test calls
 * OpenVpnConnectionManager.connect directly with no server and reads its static state by
 * reflection.
 */
package com.valviza.vpn.jobs;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.ConnectResultActivity;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.activity.ServerListActivity;
import com.valviza.vpn.utils.OpenVpnConnectionManager;
import com.valviza.vpn.utils.VpnProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Connect from Home through the VPN permission to the connected look and the result screen. */
@RunWith(AppTestRunner.class)
public class ConnectTest {
    /**
     * The shared VpnProfileManager instance, read for isConnecting and isVpnActive.
     */
    private final VpnProfileManager vpn = VpnProfileManager.getInstance();

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        AppPrefs.setAdShowCount(0);
    }

    @Test
    public void noServerOpensTheListAndATimeoutOffersRetry() {
        VpnSupport.useServer(null, null, false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.guide_layout).performClick();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.config_init)));
        assertNotNull(VpnSupport.nextStarted(ServerListActivity.class));

        // A wait time of 1 means the attempt is still running after 100 ms of idling but must be
        // over once the total reaches 1100 ms.
        AppPrefs.setConnectWaitTime(1);
        ShadowVpnService.setPrepareResult(null);
        VpnSupport.useServer("Unreachable", "", false);
        home.findViewById(R.id.connect).performClick();
        VpnSupport.idle(100);
        assertTrue(vpn.isConnecting());
        VpnSupport.idle(1000);
        assertFalse(vpn.isConnecting());
        assertEquals(home.getString(R.string.retry), ((TextView) home.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    public void permissionThenEngineGivesConnectedLookTimerNotificationAndResult() throws Exception {
        VpnSupport.useServer("Test server", "192.0.2.10", false);
        // A non-null prepare intent makes VpnService.prepare report that consent is needed, so
        // Home must start it for a result and not connect yet.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.connect).performClick();
        VpnSupport.idle(100);
        ShadowActivity.IntentForResult consent = shadowOf(home).getNextStartedActivityForResult();
        // The consent is expected under request code 1002, and its result is fed back below.
        assertEquals(1002, consent.requestCode);
        assertFalse(vpn.isConnecting());

        // Returning RESULT_OK for the consent intent lets the connect go on.
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(vpn.isConnecting());
        assertEquals(View.VISIBLE, home.findViewById(R.id.connecting_view).getVisibility());
        assertNotNull(VpnSupport.awaitStarted(ConnectResultActivity.class));

        assertTrue(vpn.isVpnActive());
        assertEquals(View.VISIBLE, home.findViewById(R.id.connect_img).getVisibility());
        // The timer has just started, so it reads 00:00, optionally followed by :0 and one digit,
        // which allows up to 9 seconds.
        assertTrue(((TextView) home.findViewById(R.id.timer)).getText().toString().matches("00:00(:0\\d)?"));
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted; its text must end with the server name.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Test server"));
    }

    @Test
    public void engineConnectWithNoServerAssignedTimesOutAsAFailure() {
        AppPrefs.setConnectWaitTime(1);
        // With serverConfig cleared, connect() has no server, and the 1100 ms idle below runs past
        // the wait time of 1.
        OpenVpnConnectionManager.getInstance().serverConfig = null;
        OpenVpnConnectionManager.getInstance().connect();
        VpnSupport.idle(1100);
        // state is a static field read by reflection; the test expects it to hold 9003 after the
        // timeout.
        assertEquals(9003, (int) ReflectionHelpers.getStaticField(OpenVpnConnectionManager.class, "state"));
    }
}
