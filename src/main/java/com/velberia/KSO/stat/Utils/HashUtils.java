/*
 * Provides an MD5 hex digest of UTF-8 text plus date helpers. Each date method builds a new
 * SimpleDateFormat with the "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" pattern under Locale.US, so no
 * formatter instance is shared between calls.
 */
package com.velberia.KSO.stat.Utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HashUtils {

	private static char[] hexDigits = { 
		'0', '1', '2', '3', '4', '5', '6', '7',	'8', '9', 
		'a', 'b', 'c', 'd', 'e', 'f'
	};

	public static String md5Hex(String s) {
		String result = null;
		MessageDigest messageDigest;
		byte[] data = s.getBytes(Charset.forName("utf-8"));
		
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(data);

			int size = digest.length;
			// Two hex characters per digest byte, so the 16-byte MD5 result becomes 32 lowercase
			// characters.
			char[] out = new char[size << 1];

			/**
			 * >>>: 无符号右移，忽略符号位，空位都以0补齐；&0xF0 得到最高四位
			 **/
			for (int i = 0, j = 0; i < size; i++) {
				out[j++] = hexDigits[(0xF0 & digest[i]) >>> 4];// 势必以0 补齐
																// byte转化为int
																// 4个字节
				out[j++] = hexDigits[0x0F & digest[i]];// 0x0F 0000 1111
			}

			result = new String(out);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	private static SimpleDateFormat dateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	private static SimpleDateFormat dateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	public static String getCurrentDate() {
		Date d = new Date();
		return dateFormat().format(d);
	}

	public static long getDayStartMillis(long epochTs) {
		// Formats the instant as a local date, appends midnight, and parses it back in the default
		// time zone. This returns the millisecond value of that day's start.
		return java.sql.Timestamp.valueOf(dateFormat().format(epochTs) + " 00:00:00")
				.getTime();
	}

	public static String dateToMillisString(String date) {
		String result = "";

		try {
			// Appending midnight lets the date-only input match the date-time pattern. On a parse
			// failure, the trace is printed and "" is returned.
			result = String.valueOf(dateTimeFormat().parse(date + " 00:00:00").getTime());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
