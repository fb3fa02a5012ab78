/*
 * Sends every GET through one shared AsyncHttpClient. All requests therefore share its 10-second
 * timeout, which the static initializer sets before first use.
 */
package com.sqdh.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 异步HTTP请求
 */
public class NetworkDispatcher {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(10000);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.get(url, params, handler);
	}
}
