/*
 * Declares three native methods backed by the library that the static block loads.
 */
package com.valviza.vpn.utils;

public class K_JNIUtil {
    public static native String e();

    public static native String a(Object ctx);

    public static native String c(Object data);

    static {
        System.loadLibrary("K");
    }
}
