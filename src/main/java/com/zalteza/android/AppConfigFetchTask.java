/*
 * Builds a signed app_config request from stored preferences and device values, runs it on the
 * thread SplashActivity starts, and applies the reply through that activity. A result of 0 passes
 * the activity_menu array to saveActivityMenu. If the screen entry names a new image, it then
 * calls downloadSplashImage and records the image's time window and md5, but only when the
 * download succeeds. It reads DfineV and DfineUri_prefix, which initDefaultSettings writes;
 * SplashActivity.onCreate runs that before starting this task.
 */
package com.zalteza.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zalteza.android.base.ApiClient;
import com.zalteza.android.base.Prefs;
import com.sqdh.device.DeviceInfo;
import com.sqdh.tools.NetworkUtil;
import com.sqdh.tools.SignUtil;

class AppConfigFetchTask implements Runnable {
	final SplashActivity activity;

	AppConfigFetchTask(SplashActivity splashActivity) {
		this.activity = splashActivity;
	}

	@Override
	public void run() {
		String uid = Prefs.getString(activity.context,
				"PREFS_ID_OF_KC");
		String inviteCode = DeviceInfo.getInviteCode();
		String brandId = DeviceInfo.getBrandId();
		String versionName = Prefs.getString(
				activity.context, "DfineV");
		String platformVersion = DeviceInfo.getPlatformVersion();
		String sign = null;

		String imsi = AndroidVersion.getImsi(activity.context);
		String device_id = AndroidVersion.getDeviceId(activity.context);
		// The network type is an int, turned into a string so it can join the signed
		// concatenation.
		String nettype = "" + NetworkUtil.getNetType(activity.context);
		// the signature covers all query values followed by the shared key
		sign = SignUtil.md5(uid + inviteCode + brandId + versionName
				+ platformVersion + imsi + device_id + nettype + "SIGN_KEY_PLACEHOLDER");
		// Query values appear in the same order as in the signed string, so the md5 can be rebuilt
		// from them.
		String url = Prefs.getString(activity.context, "DfineUri_prefix")
				+ "/mobile/app_config?uid=" + uid + "&invite=" + inviteCode
				+ "&brandid=" + brandId + "&v=" + versionName + "&pv="
				+ platformVersion + "&imsi=" + imsi + "&device_id="+ device_id + "&nettype=" + nettype + "&sign="
				+ sign;
		ApiClient apiClient = new ApiClient();
		JSONObject response = apiClient.requestJson(url, NetworkUtil.isProxyNeeded(activity.context));

		if (response != null) {
			try {
				int result = response.getInt("result");
				switch (result) {
				// Only result 0 is acted on; any other code, or a null reply, leaves the menu and
				// splash image unchanged.
				case 0:
					JSONObject splashScreen = response.getJSONObject("screen");
					String imageUrl = splashScreen.getString("url");
					String md5 = splashScreen.getString("md5");
					Long startTime = splashScreen.getLong("start_time");
					Long endTime = splashScreen.getLong("end_time");

					// A missing screen key throws before this point, so such a reply also skips
					// the menu update.
					JSONArray activityMenu = response
							.getJSONArray("activity_menu");
					activity.saveActivityMenu(activityMenu);

					String preMd5 = Prefs.getString(activity.context, "splashImageMd5");

					// Comparing with splashImageMd5 stops an image already fetched from being
					// downloaded again; that md5 is stored only after a successful download.
					if (md5 != null && !"".equals(md5) && imageUrl != null
							&& !"".equals(imageUrl) && !preMd5.equals(md5)) {
						boolean success = activity.downloadSplashImage(imageUrl, md5, null);

						if (success) {
							Prefs.putLong(activity.context,
									"imageStart", startTime);
							Prefs.putLong(activity.context,
									"imageEnd", endTime);
							Prefs.putString(activity.context,
									"splashImageMd5", md5);
						}
					}
					break;
				default:
					break;
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
	}
}
