/*
 * Sends contact, tag and interest reports to endpoints looked up through URLMapController and
 * fetches change sets. Each report method builds a list of name/value pairs and posts it.
 * syncContact posts through the common HttpUtils.request; the other reports go through postSigned
 * with the user's email. A reply counts as success only when KingsoftHttpUtils.isError does not
 * flag it and it parses as JSON whose "code" is 0. reportSimple and reportWithSubject are
 * shortcuts into reportLocation. All methods are static and return false or null on failure
 * instead of throwing.
 */
package com.velberia.email;

import android.content.Context;

import com.velberia.common.http.HttpUtils;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.ContactDetailBean;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.mail.utils.URLMapController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSyncCloud {
    /**
     * These key names are used as request parameter names by reportLocation.
     */
    private static String userKey = "user";
    private static String tagKey = "tag";
    private static String subjectKey = "subject";
    private static String latKey = "lat";
    private static String lngKey = "lng";
    private static String locationKey = "location";

    private static String quserKey = "quser";
    private static String tagsKey = "tags";
    private static String updateTimeKey = "updateTime";

    private static String sortKey = "sort";
    private static String offsetKey = "offset";
    private static String limitKey = "limit";
    private static String lastTimeKey = "lastTime";
    private static String pageKey = "page";
    private static String pageSizeKey = "pageSize";
    private static String categoryKey = "category";

    public static boolean syncContact(ContactDetailBean contact) {
        boolean success = false;
        Context context = EmailApplication.getInstance().getApplicationContext();
        String syncUrl = URLMapController.contactPushUrl(context);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", contact.email));
        params.add(new BasicNameValuePair("username", contact.name));
        String response = HttpUtils.request(syncUrl, params);
        // do/while(false) acts as a block that break can leave early; every break skips success =
        // true, so any failed check returns false.
        do {
            if (KingsoftHttpUtils.isError(response)) {
                LogUtils.e("ContactSyncCloudUtil", "error response: " + response);
                break;
            }

            try {
                JSONObject responseObject = new JSONObject(response);
                int code = responseObject.getInt("code");
                if (code != 0) {
                    // This endpoint's error text is read from "msg"; if that key is missing,
                    // getString throws, the catch below logs a parse error, and the method still
                    // returns false.
                    String message = responseObject.getString("msg");
                    LogUtils.e("ContactSyncCloudUtil",
                            "return error code: %d, return error message: %s",
                            code, message);
                    break;
                }
                success = true;
            } catch (JSONException e) {
                LogUtils.e("ContactSyncCloudUtil", e, "parse json error");
            }
        } while (false);
        return success;
    }

    public static JSONObject fetchChanges(String url, long lastSynchronizeTime) {
        JSONObject ret = null;
        Map<String, String> params = new HashMap<String, String>();
        // 0 means no earlier sync, so the first request sends version=1 instead of a time; a value
        // of 12345, for example, is sent as time=12345.
        if (lastSynchronizeTime == 0) {
            params.put("version", "1");
        } else {
            params.put("time", String.valueOf(lastSynchronizeTime));
        }
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext());
        String response = httpUtils.getRequest(url,
                params, "", null, null);
        // Both a null response and a body that is not a JSON object give null.
        if (response != null) {
            try {
                ret = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean reportSimple(String email, String reportEmail, int category) {
        // Zero coordinates and an empty subject and location fill the fields that this shortcut
        // does not take.
        return reportLocation(email, reportEmail, category, "", 0f, 0f, "");
    }

    public static boolean reportWithSubject(String email, String reportEmail, int category,
                                            String subject) {
        return reportLocation(email, reportEmail, category, subject, 0f, 0f, "");
    }

    public static boolean reportInterest(String userTypeEmail, int reportLocationFromDb, String reportDataSubject,
                                         String reportRecommendEmailData, int reportRecommendCategory, int recommendEmailCategory,
                                         String algorithmVersion) {
        boolean success = false;
        String url = URLMapController.getInterestReportUrl(EmailApplication.getInstance().getApplicationContext());
        // Version and channel come from AppInfo's caches; either may be null or empty if the
        // manifest lookup failed.
        String version = AppInfo.getInstance(EmailApplication.getInstance()).getVersionName();
        String channel = AppInfo.getInstance(EmailApplication.getInstance()).getChannel();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", userTypeEmail));
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("reportLocation", String.valueOf(reportLocationFromDb)));
        // The values go out under the keys written here: reportDataSubject is sent as
        // "reportEmail" and reportRecommendEmailData as "subjects".
        params.add(new BasicNameValuePair("reportEmail", reportDataSubject));
        params.add(new BasicNameValuePair("subjects", reportRecommendEmailData));
        params.add(new BasicNameValuePair("reportCategory", String.valueOf(reportRecommendCategory)));
        params.add(new BasicNameValuePair("RecommendCategory", String.valueOf(recommendEmailCategory)));
        params.add(new BasicNameValuePair("algorithmVersion", algorithmVersion));
        String response = postSigned(url, params, userTypeEmail);
        do {
            if (KingsoftHttpUtils.isError(response)) {
                LogUtils.e("ContactSyncCloudUtil", "error response: " + response);
                break;
            }

            try {
                JSONObject responseObject = new JSONObject(response);
                int code = responseObject.getInt("code");
                if (code != 0) {
                    // Unlike syncContact, this method reads the error text from "message".
                    String message = responseObject.getString("message");
                    LogUtils.e("ContactSyncCloudUtil", "return error code: %d, return error message: %s", code, message);
                    break;
                }
                success = true;
            } catch (JSONException e) {
                LogUtils.e("ContactSyncCloudUtil", e, "parse json error");
            }
        } while (false);
        return success;
    }

    public static boolean reportLocation(String userTypeEmail, String email, int category, String subject,
                                         float lat, float lng, String location) {
        boolean success = false;
        String url = URLMapController.getTagReportUrl(EmailApplication.getInstance().getApplicationContext());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(userKey, userTypeEmail));
        params.add(new BasicNameValuePair("email", email));
        // tagNameOf turns the category into the tag value; floats are sent through String.valueOf,
        // so 0f becomes "0.0".
        params.add(new BasicNameValuePair(tagKey, tagNameOf(category)));
        params.add(new BasicNameValuePair(subjectKey, subject));
        params.add(new BasicNameValuePair(latKey, String.valueOf(lat)));
        params.add(new BasicNameValuePair(lngKey, String.valueOf(lng)));
        params.add(new BasicNameValuePair(locationKey, location));
        String response = postSigned(url, params, userTypeEmail);
        do {
            if (KingsoftHttpUtils.isError(response)) {
                LogUtils.e("ContactSyncCloudUtil", "error response: " + response);
                break;
            }

            try {
                JSONObject responseObject = new JSONObject(response);
                int code = responseObject.getInt("code");
                if (code != 0) {
                    String message = responseObject.getString("message");
                    LogUtils.e("ContactSyncCloudUtil", "return error code: %d, return error message: %s", code, message);
                    break;
                }
                success = true;
            } catch (JSONException e) {
                LogUtils.e("ContactSyncCloudUtil", e, "parse json error");
            }
        } while (false);
        return success;
    }

    public static String tagNameOf(int category) {
        String tag_name = "";

        // Categories 0, 1 and 3 have their own cases; 2 and all other values take the default
        // branch.
        switch (category) {
            case 0:
                tag_name = "";
                break;
            case 1:
                tag_name = "";
                break;
            case 3:
                tag_name = "";
                break;
            default:
                tag_name = "";
        }
        return tag_name;

    }

    /**
     * Calls postWithAccessKey on the shared KingsoftHttpUtils instance, which receives the email
     * along with the parameters.
     */
    public static String postSigned(String url, List<NameValuePair> nameValuePairs, String email) {
        KingsoftHttpUtils httpUtils = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext());
        return httpUtils.postWithAccessKey(url, nameValuePairs, email);
    }
}
