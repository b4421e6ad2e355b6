/*
 * Issues the mission, banner, privilege, welfare, operation and account requests of this feature
 * as static calls. Each call builds name/value pairs, mostly keyed by IntegralNetUtils constants
 * and account fields, sends them to a URL from URLMapController, WPSUrlMapController or a fixed
 * address, and passes the raw reply text to parseResult. The result is therefore a JSONObject, a
 * {"msg": text} wrapper for a non-JSON reply, or null for an empty or missing one. Callers that
 * need beans hand that object to the matching IntegralNetUtils parser.
 */
package com.velberia.integral;

import android.text.TextUtils;

import com.velberia.common.io.IoUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.AppDeviceInfoBasic;
import com.velberia.filemanager.CloudFileException;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.wpsaccount.account.AccountHttpClient;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WPSIntegralRemoteHandler {

    private static final String TAG = "WPSIntegralRemoteHandler";

    public static String getHost(){
        return  URLMapController.getHost();
    }

    public static JSONObject getPhilatelyTask(){
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(IntegralNetUtils.PARAMS_MISSION_VERSION, String.valueOf(IntegralNetUtils.MISSION_VERSION)));
        // Session id and user id are added only when logged in, so a logged-out call still fetches
        // the list without them.
        if(AccountManager2.getInstance().isLoggedIn()){
            pairs.add(new BasicNameValuePair("wpsSid",AccountManager2.getInstance().account.wpsSid));
            pairs.add(new BasicNameValuePair("userId",String.valueOf(AccountManager2.getInstance().account.userId)));
        }
        String result = IoUtils.sendHttpRequest(URLMapController.missionListUrl(),pairs,null);
        return parseResult(result);
    }

    public static JSONObject uploadMission(long missionId){
        List<NameValuePair> pairs = new ArrayList<>();
        // Unlike getPhilatelyTask, this reads the account with no login check, so an account
        // object must exist before calling; pushLoginUser and ofoDone do the same.
        pairs.add(new BasicNameValuePair("wpsSid",AccountManager2.getInstance().account.wpsSid));
        pairs.add(new BasicNameValuePair("userId",String.valueOf(AccountManager2.getInstance().account.userId)));
        pairs.add(new BasicNameValuePair(IntegralNetUtils.PARAMS_MISSION_ID, String.valueOf(missionId)));
        pairs.add(new BasicNameValuePair(IntegralNetUtils.PARAMS_MISSION_VERSION, String.valueOf(IntegralNetUtils.MISSION_VERSION)));
        String result = IoUtils.sendHttpRequest(URLMapController.missionCompleteUrl(),pairs,null);
        return parseResult(result);
    }

    public static JSONObject fetchBanners(int position,String appID){
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(IntegralNetUtils.PARAMS_BANNER_POSITION, String.valueOf(position)));
        // appID is sent as given, and a null value becomes a pair with a null value.
        pairs.add(new BasicNameValuePair(IntegralNetUtils.PARAMS_BANNER_APP_ID, appID));
        String result = IoUtils.sendHttpRequest(URLMapController.bannerUrl(),pairs,null);
        return parseResult(result);
    }

    public static JSONObject fetchPrivilegeDescriptions(){
        List<NameValuePair> pairs = new ArrayList<>();
        String result = IoUtils.sendHttpRequest(URLMapController.getBjPrivilegeDescriptionUrl(),pairs,null);
        return parseResult(result);
    }
    public static  JSONObject fetchWelfares() {
        // The app id here comes from AppDeviceInfo, with a fixed type of "1".
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getTheAppDeviceInfo(EmailApplication.getInstance().getApplicationContext());
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(IntegralNetUtils.PARAMS_BANNER_APP_ID, appDeviceInfo.getAppID()));
        pairs.add(new BasicNameValuePair("type","1"));
        String result = IoUtils.sendHttpRequest(URLMapController.getBjWelfareUrl(),pairs,null);
        return parseResult(result);
    }
    public static JSONObject fetchPrivilegeNew() {
        List<NameValuePair> pairs = new ArrayList<>();
        // This request takes its app id from AppDeviceInfoBasic via the base context, not the
        // application context.
        AppDeviceInfoBasic appDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
        String appIdBasic = appDeviceInfoBasic.getAppID();
        pairs.add(new BasicNameValuePair(IntegralNetUtils.PARAMS_BANNER_APP_ID, appIdBasic));
        // This is the only request that goes through sendHttpGetRequest; the others use
        // sendHttpRequest or, in getCargoList, a direct HttpGet.
        String result = IoUtils.sendHttpGetRequest(URLMapController.vipPrivilegeUrl(),pairs,null);
        return parseResult(result);
    }

    public static JSONObject fetchOperations() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(IntegralNetUtils.OPERATION_POSITION, "1"));
        String result = IoUtils.sendHttpRequest(URLMapController.getBjOperationUrl(),pairs,null);
        return parseResult(result);
    }

    public static JSONObject pushLoginUser() {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("wpsSid",AccountManager2.getInstance().account.wpsSid));
        pairs.add(new BasicNameValuePair("userId",String.valueOf(AccountManager2.getInstance().account.userId)));
        String result = IoUtils.sendHttpRequest(URLMapController.pushUserUrl(), pairs, null);
        return parseResult(result);
    }

    public static  JSONObject  getCargoList(){
        String result = null;
        try {
            // This request uses the account HTTP client and a plain GET without pairs, and it
            // reads the whole entity as a string.
            HttpClient httpClient = AccountHttpClient.getClient();
            HttpUriRequest httpRequest = new HttpGet(WPSUrlMapController.getCargoListUrl());
            HttpResponse httpRes = httpClient.execute(httpRequest);
            result = EntityUtils.toString(httpRes.getEntity());
        } catch (CloudFileException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // result stays null after any caught exception, so the method returns null in that case.
        return parseResult(result);
    }

    public static JSONObject ofoDone(String phone, String email) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        // The third-party and activity ids are fixed at "1"; only the user id, email and phone
        // vary.
        pairs.add(new BasicNameValuePair("thirdPartyId", "1"));
        pairs.add(new BasicNameValuePair("activityId", "1"));
        pairs.add(new BasicNameValuePair("email", email));
        pairs.add(new BasicNameValuePair("phone", phone));
        String url = "https://collect.example/api/collect/third/r";

        String result = IoUtils.sendHttpRequest(url, pairs, null);
        // The raw reply is logged at error level before parsing.
        LogUtils.e(TAG, result);
        return  parseResult(result);
    }

    public static JSONObject parseResult(String result) {
        JSONObject responseJson = null;
        // A null or empty reply returns null without parsing.
        if (!TextUtils.isEmpty(result)) {
            try {
                responseJson = new JSONObject(result);
            } catch (JSONException e) {
                // not JSON: wrap the raw response under "msg"
                LogUtils.e(TAG, result);
                e.printStackTrace();
                // A non-JSON reply such as busy becomes {"msg":"busy"}, so callers still get an
                // object and can read the text under IntegralNetUtils.RESULT.
                responseJson = new JSONObject();
                try {
                    responseJson.put("msg", result);
                } catch (JSONException e1) {
                }
            }
        }
        return responseJson;
    }

}
