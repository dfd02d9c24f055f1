package de.blinkt.openvpn;

import android.content.Context;
import android.os.RemoteException;

import de.blinkt.openvpn.core.OpenVPNService;

/**
 * Stand-in for the OpenVPN engine's start call, OpenVpnApi:
 * startVpn(context, config, name, user, password) starts a tunnel for an inline .ovpn config. The tunnel
 * comes up (CONNECTED, see OpenVPNService) only when the config names a server: a "remote <host>"
 * line whose host is neither empty nor the placeholder XXX.XXX.XXX.XXX. Otherwise nothing is
 * reported, as with an engine that never reaches its server.
 */
public class OpenVpnApi {

    private OpenVpnApi() {
    }

    public static void startVpn(Context context, String config, String name, String user, String password) throws RemoteException {
        for (String line : config.split("\n")) {
            String[] parts = line.trim().split(" ", -1);
            if (parts.length > 1 && parts[0].equals("remote")) {
                String host = parts[1];
                if (!host.isEmpty() && !host.equals("XXX.XXX.XXX.XXX")) {
                    OpenVPNService.startTunnel(context, host);
                }
                return;
            }
        }
    }
}
