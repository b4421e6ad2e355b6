/*
 * Bridges JavaScript in the login WebView to the native login flow: the page calls the methods
 * marked with JavascriptInterface. A login result is stored as the first-login token on the
 * AccountManager2 singleton, and then base info is requested. Third-party sign-in is chosen from
 * the "type" field of a JSON string. Links the page opens go to the external browser.
 */
package com.velberia.wpsaccount.account;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WPSLoginJSCallBack {
    private static final String TAG = "WPSCloudLogin";
    private WPSLoginActivity mActivity;
    private WebView mWebview;

    public WPSLoginJSCallBack(WPSLoginActivity activity, WebView wv) {
        mActivity = activity;
        mWebview = wv;
    }

    @JavascriptInterface
    public void loginCallback(String json) {
        LogUtils.d(TAG, "loginCallback");
        parseCallbackJson(json);
    }


    @JavascriptInterface
    public void registSuccess() {
        LogUtils.d(TAG, "registSuccess");
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        try {
            // If the page passes a string that is not a valid URL, the exception is printed and
            // nothing opens, but the log line below still runs.
            WpsApiUtil.openUrlInBrowser(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "openBrowser");
    }

    /**
     * A "wechat" type shows the progress dialog and sends the WeChat auth request, or shows a
     * toast when WeChat is not available. A "qq" type goes to QQ login only if QQ is installed.
     * Any other type, and "qq" without the app, falls back to website login. Invalid JSON or a
     * missing "type" key throws JSONException, which is caught and only printed.
     */
    @JavascriptInterface
    public void oauthLogin(final String json) {
        LogUtils.d(TAG, "oauthLogin type = " + json);
        try {
            JSONObject obj = new JSONObject(json);
            if ("wechat".equals(obj.getString("type"))) {
                if (LoginHelper.isWeChatAvailable()) {
                    mActivity.showProgressDialog();
                    LoginHelper.sendWeChatAuth();
                } else {
                    ToastUtils.showToast(mActivity, R.string.wps_wechat_not_installed);
                }
            } else if ("qq".equals(obj.getString("type")) && mActivity.isQQInstalled()) {
                LoginHelper.loginWithQQ(mActivity);
            } else {
                mActivity.goWebsiteLogin();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole JSON string is stored as the token without being parsed, and it is assigned before
     * requestBaseInfo is called.
     */
    private void parseCallbackJson(String json) {
        AccountManager2.getInstance().account.firstLoginToken = json;
        AccountManager2.getInstance().requestBaseInfo();
    }
}
