package cn.com.xy.sms.util;

import android.content.Context;

import cn.com.xy.sms.sdk.constant.Constant;

import java.util.Map;

/**
 * Starts the parser SDK for the app. The mail parsers themselves are reached through
 * ParseEmailManager; their rules load when first used.
 */
public class ParseManager {

	/**
	 * Keeps the application context for the SDK (Constant.context). The channel, its key, the
	 * two switches and the extend settings belong to the SDK's online updates, which this build
	 * does not run.
	 */
	public static void initSdk(Context context, String channel, String channelKey,
			boolean useNetwork, boolean debug, Map<String, String> extend) {
		Constant.context = context.getApplicationContext();
	}
}
