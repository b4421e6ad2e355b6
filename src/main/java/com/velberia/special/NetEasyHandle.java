/*
 * Keeps one shared error-state object per domain key, checks whether an address belongs to a fixed
 * list of three mail domains, and reports messaging errors. getInstance creates the object on
 * first request with its count at FINAL_TIME, setFirst lowers it to FIRST_TIME, and removeBean
 * drops it so the next getInstance starts over. dealWithErr logs each error, adds a toast and a
 * file log in debug mode, then records a statistics event.
 */
package com.velberia.special;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.feedback.SyncFileLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class NetEasyHandle {
	private static ArrayList<String> netEasyDomainMap = new ArrayList<String>();
	private static final String TAG = "by alex[only for debug]";
	/**
	 * Holds FIRST_TIME or FINAL_TIME; the constructor replaces this initial value with FINAL_TIME.
	 */
	private int errTimes = 1; 
	private static HashMap<String,NetEasyHandle> instanceMap;
	static{
		netEasyDomainMap.add("126.com");
		netEasyDomainMap.add("163.com");
		netEasyDomainMap.add("yeah.net");
		instanceMap = new HashMap<String, NetEasyHandle>();
	}
	
	public static NetEasyHandle getInstance(String domain) {
		NetEasyHandle bean = instanceMap.get(domain);
		if (bean == null) {
			bean = new NetEasyHandle();
			instanceMap.put(domain, bean);
		}
		
		return bean;
	}
	
	public static void removeBean(String domain) {
		instanceMap.remove(domain);
	}
	
	private NetEasyHandle(){
		errTimes = FINAL_TIME;
	}
	
	public int getTimes() {
		return errTimes;
	}
	
	public static boolean fromNetEasy(String mAddress) {
        if(TextUtils.isEmpty(mAddress)){
        	return true;
        }else if (mAddress.contains("@")) {
        	int index = mAddress.indexOf("@");
        	mAddress = mAddress.substring(index + 1);
		}
		if (netEasyDomainMap.indexOf(mAddress) < 0) {
			return false;
		}
		
		return true;
	}
	
	public static final int DURNING_TIMES = 6100;
	public static final int FIRST_TIME = 1;
	public static final int FINAL_TIME = 2;
	
	public void setFirst(){
		errTimes = FIRST_TIME;
	}
	
	private static String getCurrentTime() {
		long currentTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		
		return sdf.format(currentTime);
	}
	
	public static void dealWithErr(Context ctx,
			MessagingException e, Account account) {
		// Any exception raised while reporting is caught and printed, so this method never throws
		// to its caller.
		try {
			String errInfo = e.getMessage();
			String toastInfo = e.getMessage();
			StringBuffer sb = new StringBuffer();
			for (StackTraceElement s : e.getStackTrace()) {
				sb.append("\n\t").append(s);
			}
			// Only the logs get the stack trace; the toast shows just the message.
			errInfo += "\n" + sb;
			Log.d(TAG, errInfo);
			if (Utility.isDebug(ctx)) {
				Utility.showToast(ctx, TAG + toastInfo);
				SyncFileLogger.log(TAG, "[" + getCurrentTime() + "]" + errInfo);
				Log.d(TAG, errInfo);
			}
			// Recorded for every error, whether or not debug mode is on.
			KingsoftAgent.onEventHappened("WPSMAIL_R00");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
