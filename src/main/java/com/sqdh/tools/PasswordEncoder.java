/*
 * Encodes text by XOR-ing each UTF-8 byte with KEY and writing two hex digits per byte. parsePhone
 * reverses this and keeps the result only if it is a phone number.
 */
package com.sqdh.tools;

/**
 * 密码和绑定号码的可逆编码：UTF-8字节逐个与0x5A异或，再写成小写十六进制。
 * 例如 "123" 编码为 "6b6869"。
 */
public class PasswordEncoder {

	private static final int KEY = 0x5A;

	public static String encode(String text) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : text.getBytes("UTF-8")) {
				// The & 0xff keeps the value in 0..255, so %02x always writes exactly two digits.
				sb.append(String.format("%02x", (b ^ KEY) & 0xff));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	// 解出服务器下发的绑定号码，格式不对时返回""
	public static String parsePhone(String encoded) {
		try {
			// An odd length ignores the last character. Null input, bad hex or a decoded text that
			// is not digits with an optional leading + all give "".
			byte[] bytes = new byte[encoded.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) (Integer.parseInt(encoded.substring(2 * i, 2 * i + 2), 16) ^ KEY);
			}
			String phone = new String(bytes, "UTF-8");
			return phone.matches("\\+?[0-9]+") ? phone : "";
		} catch (Exception e) {
			return "";
		}
	}
}
