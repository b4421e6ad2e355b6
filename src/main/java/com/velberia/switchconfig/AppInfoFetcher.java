/*
 * Requests app information from the ad navigation URL, sending the app id, the lower-cased channel
 * and an empty osversion. It returns the raw response only when the JSON code field is 0.
 */
package com.velberia.switchconfig;

import com.velberia.common.http.HttpUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.AppInfo;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppInfoFetcher {

    public static String fetchAppInfo() {
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appId", appInfo.getAppId()));
        params.add(new BasicNameValuePair("channel", appInfo.getChannel().toLowerCase()));
        params.add(new BasicNameValuePair("osversion", ""));
        String result = HttpUtils.request(URLMapController.adNavigateUrl(), params);
        // A null response, a body that is not JSON, a missing code field or a non-zero code all
        // lead to null. Parse exceptions are printed and swallowed.
        if (result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("code") == 0) {
                    return result;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
