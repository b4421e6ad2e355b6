/*
 * Builds the ways a mail user can sign in to a WPS account: a web login URL carrying app and
 * device identifiers, WeChat and QQ OAuth requests, and a deep link that hands authorization to
 * the Kingsoft Office app. The WeChat API handle is shared static state. The first call to
 * loginWithWeixin or isWeixinInstalled creates it, releaseWXAPI drops it, and the next such call
 * creates it again. These methods return no login result; QQ's result goes to a new
 * QQOauthListener.
 */
package com.velberia.wpsaccount.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.sharesdk.qqapi.QQOauthListener;
import com.velberia.sharesdk.qqapi.QQOauthPreferences;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class WPSLoginUtil {

	/**
	 * Phone accounts get the path "/phonelogin" and others get "/mobile/login" on the host picked
	 * by WPSUrlMapController, followed by query parameters in a fixed order. For example, a
	 * non-phone account yields
	 * host/mobile/login?appid=…&isandroidapp=true&deviceid=…&devicename=…&hl=en, with each value
	 * encoded by Uri.Builder.
	 */
	public static String buildLoginURL(boolean isPhoneAccount) {
		String PATH_MOBILE_LOGIN = "login";
		
		String APP_ID = "appid";
		String IS_ANDROID_APP = "isandroidapp";
		String IS_ANDROID_APP_RESULT = "true";
		
		String DEVICE_ID = "deviceid";
		String DEVICE_NAME = "devicename";
		String HL = "hl";
		
		Uri host = Uri.parse(WPSUrlMapController.selectWPSAccountHost());
        
        Uri.Builder builder = host.buildUpon();
        if (isPhoneAccount) {
        	builder.appendPath("phonelogin");
        } else {
        	builder.appendPath("mobile");
            builder.appendPath(PATH_MOBILE_LOGIN);
        }
		
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance());
        
        builder.appendQueryParameter(APP_ID, WPSUrlMapController.getWPSAppIdValue());
        builder.appendQueryParameter(IS_ANDROID_APP, IS_ANDROID_APP_RESULT);
        builder.appendQueryParameter(DEVICE_ID, appDeviceInfo.getDeviceID());
        builder.appendQueryParameter(DEVICE_NAME, appDeviceInfo.getDeviceName());
        
        // Only the language code of the default locale is sent, e.g. "zh" for zh_CN, with no
        // country.
        builder.appendQueryParameter(HL, Locale.getDefault().getLanguage());
        
        return builder.toString();
	}
	
	public static final String TYPE_WX = "wechat";
	public static final String TYPE_QQ = "qq";
	
	private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
	
	public static final String PARM_TYPE = "type";
	public static final String PARM_ACCESS_TOKEN = "access_token";
	public static final String PARM_EXPIRES_IN = "expires_in";
	public static final String PARM_OPEN_ID = "openid";
	
	public static final String WX_REQ_STATE = "kingsoft_emali_login";
	
	public static IWXAPI mWeixinAPI;
	
	public static void loginWithWeixin() {
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(EmailApplication.getInstance().getApplicationContext(), "YOUR_WX_APP_ID", false);
		}
		// Registration is repeated on every login, so a handle first created by isWeixinInstalled
		// is still registered before the request is sent.
		mWeixinAPI.registerApp("YOUR_WX_APP_ID");
		
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat echoes the state back in its response, which lets the receiver match the reply to
		// this request.
		req.state = WX_REQ_STATE;
		mWeixinAPI.sendReq(req);
	}
	
	public static boolean isWeixinInstalled() {
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(EmailApplication.getInstance().getApplicationContext(), "YOUR_WX_APP_ID", false);
		}
		return mWeixinAPI.isWXAppInstalled();
	}
	
	public static boolean isQQInstalled(Context context) {
		return Utils.isPackageInstalled(context, QQ_PACKAGE_NAME);
	}
	
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static void loginWithQQ(Activity context) {
		Tencent mTencent = Tencent.createInstance(QQ_APP_ID, context);
		QQOauthPreferences preferences = QQOauthPreferences.getInstance(context);
		mTencent.setOpenId(preferences.getOpenId());
		// remaining token lifetime in seconds
		long expiresIn = (preferences.getExpiresIn() - System.currentTimeMillis()) / 1000;
		// For example, a saved expiry 3,600,000 ms after now gives "3600". An expiry already past
		// gives a negative number, and integer division truncates toward zero.
		mTencent.setAccessToken(preferences.getAccessToken(), String.valueOf(expiresIn));
		mTencent.login(context, "all", new QQOauthListener());
	}
	
	public static void releaseWXAPI() {
		mWeixinAPI = null;
	}
	
	// asks Kingsoft Office to authorize the login and redirect back to the mail app
	public static void loadOffice(Activity context) {
	    AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance());
		StringBuilder sb = new StringBuilder();
		sb.append("KingsoftOfficeApp://auth?");
		// Only redirect_uri goes through URLEncoder; the appId, appName and appversion values are
		// appended as they are.
		sb.append("appId=").append(WPSUrlMapController.getWPSAppIdValue()).append("&");
		sb.append("appName=").append(EmailApplication.getInstance().getApplicationContext().getString(R.string.app_name)).append("&");
	    sb.append("appversion=").append(appDeviceInfo.getAppVersionCode()).append("&");
	    try {
			// UTF-8 is a charset every Java platform must support. If the exception were thrown
			// anyway, redirect_uri would stay empty and the link would still be launched.
			sb.append("redirect_uri=").append(URLEncoder.encode("kingsoft://mail.url.login", "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    Uri uri = Uri.parse(sb.toString());
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    intent.setData(Uri.parse(sb.toString()));
	    // Android throws ActivityNotFoundException if no installed app handles this scheme, and it
	    // is not caught here.
	    context.startActivity(intent);
	}
}
