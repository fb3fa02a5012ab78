/*
 * Loosely grouped static helpers. They cover OS version, device identifiers (delegating to
 * DeviceIdUtil and DeviceInfo), contact-name lookup, phone-number checking and time formatting.
 * They also store offer and payment text in preferences under keys from AppConfig.
 */
package com.zalteza.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.DeviceIdUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 系统版本、设备标识、联系人名称、号码检查、时间格式，以及系统消息里的优惠和充值渠道信息的保存。
 */
public class AndroidVersion {
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	public static final int sdkInt = sdkVersion;

	/** IMEI，取不到时为ANDROID_ID */
	public static String getDeviceId(Context context) {
		return DeviceIdUtil.getDeviceId(context);
	}

	/** IMSI，取不到时为"" */
	public static String getImsi(Context context) {
		// DeviceInfo reads the IMSI through its stored context, so it is initialised here first.
		DeviceInfo.init(context);
		return DeviceInfo.getImsi();
	}

	/** 没有帐号时标识本机：设备编号，取不到时为第一次生成后保存的随机编号 */
	public static String getDeviceUid(Context context) {
		String uid = getDeviceId(context);
		// getDeviceId already falls back to ANDROID_ID, so this branch runs only when both are
		// unavailable.
		if (uid.length() == 0) {
			uid = Prefs.getString(context, "DeviceUid");
			if (uid.length() == 0) {
				// A 32-character hex UUID is saved under "DeviceUid", so later calls return the
				// same value.
				uid = UUID.randomUUID().toString().replace("-", "");
				Prefs.putString(context, "DeviceUid", uid);
			}
		}
		return uid;
	}

	/** 通讯录中号码对应的联系人名称，没有时为null */
	public static String getDisplayName(Context context, String number) {
		Cursor cursor = null;
		try {
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));
			cursor = context.getContentResolver().query(uri,
					new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
			// When several contacts share the number, only the first row is used; the finally
			// block still closes the cursor on this return.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			Logger.error("AndroidVersion", "getDisplayName: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** 号码只含数字(可带开头的+，空格和-不计)，至少3位 */
	public static boolean isValidPhone(String phone) {
		// Example: "+1 23-45" becomes "+12345" and passes; "12", "1+23" and "" fail.
		return phone != null && phone.replaceAll("[ -]", "").matches("\\+?[0-9]{3,}");
	}

	public static String formatTime(long time) {
		// Uses the device locale; InstallRecorder writes the same pattern with Locale.CHINA.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
	}

	public static void saveFavourableInfo(Context context, String info) {
		Prefs.putString(context, AppConfig.favourablePrefsKey, info);
	}

	public static void clearFavourableInfo(Context context) {
		// Clearing stores "" rather than removing the key, as does clearPayInfo.
		Prefs.putString(context, AppConfig.favourablePrefsKey, "");
	}

	public static void savePayInfo(Context context, String info) {
		Prefs.putString(context, AppConfig.payPrefsKey, info);
	}

	public static void clearPayInfo(Context context) {
		Prefs.putString(context, AppConfig.payPrefsKey, "");
	}
}
