/*
 * Builds and signs HTTP requests for the account service, and keeps the locally stored account,
 * its cached avatar and related local data in step with it. One numeric action code drives four
 * steps in order: makeUri picks the URL, makeMethod the HTTP verb, makeContent the JSON body, and
 * makeRequest turns their results into a signed Apache request. Signing reads the static secret
 * key and access id on WPSAccount. The session headers read the manager's current account. The
 * database helpers work through the ContentResolver on WPSAccount.CONTENT_URI, some of them on a
 * background AsyncTask. The avatar download writes a cache file and then records its URI on the
 * account and in the database.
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
import android.util.Log;

import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.CloudFile;
import com.velberia.bankbill.BankBillsPreference;
import com.velberia.email.EmailApplication;
import com.velberia.email.jni.DESUtil;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.filemanager.CloudFileException;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.integral.local.MissionLocalHandler;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ToastBarUtils;
import com.velberia.mail.utils.WPSUrlMapController;
import com.velberia.meeting.MeetingPreference;
import com.velberia.promotion.PromotionUtils;
import com.velberia.thirdpay.PayConstants;
import com.velberia.thirdpay.ThirdPayManagerEngine;
import com.velberia.wpsaccount.HttpDeleteWithBody;
import com.velberia.wpsaccount.UrlSafeBase64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every method reads shared state through WPSAccount statics or
 * WPSAccountManager.getInstance() rather than through an instance.
 */
public class WPSAccountUtils {
    /**
     * Result strings as the service reports them, kept as constants so callers compare against one
     * spelling.
     */
    public static final String RESULT_OK = "ok";
    public static final String RESULT_EXIST = "nameExist";
    public static final String RESULT_FULLSPACE = "SpaceFull";
    public static final String RESULT_ERROR = "error";
    public static final String RESULT_USER_NOT_LOGIN = "userNotLogin";
    public static final String RESULT_INVALID_ARGUMENT = "InvalidArgument";
    public static final String RESULT_LINK_EXIST = "lightLinkExist";
    public static final String RESULT_FILE_EXIST = "exist";
    public static final String RESULT_INVALID_ACCESS_ID = "InvalidAccessId";

    /**
     * JSON field names for file and space data. PARAM_STORE_ID is the single-letter key "i".
     */
    public static final String PARAM_NAME = "fname";
    public static final String PARAM_CREATE_TIME = "ctime";
    public static final String PARAM_MTIME = "mtime";
    public static final String PARAM_FILE_TYPE = "ftype";
    public static final String PARAM_FILE_INFOS = "fileinfos";
    public static final String PARAM_GROUP = "group";
    public static final String PARAM_GROUP_ID = "groupid";
    public static final String PARAM_ID = "id";
    public static final String PARAM_FILE_ID = "fileid";
    public static final String PARAM_SID = "sid";
    public static final String PARAM_FILES = "files";
    public static final String PARAM_SIZE = "size";
    public static final String PARAM_LINK = "lightlink";
    public static final String PARAM_URL = "url";
    public static final String PARAM_FILE_SHA1 = "fsha";
    public static final String PARAM_FILE_SIZE = "fsize";
    public static final String PARAM_SHA1 = "sha1";
    public static final String PARAM_STAT = "stat";
    public static final String PARAM_TOTAL_SPACE = "total";
    public static final String PARAM_USED_SPACE = "used";
    public static final String PARAM_AVAILABLE_SPASE = "available";
    public static final String PARAM_UPLOAD_URL = "upload_url";
    public static final String PARAM_FILE_INFO = "fileinfo";
    public static final String PARAM_RESULT = "result";
    public static final String PARAM_STORE_ID = "i";

    public static final String PARAM_WPS_ACCOUNT_LAST_UPDATE_TIME = "last_update_time";

    /**
     * Account profile keys. makeUri case 15 reads the nickname from getChangeData with
     * PARAM_WPS_ACCOUNT_NICK_NAME, and makeContent case 203 copies changed entries under whatever
     * keys they hold.
     */
    public static final String PARAM_WPS_ACCOUNT_USER_ID = "userid";
    public static final String PARAM_WPS_ACCOUNT_NICK_NAME = "nickname";
    public static final String PARAM_WPS_ACCOUNT_SEX = "sex";
    public static final String PARAM_WPS_ACCOUNT_LAST_NAME = "lastname";
    public static final String PARAM_WPS_ACCOUNT_FIRST_NAME = "firstname";
    public static final String PARAM_WPS_ACCOUNT_PIC = "pic";
    public static final String PARAM_WPS_ACCOUNT_EMAIL = "email";
    public static final String PARAM_WPS_ACCOUNT_LOGIN_MODE = "loginmode";
    public static final String PARAM_WPS_ACCOUNTP_PHONE_NUMBER = "phonenumber";
    public static final String PARAM_WPS_ACCOUNT_PROVINCE = "province";
    public static final String PARAM_WPS_ACCOUNT_CITY = "city";
    public static final String PARAM_WPS_ACCOUNT_COUNTRY = "country";
    public static final String PARAM_WPS_ACCOUNT_LEVEL = "level";
    public static final String PARAM_WPS_ACCOUNT_REG_TIME = "regtime";
    public static final String PARAM_WPS_ACCOUNT_DEPARTMENT_NAME = "departmentname";
    public static final String PARAM_WPS_ACCOUNT_PRIVILEGE = "privilege";
    public static final String PARAM_WPS_ACCOUNT_USER_ACCESS_ID = "accessid";
    public static final String PARAM_WPS_ACCOUNT_USER_SECRET_KEY = "secretkey";
    public static final String PARAM_WPS_ACCOUNT_WPS_SID = "wps_sid";
    public static final String PARAM_WPS_ACCOUNT_ACCOUNT = "account";
    public static final String PARAM_WPS_ACCOUNT_CORP_DEPT = "corp_dept";
    public static final String PARAM_WPS_ACCOUNT_CORP_EMAIL = "corp_email";
    public static final String PARAM_WPS_ACCOUNT_JOB_TITLE = "job_title";
    public static final String PARAM_WPS_ACCOUNT_BIRTH_TIME = "birth_time";
    public static final String PARAM_WPS_ACCOUNT_HOBBIES = "hobbies";
    public static final String PARAM_WPS_ACCOUNT_PROFILE = "profile";
    public static final String PARAM_WPS_ACCOUNT_CONCERNS = "concerns";
    public static final String PARAM_WPS_ACCOUNT_EXTENDS = "extends";
    public static final String PARAM_WPS_ACCOUNT_CONTACT_NAME = "contact_name";
    public static final String PARAM_WPS_ACCOUNT_CONTACT_PHONE = "contact_phone";
    public static final String PARAM_WPS_ACCOUNT_POSTAL = "postal";
    /**
     * This and PARAM_WPS_ACCOUNT_ADDRESS both hold "address", so they name the same JSON key.
     */
    public static final String PARAM_WPS_ACCOUNT_PROFILE_ADDRESS = "address";
    public static final String PARAM_WPS_ACCOUNT_JOB = "job";
    public static final String PARAM_WPS_ACCOUNT_EXP = "exp";
    public static final String PARAM_WPS_ACCOUNT_DEPARTMENT_ID = "departmentid";
    public static final String PARAM_WPS_ACCOUNT_COMPANY_ID = "companyid";
    public static final String PARAM_WPS_ACCOUNT_ADDRESS = "address";

    public static final String FILE_TYPE_FOLDER = "folder";
    //WPS积分
    public static final String PARAM_WPS_WEALTH = "wealth";
    public static final String PARAM_WPS_WEALTH_SOURCE = "source";
    public static final String PARAM_WPS_WEALTH_REMARK = "remark";
    public static final String PARAM_WPS_WEALTH_TOTAL_BUY = "total_buy";
    public static final String PARAM_WPS_WEALTH_TOTAL_COST = "total_cost";
    //WPS会员
    public static final String PARAM_WPS_VIP = "vip";
    public static final String PARAM_WPS_VIP_HAS_AD = "has_ad";
    public static final String PARAM_WPS_VIP_EXPIRE_TIME = "expire_time";
    public static final String PARAM_WPS_VIP_MEMBERID = "memberid";
    public static final String PARAM_WPS_VIP_NAME = "name";

    /**
     * PARAM_VIP_USER_ID and PARAM_WPS_ACCOUNT_USER_ID share the value "userid", as do
     * PARAM_VIP_LOGIN_MODE and PARAM_WPS_ACCOUNT_LOGIN_MODE.
     */
    public static final String PARAM_VIP_USER_ID = "userid";
    public static final String PARAM_VIP_DATA = "data";
    public static final String PARAM_VIP_WEALTH_TOTAL = "total";
    public static final String PARAM_VIP_LOGIN_MODE = "loginmode";
    public static final String PARAM_VIP_EXPIRE_TIME = "expireTime";
    public static final String PARAM_VIP_MEMBER_ID = "memberId";
    public static final String VIP_ID = "vipId";
    public static final String VIP_AUTORENEW = "autorenew";
    public static final String VIP_PARSE_SEVICETIME = "serverTime";
    public static final int VIP_MEMBER_AUTORENEW = 1;
    public static final int VIP_MEMBER_WPSMAIL = 2;
    public static final String PARAM_THIRD_PARTY_TYPE = "utype";
    public static final String PARAM_THIRD_PARTY_TOKEN = "access_token";
    public static final String PARAM_THIRD_PARTY_ID = "thirdid";

    /**
     * Carries the raw session id. makeRequest sets it for actions 201, 202 and 203.
     */
    public static final String HEADER_USER_SID = "WPS-Sid";

    /**
     * Fixed paths that makeUri appends to selectWPSAccountHost() for actions 26, 27 and 28.
     */
    public static final String URI_POST_OAUTH_MOBILE = "/api/oauth/mobile";
    public static final String URI_POST_OAUTH_TOKEN = "/oauthapi/token";
    public static final String URI_POST_OAUTH_LOGIN = "/oauthapi/user";


    /**
     * downloadHeadPicture copies with half of this size, a 4096-byte buffer.
     */
    public static final int SOCKET_BUFFER_SIZE = 8 * 1024;
    /**
     * Applied in downloadHeadPicture: 10 000 ms to connect and 20 000 ms for each read.
     */
    public static final int SOCKET_CONNECT_TIMEOUT = 10 * 1000;
    public static final int SOCKET_READ_TIMEOUT = 20 * 1000;

    public static final int DEFAULT_SSL_PORT = 443;
    public static final int DEFAULT_PORT = 80;
    /**
     * Only HTTPS avatar URLs that start with this prefix get the key-store-based socket factory in
     * downloadHeadPicture.
     */
    private static final String WPS_IMAGE_HOST = "https://img.avatar-host.example";

    public static final String USER_AGENT = "WPS Mail";

    private static final String TAG = "WpsApiUtil";
    public static final int EXPIRE_DAY = 30;
    public static final int DB_OPER_BATCH_COUNT = 100;

    /**
     * makeRequest sets these headers on every request. The MD5, type and date values are also the
     * inputs of the signature.
     */
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_CONTENT_MD5 = "Content-Md5";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_DATE = "Date";

    /**
     * Values of WPSAccount.mUpdateMode. makeContent action 203 treats all three the same way and
     * copies every changed field.
     */
    public static final int UPDATE_ACCOUNT_INFO_MODE_ALL = 0;
    public static final int UPDATE_ACCOUNT_INFO_MODE_NICKNAME = 1;
    public static final int UPDATE_ACCOUNT_INFO_MODE_SEX = 2;

    /**
     * Maps an action code to its endpoint URL, filling a WPSUrlMapController template with the
     * user id, the token or an encrypted sid. The same codes drive makeMethod, makeContent and
     * makeRequest, so a new action must be added to each of them. A code with no case here, such
     * as 11, 14 or 17, yields null. wpsAccount must be non-null even for actions that ignore it,
     * because the user id and sid are read before the switch.
     */
    public static String makeUri(WPSAccount wpsAccount, int action) {
        String url = null;
        long userId = wpsAccount.mUserID;
        String sid = wpsAccount.mSid;
        switch (action) {
            case 0: {
                // Action 0 is the only case that puts the account token, not the user id or sid,
                // into the template.
                url = String.format(WPSUrlMapController.getWPSAccountUserInfoUrl(), wpsAccount.mWPSToken);
                break;
            }
            case 1: {
                // encrypt returns null when the sid or the static secret key is empty, or when
                // encryption throws. String.format then renders the null argument as the text
                // "null".
                String encryptSid = encrypt(sid, WPSAccount.mSecretKey);
                url = String.format(WPSUrlMapController.getWPSAccountNewLogoutUrl(), encryptSid);
                break;
            }
            case 2: {
                url = String.format(WPSUrlMapController.getWPSAccountUserStateOverViewUrl(), userId);
                break;
            }
            case 3: {
                url = String.format(WPSUrlMapController.getWPSAccountUserExpDetailUrl(), userId);
                break;
            }
            case 4: {
                url = String.format(WPSUrlMapController.getWPSAccountUserXpForTaskUrl(), userId);
                break;
            }
            case 5: {
                url = String.format(WPSUrlMapController.getWPSAccountPostUserAddExpUrl(), userId);
                break;
            }
            case 6: {
                url = String.format(WPSUrlMapController.getWPSAccountUserWealthDetailUrl(), userId);
                break;
            }
            case 7: {
                url = String.format(WPSUrlMapController.getWPSAccountUserWealthUrl(), userId);
                break;
            }
            case 8: {
                url = String.format(WPSUrlMapController.getWPSAccountWealthForTaskUrl(), userId);
                break;
            }
            case 9: {
                url = String.format(WPSUrlMapController.getWPSAccountPostUserAddWealthUrl(), userId);
                break;
            }
            case 10: {
                url = String.format(WPSUrlMapController.getWPSAccountDeleteUserWealthUrl(), userId);
                break;
            }
            case 12: {
                url = String.format(WPSUrlMapController.getWPSAccountUserPhoneNumberUrl(), userId);
                break;
            }
            case 13: {
                url = String.format(WPSUrlMapController.getWPSAccountUserEmailAddressUrl(), userId);
                break;
            }
            case 15: {
                // Reads the nickname from the manager's current account rather than from the
                // wpsAccount argument. URL-safe Base64 keeps it free of characters that would
                // break the URL.
                Map<String, String> dataMap = WPSAccountManager.getInstance().mWPSAccount.getChangeData();
                String nickName = UrlSafeBase64.encodeToString(dataMap.get(PARAM_WPS_ACCOUNT_NICK_NAME));
                url = String.format(WPSUrlMapController.getWPSAccountUserStateNicknameUrl(), nickName);
                break;
            }
            case 16: {
                String encryptSid = encrypt(sid, WPSAccount.mSecretKey);
                url = String.format(WPSUrlMapController.getWPSAccountSessionStateSidUrl(), encryptSid);
                break;
            }
            case 18: {
                url = String.format(WPSUrlMapController.getWPSAccountPutUserPasswordUrl(), userId);
                break;
            }
            case 19: {
                url = String.format(WPSUrlMapController.getWPSAccountHeaderTokenUrl(), userId);
                break;
            }
            case 20: {
                url = String.format(WPSUrlMapController.getWPSAccountPostHeaderInfoUrl(), userId);
                break;
            }
            case 21: {
                url = String.format(WPSUrlMapController.getWPSAccountUserDevicesUrl(), userId);
                break;
            }
            case 22: {
                // Uses the first entry of mDevicesList, so the list must hold at least one device
                // or get(0) throws.
                url = String.format(WPSUrlMapController.getWPSAccountDeleteUserDeviceUrl(), wpsAccount.mDevicesList.get(0).mDeviceId);
                break;
            }
            case 23: {
                String encryptSid = encrypt(sid, WPSAccount.mSecretKey);
                url = String.format(WPSUrlMapController.getWPSAccountUserStateSidUrl(), encryptSid);
                break;
            }
            case 24: {
                String encryptSid = encrypt(sid, WPSAccount.mSecretKey);
                url = String.format(WPSUrlMapController.getWPSAccountUserStateSidPassportIdUrl(), encryptSid);
                break;
            }
            case 25: {
                url = String.format(WPSUrlMapController.getWPSAccountUserSpaceUrl(), userId);
                break;
            }
            case 26: {
                // These three cases join the selected host and a fixed path instead of formatting
                // a template.
                url = WPSUrlMapController.selectWPSAccountHost() + URI_POST_OAUTH_MOBILE;
                break;
            }
            case 27: {
                url = WPSUrlMapController.selectWPSAccountHost() + URI_POST_OAUTH_TOKEN;
                break;
            }
            case 28: {
                url = WPSUrlMapController.selectWPSAccountHost() + URI_POST_OAUTH_LOGIN;
                break;
            }
            case 100: {
                url = WPSUrlMapController.getWPSAccountPostBindPhoneNumberUrl();
                break;
            }
            case 101: {
                url = WPSUrlMapController.getWPSAccountPUtVerifyPhoneNumberUrl();
                break;
            }
            case 102: {
                url = WPSUrlMapController.getWPSAccountPutUnbindPhoneNumberUrl();
                break;
            }
            case 103: {
                url = WPSUrlMapController.getWPSAccountPUtVerifyPhoneNumberUrl();
                break;
            }
            case 104: {
                url = WPSUrlMapController.getWPSAccountPostBindEmailAddressUrl();
                break;
            }
            case 105: {
                url = WPSUrlMapController.getWPSAccountPutUnbindEmailAddressUrl();
                break;
            }
            case 106: {
                url = WPSUrlMapController.getWPSAccountPostSendEmailAddressUrl();
                break;
            }
            case 107: {
                url = WPSUrlMapController.getWPSAccountPutVerifyEmailAddressUrl();
                break;
            }
            case 201: {
                // Unlike the encrypted-sid cases, here the sid and user id go into the query
                // string as they are, with no encryption or URL encoding.
                String params = "?wpsSid=" + wpsAccount.mSid + "&userId=" + wpsAccount.mUserID;
                url = WPSUrlMapController.getWPSVipUserInfoUrl() + params;
                break;
            }
            case 202: {
                url = WPSUrlMapController.getWPSAccountUserStateUrl();
                break;
            }
            case 203: {
                url = WPSUrlMapController.getWPSAccountUserStateUrl();
                break;
            }
            case 204:{
                // Initialises the pay engine's data as a side effect before returning a fixed
                // contract URL, so building this URL is not free of effects.
                ThirdPayManagerEngine.getInstance().initData();
                url = PayConstants.WPS_CONTRACT_URL;
                break;
            }
        }
        return url;
    }

    /**
     * Returns the unwrapped, URL-safe Base64 of the AES/ECB/PKCS5 encryption of the sid's bytes.
     * It returns null when the sid or the key is empty, and also when any step throws, since the
     * exception is only printed.
     */
    public static String encrypt(String sid, String secretKey) {
        String encodeString = null;
        if ((!TextUtils.isEmpty(sid)) && (!TextUtils.isEmpty(secretKey))) {
            try {
                // The AES key is the bytes of the digest string of secretKey, so that byte length
                // must be one AES accepts (16, 24 or 32). Otherwise init throws and null is
                // returned.
                String keyString = Utility.digest("MD5", secretKey);
                byte[] key = keyString.getBytes();
                // 加密
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                SecretKeySpec keys = new SecretKeySpec(key, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, keys);

                // PKCS5 padding rounds the output up to whole 16-byte blocks. For example, a
                // 20-byte sid gives 32 bytes of ciphertext, and a 16-byte sid also gives 32.
                byte[] encodeByte = cipher.doFinal(sid.getBytes());
                // URL_SAFE replaces + and / with - and _, and NO_WRAP keeps the text on one line,
                // so the value can be dropped into a URL template.
                encodeString = Base64.encodeToString(encodeByte, Base64.NO_WRAP | Base64.URL_SAFE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return encodeString;
    }

    // 0: GET, 1: POST, 2: DELETE, 3: PUT
    public static int makeMethod(int action) {
        // Codes not listed fall to the default and become GET; this includes 201, which makeUri
        // does build. Actions 1, 10 and 22 map to DELETE, which makeRequest builds with a type
        // that can carry a body, as actions 10 and 22 need for their content.
        int method;
        switch (action) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 12:
            case 13:
            case 15:
            case 16:
            case 19:
            case 21:
            case 23:
            case 24:
            case 25:
            case 27:
            case 28:
            case 202:
            case 204: {
                method = 0;
                break;
            }
            case 1:
            case 10:
            case 22: {
                method = 2;
                break;
            }
            case 5:
            case 9:
            case 20:
            case 26:
            case 100:
            case 104:
            case 106:
            case 203: {
                method = 1;
                break;
            }
            case 18:
            case 101:
            case 102:
            case 103:
            case 105:
            case 107: {
                method = 3;
                break;
            }
            default: {
                method = 0;
                break;
            }
        }

        return method;
    }

    /**
     * Builds the JSON body for an action and returns it as a string, or null when the action adds
     * no fields. makeRequest relies on that null: without a body, it signs the MD5 of the URL
     * path. For example, action 5 yields {"exp":1,"source":"task_reward"}, while action 0 yields
     * null.
     */
    public static String makeContent(WPSAccount wpsAccount, int action) throws JSONException {
        String content = null;
        JSONObject contentJSONObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        switch (action) {
            case 5: {
                String source = "task_reward";
                contentJSONObject.put("exp", 1);
                contentJSONObject.put("source", source);
                break;
            }
            case 9: {
                String source = "task_reward";
                contentJSONObject.put("wealth", 1);
                contentJSONObject.put("source", source);
                break;
            }
            case 10: {
                String source = "task_reward";
                contentJSONObject.put("wealth", 1);
                contentJSONObject.put("source", source);
                break;
            }
            case 18: {
                contentJSONObject.put("userid", wpsAccount.mUserID);
                String oldPassword = "111111";
                contentJSONObject.put("old_password", oldPassword);
                String newPassword = "111111";
                contentJSONObject.put("new_password", newPassword);
                break;
            }
            case 22: {
                // If encrypt returns null, JSONObject.put with a null value removes the key. That
                // leaves an empty object, so the result is null content and no body.
                String encryptSid = encrypt(wpsAccount.mSid, WPSAccount.mSecretKey);
                contentJSONObject.put("safe", encryptSid);
                break;
            }
            case 20: {
                contentJSONObject.put("height", 100);
                contentJSONObject.put("width", 100);
                contentJSONObject.put("x", 0);
                contentJSONObject.put("y", 0);
                // The upload key comes from the manager's current account, not from the wpsAccount
                // argument.
                contentJSONObject.put("key", WPSAccountManager.getInstance().mWPSAccount.mQiniuKey);
                break;
            }
            case 26: {
                contentJSONObject.put("utype", wpsAccount.mUtype);
                contentJSONObject.put("access_token", wpsAccount.mThirdToken);
                contentJSONObject.put("thirdid", wpsAccount.mThirdId);
                break;
            }
            case 27: {
                String grant_type = "authorization_code";
                contentJSONObject.put("grant_type", grant_type);
                contentJSONObject.put("appid", WPSUrlMapController.getWPSOfficeOauthAppId());
                contentJSONObject.put("appkey", WPSUrlMapController.getWPSOfficeOauthAppKey());
                contentJSONObject.put("code", wpsAccount.mWPSToken);   //授权码
                break;
            }
            case 28: {
                contentJSONObject.put("appid", WPSUrlMapController.getWPSAppIdValue());
                contentJSONObject.put("access_token", wpsAccount.mWPSToken);
                break;
            }
            case 100: {
                contentJSONObject.put("phone", "12345678901");
                break;
            }
            case 101: {
                contentJSONObject.put("type", "bind");
                contentJSONObject.put("phone", "12345678901");
                contentJSONObject.put("smscode", "123456");
                break;
            }
            case 102: {
                contentJSONObject.put("phone", "12345678901");
                break;
            }
            case 103: {
                contentJSONObject.put("type", "unbind");
                contentJSONObject.put("phone", "12345678901");
                contentJSONObject.put("smscode", "123456");
                break;
            }
            case 104: {
                contentJSONObject.put("email", "test@mail.example");
                break;
            }
            case 105: {
                contentJSONObject.put("email", "test@mail.example");
                break;
            }
            case 106: {
                contentJSONObject.put("email", "test@mail.example");
                break;
            }
            case 107: {
                contentJSONObject.put("token", "1-100");
                break;
            }
            case 203: {
                contentJSONObject.put("operatorid", wpsAccount.mUserID);
                contentJSONObject.put("userid", wpsAccount.mUserID);
                // Every defined mode copies all entries from getChangeData, and a null value drops
                // its key. Any other mode value leaves only operatorid and userid in the body.
                switch (wpsAccount.mUpdateMode) {
                    case UPDATE_ACCOUNT_INFO_MODE_ALL:
                    case UPDATE_ACCOUNT_INFO_MODE_NICKNAME:
                    case UPDATE_ACCOUNT_INFO_MODE_SEX: {
                        Map<String, String> dataMap = wpsAccount.getChangeData();
                        for (String key : dataMap.keySet()) {
                            contentJSONObject.put(key, dataMap.get(key));
                        }
                        break;
                    }
                }
                break;
            }
        }
        // An empty object becomes null rather than "{}", so every action without a case produces
        // no body.
        if (contentJSONObject.length() > 0) {
            content = contentJSONObject.toString();
        }
        return content;
    }

    /**
     * Creates the request type for the method code, attaches the content as a UTF-8 entity where
     * the type accepts one, and then adds the signed headers. Digest or encoding failures become
     * CloudFileException code 8. An unknown method code throws IllegalArgumentException, which is
     * not wrapped.
     */
    public static HttpUriRequest makeRequest(String url, String content, int method,
                                             int action) throws CloudFileException {
        HttpUriRequest request;

        try {
            switch (method) {
                case 0:
                    request = new HttpGet(url);
                    break;
                case 1:
                    request = new HttpPost(url);
                    break;
                case 3:
                    request = new HttpPut(url);
                    break;
                case 2:
                    request = new HttpDeleteWithBody(url);
                    break;
                default:
                    throw new IllegalArgumentException("invalid method id " + method);
            }

            // Only PUT, POST and DELETE-with-body receive an entity. For a GET the content is not
            // sent, but whether it is null still decides which MD5 is computed below.
            if (content != null) {
                if (request instanceof HttpPut) {
                    HttpPut httpPut = (HttpPut) (request);
                    httpPut.setEntity(new StringEntity(content, "UTF-8"));
                }
                if (request instanceof HttpPost) {
                    HttpPost httpPost = (HttpPost) (request);
                    httpPost.setEntity(new StringEntity(content, "UTF-8"));
                }
                if (request instanceof HttpDeleteWithBody) {
                    HttpDeleteWithBody httpDelete = (HttpDeleteWithBody) (request);
                    httpDelete.setEntity(new StringEntity(content, "UTF-8"));
                }
            }

            String md5 = content == null ? Utility.digest("MD5", Uri.parse(url).getPath()) : Utility.digest("MD5", content);
            String type = "application/json";
            // Locale.US keeps the day and month names in English, and the GMT zone makes the clock
            // independent of the device. The result has the form day-name, day, month-name, year,
            // time, then " GMT".
            SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String now = sdf.format(new Date());
            now += " GMT";
            // The signature inputs are the static secret key, the MD5, the content type and the
            // date string, in that order. The headers below carry the same md5, type and now
            // values, so any change to one must be made to both the signature input and its
            // header.
            String sha1 = Utility.digest("SHA1", WPSAccount.mSecretKey, md5, type, now);
            // Joins the fixed scheme tag, the static access id and the SHA1 with colons.
            String authorization = "WPS-2:" + WPSAccount.mAccessID + ":" + sha1;

            request.setHeader(HEADER_AUTHORIZATION, authorization);
            request.setHeader(HEADER_CONTENT_MD5, md5);
            request.setHeader(HEADER_CONTENT_TYPE, type);
            request.setHeader(HEADER_DATE, now);
            request.setHeader(HEADER_USER_AGENT, USER_AGENT);

            // Session headers depend on the action: 201 to 203 send the sid in WPS-Sid, and 204
            // sends it as a wps_sid cookie. All of them read the manager's current account.
            switch (action) {
                case 201: {
                    request.setHeader(HEADER_USER_SID, WPSAccountManager.getInstance().mWPSAccount.mSid);
                    break;
                }
                case 202:
                case 203: {
                    request.setHeader(WPSAccountUtils.HEADER_USER_SID, WPSAccountManager.getInstance().mWPSAccount.mSid);
                    break;
                }
                case 204:{
                    request.setHeader("Cookie","wps_sid="+WPSAccountManager.getInstance().mWPSAccount.mSid);
                    break;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, url + " make request error", e);
            // Both checked failures are logged with the URL and then rethrown as code 8 with the
            // cause attached.
            throw new CloudFileException(8, e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, url + " make request error", e);
            throw new CloudFileException(8, e);
        }
        return request;
    }

    /**
     * 打开浏览器
     * @param url
     */
    public static void openBrowser(URL url) {
        // Fires an ACTION_VIEW intent with the URL from the application context, so the system
        // chooses the app that opens it.
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        final Uri content_url;
        content_url = Uri.parse(url.toString());
        intent.setData(content_url);
        EmailApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    /*
     * 从数据库中查询账户信息，并封装成WPSAccount对象
     */
    public static WPSAccount queryAccount(Context context, WPSAccount wpsAccount) {
        Cursor cursor = null;
        try {
            // With no selection and no sort order, every account row is returned, and only the
            // first one is restored into wpsAccount.
            cursor = context.getContentResolver().query(WPSAccount.CONTENT_URI, WPSAccount.CONTENT_PROJECTION, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                wpsAccount.restore(cursor);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "get WPSAccount from db error when queryAccount", e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns the object that was passed in. If no row exists or the query fails, it comes
        // back unchanged.
        return wpsAccount;
    }

    /**
     * 更新数据库中某个账号对象信息
     */
    public static void updateDB(final ContentValues values) {
        // Runs the update on an AsyncTask and returns at once. The null selection writes the
        // values into every row of the account table, and neither a row count nor an error reaches
        // the caller.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                EmailApplication.getInstance().getApplicationContext().getContentResolver().update(WPSAccount.CONTENT_URI,
                        values, null, null);
                return null;
            }
        };
        task.execute();
    }

    /**
     * 将WPSAccount对象插入数据库
     */
    public static void insertIntoDB(final Context context, final WPSAccount wpsAccount) {
        // The clear and the insert share one background task so they run in order. If the insert
        // ran first, clearDB's delete of all account rows would remove the new row.
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Clears cloud files and missions keyed by the mUserID of the account being
                // inserted.
                clearDB(context, wpsAccount.mUserID);
                context.getContentResolver().insert(WPSAccount.CONTENT_URI, wpsAccount.toContentValues());
                return null;
            }
        };
        task.execute();
    }

    /**
     * 清空数据库cloudfile, wps_account 表的所有数据
     */
    public static void clearDB(Context context, long id) {
        // Runs synchronously on the calling thread. Cloud files and pending missions are removed
        // only for the given id, while account rows, cloud accounts and the three preference
        // stores are cleared completely.
        ContentResolver resolver = context.getContentResolver();
        // 清空本地上传数据
        resolver.delete(CloudFile.CONTENT_URI, "user_id=?", new String[]{String.valueOf(id)});
        resolver.delete(WPSAccount.CONTENT_URI, null, null);
        CloudAccount.deleteAllDBCloudAccounts(context);
        // 清除本地未完成任务表
        MissionLocalHandler.deleteAllMissions(context, id);
        BankBillsPreference.get(context).clear();
        EmailRecognizePreference.get(context).clear();
        MeetingPreference.get(context).clear();
    }

    //Update
    public static int updateWpsSyncTimeFromDB(Context context, long syncTime, String userId) {
        // Returns the number of updated rows, or -1 when the update throws.
        int row = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("sync_time", syncTime);
            // The user id is passed through DESUtil.encode before matching, so only rows whose
            // user_id holds that same encoded form are updated.
            row = context.getContentResolver().update(WPSAccount.CONTENT_URI, values, "user_id = ?"
                    , new String[]{DESUtil.encode(userId)});
        } catch (Exception e) {
            LogUtils.e(TAG, "get updateWpsSyncTimeFromDB  error", e);
        }
        return row;
    }

    //Query
    public static long queryWpsSyncTimeFromDB(Context context) {
        Cursor cursor = null;
        try {
            // Reads sync_time from the first account row. -1 stands for both no row and a failed
            // query, so callers cannot tell these apart from a stored -1.
            cursor = context.getContentResolver().query(WPSAccount.CONTENT_URI, new String[]{"sync_time"}, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "get WPSAccount from db error when queryWpsSyncTimeFromDB", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /*
     * 下载用户的头像
     */
    public static void downloadHeadPicture(String url, final long userid) {
        // Does blocking network and file I/O on the calling thread, so it must run off the main
        // thread. url must be non-null, or contains throws.
        LogUtils.d(TAG, "download icon url = " + url);
        // Drops the query string so the cache name depends only on the path. For example,
        // ".../a.png?v=2" and ".../a.png?v=3" map to one file, so a new avatar served under the
        // same path is not downloaded again.
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        // The second argument is the user id followed by an underscore, for example "42_" for user
        // 42.
        final File photo = new File(PromotionUtils.getExternalCachePath(url, userid + "_"));
        // An existing file is reused without any network call, and it still passes through
        // updatePhoto so the account and database point at it.
        if (photo.exists()) {
            LogUtils.d(TAG, photo + " exists");
            updatePhoto(photo);
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            URL sUrl = new URL(url);
            connection = (HttpURLConnection) sUrl.openConnection();
            connection.setRequestMethod("GET");
            // Only an HTTPS connection whose URL starts with WPS_IMAGE_HOST gets a socket factory
            // built from the manager's key store. Every other URL keeps the connection's default
            // factory.
            if (connection instanceof HttpsURLConnection && url.startsWith(WPS_IMAGE_HOST)) {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init(WPSAccountManager.getInstance().getKeyStore());
                TrustManager[] tms = tmf.getTrustManagers();
                SSLContext sslCont = SSLContext.getInstance("SSL");
                sslCont.init(null, tms, new SecureRandom());
                SSLSocketFactory ssf = sslCont.getSocketFactory();
                ((HttpsURLConnection) connection).setSSLSocketFactory(ssf);
            }
            connection.setConnectTimeout(SOCKET_CONNECT_TIMEOUT);
            connection.setReadTimeout(SOCKET_READ_TIMEOUT);
            // Any status other than 200 returns before the output file is opened, so no empty file
            // is left behind.
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                return;
            }
            in = new BufferedInputStream(connection.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(photo));
            // Copies in 4096-byte chunks, half of SOCKET_BUFFER_SIZE, until read returns -1.
            byte[] buffer = new byte[SOCKET_BUFFER_SIZE / 2];
            int readBytes;
            while ((readBytes = in.read(buffer)) >= 0) {
                out.write(buffer, 0, readBytes);
            }
            updatePhoto(photo);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy can leave a partial file. Deleting it keeps the exists() shortcut
            // above from reusing a broken picture on the next call.
            if (photo.exists()) {
                LogUtils.d(TAG, photo + " download failed and delete it");
                photo.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭链接，释放资源
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void updatePhoto(File photo) {
        PromotionUtils.updateGallery(photo.getAbsolutePath());
        WPSAccountManager.getInstance().mWPSAccount.mHeaderLocalUri = Uri.fromFile(photo).toString();
        ContentValues values = new ContentValues();
        values.put("picture", Uri.fromFile(photo).toString());
        updateDB(values);
    }

    /**
     * Matches by prefix, case-sensitively, in the order checked. For example, "qq_123" gives "qq",
     * "Email" gives "UNKNOW", and null or empty also gives "UNKNOW".
     */
    public static String parseLoginMode(String mode) {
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
     * Runs three follow-ups in order: the Gmail proxy fetch, a broadcast of the VIP expiry check,
     * and a broadcast of the Gmail introduction carrying the given account and hide flag.
     */
    public static void onVipStateChanged(Account account, boolean hideIntroduce) {
        GmailProxyEngine.getInstance().fetchGmailProxyIfGmailSync();
        ToastBarUtils.sendCheckVipExpireBroadcast();
        ToastBarUtils.sendGmailIntroduceBroadcast(account, hideIntroduce);
    }

}
