package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Separators a rule node may name in its pureType instead of writing the separator itself.
 * valueOf gives null for any other text, so a pureType such as "deep" or "," stays as written.
 */
public final class SPLIT {

	private static final Map<String, SPLIT> NAMED = new HashMap<String, SPLIT>();

	public static final SPLIT COMMA = new SPLIT("COMMA", ",");
	public static final SPLIT SEMICOLON = new SPLIT("SEMICOLON", ";");
	public static final SPLIT SPACE = new SPLIT("SPACE", " ");

	private final String separator;

	private SPLIT(String name, String separator) {
		this.separator = separator;
		NAMED.put(name, this);
	}

	public static SPLIT valueOf(String name) {
		return NAMED.get(name);
	}

	@Override
	public String toString() {
		return separator;
	}
}
