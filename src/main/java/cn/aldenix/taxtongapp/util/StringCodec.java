/*
 * Converts strings to and from URL-safe Base64 of their UTF-8 bytes, and passes null straight
 * through.
 */
package cn.aldenix.taxtongapp.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 缓存键值编码：存入 SharedPreferences 前编码，读出后解码
 */
public class StringCodec {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * NO_WRAP keeps the output on one line, and decode must use these same flags to read it back.
	 */
	private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE;

	public static String encode(String str) {
		if (str == null) {
			return null;
		}
		return Base64.encodeToString(str.getBytes(UTF_8), FLAGS);
	}

	public static String decode(String str) {
		if (str == null) {
			return null;
		}
		return new String(Base64.decode(str, FLAGS), UTF_8);
	}
}
