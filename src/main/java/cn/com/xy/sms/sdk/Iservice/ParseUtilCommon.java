package cn.com.xy.sms.sdk.Iservice;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import android.util.Base64;
import android.util.Log;

/**
 * Helpers shared by the mail parsers: the marker for empty values, the separator that joins the
 * values of one key, the post-processing of some value types, and error logging.
 */
public class ParseUtilCommon {

	/**
	 * Stored for a key whose node caught an empty value.
	 */
	public static final String NULL = "NULL";
	/**
	 * Joins the values of a key that is caught more than once, e.g. one per passenger or flight.
	 */
	public static final String spilt = ";";

	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static void errorLog(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	/**
	 * The rules of this library carry their regexes as plain text, so the regex is used as given.
	 */
	public static String decodeRegex(String regex) {
		return regex;
	}

	/**
	 * One airport or city caught for a flight, without the blanks around it.
	 */
	public static String parseAirPlace(String place) {
		return place == null ? null : place.trim();
	}

	/**
	 * Turns the seats caught under key, joined by spilt, into a String[] with one seat each, as
	 * the airplane places are.
	 */
	public static void parseTrainSeatRegex(Map<String, Object> resultMap, String content, String key) {
		if (isNull(content)) {
			return;
		}
		String[] seats = content.split(spilt);
		for (int i = 0; i < seats.length; i++) {
			seats[i] = seats[i].trim();
		}
		resultMap.put(key, seats);
	}

	/**
	 * Base64 of the UTF-8 text, on one line, as menu action data is handed on.
	 */
	public static String encode(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
