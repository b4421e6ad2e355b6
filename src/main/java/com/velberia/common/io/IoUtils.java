/*
 * Static wrappers send GET or POST requests through the KingsoftHttpUtils instance obtained from
 * the EmailApplication context and return the raw response string. The overloads without a feature
 * argument pass null for it. isServerResultOk then judges such a response by its JSON "result"
 * field.
 */
package com.velberia.common.io;

import com.velberia.email.EmailApplication;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class IoUtils {
    private static final String TAG = "IoUtils";

    public static String sendHttpRequest(String url, List<NameValuePair> params) {
        return sendHttpRequest(url, params, null);
    }

    public static String sendHttpGetRequest(String url, List<NameValuePair> params) {
        return sendHttpGetRequest(url, params, null);
    }

    public static String sendHttpGetRequest(String url, List<NameValuePair> params, String feature) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(EmailApplication
                .getInstance().getApplicationContext());
        String result = httpUtils.sendHttpGetRequest(url, params, feature);
        return result;
    }
    /**
     * Posts the name-value list through sentHttpPostRequestV2, while the Map overload below calls
     * a different method, sendHttpPostRequestV2.
     */
    public static String sendHttpRequest(String url, List<NameValuePair> params, String feature) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(EmailApplication
                .getInstance().getApplicationContext());
        String result = httpUtils.sentHttpPostRequestV2(url, params, feature);
        return result;
    }
    
    public static String sendHttpRequest(String url, Map<String, Object> params) {
        return sendHttpRequest(url, params, null);
    }
    
    public static String sendHttpRequest(String url, Map<String, Object> params, String feature) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(EmailApplication
                .getInstance().getApplicationContext());
        String result = httpUtils.sendHttpPostRequestV2(url, params, feature);
        return result;
    }
    
    /**
     * Returns true only when KingsoftHttpUtils.isErrorResult does not flag the text and the text
     * parses as a JSON object whose integer "result" is 0. For example, {"result":0} gives true
     * and {"result":2} gives false.
     */
    public static boolean isServerResultOk(String valueStr) {
        boolean ret = true;
        try {
            if (KingsoftHttpUtils.isErrorResult(valueStr)) {
                ret = false;
            }
            // Skips JSON parsing once an error result is detected, so ret stays false.
            if (ret) {
                JSONObject json = new JSONObject(valueStr);
                int result = json.getInt("result");
                if (result == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "isServerResultOk meet JSONException.");
            ret = false;
        }
        LogUtils.d(TAG, "isServerResultOk ret: " + ret);
        return ret;
    }

}
