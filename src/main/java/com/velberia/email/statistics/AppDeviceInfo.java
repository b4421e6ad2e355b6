/*
 * Extends the basic device info singleton with a persistent device id, screen size, locale,
 * orientation, manufacturer and a numeric carrier code for statistics. The device id, screen
 * metrics and carrier code are computed on first use and cached in fields. Language and
 * orientation read the current configuration on every call. The device id is also saved in the
 * shared statistics preferences, so it stays the same across restarts.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class AppDeviceInfo extends AppDeviceInfoBasic {
	/**
	 * Hides the base class's field of the same name, so this singleton is separate from the one
	 * getTheAppDeviceInfoBasic returns.
	 */
	protected static volatile AppDeviceInfo mInstance = null;

	private String mProvider;
	private DisplayMetrics mDisplayMetrics;

	
	private AppDeviceInfo(Context con) {
		super(con);
	}
	
	public String getDeviceID() {
		if (TextUtils.isEmpty(DeviceID))
			DeviceID = initDeviceID(mAppContext);
		return DeviceID;
	}
	
	/**
	 * Sources are tried in order: the saved preference, then ANDROID_ID, then a generated value
	 * when the system id is empty or on the known-bad list. A newly obtained id is saved with a
	 * synchronous commit before it is returned.
	 */
	private static String initDeviceID(Context con) {
		SharedPreferences files = con.getSharedPreferences(SP_STATISTICS, 0);
		String id = files.getString(DEVICE_ID_NAME, null);

		if ( TextUtils.isEmpty(id) ){
			id = Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID);
			//对于已知的无法取得deviceid的设备，这里设置deviceid为生成值
			if ( isIssueID(id) )
				id = generateRandomNum();
			SharedPreferences.Editor editor = files.edit();
			editor.putString(DEVICE_ID_NAME, id);
			editor.commit();
		}
		return id;
	}

    public static AppDeviceInfo getTheAppDeviceInfo(Context con) {	
        if (mInstance == null) {
	        synchronized (AppDeviceInfo.class) {
	    		if (mInstance == null)
	    			mInstance = new AppDeviceInfo(con);
		    }
	    }
        return mInstance;
    }
    
    public String getWidthPixels() {
    	// Width and height share one metrics object that the first call fills, so a later rotation
    	// is not reflected.
    	if (mDisplayMetrics == null) {
    		WindowManager winMng = ((WindowManager)mAppContext.getSystemService(Context.WINDOW_SERVICE));
    		mDisplayMetrics = new DisplayMetrics();
    		winMng.getDefaultDisplay().getMetrics(mDisplayMetrics);
    	}
    	return String.valueOf(mDisplayMetrics.widthPixels);
    }
    
    public String getHeightPixels() {
    	if (mDisplayMetrics == null) {
    		WindowManager winMng = ((WindowManager)mAppContext.getSystemService(Context.WINDOW_SERVICE));
    		mDisplayMetrics = new DisplayMetrics();
    		winMng.getDefaultDisplay().getMetrics(mDisplayMetrics);
    	}
    	return String.valueOf(mDisplayMetrics.heightPixels);
    }
    
    public String getLanguage() {
    	Configuration conf = mAppContext.getResources().getConfiguration();
    	Locale locale = conf.locale;
    	
    	return locale.getLanguage();
    }
    
    public String getOrientation() {
    	Configuration conf = mAppContext.getResources().getConfiguration();
    	// Returned as the number of the Configuration constant, for example 1 for portrait and 2
    	// for landscape.
    	int oriention = conf.orientation;
    	
    	return String.valueOf(oriention);
    }
    
    public String getManufacturer() {
    	return android.os.Build.MANUFACTURER;
    }
    
    public String getTelProvider() {
    	if (TextUtils.isEmpty(mProvider)) {
	    	TelephonyManager tm = (TelephonyManager)mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
	    	String IMSI = tm.getSubscriberId();

	    	// Every result, including "0", is non-empty and therefore cached, so a SIM that
	    	// becomes readable later is not picked up.
	    	if (TextUtils.isEmpty(IMSI))
	    		mProvider = "0";
	    	else {
		    	// 根据 IMSI 开头的 MCC（移动用户所属国家代号）及 MNC（网络id）判断运营商
		    	if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
		    		mProvider = "1"; //中国移动
		    	else if (IMSI.startsWith("46001"))
		    		mProvider = "2"; //中国联通
		    	else if (IMSI.startsWith("46003"))
		    		mProvider = "3"; //中国电信
		    	else
		    		mProvider = "0"; //未知运营商
	    	}
    	}
    	
    	return mProvider;
    }
    
}
