package com.valviza.vpn.utils;

import org.strongswan.android.data.VpnProfile;

/**
 * Plain holder for one server entry; serverIp starts empty, never null.
 */
public class ServerConfig {
    public String countryCode;
    public String name;
    public String serverIp;
    public boolean isFast;
    public boolean isSelected;
    public VpnProfile profile;
    
    public ServerConfig() {
        serverIp = "";
    }
}
