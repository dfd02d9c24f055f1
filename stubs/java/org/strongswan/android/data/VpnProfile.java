package org.strongswan.android.data;

/**
 * Stand-in for the strongSwan Android class VpnProfile, written from this app's callers: a plain
 * holder for the profile settings they set.
 */
public class VpnProfile {
    private String name;
    private String gateway;
    private VpnType vpnType;
    private String remoteId;
    private String username;
    private String password;

    public void setName(String name) {
        this.name = name;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
