/*
 * Static helpers for the login screen's third-party sign-in: building the account web login URL,
 * starting WeChat authorization and starting QQ login. The URL is the account host plus a path
 * chosen by login type, followed by app, device and language query parameters. The WeChat API
 * object lives in a shared static field that sendWeChatAuth or isWeChatAvailable creates lazily
 * and releaseWeChatApi clears, so the next call builds a fresh one. QQ login creates a new Tencent
 * instance on every call and seeds it with the open id and token saved in QQAuthStore before
 * login.
 */
package com.velberia.wpsaccount.account;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.qqauth.QQAuthStore;
import com.velberia.qqauth.QQOauthListener;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Locale;

/**
 * 处理登录界面三方登录的相关操作
 *
 */

public class LoginHelper {
    /**
     * Shared WeChat API handle; it is null before first use and after releaseWeChatApi.
     */
    public static com.tencent.mm.sdk.openapi.IWXAPI wxApi;

    /**
     * 构造登录页面的URL
     * @param isPhoneLogin 是否是手机登录
     * @return URL
     */
    public static String buildLoginUrl(boolean isPhoneLogin) {
        Uri webUri = Uri.parse(WPSUrlMapController.accountHost());
        Uri.Builder uriBuilder = webUri.buildUpon();
        // Phone login adds the single segment "phonelogin"; otherwise two segments give a path
        // ending in "/mobile/login".
        if (isPhoneLogin) {
            uriBuilder.appendPath("phonelogin");
        } else {
            uriBuilder.appendPath("mobile");
            uriBuilder.appendPath("login");
        }
        EmailApplication app = EmailApplication.getInstance();
        DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(app);
        // Parameters are appended in this order, and Uri.Builder encodes each value.
        uriBuilder.appendQueryParameter("appid", WPSUrlMapController.getWPSAppIdValue());
        uriBuilder.appendQueryParameter("isandroidapp", "true");
        uriBuilder.appendQueryParameter("deviceid", deviceIdInfo.getDeviceId());
        uriBuilder.appendQueryParameter("devicename", AppDeviceInfo.getTheAppDeviceInfo(app).getDeviceName());
        // Only the language code is sent, so a Chinese-China locale gives hl=zh and drops the
        // country.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        uriBuilder.appendQueryParameter("hl", language);
        return uriBuilder.toString();
    }

    /**
     * 调用微信授权登录
     */
    public static void sendWeChatAuth() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(EmailApplication.getInstance().getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        }
        // Registration runs on every call, even when the handle already existed.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info; the state string is echoed back in the authorization
        // response.
        req.scope = "snsapi_userinfo";
        req.state = "example_mail_login";
        wxApi.sendReq(req);
    }

    public static boolean isWeChatAvailable() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(EmailApplication.getInstance().getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        }
        return wxApi.isWXAppInstalled();
    }

    /**
     * Dropping the handle makes the next WeChat call create a new one.
     */
    public static void releaseWeChatApi() {
        wxApi = null;
    }

    public static boolean isQQInstalled(Context context) {
        // Detection is by the QQ app's package name.
        return MailUtils.isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static void loginWithQQ(Activity loginActivity) {
        String appId = "YOUR_QQ_APP_ID";
        Tencent api = Tencent.createInstance(appId, loginActivity);
        QQAuthStore qqAuthStore = QQAuthStore.getInstance(loginActivity);
        api.setOpenId(qqAuthStore.getOpenId());
        // The stored expiry is treated as absolute epoch milliseconds, so subtracting now and
        // dividing by 1000 gives whole seconds left; an expiry 7,200,000 ms ahead gives 7200, and
        // a past expiry gives a negative value.
        long expiredTime = (qqAuthStore.getExpiresIn() - System.currentTimeMillis()) / 1000;
        api.setAccessToken(qqAuthStore.getAccessToken(), String.valueOf(expiredTime));
        // "all" requests every permission, and the outcome is delivered to a new QQOauthListener.
        api.login(loginActivity, "all", new QQOauthListener());
    }
}
