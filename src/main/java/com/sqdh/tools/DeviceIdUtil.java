/*
 * Reads device identity and environment with fallbacks. The device ID is the IMEI, else
 * ANDROID_ID, else "". The version name is the installed package's, else AppConfig's. The storage
 * check reports whether external storage is mounted.
 */
package com.sqdh.tools;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zalteza.android.base.AppConfig;

/**
 * 设备标识、版本名、SD卡
 */
public class DeviceIdUtil {

	public static String getDeviceId(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// 新系统不再给出IMEI
		}
		// An empty IMEI also falls back, as does an exception that left id null.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return AppConfig.versionName;
		}
	}

	public static boolean hasSdCard() {
		// Only a read-write mount counts; a read-only card reports a different state and gives
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
