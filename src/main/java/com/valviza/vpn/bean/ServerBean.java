/*
 * Holds one VPN server's address, port, identifiers, region and login, read from a JSON object; it
 * is Serializable, so instances can be written with Java serialization. The display name and fast
 * flag are not read from JSON; callers set them afterwards.
 */
package com.valviza.vpn.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerBean implements Serializable {

    private String displayName;
    private String serverIp;
    private String countryCode;
    private boolean fast;
    private int port;
    private String index;
    private String id;
    private String region;
    private String user;
    private String password;

    /**
     * A null object leaves every field at its default (null strings, port 0). For a non-null
     * object, optString yields "" and optInt yields 0 for a missing key, so partial JSON gives
     * empty strings rather than nulls.
     */
    public ServerBean(JSONObject object) {
        if (object != null) {
            serverIp = object.optString("serverIp");
            countryCode = object.optString("countryCode");
            port = object.optInt("port");
            index = object.optString("index");
            id = object.optString("id");
            region = object.optString("region");
            user = object.optString("user");
            password = object.optString("password");
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getPort() {
        return port;
    }

    public String getIndex() {
        return index;
    }

    public String getId() {
        return id;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getRegion() {
        return region;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * fast has a setter but no getter, so nothing in the shown code reads it back.
     */
    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

}
