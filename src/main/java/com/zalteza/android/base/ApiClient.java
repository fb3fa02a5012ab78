/*
 * Two helpers: a GET whose reply body is parsed into a JSONObject, optionally through a fixed HTTP
 * proxy, and a count of the device's contacts.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONObject;

/**
 * 请求服务器的JSON接口
 */
public class ApiClient {

	/**
	 * GET url并解析为JSON，失败返回null；proxy为true时经WAP网关代理
	 */
	public JSONObject requestJson(String url, boolean proxy) {
		try {
			HttpRequest request = new HttpRequest(url);
			if (proxy) {
				// The fixed.host system property can replace the proxy host; the port is always
				// 80.
				request.setProxyHost(System.getProperty("fixed.host", "10.0.0.172"));
				request.setProxyPort(80);
			}
			String content = request.execute();
			// A null body from HttpRequest after an I/O failure gives null, and malformed JSON
			// also gives null through the catch.
			return content == null ? null : new JSONObject(content);
		} catch (Exception e) {
			Logger.error("ApiClient", "requestJson failed: " + e);
			return null;
		}
	}

	// 本机通讯录的联系人数
	public static int getLocalContactCount(Context context) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI,
					new String[] { ContactsContract.Contacts._ID }, null, null, null);
			// A failed or denied query returns 0 instead of throwing, and the cursor is closed in
			// finally on every path.
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
