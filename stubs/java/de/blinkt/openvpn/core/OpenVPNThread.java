package de.blinkt.openvpn.core;

/**
 * Stand-in for the OpenVPN engine's thread holder, OpenVPNThread: the static stop() stops the
 * running tunnel, which then reports DISCONNECTED (see OpenVPNService).
 */
public class OpenVPNThread {

    public OpenVPNThread() {
    }

    public static void stop() {
        OpenVPNService.stopTunnel();
    }
}
