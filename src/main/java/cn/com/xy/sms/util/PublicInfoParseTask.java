/*
 * Holds one public-info parse request and, when run, labels the current thread and passes every
 * stored value unchanged to PublicInfoParseManager.doParsePublicInfo, with the callback last.
 */
package cn.com.xy.sms.util;

import android.content.Context;

final class PublicInfoParseTask implements Runnable {
	private final Context context;
	private final String phoneNumber;
	private final String content;
	private final String sender;
	private final String timestamp;
	private final int priority;
	private final int maxCount;
	private final SdkCallBack callback;

	/**
	 * Stores the arguments as given, with no null or range checks, so the manager gets exactly
	 * what the caller supplied.
	 */
	PublicInfoParseTask(Context context, String phoneNumber, String content,
			String sender, String timestamp, int priority, int maxCount,
			SdkCallBack callback) {
		this.context = context;
		this.phoneNumber = phoneNumber;
		this.content = content;
		this.sender = sender;
		this.timestamp = timestamp;
		this.priority = priority;
		this.maxCount = maxCount;
		this.callback = callback;

	}

	public final void run() {
		try {
			// Runs before the parse so the thread carries this label for the whole call.
			cn.com.xy.sms.sdk.thread.ThreadHelper.setThreadInfo("xy_logo_1", 10 );
			PublicInfoParseManager.doParsePublicInfo(this.context, this.phoneNumber,
					this.content, this.sender, this.timestamp, this.priority,
					this.maxCount, this.callback);
		} catch (Throwable t) {
			t.getMessage();
		}
	}
}
