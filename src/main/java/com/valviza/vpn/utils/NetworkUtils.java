/*
 * Formats a rate given in bytes per second as readable text, and reads the current Wi-Fi SSID and
 * the type of the active network.
 */
package com.valviza.vpn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.text.DecimalFormat;

/**
 * <pre>
 * description: 网络工具类
 * </pre>
 */
public class NetworkUtils {
	

	
	/**
	 * 格式化网络速率
	 *
	 * @param rate 速率
	 * @return 网络速率String
	 */
	public static String formatSpeed(long rate) {
		// Divides by 1024 at each step and uses the first unit whose value reaches 1: 1536 gives
		// "1.50 KB/s", 3145728 gives "3.00 MB/s", and anything under 1024 is printed as whole
		// bytes, e.g. "512 B/s".
		DecimalFormat decimalFormat = new DecimalFormat("###.00");
		float v = rate / 1024.00f / 1024.00f / 1024.00f;
		if (v >= 1.00f) {
			return decimalFormat.format(v) + " GB/s";
		}
		v = rate / 1024.00f / 1024.00f;
		if (v >= 1.00f) {
			return decimalFormat.format(v) + " MB/s";
		}
		
		v = rate / 1024.00f;
		
		if (v >= 1.00f) {
			return decimalFormat.format(v) + " KB/s";
		}
		
		return rate + " B/s";
	}
	
	public static String getWifiSsid(Context context) {
		String ssid = "";
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		ssid = wifiInfo.getSSID();
		return ssid;
	}
	
	/**
	 * Returns 1 for an available Wi-Fi network and 0 for an available mobile one; -1 covers no
	 * network, an unavailable one, or any other type.
	 */
	public static int getNetworkType(Context context) {
		int type = -1; // unknown
		
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 1; // wifi
			}
			if (networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = 0; //mobile
			}
		}
		
		
		return type;
	}
}
