/*
 * Computes MD5 digests as 32 lowercase hex characters. The string methods encode UTF-8 first, and
 * sign, signString, digest and hash all return exactly md5(String).
 */
package com.sqdh.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * 签名与密码摘要：均为字符串(UTF-8)的MD5小写十六进制
 */
public class SignUtil {

	private static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// & 0xff with %02x gives two digits per byte, e.g. byte 0x0a becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(String text) {
		try {
			// Null is hashed as the empty string, so md5(null) equals md5(""), i.e.
			// "d41d8cd98f00b204e9800998ecf8427e".
			return md5((text == null ? "" : text).getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// 文件内容的MD5
	public static String fileMd5(File file) throws IOException {
		// Reads the whole file into memory before hashing it.
		return md5(Files.readAllBytes(file.toPath()));
	}

	public static String sign(String text) {
		return md5(text);
	}

	public static String signString(String text) {
		return md5(text);
	}

	public static String digest(String text) {
		return md5(text);
	}

	public static String hash(String text) {
		return md5(text);
	}
}
