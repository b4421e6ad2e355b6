/*
 * Parses one device record from a JSON string into public fields and keeps the raw string for
 * toString.
 */
package com.velberia.wpsaccount;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WpsDeviceInfo
{
    /** 设备号 */
    public String deviceId;

    /** 设备名称 */
    public String name;

    /** 设备类型 */
    public String deviceType;

    /** 上次登陆时间 */
    public long lastTime;

    /** 设备客户端版本号 */
    public String clientVersion;

    /** 设备所在ip号 */
    public String ip;

    /**
     * The raw input, returned by toString.
     */
    private String jsonString;

    public WpsDeviceInfo(String jsonObjString)
    {
        JSONObject jsonObject = null;
        jsonString = jsonObjString;
        try
        {
            jsonObject = new JSONObject(jsonString);

            // getString and getLong throw on a missing key, which is caught below, so the field
            // that failed and every later one keep their defaults: null or 0.
            deviceId = jsonObject.getString("deviceid");
            name = jsonObject.getString("name");
            lastTime = jsonObject.getLong("last_time");
            clientVersion = jsonObject.getString("client_ver");
            ip = jsonObject.getString("ip");
            deviceType = jsonObject.getString("dev_type");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        // Null or empty input prints as an empty string.
        return TextUtils.isEmpty(jsonString) ? "" : jsonString;
    }
}
