/*
 * Builds requests for a remote skin service, sends them through IoUtils, and turns the JSON
 * replies into skin beans. Each request method reads the app id, and sometimes the version, from
 * AppDeviceInfoBasic, adds account credentials when the user is logged in, sends the request, and
 * hands the raw text to parseResult, which returns a JSONObject or null. Callers then pass that
 * object to a matching parse method: code 0 gives a Boolean, bean, list or single Skin, other
 * codes a SkinErro, and null input gives null. getSkinList and getMySkin store each non-empty
 * reply through SkinTools and read that stored copy back when they do not go to the network. The
 * list parsers set each skin's downloaded and in-use flags from SkinEngine state and the installed
 * skin names.
 */
package com.velberia.skin.net;

import android.text.TextUtils;

import com.velberia.KSO.stat.Utils.AppDeviceInfo;
import com.velberia.common.io.IoUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.Utilities;
import com.velberia.email.statistics.AppDeviceInfoBasic;
import com.velberia.skin.SkinTools;
import com.velberia.skin.bean.Skin;
import com.velberia.skin.bean.SkinDownLoad;
import com.velberia.skin.bean.SkinErro;
import com.velberia.skin.bean.SkinPay;
import com.velberia.skin.bean.SkinSet;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.wpsaccount.account.AccountManager2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constants and static methods, so calls share no mutable state here; the shared state
 * lives in SkinTools, SkinEngine and AccountManager2.
 */
public class SkinNetUtils {
    public static final String TAG = "SkinNetUtils";

    /**
     * Base for the request endpoints below; only the report endpoint at SKIN_UPLOAD_INFO uses a
     * different host.
     */
    private static final String ROOTURL = "https://app.mailskins.example";

    /**
     * Unlike the other endpoints this one ends with a slash, and only getHotSkin uses it.
     */
    private static final String SKIN_HOT_URL = ROOTURL + "/mail-api/v3/skin/";
    private static final String SKIN_LIST_URL = ROOTURL + "/mail-api/v3/skin/list";
    private static final String SKIN_MY_URL = ROOTURL + "/mail-api/v3/skin/myskin";
    private static final String SKIN_DOWN_URL = ROOTURL + "/mail-api/v3/skin/download";
    private static final String SKIN_PAY_URL = ROOTURL + "/mail-api/v3/skin/pay";
    /**
     * Queried by getSkinIsOwned; its reply is meant for parseSkinIsDown.
     */
    private static final String SKIN_ISDOWNED = ROOTURL + "/mail-api/v3/skin/isdownload";

    // 请求参数
    private static final String APP_COUNT = "count";
    private static final String APP_ID = "appId";
    private static final String APP_NAME = "appName";
    private static final String APP_CODE = "appCode";
    private static final String APP_USERID = "userId";
    private static final String APP_WPSSID = "wpsSid";
    private static final String SKIN_ID = "skinId";
    private static final String APP_ACTION = "action";

    private static final String PACKAGE_NAME = "packageName";

    /**
     * Top-level reply keys read by every parse method: CODE is the status, MSG the error text and
     * OBJ the payload.
     */
    public static final String MSG = "message";
    public static final String OBJ = "obj";
    public static final String CODE = "code";

    /**
     * Same key text as APP_COUNT; getHotSkin and the report payload in upLoadSkinInfo use this
     * one.
     */
    private static final String COUNT = "count";
    private static final String URL = "url";
    /**
     * parseResult treats a reply starting with this prefix as a failure and returns null without
     * trying to parse it.
     */
    private static final String ERROSTART = "-ERR";

    /**
     * Has no offline fallback and no cache, so an empty or "-ERR" reply from IoUtils comes back to
     * the caller as null.
     */
    public static JSONObject getHotSkin() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String appid = "";
        int appCode = 0;
        AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
        appid = mAppDeviceInfoBasic.getAppID();
        appCode = mAppDeviceInfoBasic.getAppVersionCode();

        // The item count is fixed at "4" and sent before appId and appCode.
        params.add(new BasicNameValuePair(COUNT, "4"));
        params.add(new BasicNameValuePair(APP_ID, appid));
        params.add(new BasicNameValuePair(APP_CODE, String.valueOf(appCode)));

        String hotSkinResult = IoUtils.sendHttpGetRequest(SKIN_HOT_URL, params, null);
        return parseResult(hotSkinResult);
    }

    /**
     * When offline it parses the text last stored by SkinTools.writeSkinListJson, so it returns
     * null only if that text is empty, starts with "-ERR" or is not valid JSON.
     */
    public static JSONObject getSkinList() {
        JSONObject skinListResult;
        if (!Utilities.isNetworkAvailable(EmailApplication.getInstance().getBaseContext())) {
            String tem = SkinTools.reedSkinListJson();
            skinListResult = parseResult(tem);
        } else {
            String result;
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            String appid = "";
            String appName = "";
            int appCode = 0;
            AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
            appid = mAppDeviceInfoBasic.getAppID();
            appName = mAppDeviceInfoBasic.getAppVersionName();
            appCode = mAppDeviceInfoBasic.getAppVersionCode();

            params.add(new BasicNameValuePair(APP_ID, appid));
            params.add(new BasicNameValuePair(APP_CODE, String.valueOf(appCode)));
            params.add(new BasicNameValuePair(APP_NAME, String.valueOf(appName)));

            // Sends appId, appCode and appName, in that order, with no account credentials.
            result = IoUtils.sendHttpGetRequest(SKIN_LIST_URL, params, null);
            // Any non-empty reply is stored for offline use, even one that parseResult then turns
            // into null.
            if (!TextUtils.isEmpty(result)) {
                SkinTools.writeSkinListJson(result);
            }
            skinListResult = parseResult(result);
        }
        return skinListResult;
    }

    /**
     * The local wpsSid holds the skin id and is sent as skinId; the account's wpsSid is added
     * separately below.
     */
    public static JSONObject getSkinDownLoad(int id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String wpsSid = String.valueOf(id);
        String appid = "";
        AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
        appid = mAppDeviceInfoBasic.getAppID();

        params.add(new BasicNameValuePair(APP_ID, appid));
        params.add(new BasicNameValuePair(SKIN_ID, wpsSid));

        // A logged-out user sends only appId and skinId, and the server decides what that reply
        // holds.
        if (AccountManager2.getInstance().isLoggedIn()) {
            params.add(new BasicNameValuePair(APP_WPSSID, String.valueOf(AccountManager2.getInstance().account.wpsSid)));
            params.add(new BasicNameValuePair(APP_USERID, String.valueOf(AccountManager2.getInstance().account.userId)));
        }

        String tem = IoUtils.sendHttpGetRequest(SKIN_DOWN_URL, params, null);
        return parseResult(tem);
    }

    /**
     * Sent with IoUtils.sendHttpRequest rather than the GET helper the other lookups use; pass the
     * result to parseSkinPay.
     */
    public static JSONObject skinPay(int id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String appid = "";
        AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
        appid = mAppDeviceInfoBasic.getAppID();
        params.add(new BasicNameValuePair(APP_ID, appid));

        if (AccountManager2.getInstance().isLoggedIn()) {
            params.add(new BasicNameValuePair(APP_WPSSID, String.valueOf(AccountManager2.getInstance().account.wpsSid)));
            params.add(new BasicNameValuePair(APP_USERID, String.valueOf(AccountManager2.getInstance().account.userId)));
        }
        // skinId is added after the credentials, so the parameter order differs from
        // getSkinDownLoad and getSkinIsOwned.
        params.add(new BasicNameValuePair(SKIN_ID, String.valueOf(id)));

        String tem = IoUtils.sendHttpRequest(SKIN_PAY_URL, params, null);
        return parseResult(tem);
    }

    /**
     * Same parameters as getSkinDownLoad, sent to the ownership endpoint; read the reply with
     * parseSkinIsDown.
     */
    public static JSONObject getSkinIsOwned(int id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String appid = "";
        AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
        appid = mAppDeviceInfoBasic.getAppID();
        params.add(new BasicNameValuePair(APP_ID, appid));
        params.add(new BasicNameValuePair(SKIN_ID, String.valueOf(id)));

        if (AccountManager2.getInstance().isLoggedIn()) {
            params.add(new BasicNameValuePair(APP_WPSSID, String.valueOf(AccountManager2.getInstance().account.wpsSid)));
            params.add(new BasicNameValuePair(APP_USERID, String.valueOf(AccountManager2.getInstance().account.userId)));
        }
        String tem = IoUtils.sendHttpGetRequest(SKIN_ISDOWNED, params, null);
        return parseResult(tem);
    }

    /**
     * Returns a Boolean on code 0 and a SkinErro otherwise, so callers must check the runtime type
     * before casting.
     */
    public static Object parseSkinIsDown(JSONObject skinH) {
        if (skinH == null)
            return null;

        // A reply without a code reads as -1 and so takes the error branch, with "erro" as the
        // default message.
        int code = skinH.optInt(CODE, -1);
        String msg = skinH.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            // optBoolean gives false when obj is missing or not a boolean, so a malformed success
            // reply reads as not owned.
            result = skinH.optBoolean(OBJ);
        } else
            result = new SkinErro(code, msg);
        return result;
    }

    /**
     * Reads the stored list instead of the network when offline or when no user is logged in, so a
     * logged-out user sees the last list stored while logged in.
     */
    public static JSONObject getMySkin() {
        JSONObject mySkinListResult;
        if (!Utilities.isNetworkAvailable(EmailApplication.getInstance().getBaseContext()) || !AccountManager2.getInstance().isLoggedIn()) {
            String tem = SkinTools.reedMySkinListJson();
            mySkinListResult = parseResult(tem);
        } else {
            String result;
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            String appid = "";
            String appName = "";
            int appCode = 0;
            AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
            appid = mAppDeviceInfoBasic.getAppID();
            appName = mAppDeviceInfoBasic.getAppVersionName();
            appCode = mAppDeviceInfoBasic.getAppVersionCode();

            params.add(new BasicNameValuePair(APP_ID, appid));
            params.add(new BasicNameValuePair(APP_CODE, String.valueOf(appCode)));
            params.add(new BasicNameValuePair(APP_NAME, String.valueOf(appName)));
            // action is always sent as "2" for this endpoint.
            params.add(new BasicNameValuePair(APP_ACTION, String.valueOf(2)));

            // The else branch is reached only after the login check at the top passed, so this
            // repeats that check right before reading the account fields.
            if (AccountManager2.getInstance().isLoggedIn()) {
                params.add(new BasicNameValuePair(APP_WPSSID, String.valueOf(AccountManager2.getInstance().account.wpsSid)));
                params.add(new BasicNameValuePair(APP_USERID, String.valueOf(AccountManager2.getInstance().account.userId)));
            }

            result = IoUtils.sendHttpGetRequest(SKIN_MY_URL, params, null);
            // Like getSkinList, any non-empty reply is stored before it is parsed, and the offline
            // path reads it back.
            if (!TextUtils.isEmpty(result)) {
                SkinTools.writeMySkinListJson(result);
            }
            mySkinListResult = parseResult(result);
        }
        return mySkinListResult;
    }

    /**
     * Returns null for null or empty text, for a "-ERR" reply, and for text that is not a JSON
     * object; JSONException is printed, and any other Throwable is dropped without a trace.
     */
    public static JSONObject parseResult(String response) {
        JSONObject json = null;
        if (TextUtils.isEmpty(response)) {
            return json;
        } else if (response != null && response.startsWith(ERROSTART)) {
            return json;
        } else {
            try {
                json = new JSONObject(response);
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (Throwable t) {

            }
        }
        return json;
    }

    /**
     * On code 0, builds one Skin per element of the obj array, then lets
     * SkinTools.sycSkinDataWithDowned update the whole list before it is returned.
     */
    public static Object parseSkinList(JSONObject skinList) {
        if (skinList == null)
            return null;

        int code = skinList.optInt(CODE, -1);
        String msg = skinList.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            ArrayList<Skin> items = new ArrayList<Skin>();
            result = items;
            JSONObject skinitem;
            JSONArray json_data = skinList.optJSONArray(OBJ);
            int N = json_data.length();
            for (int i = 0; i < N; i++) {
                skinitem = json_data.optJSONObject(i);
                Skin item = new Skin(skinitem);
                items.add(item);
            }
            // Runs once after all items are built, so every Skin is already in the list when
            // downloaded state is synced.
            SkinTools.sycSkinDataWithDowned(items);
        } else
            result = new SkinErro(code, msg);
        return result;
    }

    /**
     * On code 0 returns a SkinDownLoad holding the url and code strings from obj; that inner code
     * is a separate string field, not the numeric status read above.
     */
    public static Object parseSkinDownUrl(JSONObject skinDown) {
        if (skinDown == null)
            return null;

        int code = skinDown.optInt(CODE, -1);
        String msg = skinDown.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            JSONObject downobj = skinDown.optJSONObject(OBJ);

            SkinDownLoad skitem = new SkinDownLoad();
            result = skitem;
            skitem.url = downobj.optString(URL);
            skitem.code = downobj.optString(CODE);
        } else {
            result = new SkinErro(code, msg);
        }
        return result;
    }

    /**
     * On code 0 returns one SkinSet per obj element and flags each skin inside it: isDowned when
     * its packageName is in the installed names set, isUsed when an external skin is active and
     * the skin path ends with that packageName.
     */
    public static Object parseSkinSetList(JSONObject skinList) {
        if (skinList == null)
            return null;

        int code = skinList.optInt(CODE, -1);
        String msg = skinList.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            List<SkinSet> items = new ArrayList<SkinSet>();
            result = items;
            JSONObject skinitem;
            JSONArray json_data = skinList.optJSONArray(OBJ);
            int N = json_data.length();
            for (int i = 0; i < N; i++) {
                skinitem = json_data.optJSONObject(i);
                SkinSet item = new SkinSet(skinitem);

                List<Skin> items2 = item.emailSkinResults;
                if (items2 != null) {
                    int N2 = items2.size();

                    // Engine state and the installed names set are read again for each SkinSet
                    // that has skins, not once for the whole reply.
                    boolean isExternalSkin = SkinEngine.getInstance().isExternalSkin();
                    String skinName = SkinEngine.getInstance().getSkinPath();
                    HashSet<String> allNamesSet = SkinTools.getSkinNames(EmailApplication.getInstance().getApplicationContext());
                    for (int j = 0; j < N2; j++) {
                        Skin tem2 = items2.get(j);
                        if (allNamesSet.contains(tem2.packageName)) {
                            tem2.isDowned = Skin.ISDOWNED;
                        } else {
                            tem2.isDowned = Skin.ISNOTDOWNED;
                        }
                        // The match is a suffix test, for example skin path "/x/skins/blue" with
                        // packageName "blue" sets isUsed to true.
                        if (isExternalSkin && skinName.endsWith(tem2.packageName)) {
                            tem2.isUsed = true;
                        } else {
                            tem2.isUsed = false;
                        }
                    }
                }
                items.add(item);
            }
        } else
            result = new SkinErro(code, msg);
        return result;
    }

    /**
     * Same result shape as parseSkinSetList, but a skin whose packageName is "default" or empty
     * counts as the built-in skin and skips the installed-names lookup.
     */
    public static Object parseSkinSetListNull(JSONObject skinList) {
        if (skinList == null)
            return null;

        int code = skinList.optInt(CODE, -1);
        String msg = skinList.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            List<SkinSet> items = new ArrayList<SkinSet>();
            result = items;
            JSONObject skinitem;
            JSONArray json_data = skinList.optJSONArray(OBJ);
            int N = json_data.length();
            for (int i = 0; i < N; i++) {
                skinitem = json_data.optJSONObject(i);
                SkinSet item = new SkinSet(skinitem);

                List<Skin> items2 = item.emailSkinResults;
                if (items2 != null) {
                    int N2 = items2.size();

                    boolean isExternalSkin = SkinEngine.getInstance().isExternalSkin();
                    String skinName = SkinEngine.getInstance().getSkinPath();
                    HashSet<String> allNamesSet = SkinTools.getSkinNames(EmailApplication.getInstance().getApplicationContext());
                    for (int j = 0; j < N2; j++) {
                        Skin tem2 = items2.get(j);

                        SkinTools.getPackageVersion(tem2.packageName);

                        // Testing for the built-in skin first keeps an empty packageName out of
                        // the endsWith test below, where any path would end with the empty string
                        // and match.
                        if (("default").equals(tem2.packageName) || TextUtils.isEmpty(tem2.packageName)) {
                            // built-in skin: in use whenever no external skin is applied
                            if (isExternalSkin) {
                                tem2.isUsed = false;
                            } else {
                                tem2.isUsed = true;
                            }
                            // The built-in skin is always flagged as not downloaded, whether or
                            // not it is in use.
                            tem2.isDowned = Skin.ISNOTDOWNED;
                        } else {
                            // Other skins follow the same rules as parseSkinSetList: downloaded by
                            // name in the installed set, used by suffix match on the skin path.
                            if (allNamesSet.contains(tem2.packageName)) {
                                tem2.isDowned = Skin.ISDOWNED;
                            } else {
                                tem2.isDowned = Skin.ISNOTDOWNED;
                            }
                            if (isExternalSkin && skinName.endsWith(tem2.packageName)) {
                                tem2.isUsed = true;
                            } else {
                                tem2.isUsed = false;
                            }
                        }
                    }
                }
                items.add(item);
            }
        } else
            result = new SkinErro(code, msg);
        return result;
    }

    /**
     * Flat-list form of parseSkinSetListNull: on code 0 it returns a List of Skin built straight
     * from obj and applies the same built-in, downloaded and in-use rules to each.
     */
    public static Object parseSkinOwnListNull(JSONObject skinOwnList) {
        if (skinOwnList == null)
            return null;

        int code = skinOwnList.optInt(CODE, -1);
        String msg = skinOwnList.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            List<Skin> items = new ArrayList<Skin>();
            result = items;
            JSONObject skinitem;
            JSONArray json_data = skinOwnList.optJSONArray(OBJ);
            int N2 = json_data.length();

            for (int i = 0; i < N2; i++) {
                skinitem = json_data.optJSONObject(i);
                Skin item = new Skin(skinitem);
                items.add(item);
            }
            // result always holds the list assigned above at this point, so the flagging block
            // always runs on code 0.
            if (result != null) {
                int N = items.size();
                // Here engine state and installed names are read once for the whole list, after
                // every Skin is built.
                boolean isExternalSkin = SkinEngine.getInstance().isExternalSkin();
                String skinName = SkinEngine.getInstance().getSkinPath();
                HashSet<String> allNamesSet = SkinTools.getSkinNames(EmailApplication.getInstance().getApplicationContext());
                for (int k = 0; k < N; k++) {
                    Skin bean = items.get(k);

                    SkinTools.getPackageVersion(bean.packageName);

                    if (("default").equals(bean.packageName) || TextUtils.isEmpty(bean.packageName)) {
                        // built-in skin: in use whenever no external skin is applied
                        if (isExternalSkin) {
                            bean.isUsed = false;
                        } else {
                            bean.isUsed = true;
                        }
                        bean.isDowned = Skin.ISNOTDOWNED;
                    } else {
                        if (allNamesSet.contains(bean.packageName)) {
                            bean.isDowned = Skin.ISDOWNED;
                        } else {
                            bean.isDowned = Skin.ISNOTDOWNED;
                        }
                        if (isExternalSkin && skinName.endsWith(bean.packageName)) {
                            bean.isUsed = true;
                        } else {
                            bean.isUsed = false;
                        }
                    }
                }
            }
        } else
            result = new SkinErro(code, msg);
        return result;
    }

    /**
     * On code 0 returns a SkinPay whose wealth is the "wealth" string from obj, read with
     * optString so a missing value becomes an empty string.
     */
    public static Object parseSkinPay(JSONObject skinPayH) {
        if (skinPayH == null)
            return null;

        int code = skinPayH.optInt(CODE, -1);
        String msg = skinPayH.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            JSONObject payobj = skinPayH.optJSONObject(OBJ);

            SkinPay skitem = new SkinPay();
            result = skitem;
            skitem.wealth = payobj.optString("wealth");
        } else
            result = new SkinErro(code, msg);
        return result;
    }

    /**
     * Uses the same endpoint as getSkinList, with packageName added first to pick one skin; it
     * neither reads nor writes the stored list and skips the network check.
     */
    public static JSONObject getSkinInfo(String packageName) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String appid = "";
        String appName = "";
        int appCode = 0;
        AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
        appid = mAppDeviceInfoBasic.getAppID();
        appName = mAppDeviceInfoBasic.getAppVersionName();
        appCode = mAppDeviceInfoBasic.getAppVersionCode();

        params.add(new BasicNameValuePair(PACKAGE_NAME, packageName));
        params.add(new BasicNameValuePair(APP_ID, appid));
        params.add(new BasicNameValuePair(APP_CODE, String.valueOf(appCode)));
        params.add(new BasicNameValuePair(APP_NAME, String.valueOf(appName)));

        String result = IoUtils.sendHttpGetRequest(SKIN_LIST_URL, params, null);
        return parseResult(result);
    }

    /**
     * On code 0 scans the SkinSet entries in order and returns the first Skin of the first set
     * whose emailSkinResults is not empty; if no set has skins it returns null, just as it does
     * for a null reply.
     */
    public static Object parseSkinInfo(JSONObject skinList) {
        if (skinList == null)
            return null;

        int code = skinList.optInt(CODE, -1);
        String msg = skinList.optString(MSG, "erro");

        Object result;

        if (code == 0) {
            result = null;
            JSONObject skinitem;
            JSONArray json_data = skinList.optJSONArray(OBJ);
            int N = json_data.length();
            for (int i = 0; i < N; i++) {
                skinitem = json_data.optJSONObject(i);
                SkinSet items = new SkinSet(skinitem);
                List<Skin> items2 = items.emailSkinResults;
                // Stops at the first match, so later sets are not read even if they also hold
                // skins.
                if (items2 != null && items2.size() > 0) {
                    result = items2.get(0);
                    break;
                }
            }
        } else
            result = new SkinErro(code, msg);
        return result;
    }

    /**
     * Report endpoint on its own host, used only by upLoadSkinInfo.
     */
    private static final String SKIN_UPLOAD_INFO = "https://collect.mailskins.example/api/collect/skin/report";
    private static final String ID = "id";
    private static final String CHANNEL = "channel";
    private static final String TYPE = "type";

    /**
     * Packs type 1, appId, the channel name, the skin id as a string and count "1" into one JSON
     * object, URL-encodes its text and sends it as the single parameter "d".
     */
    public static JSONObject upLoadSkinInfo(int id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String appid = "";
        AppDeviceInfoBasic mAppDeviceInfoBasic = AppDeviceInfoBasic.getTheAppDeviceInfoBasic(EmailApplication.getInstance().getBaseContext());
        AppDeviceInfo device = AppDeviceInfo.getInstance(EmailApplication.getInstance().getBaseContext());
        appid = mAppDeviceInfoBasic.getAppID();
        try {
            JSONObject jb = new JSONObject();
            jb.put(TYPE, 1);
            jb.put(APP_ID, appid);
            jb.put(CHANNEL, device.getAppChannelName());
            jb.put(ID, String.valueOf(id));
            jb.put(COUNT, "1");

            String s = jb.toString();
            // The one-argument URLEncoder.encode uses the platform default charset, so the encoded
            // bytes depend on that setting.
            String tem = URLEncoder.encode(s);
            params.add(new BasicNameValuePair("d", tem));
        } catch (Exception e) {
        }

        // Uses the same non-GET helper as skinPay, and the reply goes through parseResult like
        // every other request here.
        String hotSkinResult = IoUtils.sendHttpRequest(SKIN_UPLOAD_INFO, params, null);
        return parseResult(hotSkinResult);
    }
}
