/*
 * Holds one device record parsed from a JSON string and keeps the raw text, so toJson and toString
 * can give it back unchanged.
 */
package com.velberia.wpsaccount;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class WPSDevice {

    public String mDeviceId;
    public String mName;
    public long mLastTime;
    public String mClientVer;
    public String mIp;
    public String mDevType;
    private String mJson;

    public WPSDevice(String json) {
        mJson = json;
        // Keys are read in order, and getString or getLong throws on the first missing one, so
        // later fields stay null or 0 and the error is only printed.
        try {
            JSONObject json_device = new JSONObject(mJson);
            mDeviceId = json_device.getString("deviceid");
            mName = json_device.getString("name");
            mLastTime = json_device.getLong("last_time");
            mClientVer = json_device.getString("client_ver");
            mIp = json_device.getString("ip");
            mDevType = json_device.getString("dev_type");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把json字符串解析为jsonobject
     */
    public JSONObject toJson() {
        JSONObject json = null;

        // Empty raw text gives a new empty object; text that fails to parse gives null.
        if (TextUtils.isEmpty(mJson)) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(mJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(mJson) ? "" : mJson;
    }
}
