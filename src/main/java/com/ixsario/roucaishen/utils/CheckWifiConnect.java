/*
 * Reports whether the device's current network connection is Wi-Fi.
 */
package com.ixsario.roucaishen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the active network is Wi-Fi.
 */
public class CheckWifiConnect {
	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Returns false when there is no active network, when it is not connected, or when it is
		// mobile data or any other type.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
