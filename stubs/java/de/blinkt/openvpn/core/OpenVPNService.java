package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for the OpenVPN engine's OpenVPNService, written from this app's callers. It keeps the
 * tunnel's state: each change (CONNECTED when a tunnel comes up, DISCONNECTED when it stops) is
 * made on the main looper and sent at once as the local broadcast "connectionState" with the
 * String extra "state". getStatus() returns the last state and setDefaultStatus() clears it, so a
 * state that has been handled is not read again.
 */
public class OpenVPNService extends VpnService {
    private static String state;
    private static Context tunnel;

    public OpenVPNService() {
    }

    public static String getStatus() {
        return state;
    }

    public static void setDefaultStatus() {
        state = null;
    }

    /** Called by OpenVpnApi.startVpn once the config names a server. */
    public static void startTunnel(Context context, String host) {
        tunnel = context.getApplicationContext();
        report(tunnel, "CONNECTED");
    }

    static void stopTunnel() {
        if (tunnel == null) return;
        report(tunnel, "DISCONNECTED");
        tunnel = null;
    }

    private static void report(final Context context, final String newState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                Intent intent = new Intent("connectionState");
                intent.putExtra("state", newState);
                LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
            }
        });
    }
}
