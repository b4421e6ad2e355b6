package com.velberia.emailcommon.mail;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * An advertising (source type 2) or junk (source type 4) sender of the shared sender list, kept
 * as a row of the crowdsourcing table: data1 address, data2 group, data3 photo, data4 time stamp,
 * data6 category, data8 display id, source_type_id type.
 */
public class AdvertisementAddressInfor {
    public String mEmail;
    public String mImg;
    public long mTimeStamp;
    public int mType;
    public int mCategory;
    public int mGroupId;
    public int mDisplayId;
    /** 0 listed, otherwise taken off the list */
    public int mStatus;

    /** Reads one sender of the ad map answer. */
    public void restoreFromJson(JSONObject obj) {
        mEmail = obj.optString("email", null);
        mType = obj.optInt("type");
        mCategory = obj.optInt("category");
        mGroupId = obj.optInt("groupId");
        mDisplayId = obj.optInt("displayId");
        mStatus = obj.optInt("status");
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("data1", mEmail);
        values.put("data2", mGroupId);
        values.put("data3", mImg);
        values.put("data4", mTimeStamp);
        values.put("data6", mCategory);
        values.put("data8", mDisplayId);
        values.put("source_type_id", mType);
        return values;
    }

    public String getPhotoUri() {
        return mImg;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }
}
