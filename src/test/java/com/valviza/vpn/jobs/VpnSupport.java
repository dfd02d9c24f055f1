package com.valviza.vpn.jobs;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.valviza.vpn.utils.ServerConfig;
import com.valviza.vpn.utils.ServerConfigFetcher;
import com.valviza.vpn.utils.OpenVpnConnectionManager;
import com.valviza.vpn.utils.VpnProfileManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import de.blinkt.openvpn.core.OpenVPNService;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the server and VPN tests. */
public final class VpnSupport {

    private VpnSupport() {
    }

    /** Waits for the app start, keeps Home's endless animations from running the clock, resets the VPN singletons. */
    public static void awaitStartAndResetVpn() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppStartSupport.resetAds();
        AppStartSupport.awaitStart();
        AppStartTest.waitFor(() -> !ServerConfigFetcher.getInstance().fetching);
        idle(0);
        OpenVPNService.setDefaultStatus();
        ReflectionHelpers.setStaticField(OpenVPNService.class, "tunnel", null);
        ReflectionHelpers.setStaticField(OpenVpnConnectionManager.class, "state", 0);
        ReflectionHelpers.setStaticField(VpnProfileManager.class, "state", 0);
        VpnProfileManager.getInstance().setCallback(null);
        VpnProfileManager.getInstance().restarting = false;
    }

    /** Sets the chosen server the way a pick leaves it, without a pick's connect (null: none chosen). */
    public static void useServer(String name, String ip, boolean fast) {
        ServerConfig server = null;
        if (name != null) {
            server = new ServerConfig();
            server.name = name;
            server.countryCode = "US";
            server.serverIp = ip;
            server.isSelected = fast;
        }
        ReflectionHelpers.setField(VpnProfileManager.getInstance(), "server", server);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the app starts the given screen; returns its intent, or null. */
    static Intent awaitStarted(Class<?> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppStartTest.waitFor(() -> (found[0] = nextStarted(activity)) != null);
        return found[0];
    }

    static Intent nextStarted(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Takes the ad the stand-in is about to play off the main queue, so a test can close it early. */
    static FullScreenContentCallback takePendingAd() {
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        while (!isAdShow(message.getCallback())) {
            message = ReflectionHelpers.getField(message, "next");
        }
        Runnable show = message.getCallback();
        message.getTarget().removeCallbacks(show);
        return ReflectionHelpers.getField(show, "val$callback");
    }

    private static boolean isAdShow(Runnable runnable) {
        return runnable != null && runnable.getClass().getName().startsWith("com.google.android.gms.ads.StandInAds")
                && Arrays.stream(runnable.getClass().getDeclaredFields()).anyMatch(f -> f.getName().equals("val$callback"));
    }
}
