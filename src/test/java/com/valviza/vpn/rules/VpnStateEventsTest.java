/*
 * Records VpnProfileManager callbacks into a list while the test drives state with engine
 * broadcasts and EventBus posts. The broadcasts use the "connectionState" action with a "state"
 * extra. setUp resets the VPN and installs the recording callback before each test, so each test
 * sees only its own calls.
 */
package com.valviza.vpn.rules;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valviza.vpn.AppTestRunner;
import com.valviza.vpn.jobs.VpnSupport;
import com.valviza.vpn.utils.VpnProfileManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppPrefs;

import static org.junit.Assert.assertEquals;

/** Rules of the VPN state events: failure only while connecting, connected once, disconnect with the restart flag. */
@RunWith(AppTestRunner.class)
public class VpnStateEventsTest {
    /**
     * Holds callback names in arrival order; onDisconnected adds its flag, as in "disconnected
     * true".
     */
    private final List<String> calls = new ArrayList<>();
    private final VpnProfileManager vpn = VpnProfileManager.getInstance();

    @Before
    public void setUp() throws Exception {
        VpnSupport.awaitStartAndResetVpn();
        vpn.setCallback(new VpnProfileManager.VpnStateCallback() {
            public void onServerChanged() { calls.add("config"); }
            public void onStarted() { calls.add("started"); }
            public void onConnected(boolean instantConnect) { calls.add("connected"); }
            public void onDisconnected(boolean instantDisconnect) { calls.add("disconnected " + instantDisconnect); }
            public void onFailed() { calls.add("failed"); }
        });
    }

    private static void engine(String state) {
        // sendBroadcastSync delivers before it returns, so the callbacks are already recorded when
        // the next line runs.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("connectionState").putExtra("state", state));
    }

    @Test
    public void watchdogFailsOnlyWhileConnecting() {
        AppPrefs.setConnectWaitTime(1);
        // Uses a wait time of 1, an unreachable server and then 1100 ms of idling. The list holds
        // a single failed, so the OPEN_VPN_FAILED posted after that adds no second one.
        VpnSupport.useServer("Unreachable", "", false);
        vpn.connect();
        VpnSupport.idle(1100);
        EventBus.getDefault().post(VpnProfileManager.OPEN_VPN_FAILED);
        assertEquals(List.of("started", "failed"), calls);
    }

    @Test
    public void connectedIsReportedOnceAndDisconnectCarriesTheRestartFlag() {
        VpnSupport.useServer("Test server", "192.0.2.10", false);
        vpn.connect();
        engine("CONNECTED");
        // The second CONNECTED adds no call, so connected is reported once.
        engine("CONNECTED");
        vpn.isVpnActive();
        engine("RECONNECTING");
        // restarting is set just before DISCONNECTED, and the callback gets true; RECONNECTING
        // adds no call.
        vpn.restarting = true;
        engine("DISCONNECTED");
        assertEquals(List.of("started", "connected", "disconnected true"), calls);
    }
}
