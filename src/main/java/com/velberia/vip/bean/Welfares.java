/*
 * Holds one welfare action parsed from a JSON object: a title, cancel and accept texts, a link and
 * an action type. Each value is read under the key held in the matching static field, and
 * isNullOrEmpty reports whether any of the five is missing.
 */
package com.velberia.vip.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Welfares {
    public static String TITLE = "title";
    public static String CANCEL = "cancelDescription";
    public static String ACCEPT = "acceptDescription";
    public static String LINK = "link";
    public static String TYPE = "actionType";
    public String mTitle;//标题
    public String mCancel;
    public String mAccept;
    public String mLink;//动作链接
    public String mType;//动作类型

    /**
     * A null object throws JSONException. Otherwise optString fills each field and gives "" for a
     * missing key rather than failing.
     */
    public Welfares(final JSONObject object) throws JSONException {
        if (object == null) {
            throw new JSONException("null json object when privilege description create");
        }
        mTitle = object.optString(TITLE);
        mCancel = object.optString(CANCEL);
        mAccept = object.optString(ACCEPT);
        mLink = object.optString(LINK);
        mType = object.optString(TYPE);
    }

    /**
     * Returns true as soon as any one of the five fields is null or empty, so only a fully filled
     * object yields false.
     */
    public boolean isNullOrEmpty() {
        if (TextUtils.isEmpty(mTitle)) {
            return true;
        }

        if (TextUtils.isEmpty(mCancel)) {
            return true;
        }

        if (TextUtils.isEmpty(mAccept)) {
            return true;
        }

        if (TextUtils.isEmpty(mLink)) {
            return true;
        }

        if (TextUtils.isEmpty(mType)) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "Welfares{" +
                "mTitle='" + mTitle + '\'' +
                ", mCancel='" + mCancel + '\'' +
                ", mAccept='" + mAccept + '\'' +
                ", mLink='" + mLink + '\'' +
                ", mType='" + mType + '\'' +
                '}';
    }
}
