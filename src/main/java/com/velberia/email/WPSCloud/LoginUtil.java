/*
 * Builds the login page URL as a string. It starts from a fixed server, adds the mobileLogin path
 * and appends query parameters describing the app and device, several of them read from
 * AppDeviceInfo for the application instance. Every value goes through Uri.Builder, which
 * percent-encodes it, and parameters appear in the order of the append calls.
 */
package com.velberia.email.WPSCloud;

import android.net.Uri;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.AppDeviceInfo;

import java.util.Locale;

public class LoginUtil {

	
    /**
     * Needs EmailApplication.getInstance() to return the running application, since both the
     * device info and the app name come from it.
     */
    public static String buildLoginURL() {
        // 服务器地址
    	final String server="https://cloud-login.example";
    	
        // 请求路径
    	final String PATH_MOBILE_LOGIN = "mobileLogin";
    	
        // 请求参数
        // appid
    	final String APP_ID = "appid";
    	final String APP_ID_VALUE = "YOUR_APP_ID";
        // device
    	final String DEVICE = "device";
    	final String DEVICE_MOBILE = "mobile";
    	final String DEVICE_TABLET = "tablet";
    	

    	//邮件客户端的新增附加参数
        // isandroidapp
    	final String IS_ANDROID_APP = "isandroidapp";
    	final String IS_ANDROID_APP_RESULT = "true";
    	
        // deviceid
    	final String DEVICE_ID = "deviceid"; 
        // devicename
    	final String DEVICE_NAME = "devicename"; 
        // appname
    	final String APP_NAME = "appname"; 
        //  hl
    	final String HL = "hl"; 
        // 版本号
    	final String APP_VERSION = "appversion";  	   	
        // 渠道号
    	final String APP_CHANNEL = "appchannel";
        // 平台信息
    	final String PLATFORM = "platform";
        // 平台语言
    	final String PLATFORM_LANGUAGE = "platformlanguage"; 
        	// This is fixed to false, so the device parameter is always mobile and DEVICE_TABLET
        	// is never chosen.
        	final boolean isPad = false;

    	AppDeviceInfo info = AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance());
            
        // buildUpon copies the parsed scheme and host into a builder, so appendPath yields the
        // server followed by "/mobileLogin".
        Uri uri = Uri.parse(server);
        Uri.Builder builder = uri.buildUpon();
        // 跳转地址
        builder.appendPath(PATH_MOBILE_LOGIN); 
        // 服务器验证的appid
        builder.appendQueryParameter(APP_ID, APP_ID_VALUE); 

        

        builder.appendQueryParameter(DEVICE, isPad ? DEVICE_TABLET : DEVICE_MOBILE);
        builder.appendQueryParameter(IS_ANDROID_APP, IS_ANDROID_APP_RESULT);
        builder.appendQueryParameter(DEVICE_ID, info.getDeviceID());
        builder.appendQueryParameter(DEVICE_NAME, info.getDeviceName());
        // This is the language code of the default locale, e.g. "en" for en_US. It is separate
        // from platformlanguage, which comes from AppDeviceInfo.
        builder.appendQueryParameter(HL, Locale.getDefault().getLanguage());
        builder.appendQueryParameter(
        		APP_NAME
        		, EmailApplication.getInstance().getApplicationContext().getString(R.string.app_name));
        builder.appendQueryParameter(APP_VERSION,info.getAppVersionName());
        builder.appendQueryParameter(APP_CHANNEL, info.getAppChannelName());
        builder.appendQueryParameter(PLATFORM, info.getSystemApi());
        builder.appendQueryParameter(PLATFORM_LANGUAGE, info.getSystemLanguage());
        return builder.toString();
    }
}
