/*
 * Static helpers that wrap the platform Base64 codec with the NO_WRAP flag, so output has no line
 * breaks. Each method returns the caller's default value on null input or on any exception, and
 * never throws.
 */
package com.valvirex.sdk.utils;

import android.util.Base64;

/**
 * base64编解码
 *
 *
 */
public class Base64Utils {

	public static final String UTF8 = "UTF-8";

	/**
	 * Base64解码
	 * 
	 * @param base64
	 *            待解码ASCII字符串
	 * @return base64解码后的UTF-8字符串，当解码失败时返回defaultValue
	 */
	public static String decode(final String base64, String defaultValue) {

		if (base64 == null) {
			return defaultValue;
		}

		try {
			// Decoded bytes are read as UTF-8; input that is not valid Base64 makes the codec
			// throw, which yields defaultValue.
			return new String(Base64.decode(base64, Base64.NO_WRAP), "UTF-8");
		} catch (final Exception e) {
			return defaultValue;
		}

	}

	/**
	 * Base64编码
	 * 
	 * @param inStr
	 *            待编码UTF-8字符串
	 * @return base64编码后的无BR字符串，编码失败时返回defaultValue
	 */
	public static String encode(final String inStr, String defaultValue) {

		if (inStr == null) {
			return defaultValue;
		}

		try {
			// The string is turned into bytes with the platform default charset, not the UTF8
			// constant, before encoding.
			return new String(Base64
					.encode(inStr.getBytes(), Base64.NO_WRAP), "UTF-8");
		} catch (final Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Base64编码
	 * 
	 * @param input
	 *            待编码数据
	 * @return base64编码后的无BR字符串
	 */
	public static String encode(final byte[] input, String defaultValue) {

		if (input == null) {
			return defaultValue;
		}

		try {
			// ApiSigner uses this overload with "" as the default, so a failure yields an empty
			// signature component.
			return new String(Base64.encode(input, Base64.NO_WRAP),
					UTF8);
		} catch (final Exception e) {
			return defaultValue;
		}
	}
}
