package cn.com.xy.sms.sdk.constant;

import android.content.Context;

/**
 * Values the parser SDK keeps for the app once ParseManager.initSdk has run.
 */
public class Constant {
	/** The application context, set by ParseManager.initSdk. */
	public static Context context;
}
