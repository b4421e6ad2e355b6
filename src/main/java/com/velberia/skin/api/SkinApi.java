/*
 * Talks to the skin service over HTTP and turns its JSON replies into skin models for the app.
 * Each request method builds its query from AppInfo (app id, version code and version name) and
 * adds the account's session and user id from AccountManager2 when someone is signed in. It then
 * calls HttpUtils and hands the raw text to parseJson, which yields a JSONObject or null. The
 * parse methods take that object and return null when it is null, a SkinError when "code" is
 * missing or non-zero, or a model object otherwise, so callers must check the runtime type of what
 * they get back. The skin list and the user's own skin list fall back to text saved through
 * SkinUtils when the device is offline, and the list parsers record per-package end times in
 * shared preferences and mark each item's download and current state against the skin engine and
 * the set of skins on disk.
 */
package com.velberia.skin.api;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velberia.KSO.stat.Utils.DeviceInfo;
import com.velberia.common.http.HttpUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.AppInfo;
import com.velberia.mail.utils.URLMapController;
import com.velberia.skin.SkinUtils;
import com.velberia.skin.model.SkinCategory;
import com.velberia.skin.model.SkinError;
import com.velberia.skin.model.SkinGroupResponse;
import com.velberia.skin.model.SkinItem;
import com.velberia.skin.model.SkinKeyValue;
import com.velberia.skin.model.SkinListResponse;
import com.velberia.skin.model.SkinName;
import com.velberia.skin.model.SkinPeriphery;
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
 * Holds no state of its own; every method is static and reaches a context through
 * EmailApplication.getInstance().
 */
public class SkinApi {

    /***
     * 拉取推荐皮肤
     */
    public static JSONObject getRecommendSkins() {

        // The page size is fixed at four here, and appId and appCode go along as query parameters.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext());
        String appId = appInfo.getAppId();
        int appCode = appInfo.getVersionCode();

        params.add(new BasicNameValuePair("count", "4"));
        params.add(new BasicNameValuePair("appId", appId));
        params.add(new BasicNameValuePair("appCode", String.valueOf(appCode)));
        String response = HttpUtils.get(URLMapController.skinBaseUrl(), params, null);
        return parseJson(response);
    }

    /***
     * 拉取revicew皮肤
     */
    public static JSONObject getTopSkins() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // No parameters are sent; the empty list is passed only because HttpUtils.get takes one.
        String response = HttpUtils.get(URLMapController.skinTimeUrl(), params, null);
        return parseJson(response);
    }

    /***
     * 拉取全部皮肤
     */
    public static JSONObject getSkinList(int offset, int limit) {

        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext());
        String appId = appInfo.getAppId();
        String appName = appInfo.getVersionName();

        // When offline, the first page is served from the cache kept per version name. Later pages
        // still go to the network offline, since the cache only ever holds page zero.
        if ((!MailUtils.isNetworkAvailable(EmailApplication.getInstance().getBaseContext()) && offset == 0)) {
            return parseJson(SkinUtils.readSkinListCache(appName));
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        int appCode = appInfo.getVersionCode();

        params.add(new BasicNameValuePair("appId", appId));
        params.add(new BasicNameValuePair("appCode", String.valueOf(appCode)));
        params.add(new BasicNameValuePair("appName", String.valueOf(appName)));
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        String response = HttpUtils.get(URLMapController.skinFetchUrl(), params, null);
        // Only the first page is cached, and the raw text is stored before parsing, so the next
        // offline call at offset 0 replays it through parseJson just like a live reply.
        if (!TextUtils.isEmpty(response) && offset == 0) {
            SkinUtils.writeSkinListCache(response, appName);
        }
        return parseJson(response);
    }

    /**
     * 获取周边接口
     */
    public static JSONObject getSkinInfo(int skinId) {
        // Offline, this returns null without sending a request, which callers see the same way as
        // an unreadable reply.
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance().getBaseContext())) {
            return null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("skinId", String.valueOf(skinId)));
        String response = HttpUtils.get(URLMapController.skinPeripheralUrl(), params, null);
        return parseJson(response);
    }

    /**
     * 获取皮肤下载地址
     */
    public static JSONObject getSkinUrl(int skinId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String id = String.valueOf(skinId);
        String appId = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext()).getAppId();
        params.add(new BasicNameValuePair("appId", appId));
        params.add(new BasicNameValuePair("skinId", id));
        // The session id and user id are added only for a signed-in account; anonymous requests
        // carry just appId and skinId.
        if (AccountManager2.getInstance().isLoggedIn()) {
            params.add(new BasicNameValuePair("wpsSid", String.valueOf(AccountManager2.getInstance().account.wpsSid)));
            params.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        }
        String response = HttpUtils.get(URLMapController.skinDownloadUrl(), params, null);
        return parseJson(response);
    }

    /**
     * 收费接口
     */
    public static JSONObject postSkinAction(int skinId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String appId = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext()).getAppId();

        params.add(new BasicNameValuePair("appId", appId));
        if (AccountManager2.getInstance().isLoggedIn()) {
            params.add(new BasicNameValuePair("wpsSid", String.valueOf(AccountManager2.getInstance().account.wpsSid)));
            params.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        }
        params.add(new BasicNameValuePair("skinId", String.valueOf(skinId)));
        // Unlike the lookups, this request is a POST; it sends the same fields as getSkinUrl, in a
        // different order.
        String response = HttpUtils.post(URLMapController.skinPayUrl(), params, null);
        return parseJson(response);
    }

    /**
     * 根据皮肤id查询不同渠道的皮肤是否可下载或者付费
     */
    public static JSONObject getSkinPeripherals(int skinId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String appId = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext()).getAppId();
        params.add(new BasicNameValuePair("appId", appId));
        params.add(new BasicNameValuePair("skinId", String.valueOf(skinId)));
        if (AccountManager2.getInstance().isLoggedIn()) {
            params.add(new BasicNameValuePair("wpsSid", String.valueOf(AccountManager2.getInstance().account.wpsSid)));
            params.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        }

        String response = HttpUtils.get(URLMapController.skinIsDownloadUrl(), params, null);
        return parseJson(response);
    }

    public static Object parseBooleanResult(JSONObject jObj) {

        if (jObj == null)
            return null;

        // A reply without "code" defaults to -1, so it counts as an error rather than a success.
        // Every parser below applies the same defaulting.
        int code = jObj.optInt("code", -1);
        String message = jObj.optString("message", "erro");

        if (code != 0) {
            return new SkinError(code, message);
        }
        // optBoolean gives false when "obj" is absent or cannot be read as a boolean, so a
        // successful reply without it comes back as Boolean.FALSE.
        return Boolean.valueOf(jObj.optBoolean("obj"));
    }

    public static JSONObject syncSkinState() {
        JSONObject obj = null;
        // Offline or signed out, the last saved list is parsed instead; if nothing was saved the
        // text is empty and parseJson yields null.
        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance().getBaseContext()) || !AccountManager2.getInstance().isLoggedIn()) {
            obj = parseJson(SkinUtils.readMySkinList());
        } else {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext());
            String appId = appInfo.getAppId();
            String appName = appInfo.getVersionName();
            int appCode = appInfo.getVersionCode();

            params.add(new BasicNameValuePair("appId", appId));
            params.add(new BasicNameValuePair("appCode", String.valueOf(appCode)));
            params.add(new BasicNameValuePair("appName", String.valueOf(appName)));
            // action is always sent as the fixed value 2.
            params.add(new BasicNameValuePair("action", String.valueOf(2)));
            if (AccountManager2.getInstance().isLoggedIn()) {
                params.add(new BasicNameValuePair("wpsSid", String.valueOf(AccountManager2.getInstance().account.wpsSid)));
                params.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
            }
            String response = HttpUtils.get(URLMapController.mySkinUrl(), params, null);
            // A non-empty reply overwrites the saved list before parsing, so it is what the
            // offline branch reads on the next call.
            if (!TextUtils.isEmpty(response)) {
                SkinUtils.writeMySkinList(response);
            }
            obj = parseJson(response);
        }
        return obj;
    }

    public static JSONObject parseJson(String response) {
        JSONObject obj = null;
        // Null or empty text, and text starting with "-ERR", both give null without any parsing.
        if (!TextUtils.isEmpty(response) && !response.startsWith("-ERR")) {
            try {
                // The inner catch logs malformed JSON and the outer one swallows anything else
                // thrown, so this method returns null on every failure instead of throwing.
                try {
                    obj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Throwable t) {
            }
        }
        return obj;
    }

    public static Object parseSkinList(JSONObject jObj) {
        List<SkinItem> items = null;

        if (jObj == null)
            return null;

        int code = jObj.optInt("code", -1);
        String message = jObj.optString("message", "erro");

        if (code != 0) {
            return new SkinError(code, message);
        }

        items = new ArrayList<SkinItem>();
        // A successful reply with no "obj" array gives an empty list, not null.
        JSONArray items_json = jObj.optJSONArray("obj");
        int lenth = items_json == null ? 0 : items_json.length();
        SkinItem skinItem;

        SharedPreferences preferences = SkinUtils.getSkinEndTimePrefs();
        for (int i = 0; i < lenth; i++) {
            JSONObject json = items_json.optJSONObject(i);
            skinItem = new SkinItem(json);
            // Only end times above -1 are written, keyed by package name. Each write is applied on
            // its own, so when two items share a package name the later one's value is the one
            // kept.
            if (skinItem.endTime > -1) {
                preferences.edit().putLong(skinItem.packageName, skinItem.endTime).apply();
            }
            items.add(skinItem);
        }

        // The whole parsed page is handed to updateSkinStates after the end times are stored.
        SkinUtils.updateSkinStates(items);
        return items;
    }

    public static Object parseDownloadLink(JSONObject jObj) {
        SkinKeyValue url = null;

        if (jObj == null)
            return null;

        int code = jObj.optInt("code", -1);
        String message = jObj.optString("message", "erro");

        if (code != 0) {
            return new SkinError(code, message);
        }

        JSONObject json = jObj.optJSONObject("obj");
        // The download address goes into key and the reply's "code" field into value of the
        // returned pair.
        url = new SkinKeyValue();
        url.key = json.optString("url");
        url.value = json.optString("code");

        return url;
    }

    public static Object parseSkinPeripherals(JSONObject jObj) {
        SkinCategory category = null;

        if (jObj == null)
            return null;

        int code = jObj.optInt("code", -1);
        String message = jObj.optString("message", "erro");

        if (code != 0) {
            return new SkinError(code, message);
        }

        // The reply's fields are copied into the SkinCategory as they stand: skinId to id, total
        // to parentId and more to name.
        category = new SkinCategory();
        JSONObject categoryJson = jObj.optJSONObject("obj");
        category.id = categoryJson.optInt("skinId");
        category.parentId = categoryJson.optInt("total");
        category.name = categoryJson.optString("more");

        ArrayList<SkinPeriphery> peripheries = new ArrayList<SkinPeriphery>();
        JSONArray peripheriesJson = categoryJson.optJSONArray("peripherals");
        int length = peripheriesJson == null ? 0 : peripheriesJson.length();
        // Each periphery entry maps imageLink to title, clickLink to iconUrl, prices to sortOrder
        // and seq to type. When the array is absent, the category gets an empty list.
        for (int i = 0; i < length; i++) {
            JSONObject p_old_json = peripheriesJson.optJSONObject(i);
            SkinPeriphery periphery = new SkinPeriphery();
            periphery.id = p_old_json.optInt("id");
            periphery.name = p_old_json.optString("name");
            periphery.title = p_old_json.optString("imageLink");
            periphery.iconUrl = p_old_json.optString("clickLink");
            periphery.sortOrder = p_old_json.optInt("prices");
            periphery.type = p_old_json.optInt("seq");
            peripheries.add(periphery);
        }

        category.peripheries = peripheries;
        return category;
    }

    public static Object parseSkinDetails(JSONObject jObj) {
        SkinGroupResponse response;
        
        if (jObj == null) {
            return null;
        }
        
        int code = jObj.optInt("code", -1);
        String message = jObj.optString("message", "erro");
        
        if (code != 0) {
            return new SkinError(code, message);
        }
        
        response = new SkinGroupResponse();
        List<SkinListResponse> items = new ArrayList<SkinListResponse>();
        JSONObject objJSON = jObj.optJSONObject("obj");
        // total defaults to 0 when the reply leaves it out.
        response.total = objJSON.optInt("total",0);
        JSONArray items_json = objJSON.optJSONArray("skins");
        int length = items_json == null ? 0 : items_json.length();
        
        SkinListResponse skinList;
        
        SharedPreferences preferences = SkinUtils.getSkinEndTimePrefs();
        for (int i = 0; i < length; i ++) {
            JSONObject skin = items_json.optJSONObject(i);
            skinList = new SkinListResponse(skin);
            List<SkinItem> skinItems = skinList.skins;
            if(skinItems != null) {
                int skinItemsLength = skinItems.size();
                SkinItem skinItem;
                // Engine state and the downloaded set are read once per group, so every item in a
                // group is judged against the same snapshot.
                boolean isSkinEnable = SkinEngine.getInstance().isSkinEnabled();
                String enginePackageName = SkinEngine.getInstance().getSkinPackagePath();
                String enginePackageSkinName = "";
                int skinIndex = -1;
                if (enginePackageName != null) {
                    // The current skin is matched by the last path segment of the engine's package
                    // path. For example, "/skins/blue" gives "blue", which matches an item whose
                    // packageName is "blue". With a null path or no slash the name stays empty, so
                    // no named skin is marked current.
                    skinIndex = enginePackageName.lastIndexOf("/");
                }

                if (skinIndex >= 0) {
                    enginePackageSkinName = enginePackageName.substring(skinIndex + 1);
                }

                HashSet<String> localInstallSkins =
                        SkinUtils.getDownloadedSkinNames(EmailApplication.getInstance().getApplicationContext());
                for (int j = 0; j < skinItemsLength; j ++) {
                    skinItem = skinItems.get(j);
                    if (skinItem.endTime > -1) {
                        preferences.edit().putLong(skinItem.packageName, skinItem.endTime).apply();
                    }

                    SkinItem.SkinVersion version = SkinUtils.getSkinArchiveVersion(skinItem.packageName);
                    // An archive on disk older than DEFAULT_VERSION is deleted and dropped from
                    // the set before the download state is decided, so that item then reports not
                    // downloaded. A null version skips this step.
                    if (version != null && !version.isAtLeast(SkinItem.DEFAULT_VERSION)) {//测试代码可以把if条件取反
                        SkinUtils.deleteSkinFile(skinItem);
                        localInstallSkins.remove(skinItem.packageName);

                    }
                    // An empty or "default" package name stands for the built-in look: it is
                    // current exactly when the engine has no skin enabled, and it is never
                    // reported as downloaded.
                    if (TextUtils.isEmpty(skinItem.packageName)
                            || "default".equals(skinItem.packageName)) {
                        if (isSkinEnable) {
                            skinItem.isCurrent = false;
                        } else {
                            skinItem.isCurrent = true;
                        }
                        skinItem.downloadState = SkinItem.SKIN_STATE_NOT_DOWNLOADED;
                    } else {

                        // Any other item counts as downloaded if its package name is still in the
                        // local set. It is current only when a skin is enabled and the path's last
                        // segment equals its package name.
                        if (localInstallSkins.contains(skinItem.packageName)) {
                            skinItem.downloadState = SkinItem.SKIN_STATE_DOWNLOADED;
                        } else {
                            skinItem.downloadState = SkinItem.SKIN_STATE_NOT_DOWNLOADED;
                        }

                        if (isSkinEnable && enginePackageSkinName.equals(skinItem.packageName)) {
                            skinItem.isCurrent = true;
                        } else {
                            skinItem.isCurrent = false;
                        }
                    }

                }
            }
            // A group is added even when its skins list is null; its items then get no state.
            items.add(skinList);
        }
        response.groups = items;
        
        return response;
       
    }
    
    
    public static Object parseSkinItems(JSONObject jObj) {
        List<SkinItem> items = null;

        if (jObj == null)
            return null;

        int code = jObj.optInt("code", -1);
        String message = jObj.optString("message", "erro");

        if (code != 0) {
            return new SkinError(code, message);
        }

        items = new ArrayList<SkinItem>();
        JSONArray items_json = jObj.optJSONArray("obj");
        int length = items_json == null ? 0 : items_json.length();

        // All items are built first, then a second pass over the same list fills in their
        // end-state fields, following the same rules as parseSkinDetails but on a flat list.
        for(int i = 0; i < length; i++) {
            JSONObject item_json = items_json.optJSONObject(i);
            items.add(new SkinItem(item_json));
        }
        int lenth = items.size();
        SkinItem skinItem = null;
        // Engine state and the downloaded set are read once, before the second pass.
        boolean isSkinEnable = SkinEngine.getInstance().isSkinEnabled();
        String enginePackageName = SkinEngine.getInstance().getSkinPackagePath();
        HashSet<String> localInstallSkins =
                SkinUtils.getDownloadedSkinNames(EmailApplication.getInstance().getApplicationContext());
        for(int i = 0; i < lenth; i ++) {
            skinItem = items.get(i);

            // As in parseSkinDetails, an outdated archive is deleted and removed from the set
            // before the contains check below.
            SkinItem.SkinVersion version = SkinUtils.getSkinArchiveVersion(skinItem.packageName);
            if (version != null && !version.isAtLeast(SkinItem.DEFAULT_VERSION)) {//测试代码可以把if条件取反
                SkinUtils.deleteSkinFile(skinItem);
                localInstallSkins.remove(skinItem.packageName);

            }
            if (TextUtils.isEmpty(skinItem.packageName)
                    || "default".equals(skinItem.packageName)) {
                if (isSkinEnable) {
                    skinItem.isCurrent = false;
                } else {
                    skinItem.isCurrent = true;
                }
                skinItem.downloadState = SkinItem.SKIN_STATE_NOT_DOWNLOADED;
            } else {

                if (localInstallSkins.contains(skinItem.packageName)) {
                    skinItem.downloadState = SkinItem.SKIN_STATE_DOWNLOADED;
                } else {
                    skinItem.downloadState = SkinItem.SKIN_STATE_NOT_DOWNLOADED;
                }

                // Here the segment is taken inline. A path without "/" gives lastIndexOf -1, so
                // substring(0) compares the whole path; for example, the path "blue" matches
                // packageName "blue". Unlike parseSkinDetails, no item is matched when the path is
                // null.
                if (isSkinEnable && enginePackageName != null
                        && enginePackageName.substring(enginePackageName.lastIndexOf("/") + 1).equals(skinItem.packageName)) {
                    skinItem.isCurrent = true;
                } else {
                    skinItem.isCurrent = false;
                }
            }

        }
        return items;
    }

    public static Object parseWealth(JSONObject response) {
        if (response == null) {
            return null;
        }
        int code = response.optInt("code", -1);
        String msg = response.optString("message", "erro");

        if (code != 0) {
            return new SkinError(code, msg);
        }
        JSONObject resultJson = response.optJSONObject("obj");
        SkinName skinName = new SkinName();
        // The "wealth" string is returned in the name field of a SkinName, and is empty when the
        // field is absent.
        skinName.name = resultJson.optString("wealth");

        return skinName;
    }

    public static JSONObject getSkinByPackage(String packageName) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext());
        String appId = appInfo.getAppId();
        String appName = appInfo.getVersionName();
        int appCode = appInfo.getVersionCode();
        // Uses the same fetch endpoint as getSkinList, but asks by packageName with no offset or
        // limit, and skips the cache and the network check.
        params.add(new BasicNameValuePair("packageName", packageName));
        params.add(new BasicNameValuePair("appId", appId));
        params.add(new BasicNameValuePair("appCode", String.valueOf(appCode)));
        params.add(new BasicNameValuePair("appName", String.valueOf(appName)));
        String response = HttpUtils.get(URLMapController.skinFetchUrl(), params, null);
        return parseJson(response);
    }

    public static Object parseFirstSkin(JSONObject response) {
        if (response == null) {
            return null;
        }

        int code = response.optInt("code", -1);
        String message = response.optString("message", "erro");

        if (code != 0) {
            return new SkinError(code, message);
        }

        JSONObject objJSON = response.optJSONObject("obj");
        JSONArray items_json = objJSON.optJSONArray("skins");
        int length = items_json == null ? 0 : items_json.length();

        // Returns the first item of the first group whose skins list is non-empty. If no group has
        // one, null comes back, the same as for a null reply.
        for (int i = 0; i < length; i++) {
            JSONObject item_json = items_json.optJSONObject(i);
            SkinListResponse skinList = new SkinListResponse(item_json);
            List<SkinItem> skinItems = skinList.skins;
            if (skinItems != null && skinItems.size() > 0) {
                return skinItems.get(0);
            }
        }
        return null;
    }
    /***
     * 上报stat解析
     */
    public static JSONObject postSkinStat(int mSkinId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance().getBaseContext());
        DeviceInfo deviceInfo = DeviceInfo.getInstance(EmailApplication.getInstance().getBaseContext());

        String appId = appInfo.getAppId();
        JSONObject object = new JSONObject();
        try {
            // The payload is a JSON object carrying type 1, the app id, the device channel, the
            // skin id as a string and a count of "1".
            object.put("type", 1);
            object.put("appId",appId);
            object.put("channel", deviceInfo.getChannel());

            object.put("id", String.valueOf(mSkinId));
            object.put("count", "1");

            // The JSON text is URL-encoded with the platform default charset and sent as the
            // single parameter d.
            String credential = URLEncoder.encode(object.toString());
            params.add(new BasicNameValuePair("d", credential));
        } catch (Exception e) {

        }
        String response = HttpUtils.post(URLMapController.skinReportUrl(), params, null);
        return parseJson(response);
    }

}
