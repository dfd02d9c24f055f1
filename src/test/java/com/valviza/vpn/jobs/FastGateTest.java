/*
 * Checks the gate on fast servers once the fast time has run out: tapping connect on Home opens a
 * dialog whose coin button leads to the coin reward screen and whose video button plays a rewarded
 * ad. setUp resets the VPN state, marks the fast time expired and selects a fast server before
 * Home is built, so every tap meets the gate. The test pulls the queued ad show off the main
 * looper to close the video early, then lets a later video play through.
 */
package com.valviza.vpn.jobs;

import android.app.Dialog;

import com.free.unlimited.proxy.fast.vpn.R;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.activity.CoinRewardA;
import com.valviza.vpn.activity.ConnectResultActivity;
import com.valviza.vpn.activity.HomeActivity;
import com.valviza.vpn.utils.AdManager;
import com.valviza.vpn.utils.VpnProfileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import app.settings.AppPrefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** With the fast time over, connecting to a fast server asks for a rewarded video or coins. */
@RunWith(AppTestRunner.class)
public class FastGateTest {
    /**
     * Singleton shared with Home; read after each attempt to tell whether a connection started.
     */
    private final VpnProfileManager vpn = VpnProfileManager.getInstance();
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        ShadowVpnService.setPrepareResult(null);
        // An expiry time of zero lies in the past, so the fast time counts as used up.
        AppPrefs.putLong("FAST_SERVER_EXPIRED_DATE", 0);
        VpnSupport.useServer("France Paris", "203.0.113.20", true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Dialog tapConnect() throws InterruptedException {
        // The dialog's video choice needs a loaded rewarded ad, so each tap waits until one is
        // ready.
        AppStartTest.waitFor(() -> AdManager.getInstance().isRewardedReady());
        home.findViewById(R.id.connect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void coinsOrAWholeVideoUnlockTheConnectionAndAnEarlyCloseDoesNot() throws Exception {
        tapConnect().findViewById(R.id.get_more).performClick();
        assertNotNull(VpnSupport.nextStarted(CoinRewardA.class));

        tapConnect().findViewById(R.id.snap_alert_negative_button).performClick();
        // The ad is taken before it plays, so calling shown then dismissed closes it without the
        // reward being earned.
        FullScreenContentCallback video = VpnSupport.takePendingAd();
        video.onAdShowedFullScreenContent();
        video.onAdDismissedFullScreenContent();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.reward_note)));
        // Half a second of looper time lets any connect that the early close might start run
        // before the check.
        VpnSupport.idle(500);
        assertFalse(vpn.isConnecting() || vpn.isVpnActive());

        tapConnect().findViewById(R.id.snap_alert_negative_button).performClick();
        // This time the ad is left on the queue and plays in full, so the connection goes on to
        // the result screen.
        assertNotNull(VpnSupport.awaitStarted(ConnectResultActivity.class));
        assertTrue(vpn.isVpnActive());
    }
}
