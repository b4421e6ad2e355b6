/*
 * Sends the integral-service requests as form parameter lists through HttpUtils and converts each
 * response body into a JSONObject via parseResponse. Endpoint addresses come from
 * URLMapController, except for reportThirdParty, which posts to a fixed address. Session fields
 * wpsSid and userId are read from the AccountManager2 account; only fetchMissionList checks
 * isLoggedIn first. Each method returns null when the body is null or empty.
 */
package com.velberia.integral;

import android.text.TextUtils;

import com.velberia.common.http.HttpUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.AppInfo;
import com.velberia.mail.utils.URLMapController;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralRemoteHandler {
    public static JSONObject fetchMissionList() {
        List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
        // missionListId is sent as 1 here, and fetchMissionDetail sends the same value.
        requestParameters.add(new BasicNameValuePair("missionListId", String.valueOf(1)));
        // Anonymous callers still send a request, just without the session and user id fields.
        if (AccountManager2.getInstance().isLoggedIn()) {
            requestParameters.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
            requestParameters.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        }
        return parseResponse(HttpUtils.post(URLMapController.missionListUrl(), requestParameters, null));
    }

    public static JSONObject fetchMissionDetail(long missionId) {
        List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
        // Unlike fetchMissionList, the session fields are read here without a login check.
        requestParameters.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
        requestParameters.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        requestParameters.add(new BasicNameValuePair("missionId", String.valueOf(missionId)));
        requestParameters.add(new BasicNameValuePair("missionListId", String.valueOf(1)));
        return parseResponse(HttpUtils.post(URLMapController.missionCompleteUrl(), requestParameters, null));
    }

    public static JSONObject fetchBanners(int location, String appId) {
        List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
        requestParameters.add(new BasicNameValuePair("position", String.valueOf(location)));
        requestParameters.add(new BasicNameValuePair("appId", appId));
        return parseResponse(HttpUtils.post(URLMapController.bannerUrl(), requestParameters, null));
    }

    public static JSONObject fetchPrivileges() {
        List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
        // The app id is looked up from AppInfo with the application's base context, instead of
        // being passed in as in fetchBanners.
        String appId = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext()).getAppId();
        requestParameters.add(new BasicNameValuePair("appId", appId));
        // The only request sent with HttpUtils.get rather than post.
        return parseResponse(HttpUtils.get(URLMapController.vipPrivilegeUrl(), requestParameters, null));
    }

    public static JSONObject fetchUserInfo() {
        List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
        requestParameters.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
        requestParameters.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        return parseResponse(HttpUtils.post(URLMapController.userInfoUrl(), requestParameters, null));
    }

    public static JSONObject reportThirdParty(String phone, String email) {
        List<NameValuePair> requestParameters = new ArrayList<NameValuePair>();
        requestParameters.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        requestParameters.add(new BasicNameValuePair("thirdPartyId", "1"));
        requestParameters.add(new BasicNameValuePair("activityId", "1"));
        requestParameters.add(new BasicNameValuePair("email", email));
        requestParameters.add(new BasicNameValuePair("phone", phone));
        String url = "https://collect.mailservice.example/api/collect/third/r";
        String response = HttpUtils.post(url, requestParameters, null);
        // The raw response body is logged at error level before it is parsed.
        LogUtils.e("WPSIntegralRemoteHandler", response, new Object[0]);
        return parseResponse(response);
    }

    /**
     * Null or empty text gives null, and valid JSON text is parsed as is. Any other text is
     * wrapped, so a body of OK becomes an object whose msg is OK. The return sits in finally, so
     * responseJson is what comes back on every path.
     */
    public static JSONObject parseResponse(String responseText) {
        JSONObject responseJson = null;
        try {
            if (!TextUtils.isEmpty(responseText)) {
                responseJson = new JSONObject(responseText);
            }
        } catch (JSONException e) {
            LogUtils.e("WPSIntegralRemoteHandler", responseText, new Object[0]);
            e.printStackTrace();
            // Non-JSON responses are wrapped under "msg"
            try {
                responseJson = new JSONObject();
                responseJson.put("msg", responseText);
            } catch (JSONException ignore) {
            }
        } finally {
            return responseJson;
        }
    }
}
