/*
 * Reads the channel from the AppInfo instance for the given context and maps it to a debug-mode
 * flag.
 */
package com.velberia.mail.net;

import android.content.Context;
import android.text.TextUtils;

public class DebugModeChecker {

	// 渠道为DEBUG或为空时视为调试模式
	public static boolean isDebugMode(Context context) {
		AppInfo info = AppInfo.getInstance(context);
		String channel = info.getChannel();
		if ("DEBUG".equals(channel) || TextUtils.isEmpty(channel)) {
			return true;
		} else {
			return false;
		}
	}
}
