package org.strongswan.android.data;

/**
 * Stand-in for the strongSwan Android enum VpnType, written from this app's callers (the one type
 * they use).
 */
public enum VpnType {
    IKEV2_EAP
}
