/*
 * Holds one upload record of device, app and usage data and renders it as a single JSON string.
 * The constructor fills the fields that stay fixed for the process from DeviceInfo and KsoStat.
 * update refreshes installed packages, status, network, user IP, timestamp and the md5 sign, so it
 * should run before each toString. Callers set cid, errors, events and history through setters.
 * toString maps each field onto the short wire keys declared below and returns an empty string if
 * building the JSON fails.
 */
package com.velberia.KSO.stat.payload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.velberia.KSO.stat.KsoStat;
import com.velberia.KSO.stat.Utils.DeviceInfo;
import com.velberia.KSO.stat.Utils.HashUtils;
import com.velberia.email.logger.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatPayload {

    private Context context = null;
    private final Integer protocol = 5;
    private String userIp = "";
    private String sign = "";
    private String group = "";
    private Long timestamp = 0L;
    private String system = "";
    private String platform = "";
    private String network = "";
    private String model = "";
    private String version = "";
    private String uuid = "";
    /**
     * cid stays -1 until setCid is called, and the sign in update hashes whatever value it holds.
     */
    private Integer cid = -1;
    private JSONArray errors = new JSONArray();
    /**
     * Becomes a JSON array only in toString, with one entry for each DailyUsage whose toJson is
     * non-null.
     */
    private List<DailyUsage> history = new ArrayList<DailyUsage>();
    private JSONArray events = new JSONArray();
    private String device = "";
    private String guid = "";
    private String packageName = "";
    private JSONArray installedPackages = new JSONArray();
    private String subCid = "";
    private String timeZone = "";
    private int status = 0;
    private JSONObject customFields = new JSONObject();

    /**
     * Wire key names used by toString. Several are one or two letters long, so toString is the
     * only place that ties them to fields.
     */
    private final String protocolKey = "protocol";
    private final String userIpKey = "userip";
    private final String signKey = "sign";
    private final String gKey = "g";
    private final String timeKey = "time";
    private final String sKey = "s";
    private final String pKey = "p";
    private final String nKey = "n";
    private final String mKey = "m";
    private final String verKey = "ver";
    private final String uuidKey = "uuid";
    private final String guidKey = "guid";
    private final String cidKey = "cid";
    private final String errorKey = "error";
    private final String eventsKey = "events";
    private final String historyKey = "history";
    private final String tzKey = "tz";
    private final String subCidKey = "sub_cid";
    private final String bKey = "b";
    private final String deviceKey = "device";
    private final String videoKey = "video";
    private final String cpuKey = "cpu";
    private final String boardKey = "board";
    private final String memoryKey = "memory";
    private final String diskKey = "disk";
    private final String packageNameKey = "package_name";
    private final String cKey = "c";
    private final String dKey = "d";
    private final String customFieldsKey = "custom_fields";
    private final String androidIdKey = "android_id";
    private final String brandKey = "brand";
    private final String languageKey = "language";
    /**
     * Appended last to the string hashed in update and never sent itself.
     */
    private final String saltKey = "SIGN_SALT_PLACEHOLDER";

    /**
     * Throws RuntimeException for a null context and keeps only the application context. subCid is
     * first set from DeviceInfo's getBlank and then always overwritten by KsoStat.subCid at the
     * end. The time zone is the default zone's ID at construction time.
     */
    public StatPayload(Context context) {
        if (context == null) {
            throw new RuntimeException("Init KSO data failed, the input context is null");
        } else {
            this.context = context.getApplicationContext();
        }
        DeviceInfo devInfo = DeviceInfo.getInstance(this.context);
        if (devInfo != null) {
            this.setPlatform(devInfo.getChannel());
            this.setVersion(devInfo.getAppVersion());
            this.setModel(devInfo.getDeviceModel());
            this.setSystem(Integer.toString(devInfo.getSdkVersion()));
            String input = KsoStat.uuid;
            // A non-empty KsoStat.uuid takes priority over the UUID of KsoStat.idType.
            if (TextUtils.isEmpty(input)) {
                LogUtils.i(KsoStat.logTag, "Input an empty string as UUID.");
                input = devInfo.getUuid(KsoStat.idType);
            } else {
                LogUtils.i(KsoStat.logTag, "Use input string as UUID for data uploading.");
            }
            this.setUuid(input);
            String deviceId;
            String guid;
            // Each identifier is md5-hashed only when non-empty and otherwise passed on as an
            // empty string. The hashed device ID also becomes the device field.
            String tmpDeviceId = TextUtils.isEmpty(devInfo.getDeviceId()) ? "" : HashUtils.md5Hex(devInfo.getDeviceId());
            String tmpMac = TextUtils.isEmpty(devInfo.getMacAddress()) ? "" : HashUtils.md5Hex(devInfo.getMacAddress());
            String tmpIMEI = TextUtils.isEmpty(devInfo.getImei()) ? "" : HashUtils.md5Hex(devInfo.getImei());
            // getGuid receives the hashed IMEI, device ID and MAC, in that order.
            guid = devInfo.getGuid(tmpIMEI, tmpDeviceId, tmpMac);
            deviceId = tmpDeviceId;
            this.setDevice(deviceId);
            this.setGuid(guid);
            this.setGroup(devInfo.getBlank());
            this.setPackageName(devInfo.getPackageName());
            this.setSubCid(devInfo.getBlank());
            this.fillCustomFields(devInfo);
        } else {
            LogUtils.e(KsoStat.logTag, "Get device info instance failed");
        }
        this.setSubCid(KsoStat.subCid);
        this.setTimeZone(TimeZone.getDefault().getID());
    }

    /**
     * The sign is the md5 of uuid, cid, timestamp and salt joined as text. For example, uuid abc,
     * cid 7 and timestamp 1000 hash abc71000 followed by the salt. The sign uses the timestamp set
     * just above it, so those two steps must keep their order. The context passed in here is used
     * instead of the stored one.
     */
    public void update(Context context, int status) {
        collectInstalledPackages(context);
        this.setStatus(status);
        DeviceInfo devInfo = DeviceInfo.getInstance(context);
        if (devInfo != null) {
            this.setUserIp(devInfo.getBlank());
            this.setNetwork(devInfo.getNetworkType3());
        } else {
            LogUtils.e(KsoStat.logTag, "Get device info instance failed");
        }
        this.setTimestamp(System.currentTimeMillis());
        this.setSign(HashUtils.md5Hex(this.getUuid() + this.getCid() + this.getTimestamp() + saltKey));
    }

    @Override
    public String toString() {
        JSONObject fullJson = new JSONObject();
        String strFullJson = "";
        JSONArray history = new JSONArray();
        try {
            fullJson.put(protocolKey, this.protocol);
            fullJson.put(userIpKey, this.userIp);
            fullJson.put(signKey, this.sign);
            fullJson.put(gKey, this.group);
            fullJson.put(timeKey, this.timestamp);
            fullJson.put(sKey, this.system);
            fullJson.put(pKey, this.platform);
            fullJson.put(nKey, this.network);
            fullJson.put(mKey, this.model);
            fullJson.put(verKey, this.version);
            fullJson.put(uuidKey, this.uuid);
            fullJson.put(guidKey, this.guid);
            fullJson.put(cidKey, this.getCid());
            fullJson.put(errorKey, this.errors);
            fullJson.put(tzKey, this.timeZone);
            fullJson.put(subCidKey, this.subCid);
            fullJson.put(bKey, this.getStatus());
            fullJson.put(deviceKey, this.device);
            // The same empty object is put under video, cpu, board, memory and disk, so all five
            // serialize as {}.
            JSONObject tmpObj = new JSONObject();
            fullJson.put(videoKey, tmpObj);
            fullJson.put(cpuKey, tmpObj);
            fullJson.put(boardKey, tmpObj);
            fullJson.put(memoryKey, tmpObj);
            fullJson.put(diskKey, tmpObj);
            // Holds whatever the last collectInstalledPackages call produced. It stays empty until
            // then, and that method keeps the old array when no whitelist is set.
            fullJson.put(cKey, getInstalledPackages2());
            fullJson.put(dKey, 0);
            fullJson.put(customFieldsKey, customFields);
            fullJson.put(packageNameKey, packageName);
            // The events and history keys are left out when those fields are set to null, while
            // errors is always written.
            if (this.events != null) {
                fullJson.put(eventsKey, this.events);
            }
            if (this.history != null) {
                for (DailyUsage daily : this.history) {
                    JSONObject item = daily.toJson();
                    if (item != null) {
                        history.put(item);
                    }
                }
                fullJson.put(historyKey, history);
            }
            // Any JSONException above leaves the result as the empty string, never a partial JSON
            // text.
            strFullJson = fullJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strFullJson;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setSubCid(String subCid) {
        this.subCid = subCid;
    }

    /**
     * A null whitelist returns early and keeps the previous array. Otherwise the array is replaced
     * before the query, so after an exception it holds only the packages matched so far. Only
     * names in the whitelist are kept.
     */
    public void collectInstalledPackages(Context context) {
        List<String> packageWhitelist = KsoStat.getPackageWhitelist();
        if (packageWhitelist == null)
            return;
        try {
            installedPackages = new JSONArray();
            List<PackageInfo> packages = context.getPackageManager()
                    .getInstalledPackages(0);

            for (PackageInfo pack : packages) {
                String currentPackageName = pack.packageName;
                if (packageWhitelist.contains(currentPackageName)) {
                    installedPackages.put(currentPackageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getInstalledPackages2() {
        return installedPackages;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * A null or empty IP is stored as 127.0.0.1.
     */
    public void setUserIp(String userIp) {
        this.userIp = TextUtils.isEmpty(userIp) ? "127.0.0.1" : userIp;
    }


    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Long getTimestamp() {
        return timestamp;
    }


    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSystem(String system) {
        this.system = system;
    }


    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public void setNetwork(String network) {
        this.network = network;
    }


    public void setModel(String model) {
        this.model = model;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    public void setCid(int cid) {
        this.cid = cid;
    }

    public Integer getCid() {
        return cid;
    }

    public void setErrors(JSONArray errors) {
        this.errors = errors;
    }

    public void setHistory(List<DailyUsage> history) {
        this.history = history;
    }

    public void setEvents(JSONArray events) {
        this.events = events;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * When paramsProvider is set, its map replaces customFields completely. sdk_version,
     * android_id, brand and language are then written on top and overwrite any user keys with the
     * same names. Unlike the hashed device field, android_id holds the unhashed device ID.
     */
    public void fillCustomFields(DeviceInfo devInfo) {
        if (KsoStat.paramsProvider != null) {
            Map userParams = KsoStat.paramsProvider.getParams();
            customFields = new JSONObject(userParams);
        }
        if (customFields != null) {
            try {
                customFields.put("sdk_version", "1.7.2");
                customFields.put(androidIdKey, devInfo.getDeviceId());
                customFields.put(brandKey, devInfo.getDeviceBrand());
                customFields.put(languageKey, devInfo.getLanguage3());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
