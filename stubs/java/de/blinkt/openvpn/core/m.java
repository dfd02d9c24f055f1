package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's thread holder, under the short name this app's callers use:
 * the static d() stops the running tunnel, which then reports DISCONNECTED (see OpenVPNService).
 */
public class m {

    public m() {
    }

    public static void d() {
        OpenVPNService.stopTunnel();
    }
}
