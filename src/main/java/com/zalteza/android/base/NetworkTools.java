/*
 * Static helpers that query the connectivity service: one reports whether any network is
 * connected, one whether Wi-Fi is connected, and one classifies the active connection as a small
 * integer code.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTools {
	public static String TAG = "NetWorkTools";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true on the first network in CONNECTED state; a missing service, a null
            // array or no connected network gives false.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
	
	/**
     *  判断Wifi是否已连接
    */
    public static boolean isWifiConnected(Context context) {
    	
    	boolean wifiConnected = false;
    	
    	final ConnectivityManager cm =
    		    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    	
    	final NetworkInfo wifi =cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    	// Only the Wi-Fi network's state is checked, so a connected mobile network still leaves
    	// the result false.
    	if (wifi.getState() == NetworkInfo.State.CONNECTED) {
    		wifiConnected = true;
        	Logger.info(TAG, "Wifi is connected");
    	}    	    	    	
    	
        return wifiConnected;
    }
    
    /** 获取联网方式 */
	public final static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		int netType = -1;
		if (info != null) {
			netType = info.getSubtype();
		}

		// Codes are 0 for no active or connected network, 1 for Wi-Fi, 2 for the listed 3G mobile
		// subtypes and 3 for any other mobile subtype; for example, a mobile network on HSPA gives
		// 2 and one on LTE gives 3.
		if (info == null || !info.isConnected()) {// 当前网络不可用
			return 0;
		} else { // NetworkInfo不为null开始判断是网络类型
			if ("WIFI".equalsIgnoreCase(info.getTypeName())) { 
				return 1;
			} else if ("MOBILE".equalsIgnoreCase(info.getTypeName())) {// 判断3G网
				switch (netType) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					return 2;
				}
	            return 3; 
			}
		}
		// Reached by connected types named neither WIFI nor MOBILE, which are reported as 0, the
		// same as no connection.
		return 0;
	}
}
