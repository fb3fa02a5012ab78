/*
 * Performs one HTTP exchange over HttpURLConnection. execute sends a GET and post sends form
 * bytes; both go through open, which escapes the URL, chooses direct or proxied access and applies
 * the shared timeout, and then read collects the whole body as UTF-8. Any IOException is logged
 * and returned as null, so callers must check for null.
 */
package com.zalteza.android.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 一次HTTP请求（GET或表单POST），可经代理（WAP网关）
 */
public class HttpRequest {

	// 连接和读取的超时(毫秒)
	public static int timeout = 10000;

	private final String url;
	private String proxyHost;
	/**
	 * -1 means unset; a proxy is used only when the host is non-empty and the port is positive.
	 */
	private int proxyPort = -1;

	public HttpRequest(String url) {
		this.url = url;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	private HttpURLConnection open() throws IOException {
		URL u = new URL(escape(url));
		HttpURLConnection conn;
		if (proxyHost != null && proxyHost.length() > 0 && proxyPort > 0) {
			conn = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP,
					new InetSocketAddress(proxyHost, proxyPort)));
		} else {
			// NO_PROXY ignores any system proxy settings when no proxy is configured here.
			conn = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);
		}
		// timeout is static, so changing it affects every later request.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	// 地址中的空格和非ASCII字符按UTF-8百分号编码，与Android的HTTP栈相同
	private static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			// Masking to 0..255 undoes Java's signed bytes; a space (0x20) becomes %20, each byte
			// of a multi-byte UTF-8 character is encoded separately, and an existing %XX stays
			// unchanged because % is not escaped.
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || c == '"' || c == '<' || c == '>') {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Bytes are collected first and decoded once, so a character split across two reads
			// still decodes correctly.
			return out.toString("UTF-8");
		} finally {
			in.close();
			// The stream is closed and the connection released even when reading fails.
			conn.disconnect();
		}
	}

	// GET，返回响应内容，失败返回null
	public String execute() {
		try {
			return read(open());
		} catch (IOException e) {
			Logger.error("HttpRequest", "GET " + e);
			return null;
		}
	}

	// 以表单方式POST，返回响应内容，失败返回null
	public String post(byte[] data) {
		try {
			HttpURLConnection conn = open();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Fixed-length mode sends a Content-Length and streams the body without buffering it.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// For an HTTP error status (400 and above) getInputStream throws, so such responses
			// also return null.
			return read(conn);
		} catch (IOException e) {
			Logger.error("HttpRequest", "POST " + e);
			return null;
		}
	}
}
