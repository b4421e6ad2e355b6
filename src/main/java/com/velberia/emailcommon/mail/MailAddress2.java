package com.velberia.emailcommon.mail;

import android.content.ContentValues;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A sender that the crowd (the server's shared sender list) has marked: its address, name and
 * mark type, kept as a row of the crowdsourcing table (data1 address, data2 server id, data3
 * name, data4 mark time, data5 mark name, data6 mark type).
 */
public class MailAddress2 implements Serializable {
    /** Action of a synced sender: 0 added or changed, 1 removed. */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_DELETE = 1;

    public int _id;
    public String address;
    public String name;
    public long markTime;
    public int markType;
    public String markName;
    private int action;

    /** Reads one sender of the sync answer. */
    public void parseJson(JSONObject obj) {
        _id = obj.optInt("id");
        address = obj.optString("email", null);
        name = obj.optString("name", null);
        markType = obj.optInt("type");
        action = obj.optInt("action", ACTION_ADD);
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public void setMarkTime(long markTime) {
        this.markTime = markTime;
    }

    public int getAction() {
        return action;
    }

    /** 1 while the crowd mark stands (added), 0 once it is taken back (removed). */
    public int getStatus() {
        return action == ACTION_DELETE ? 0 : 1;
    }

    public String getName() {
        return name;
    }

    public void updateFrom(MailAddress2 other) {
        address = other.address;
        name = other.name;
        markTime = other.markTime;
        markType = other.markType;
        markName = other.markName;
        action = other.action;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("data1", address);
        values.put("data2", String.valueOf(_id));
        values.put("data3", name);
        values.put("data4", String.valueOf(markTime));
        values.put("data5", markName);
        values.put("data6", String.valueOf(markType));
        return values;
    }
}
