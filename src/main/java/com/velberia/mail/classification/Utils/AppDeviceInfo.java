/*
 * Supplies device details as strings: a persistent device id, screen width and height, language,
 * orientation, manufacturer and a carrier code. It is a double-checked singleton built on
 * AppDeviceInfoBasic, which holds the shared DeviceID and mAppContext fields. The device id,
 * display metrics and carrier code are computed on first use and kept in fields, so later calls
 * reuse that first result.
 */
package com.velberia.mail.classification.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velberia.hotfix.utils.AppDeviceInfoBasic;

import java.util.Locale;

public class AppDeviceInfo extends AppDeviceInfoBasic {
 
    /**
     * volatile lets the double-checked locking below publish a fully constructed instance to other
     * threads.
     */
    protected static volatile AppDeviceInfo mInstance = null;
    private DisplayMetrics mDisplayMetrics;
    private String mProvider;
    
    private AppDeviceInfo(Context con) { 
        super(con);
    }
    
    public String getDeviceID(){
    	// An empty in-memory value triggers the full lookup; after that the field answers
    	// directly.
    	if(TextUtils.isEmpty(DeviceID)){
    		DeviceID = initDeviceID(mAppContext);
    	}
    	return DeviceID;
    }
    /**
     * 初始化DeviceID.
     */
    private static String initDeviceID(Context con){
    	// Lookup order: the saved "deviceid" in the "xieyi" preferences, then ANDROID_ID, then
    	// generateRandomNum when isIssueID flags the ANDROID_ID. The chosen value is saved with
    	// commit(), which writes synchronously, so the same id is returned after a restart.
    	SharedPreferences files=con.getSharedPreferences("xieyi", 0);
    	String id=files.getString("deviceid", null);
    	if(TextUtils.isEmpty(id)){
	    	id= Settings.Secure.getString(con.getContentResolver(), Settings.Secure.ANDROID_ID) ;
	    	if(isIssueID(id)){
	    		id=generateRandomNum();
	    	}
	    	SharedPreferences.Editor editor=files.edit();
	    	editor.putString("deviceid", id);
	    	editor.commit();
    	}
		return id;
    }
    /**
     * 获取该实例.
     */
    public static AppDeviceInfo getTheAppDeviceInfo(Context con){
        if (mInstance == null) {
            synchronized (AppDeviceInfo.class) {
                if (mInstance == null) {
                    mInstance = new AppDeviceInfo(con);
                }
            }
        }
        return mInstance;
    }
 
    /**
     * 获取设备宽度（px）
     */
    public String getWidthPixels() { 
        // Metrics are fetched once and shared with getHeightPixels, so both report the display as
        // it was at the first call.
        if(mDisplayMetrics == null){
            WindowManager windowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
            mDisplayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);  
        }
        return String.valueOf(mDisplayMetrics.widthPixels);
    }
 
    /**
     * 获取设备高度（px）
     */
    public String getHeightPixels() { 
        if(mDisplayMetrics == null){
            WindowManager windowManager = (WindowManager) mAppContext.getSystemService(Context.WINDOW_SERVICE);
            mDisplayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);  
        }
        return String.valueOf(mDisplayMetrics.heightPixels);
    }
 
    /**
     * 获取当前语言
     */
    public String getLanguage(){
        // Returns the language code of the configuration locale, for example "en".
        Locale l = mAppContext.getResources().getConfiguration().locale; 
        return l.getLanguage();
    }
    
    /**
     * 当前屏幕方向
     */
    public String getOrientation(){
        // The Configuration orientation constant, returned as a decimal string.
        int mOrientation = mAppContext.getResources().getConfiguration().orientation;
        return String.valueOf(mOrientation);
    }
    /**
     * 获得设备制造商
     */
    public String getManufacturer(){
        return Build.MANUFACTURER;
    }
    
    /**
     * 当前运营商
     * 0：未知，1：移动，2：联通；3：电信
     */
    public String getTelProvider(){
        // The start of the subscriber id decides the code: the listed prefixes map to "1", "2" or
        // "3", and a missing id or any other prefix gives "0". Every branch stores a non-empty
        // value, so TelephonyManager is queried only once.
        if(TextUtils.isEmpty(mProvider)){//0：未知，1：移动，2：联通；3：电信
            TelephonyManager tm = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE); 
            String IMSI = tm.getSubscriberId();
            if(TextUtils.isEmpty(IMSI)){
                mProvider = "0";
            }else{
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    mProvider = "1";
                }else if (IMSI.startsWith("46001")) {
                    mProvider = "2";
                }else if (IMSI.startsWith("46003")) {
                    mProvider = "3";
                }else{
                    mProvider = "0";
                }
            }
        }
        return mProvider;
    }
}
