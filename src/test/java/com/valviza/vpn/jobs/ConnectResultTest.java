/*
 * Tests ConnectResultActivity, reached either by connecting from Home and choosing the bonus video
 * in the confirm dialog, or built directly after a server is chosen with VpnSupport.useServer. The
 * bonus path checks the "bonus" extra, the server name and IP, the labels for a free server, the
 * coin video reward, the rating toast and the speed test link. A bonus video that fails to show
 * still opens the screen, without the bonus, and a fast server shows the fast label.
 */
package com.valviza.vpn.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.AdError;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.ConnectResultActivity;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.activity.SpeedTestActivity;
import com.valviza.vpn.utils.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The connect result screen with its server, labels, bonus video coins, rating stars and speed test link. */
@RunWith(AppTestRunner.class)
public class ConnectResultTest {

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        // A null prepare result makes VpnService.prepare report that permission is already
        // granted, so no consent screen interrupts the connect.
        ShadowVpnService.setPrepareResult(null);
        // Every test starts from 100 coins, which the result screen's coins label is checked
        // against.
        AppPrefs.putInt("COINS", 100);
    }

    private String text(ConnectResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    /** Connects to a free server from Home and picks the bonus video in the confirm dialog. */
    private static void connectAndPickTheBonusVideo() throws InterruptedException {
        VpnSupport.useServer("United States New York", "192.0.2.11", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppStartTest.waitFor(() -> AdManager.getInstance().isRewardedReady());
        home.findViewById(R.id.connect).performClick();
        AppStartTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.snap_alert_negative_button).performClick();
    }

    @Test
    public void bonusVideoAfterConnectGivesTheBonusScreenCoinsStarsAndSpeedLink() throws Exception {
        connectAndPickTheBonusVideo();
        // Lets posted work run for 3000 ms before the result screen's intent is looked for.
        VpnSupport.idle(3000);
        Intent started = VpnSupport.awaitStarted(ConnectResultActivity.class);
        assertTrue(started.getBooleanExtra("bonus", false));

        ConnectResultActivity result = Robolectric.buildActivity(ConnectResultActivity.class, started).setup().get();
        assertEquals("United States New York", text(result, R.id.country_name));
        assertEquals("192.0.2.11", text(result, R.id.country_ip));
        assertEquals(View.GONE, result.findViewById(R.id.fast).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.bonus_text).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.speed_bonus).getVisibility());
        // The bonus video picked at connect does not change the balance; the label still shows the
        // 100 set in setUp.
        assertEquals("100", text(result, R.id.coins));

        AppStartTest.waitFor(() -> AdManager.getInstance().isRewardedReady());
        result.findViewById(R.id.video_item).performClick();
        VpnSupport.idle(100);
        int coins = AppPrefs.getInt("COINS", 0);
        // From 100 coins the video must bring the total to at least 300 and below 900, so the
        // credited amount may be anything from 200 to 799.
        assertTrue(coins >= 300 && coins < 900);
        Dialog earned = ShadowDialog.getLatestDialog();
        assertTrue(earned.isShowing());
        earned.dismiss();
        VpnSupport.idle(1500);

        result.findViewById(R.id.iv_score3).performClick();
        assertTrue(ShadowToast.showedToast(result.getString(R.string.rate_thanks)));
        result.findViewById(R.id.speed_layout).performClick();
        assertNotNull(VpnSupport.nextStarted(SpeedTestActivity.class));
    }

    /** A bonus video that fails to show still opens the result screen, without the bonus. */
    @Test
    public void bonusVideoThatFailsToShowStillOpensTheResult() throws Exception {
        connectAndPickTheBonusVideo();
        // Reports a show failure to the pending full-screen ad's callback; the AdError code and
        // message only fill the call.
        VpnSupport.takePendingAd().onAdFailedToShowFullScreenContent(new AdError(3, "Not shown"));
        Intent started = VpnSupport.awaitStarted(ConnectResultActivity.class);
        assertNotNull(started);
        // The default is true, so the check fails if the extra is missing and passes only when it
        // was set to false.
        assertFalse(started.getBooleanExtra("bonus", true));
    }

    @Test
    public void fastServerShowsTheFastLabel() {
        VpnSupport.useServer("France Paris", "203.0.113.20", true);
        // Built without an intent, so the screen shows the server stored by useServer, whose last
        // argument true marks it fast.
        ConnectResultActivity result = Robolectric.buildActivity(ConnectResultActivity.class).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.fast).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.bonus_text).getVisibility());
    }
}
