/*
 * Records when the app was first set up: on the first call it stores the current time as
 * "yyyy-MM-dd HH:mm" under "InstallTime", and later calls keep that value.
 */
package com.sqdh.business;

import android.content.Context;

import com.sqdh.device.DeviceInfo;
import com.zalteza.android.base.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记录安装时间（升级页面显示"InstallTime"）
 */
public class InstallRecorder {
	public static void recordInstall(Context context) {
		// DeviceInfo needs the application context before getImsi can work.
		DeviceInfo.init(context);
		if (Prefs.getString(context, "InstallTime").length() == 0) {
			Prefs.putString(context, "InstallTime", new SimpleDateFormat(
					"yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
	}
}
