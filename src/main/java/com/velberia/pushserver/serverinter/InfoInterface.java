package com.velberia.pushserver.serverinter;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Hooks the push layer calls to show toasts, dialogs and notifications and to pick notification
 * ids. Each display method takes its Context from the caller.
 */
public  interface InfoInterface {
	/**
	 * 显示Toast提示
	 * 
	 * @param context
	 * @param message
	 */
	public void showToast(final Context context, String message);

	/**
	 * 显示提示条
	 * 
	 * @param context
	 */
	public void showToastBar(Context context);

	/**
	 * 显示pushDialog
	 * 
	 * @param context
	 * @param notificationId
	 * @param needBroadcast
	 * @param broadcastAction
	 * @param alertTitle
	 * @param title
	 * @param descriptionStr
	 * @param clickUrl
	 */
	public void showDialog(final Context context, int notificationId, boolean needBroadcast, String broadcastAction,
			String alertTitle, String title, String descriptionStr, String clickUrl);

	/**
	 * 显示通知信息
	 * 
	 * @param context
	 * @param errTitle
	 * @param errMsg
	 * @param vibrate
	 * @param sound
	 * @param autoCancel
	 * @param tickerText
	 * @param intent
	 * @param hasNotice
	 * @param notifyNum
	 */
	public void showNotify(Context context, String errTitle, String errMsg,
			boolean vibrate, boolean sound, boolean autoCancel,
			String tickerText, Intent intent, boolean hasNotice, int notifyNum);

	/**
	 * Turns pushed JSON content into an Intent. The interface sets no rule on which keys
	 * contentData holds or whether null may be returned.
	 */
	public Intent getCircleIntent(Context context, JSONObject contentData);

	/**
	 * 获取下一个通知ID
	 * 
	 * @return
	 */
	public int getNextNotifyId();

	/**
	 * 获取要启动的Service Class的名字
	 * 
	 * @return
	 */
	public String getServiceClassName();
}
