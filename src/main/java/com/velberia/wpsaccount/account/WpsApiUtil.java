/*
 * Builds, signs and sends the data for calls to a remote account service, all keyed by one integer
 * request type, and keeps the locally stored account row in step. For a type, buildUrl picks the
 * endpoint, getRequestMode picks the HTTP method and buildBody makes the JSON body; createRequest
 * joins these and adds the date, content-digest and signature headers. Other helpers read and
 * write the account table through the content provider, doing writes on background tasks, and
 * cache the profile picture in a per-user file whose URI they record. Several paths read the
 * shared account held by the AccountManager2 singleton, so it must be set before types 15, 20,
 * 201, 202 and 203 are used.
 */
package com.velberia.wpsaccount.account;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.CloudFile;
import com.velberia.archive.ArchiveService;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.CloudFileException;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.integral.mission.MissionDao;
import com.velberia.promotion.PromotionUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.wpsaccount.Base64Util;
import com.velberia.wpsaccount.HttpDeleteRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WpsApiUtil {

    /**
     * Most types fill a WPSUrlMapController template with one argument: the user id, the
     * AES-encrypted session id or a login token. Types with no case, such as 11, 14, 17 or 29,
     * return null, so callers must check the result. Case 15 reads the pending nickname from the
     * AccountManager2 shared account rather than from the wpsAccount parameter.
     */
    public static String buildUrl(WpsAccount wpsAccount, int type) {
        long userId = wpsAccount.userId;
        String wpsSid = wpsAccount.wpsSid;
        String url = null;
        switch (type) {
            case 0:
                url = String.format(WPSUrlMapController.userInfoUrl(),
                        wpsAccount.firstLoginToken);
                break;
            case 1:
                url = String.format(WPSUrlMapController.sessionSidUrl(),
                        encryptAes(wpsSid, WpsAccount.defaultSecretKey));
                break;
            case 2:
                url = WPSUrlMapController.userStateOverViewUrl();
                url = String.format(url, userId);
                break;
            case 3:
                url = WPSUrlMapController.userExpDetailUrl();
                url = String.format(url, userId);
                break;
            case 4:
                url = WPSUrlMapController.xpForTaskUrl();
                url = String.format(url, userId);
                break;
            case 5:
                url = WPSUrlMapController.addExpUrl();
                url = String.format(url, userId);
                break;
            case 6:
                url = WPSUrlMapController.wealthDetailUrl();
                url = String.format(url, userId);
                break;
            case 7:
                url = WPSUrlMapController.userWealthUrl();
                url = String.format(url, userId);
                break;
            case 8:
                url = WPSUrlMapController.wealthForTaskUrl();
                url = String.format(url, userId);
                break;
            case 9:
                url = WPSUrlMapController.addWealthUrl();
                url = String.format(url, userId);
                break;
            case 10:
                url = WPSUrlMapController.deleteWealthUrl();
                url = String.format(url, userId);
                break;
            case 12:
                url = WPSUrlMapController.phoneNumberUrl();
                url = String.format(url, userId);
                break;
            case 13:
                url = WPSUrlMapController.emailAddressUrl();
                url = String.format(url, userId);
                break;
            case 15:
                url = WPSUrlMapController.stateNicknameUrl();
                url = String.format(url, Base64Util.encodeUtf8ToBase64(
                        AccountManager2.getInstance().account.getPendingValues().get("nickname")));
                break;
            case 16:
                url = WPSUrlMapController.sessionSidAltUrl();
                url = String.format(url, encryptAes(wpsSid, WpsAccount.defaultSecretKey));
                break;
            case 18:
                url = WPSUrlMapController.putPasswordUrl();
                url = String.format(url, userId);
                break;
            case 19:
                url = WPSUrlMapController.headerTokenUrl();
                url = String.format(url, userId);
                break;
            case 20:
                url = WPSUrlMapController.postHeaderInfoUrl();
                url = String.format(url, userId);
                break;
            case 21:
                url = WPSUrlMapController.devicesUrl();
                url = String.format(url, userId);
                break;
            case 22:
                url = WPSUrlMapController.deleteDeviceUrl();
                // Needs at least one entry in devices, or get(0) throws; only the first device's
                // id is used.
                url = String.format(url, wpsAccount.devices.get(0).deviceId);
                break;
            case 23:
                url = WPSUrlMapController.stateSidUrl();
                url = String.format(url, encryptAes(wpsSid, WpsAccount.defaultSecretKey));
                break;
            case 24:
                url = WPSUrlMapController.stateSidPassportIdUrl();
                url = String.format(url, encryptAes(wpsSid, WpsAccount.defaultSecretKey));
                break;
            case 25:
                url = WPSUrlMapController.spaceUrl();
                url = String.format(url, userId);
                break;
            case 26:
                // Types 26 to 28 add a fixed path to the host and take no argument; their data
                // travels in the body from buildBody.
                url = WPSUrlMapController.accountHost() + "/api/oauth/mobile";
                break;
            case 27:
                url = WPSUrlMapController.accountHost() + "/oauthapi/token";
                break;
            case 28:
                url = WPSUrlMapController.accountHost() + "/oauthapi/user";
                break;
            // Types 100, 101 and 103 share one URL and differ only in method and body: 100 is a
            // POST, while 101 and 103 are PUTs whose bodies carry type bind or unbind.
            case 100:
                url = WPSUrlMapController.bindPhoneNumberUrl();
                break;
            case 101:
                url = WPSUrlMapController.bindPhoneNumberUrl();
                break;
            case 102:
                url = WPSUrlMapController.verifyPhoneNumberUrl();
                break;
            case 103:
                url = WPSUrlMapController.bindPhoneNumberUrl();
                break;
            case 104:
                url = WPSUrlMapController.bindEmailAddressUrl();
                break;
            case 105:
                url = WPSUrlMapController.unbindEmailAddressUrl();
                break;
            case 106:
                url = WPSUrlMapController.sendEmailAddressUrl();
                break;
            case 107:
                url = WPSUrlMapController.verifyEmailAddressUrl();
                break;
            case 201:
                // Values are joined into the query by plain concatenation, without URL encoding;
                // createRequest also sends the shared account's sid as a WPS-Sid header for this
                // type.
                url = URLMapController.userInfoUrl() + "?wpsSid=" + wpsAccount.wpsSid +
                        "&userId=" + wpsAccount.userId;
                break;
            // Both types use one URL: 202 maps to GET with no body, while 203 maps to POST with
            // the pending-values body.
            case 202:
            case 203:
                url = WPSUrlMapController.detailInfoUrl();
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Returns null when either input is empty or when any step throws, because the exception is
     * only printed. ECB mode makes the output depend only on the input and key, so the same sid
     * and key always yield the same string.
     */
    public static String encryptAes(String raw, String secretKey) {
        if (TextUtils.isEmpty(raw) || TextUtils.isEmpty(secretKey)) {
            return null;
        }
        String encrypted = null;
        try {
            // The key is the bytes of the string that the MD5 digest call returns, not the secret
            // itself, so the AES key size follows that string's length.
            String key = ToastUtils.digest("MD5", secretKey);

            byte[] raw1 = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw1, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"algorithm/mode/padding"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] data = raw.getBytes();
            byte[] encryptedData = cipher.doFinal(data);
            // URL_SAFE swaps the characters plus and slash for minus and underscore, and NO_WRAP
            // drops line breaks, so the result can be placed in a URL as it is.
            encrypted = Base64.encodeToString(encryptedData, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encrypted;

    }

    // 0 = GET, 1 = POST, 2 = DELETE, 3 = PUT, as handled by createRequest
    public static int getRequestMode(int type) {
        // Any type not listed, unknown ones included, falls through to GET (0).
        int mode = 0;

        switch (type) {
            case 1:
            case 10:
            case 22:
                mode = 2;
                break;
            case 5:
            case 9:
            case 20:
            case 26:
            case 100:
            case 104:
            case 106:
            case 203:
                mode = 1;
                break;
            case 18:
            case 101:
            case 102:
            case 103:
            case 105:
            case 107:
                mode = 3;
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Returns the JSON text of the fields for types that send data, or null when no field was
     * added. For example type 0 yields null, and createRequest then digests the URL path in place
     * of a body.
     */
    public static String buildBody(WpsAccount wpsAccount, int type) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        Map<String, String> pendingValues;
        switch (type) {
            case 5:
                object.put("exp", 1);
                object.put("source", "task_reward");
                break;
            case 9:
            // Type 9 (POST) and type 10 (DELETE) send the same body.
            case 10:
                object.put("wealth", 1);
                object.put("source", "task_reward");
                break;
            case 18:
                object.put("userid", wpsAccount.userId);
                object.put("old_password", "111111");
                object.put("new_password", "111111");
                break;
            case 101:
                object.put("type", "bind");
                object.put("phone", "12345678901");
                object.put("smscode", "123456");
                break;
            case 103:
                object.put("type", "unbind");
                object.put("phone", "12345678901");
                object.put("smscode", "123456");
                break;
            case 100:
            case 102:
                object.put("phone", "12345678901");
                break;
            case 104:
            case 105:
            case 106:
                object.put("email", "test@123.com");
                break;
            case 107:
                object.put("token", "1-100");
                break;
            case 22:
                // If encryptAes returns null, org.json's put with a null value removes the key, so
                // the object stays empty and the method returns null.
                object.put("safe", encryptAes(wpsAccount.wpsSid, WpsAccount.defaultSecretKey));
                break;
            case 20:
                object.put("height", 100);
                object.put("width", 100);
                object.put("x", 0);
                object.put("y", 0);
                // The image key comes from the shared AccountManager2 account, not from the
                // wpsAccount parameter.
                object.put("key", AccountManager2.getInstance().account.imageKey);
                break;
            case 28:
                // firstLoginToken serves two roles: type 28 sends it as access_token, while type
                // 27 sends it as the authorization code.
                object.put("appid", WPSUrlMapController.getWPSAppIdValue());
                object.put("access_token", wpsAccount.firstLoginToken);
                break;
            case 27:
                object.put("grant_type", "authorization_code");
                object.put("appid", WPSUrlMapController.getWPSOfficeOauthAppId());
                object.put("appkey", WPSUrlMapController.getWPSOfficeOauthAppKey());
                object.put("code", wpsAccount.firstLoginToken);
                break;
            case 26:
                object.put("utype", wpsAccount.bindId);
                object.put("access_token", wpsAccount.bindToken);
                object.put("thirdid", wpsAccount.bindType);
                break;
            case 203:
                object.put("operatorid", wpsAccount.userId);
                object.put("userid", wpsAccount.userId);
                // Pending values are copied only for sync states 0 to 2; in any other state the
                // body holds just operatorid and userid, both set to the same user id. A pending
                // key named operatorid or userid would overwrite those fields.
                switch (wpsAccount.syncState) {
                    case 0:
                    case 1:
                    case 2:
                        pendingValues = wpsAccount.getPendingValues();
                        for (String key : pendingValues.keySet()) {
                            object.put(key, pendingValues.get(key));
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return  object.length() > 0 ? object.toString() : null;
    }

    /**
     * requestMode must be 0 to 3, matching getRequestMode; any other value throws
     * IllegalArgumentException, not the declared CloudFileException.
     */
    public static HttpUriRequest createRequest(String uri, String body, int requestMode, int type) throws CloudFileException {
        HttpUriRequest request = null;
            switch (requestMode) {
                case 0:
                    request = new HttpGet(uri);
                    break;
                case 1:
                    request = new HttpPost(uri);
                    break;
                case 2:
                    request = new HttpDeleteRequest(uri);
                    break;
                case 3:
                    request = new HttpPut(uri);
                    break;
                default:
                    throw new IllegalArgumentException("invalid method id "
                            + requestMode);
            }
            // Only PUT, POST and the delete request take an entity, so a GET carries no body even
            // when body is non-null, but that body still feeds the Content-Md5 digest below.
            if (null != body) {
                if (request instanceof HttpPut)
                    ((HttpPut) request).setEntity(new StringEntity(body, "UTF-8"));
                if (request instanceof HttpPost)
                    ((HttpPost) request).setEntity(new StringEntity(body, "UTF-8"));
                if (request instanceof HttpDeleteRequest)
                    ((HttpDeleteRequest) request).setEntity(new StringEntity(body, "UTF-8"));
            }
            String contentMd5 = ToastUtils.digest("MD5", null == body ? Uri.parse(uri).getPath() : body);
            //Tue, 08 Dec 2015 07:32:02 GMT
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = sdf.format(new Date()) + " GMT";
            // The signature covers the secret key, the content MD5, the content type and the date,
            // and the same three values are sent as headers below. A change to any of them must be
            // made in both places or the signed values and the sent values will differ.
            String signature = ToastUtils.digest("SHA1", WpsAccount.defaultSecretKey, contentMd5, "application/json", date);
            String auth = "WPS-2:" + WpsAccount.defaultAccessId + ":" + signature;
            request.setHeader("Authorization", auth);
            request.setHeader("Content-Md5", contentMd5);
            request.setHeader("Content-Type", "application/json");
            request.setHeader("Date", date);
            request.setHeader("User-Agent", "WPS Mail");
            // For types 201 to 203 the sid comes from the shared AccountManager2 account, not from
            // any argument; both branches set the same header.
            switch (type) {
                case 201:
                    request.setHeader("WPS-Sid", AccountManager2.getInstance().account.wpsSid);
                    break;
                case 202:
                case 203:
                    request.setHeader("WPS-Sid", AccountManager2.getInstance().account.wpsSid);
                    break;
                default:
                    break;
            }
            return request;
    }

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start one
     * from it; if no app handles the URL, startActivity throws ActivityNotFoundException.
     */
    public static void openUrlInBrowser(URL url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri urlData = Uri.parse(url.toString());
        intent.setData(urlData);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = EmailApplication.getInstance().getApplicationContext();
        context.startActivity(intent);
    }

    /**
     * Fills the passed object from the first row only and returns the same instance. When the
     * table is empty or the query fails, the object comes back unchanged.
     */
    public static WpsAccount queryAccount(Context context, WpsAccount wpsAccount) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(WpsAccount.contentUri, WpsAccount.projection, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                wpsAccount.restore(cursor);
            }
        } catch (Exception e) {
            LogUtils.e("WpsApiUtil", "get WPSAccount from db error when queryAccount", e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wpsAccount;
    }

    /**
     * Updates every row of the account table, as no selection is given. The task returns nothing,
     * so callers cannot learn when the write ends or whether it changed any row.
     */
    public static void updateAccountAsync(final ContentValues values) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                EmailApplication.getInstance().getApplicationContext().getContentResolver().update(
                        WpsAccount.contentUri, values, null, null);
                return null;
            }
        }.execute();
    }

    /**
     * The delete must run before the insert: deleteAccount clears the whole account table and the
     * user's related data, so the table ends with just this account's row. The sync switch starts
     * only after the insert.
     */
    public static void insertAccountAsync(final Context context, final WpsAccount account) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                WpsApiUtil.deleteAccount(context, account.userId);
                context.getContentResolver().insert(
                        WpsAccount.contentUri, account.toContentValues());
                ArchiveService.startActionSwitchSync(context);
                return null;
            }
        }.execute();
    }

    /**
     * Deletes cloud file rows and missions for this user id only, but deletes every account row
     * and every cloud account whatever their user. It runs provider calls on the calling thread,
     * so callers should keep it off the main thread, as insertAccountAsync does.
     */
    public static void deleteAccount(Context context, long userId) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(CloudFile.CONTENT_URI, "user_id=?", new String[]{String.valueOf(userId)});
        cr.delete(WpsAccount.contentUri, null, null);
        CloudAccount.deleteAll(context);
        MissionDao.deleteUserMissions(context, userId);
        MailPreferences.getInstance(context).clearUserAgreeAndImport();
    }

    /**
     * userId arrives encrypted and is decrypted before it is matched against user_id. Returns the
     * number of rows updated, which is 0 when none match, or -1 if anything throws, decryption
     * included.
     */
    public static int updateSyncTime(Context context, long wpsSyncTimeFromDB, String userId) {
        int count = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("sync_time", wpsSyncTimeFromDB);
            count = context.getContentResolver().update(WpsAccount.contentUri, contentValues, "user_id = ?",
                    new String[]{SignatureUtil.decrypt(userId)});
        } catch (Exception e) {
            LogUtils.e("WpsApiUtil", "get updateWpsSyncTimeFromDB  error", e);
        }
        return count;
    }

    /**
     * Reads sync_time from the first row; returns -1 when there is no row or the query fails.
     */
    public static long getSyncTime(Context context) {
        long value = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(WpsAccount.contentUri, new String[]{"sync_time"}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                value = cursor.getLong(0);
            }
        } catch (Exception e) {
            LogUtils.e("WpsApiUtil", "get WPSAccount from db error when queryWpsSyncTimeFromDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Does blocking network I/O, so it must run off the Android main thread. A cached file skips
     * the download but is still recorded through saveLocalPicture.
     */
    public static void downloadIcon(String path, long userId) {
        LogUtils.d("WpsApiUtil", "download icon url = " + path);
        // drop the query part so the cache name only depends on the image path
        String cacheKey = path;
        if (path.contains("?")) {
            String preffix = path.substring(0, path.indexOf("?"));
            cacheKey = preffix;
        }
        // The cache path depends on both the user id and the URL without its query, so a.png?t=1
        // and a.png?t=2 for user 7 map to the same file, named with the prefix 7_.
        String local = userId + "_";
        File cacheFile = new File(PromotionUtils.buildCachePath(cacheKey, local));
        if (!cacheFile.exists()) {
            URL url = null;
            HttpURLConnection urlConnection = null;
            InputStream is = null;
            BufferedOutputStream os = null;
            try {
                url = new URL(path);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // Allows 10 seconds to connect and 20 seconds between reads.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(20000);
                int responseCode = urlConnection.getResponseCode();
                // A status other than 200 returns before any file is created, so nothing is cached
                // and the picture is not updated.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return;
                }
                is = new BufferedInputStream(urlConnection.getInputStream());
                os = new BufferedOutputStream(new FileOutputStream(cacheFile));
                final byte[] buffer = new byte[4 * 1024];
                int len = -1;
                // Copies the stream in 4 KB chunks until read returns -1 at end of stream.
                while (true) {
                    len = is.read(buffer);
                    if (len < 0) {
                        break;
                    }
                    os.write(buffer, 0, len);
                }
                // The stream is closed before saveLocalPicture so the file is flushed and complete
                // when it is scanned. Nulling it keeps the finally block from closing it a second
                // time.
                os.close();
                os = null;
                saveLocalPicture(cacheFile);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written file so that a later call does not find it and treat
                // it as a cached picture.
                if (cacheFile.exists()) {
                    LogUtils.d("WpsApiUtil", cacheFile + " download failed and delete it");
                    cacheFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != urlConnection) {
                    urlConnection.disconnect();
                }
            }
        } else {
            LogUtils.d("WpsApiUtil", cacheFile + " exists");
            saveLocalPicture(cacheFile);
        }


    }

    private static void saveLocalPicture(File cacheFile) {
        // Updates the in-memory shared account at once, while the picture column in the database
        // is written later on a background task.
        PromotionUtils.scanMediaFile(cacheFile.getAbsolutePath());
        AccountManager2.getInstance().account.headLocalUri = Uri.fromFile(cacheFile).toString();
        ContentValues values = new ContentValues();
        values.put("picture", Uri.fromFile(cacheFile).toString());
        updateAccountAsync(values);
    }

    /** The kind of sign-in of a login mode ("email", "phone", "qq" ...), or "UNKNOW". */
    public static String parseLoginMode(String mode) {
        // Matching is by case-sensitive prefix, so phone_sms gives phone and Email gives UNKNOW.
        // None of the listed prefixes begins another, so the order of the checks does not change
        // any result.
        if (TextUtils.isEmpty(mode)) {
            return "UNKNOW";
        } else if (mode.startsWith("email")) {
            return "email";
        } else if (mode.startsWith("phone")) {
            return "phone";
        } else if (mode.startsWith("qq")) {
            return "qq";
        } else if (mode.startsWith("sina")) {
            return "sina";
        } else if (mode.startsWith("xiaomi")) {
            return "xiaomi";
        } else if (mode.startsWith("google")) {
            return "google";
        } else if (mode.startsWith("facebook")) {
            return "facebook";
        } else if (mode.startsWith("twitter")) {
            return "twitter";
        } else {
            return "UNKNOW";
        }
    }

    /**
     * Resets the proxy engine config, broadcasts a VIP-expiry check and then sets the VIP intro
     * visibility for the account from the vip flag.
     */
    public static void refreshMailAccount(Account account, boolean vip) {
        GmailProxyEngine.getInstance().resetConfig();
        ToastBarUtils.sendCheckVipExpireBroadcast();
        ToastBarUtils.updateVipIntroVisibility(account, vip);
    }

}
