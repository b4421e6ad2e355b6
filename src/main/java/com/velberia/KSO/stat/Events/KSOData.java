/*
 * Builds the JSON string for one statistics upload from device, app and session fields. The
 * constructor fills the fields that stay fixed for the process, taking them from AppDeviceInfo and
 * KsoStat. setUploadInfo then stamps the per-upload IP, network type, time and signature, and
 * callers attach events, crash stacks and usage history through the setters. toString writes each
 * field under its short key and adds fixed blank values for device details the class never
 * collects.
 */
package com.velberia.KSO.stat.Events;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.KSO.stat.KsoStat;
import com.velberia.KSO.stat.payload.DailyUsage;
import com.velberia.KSO.stat.Utils.AppDeviceInfo;
import com.velberia.KSO.stat.Utils.DESUtil;
import com.velberia.KSO.stat.Utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KSOData {
    private Context mContext = null;
    private final Integer mProtocolVersion = 5;   // 数据逻辑协议版本
    private String mClientIP = "";                // 用户ip地址
    private String mSign = "";                   // 数据签名
    private String mResolution = "";            // 当前手机分辨率
    private Long mUploadTime = 0L;                   // 手机时间
    private String mAndroidSystemVersion = "";            // android系统版本
    private String mChannel = "";                         // app渠道号
    private String mNetworkType = "";             // 网络类型
    private String mClientModel = "";            // 手机型号
    private String mClientAPPVersion = "";    // 客户端应用版本号
    private String mUUID = "";                   // 客户端标识
    private Integer mClientID = -1;                  // 客户端ID
    /**
     * Crash stacks, events and usage history start empty, and their setters replace them whole;
     * passing null to setEvents or setUsageHistory drops that key from the output instead of
     * writing null.
     */
    private JSONArray mCrashStackInfoList = new JSONArray();
    private List<DailyUsage> mUsageHistory = new ArrayList<DailyUsage>();
    private JSONArray mEvents = new JSONArray();
    private String mDeviceId = "";
    private String mGuid = "";
    private String mPackageName = "";
    private String mSubCid = "";
    private String mTimeZone = "";
    /**
     * Written as-is under key "b"; setUploadInfo sets it anew for each upload.
     */
    private int mIsBackgroundEventsOnly = 0;
    /**
     * Starts as an empty object; setCustomFields either keeps this object or replaces it with one
     * built from KsoStat.paramsProvider, then writes device entries into it.
     */
    private JSONObject mCustomFields = new JSONObject();

    /**
     * Each key below names the JSON property under which toString writes the matching field.
     */
    private final String mProtocolVersionKey = "protocol";
    private final String mClientIPKey = "userip";
    private final String mSignKey = "sign";
    private final String mResolutionKey = "g";
    private final String mUploadTimeKey = "time";
    private final String mAndroidSystemVersionKey = "s";
    private final String mChannelKey = "p";
    private final String mNetworkTypeKey = "n";
    private final String mClientModelKey = "m";
    private final String mClientAPPVersionKey = "ver";
    private final String mUUIDKey = "uuid";
    private final String mGUIDKey = "guid";
    private final String mClientIDKey = "cid";
    private final String mErrorStackInfoListKey = "error";
    private final String mEventsKey = "events";
    private final String mUsageHistoryKey = "history";
    private final String mTimeZoneKey = "tz";
    private final String mSubCidKey = "sub_cid";
    private final String mIsBackgroundEventsOnlyKey = "b";

    /**
     * Of this group only device and package_name carry collected values; toString writes blank
     * strings for imei and mac, one shared empty object for the five hardware keys, an empty array
     * for c and zero for d.
     */
    private final String mDeviceIdKey = "device";
    private final String mIMEIKey = "imei";
    private final String mMacAddressKey = "mac";
    private final String mVideoKey = "video";
    private final String mCPUKey = "cpu";
    private final String mBoardKey = "board";
    private final String mMemoryKey = "memory";
    private final String mDiskKey = "disk";
    private final String mPackageNameKey = "package_name";
    private final String mCompetingProductsKey = "c";
    private final String mRemainTimeKey = "d";
    private final String mCustomFieldsKey = "custom_fields";
    // keys inside custom_fields
    private final String mCustomFieldsAndroidIdKey = "android_id";
    private final String mCustomFieldsBrandKey = "brand";
    private final String mCustomFieldsLanguageKey = "language";
    /**
     * Fixed suffix appended to the signed string in setUploadInfo, so changing it changes every
     * sign.
     */
    private final String mSingPostfixStr = "SIGN_SALT_PLACEHOLDER";

    /**
     * setCustomFields writes both of these as empty strings on every call.
     */
    private final String mCustomFieldsIMEI = "source_imei";
    private final String mCustomFieldsIMSI = "source_imsi";


    /**
     * Throws on a null context and keeps only the application context. If AppDeviceInfo cannot be
     * obtained, every device field keeps its empty default, but the client ID and time zone are
     * still set below.
     */
    public KSOData(Context context) {
        if (context == null) {
            throw new RuntimeException("Init KSO data failed, the input context is null");
        }
        mContext = context.getApplicationContext();
        String deviceId;
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getInstance(mContext);
        if (appDeviceInfo != null) {
            setChannel(appDeviceInfo.getAppChannelName());
            setClientAPPVersion(appDeviceInfo.getAppVersionName());
            setClientModel(appDeviceInfo.getDeviceModel());
            setAndroidSystemVersion(Integer.toString(appDeviceInfo.getAndroidSdkVersion()));

            // A non-empty KsoStat.uuid wins. Otherwise one is derived according to
            // KsoStat.idType.
            String UUID = KsoStat.uuid;
            if (TextUtils.isEmpty(UUID)) {
                LogUtil.i(KsoStat.logTag, "Input an empty string as UUID.");
                UUID = appDeviceInfo.getUUIDByType(KsoStat.idType);
            }
            else {
                LogUtil.i(KsoStat.logTag, "Use input string as UUID for data uploading.");
            }
            setUUID(UUID);

            // the device id is uploaded as its MD5 hash
            if (TextUtils.isEmpty(appDeviceInfo.getDeviceID())) {
                deviceId = "";
            }
            else {
                deviceId = DESUtil.getStringMD5String(appDeviceInfo.getDeviceID());
            }

            // The GUID is derived from the hashed device ID, or from "" when there is no device
            // ID, with empty strings for the other two arguments.
            String GUID = appDeviceInfo.getGUID("",deviceId,"");
            setDeviceId(deviceId);
            setGUID(GUID);
            setResolution(appDeviceInfo.getDevicePixel());

            setPackageName(appDeviceInfo.getAppPackageName());
            setSubCid(appDeviceInfo.getAppProductName());
            setCustomFields(appDeviceInfo);
        }
        else {
            LogUtil.e(LogUtil.getLogTag(), "Get device info instance failed");
        }

        // These run even when device info is missing; the time zone is stored as the default
        // zone's ID string.
        setClientID(KsoStat.cid);
        setTimeZone(TimeZone.getDefault().getID());
    }

    /**
     * Must run before toString for each upload: until then sign is "", time is 0, and ip and
     * network are "". The sign is the MD5 of UUID, client ID, upload time and the fixed postfix
     * concatenated as strings; for UUID "abc", client ID 7 and time 1000 the hashed input is
     * "abc71000" followed by the postfix. The time is taken here, so each call yields a new sign.
     */
    public void setUploadInfo(Context context, int isBackgroundEventsOnly) {
        setIsBackgroundEventsOnly(isBackgroundEventsOnly);
        AppDeviceInfo appDeviceInfo = AppDeviceInfo.getInstance(context);
        if (appDeviceInfo != null) {
            setClientIP(appDeviceInfo.getDeviceIpAddress());
            setNetworkType(appDeviceInfo.getNetType());
        }
        else {
            LogUtil.e(LogUtil.getLogTag(), "Get device info instance failed");
        }
        this.setUploadTime(System.currentTimeMillis());
        this.setSign( DESUtil.getStringMD5String(this.getUUID() + this.getClientID() + this.getUploadTime() + mSingPostfixStr));
    }



    /**
     * Builds a fresh JSON object on each call, so the output reflects the setters at that moment.
     * On a JSONException the partial object is dropped and an empty string is returned.
     */
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        String upLoadData = "";

        JSONObject deviceInfo = new JSONObject();
        JSONArray usageHistoryJsonArray = new JSONArray();
        try {
            jsonObject.put(mProtocolVersionKey, mProtocolVersion);
            jsonObject.put(mClientIPKey, mClientIP);
            jsonObject.put(mSignKey, mSign);
            jsonObject.put(mResolutionKey, mResolution);
            jsonObject.put(mUploadTimeKey, mUploadTime);
            jsonObject.put(mAndroidSystemVersionKey, mAndroidSystemVersion);
            jsonObject.put(mChannelKey, mChannel);
            jsonObject.put(mNetworkTypeKey, mNetworkType);
            jsonObject.put(mClientModelKey, mClientModel);
            jsonObject.put(mClientAPPVersionKey, mClientAPPVersion);
            jsonObject.put(mUUIDKey, mUUID);
            jsonObject.put(mGUIDKey, mGuid);
            jsonObject.put(mClientIDKey, getClientID());
            jsonObject.put(mErrorStackInfoListKey, mCrashStackInfoList);
            jsonObject.put(mTimeZoneKey, mTimeZone);
            jsonObject.put(mSubCidKey, mSubCid);
            jsonObject.put(mIsBackgroundEventsOnlyKey, getIsBackgroundEventsOnly());
            jsonObject.put(mDeviceIdKey, mDeviceId);
            jsonObject.put(mIMEIKey, "");
            jsonObject.put(mMacAddressKey, "");

            // The same empty JSONObject instance goes under all five hardware keys.
            jsonObject.put(mVideoKey, deviceInfo);
            jsonObject.put(mCPUKey, deviceInfo);
            jsonObject.put(mBoardKey, deviceInfo);
            jsonObject.put(mMemoryKey, deviceInfo);
            jsonObject.put(mDiskKey, deviceInfo);
            jsonObject.put(mCompetingProductsKey, new JSONArray());
            jsonObject.put(mRemainTimeKey, 0);

            /*add customfields with custom stat material*/
            jsonObject.put(mCustomFieldsKey, mCustomFields);

            jsonObject.put(mPackageNameKey, mPackageName);

            if (mEvents != null) {
                jsonObject.put(mEventsKey, mEvents);
            }

            // History entries whose toJson returns null are skipped, so the array can be shorter
            // than the list.
            if (mUsageHistory != null) {
                for (DailyUsage ksoHistory : mUsageHistory) {
                    JSONObject jsonHistoryObject = ksoHistory.toJson();
                    if (jsonHistoryObject != null) {
                        usageHistoryJsonArray.put(jsonHistoryObject);
                    }
                }
                jsonObject.put(mUsageHistoryKey, usageHistoryJsonArray);
            }

            upLoadData = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return upLoadData;
    }

    public int getIsBackgroundEventsOnly() {
        return mIsBackgroundEventsOnly;
    }

    public void setIsBackgroundEventsOnly(int isBackgroundEventsOnly) {
        this.mIsBackgroundEventsOnly = isBackgroundEventsOnly;
    }

    public void setTimeZone(String timeZone) {
        this.mTimeZone = timeZone;
    }

    public void setSubCid(String subCid) {
        this.mSubCid = subCid;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setClientIP(String clientIP) {
        this.mClientIP = clientIP;
        if (TextUtils.isEmpty(clientIP)) {
            this.mClientIP = "127.0.0.1";
        }
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }

    public void setResolution(String resolution) {
        this.mResolution = resolution;
    }

    public Long getUploadTime() {
        return mUploadTime;
    }

    public void setUploadTime(Long uploadTime) {
        this.mUploadTime = uploadTime;
    }

    public void setAndroidSystemVersion(String androidSystemVersion) {
        this.mAndroidSystemVersion = androidSystemVersion;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public void setNetworkType(String networkType) {
        this.mNetworkType = networkType;
    }

    public void setClientModel(String clientModel) {
        this.mClientModel = clientModel;
    }

    public void setClientAPPVersion(String clientAPPVersion) {
        this.mClientAPPVersion = clientAPPVersion;
    }

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String UUID) {
        this.mUUID = UUID;
    }

    /**
     * The field default of -1 lasts only until the constructor copies KsoStat.cid here.
     */
    public void setClientID(int clientID) {
        this.mClientID = clientID;
    }

    public Integer getClientID() {
        return mClientID;
    }

    public void setErrorStackInfoList(JSONArray errorStackInfoList) {
        this.mCrashStackInfoList = errorStackInfoList;
    }

    public void setUsageHistory(List<DailyUsage> usageHistory) {
        this.mUsageHistory = usageHistory;
    }


    public void setEvents(JSONArray events) {
        this.mEvents = events;
    }

    public void setGUID(String GUID) {
        this.mGuid = GUID;
    }

    /**
     * With a params provider, the previous custom fields are discarded and rebuilt from its map;
     * without one, the existing object is kept and only the keys below are overwritten. The
     * android_id entry receives the device ID as AppDeviceInfo returns it, not the MD5 form stored
     * in mDeviceId.
     */
    public void setCustomFields(AppDeviceInfo appDeviceInfo) {
        if (KsoStat.paramsProvider != null) {
            Map customFields = KsoStat.paramsProvider.getParams();
            mCustomFields = new JSONObject(customFields);
        }

        // A JSONException from any put is printed and the remaining puts are skipped.
        if (mCustomFields != null){
            try {
                // device info is written to the custom fields on every call
                mCustomFields.put("sdk_version", "1.6.9-international");
                mCustomFields.put(mCustomFieldsAndroidIdKey, appDeviceInfo.getDeviceID());
                mCustomFields.put(mCustomFieldsBrandKey, appDeviceInfo.getDeviceBrand());
                mCustomFields.put(mCustomFieldsLanguageKey, appDeviceInfo.getDeviceSystemLanguage());
                mCustomFields.put(mCustomFieldsIMEI, "");
                mCustomFields.put(mCustomFieldsIMSI, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
