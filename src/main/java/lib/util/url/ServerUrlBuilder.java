/*
 * Prefixes the path with the WAP host, adding a missing leading slash, then returns the address as
 * unwrapped URL-safe Base64; buildUrl only delegates to build.
 */
package lib.util.url;

import android.util.Base64;

/**
 * 自动登录后要打开的WAP页面地址（参数encode=64：地址以Base64传递）
 */
public class ServerUrlBuilder {

	private static final String WAP_HOST = "http://wap.example";

	public static String build(String path) {
		String url = WAP_HOST + (path.startsWith("/") ? path : "/" + path);
		return Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	public static String buildUrl(String page) {
		return build(page);
	}
}
