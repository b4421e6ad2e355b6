/*
 * Holds one promotional event's fields and moves them to and from a JSON string kept in
 * preferences under the event id. toJson builds the object, toString serializes it, conserve
 * stores that string under mEventId, and restore reads it back into the fields. The stored set
 * covers the timestamp, id, name, icon, URL, end time and share fields. isEffective, mHaveNewEvent
 * and mRemainderNum are not written, so restore leaves their in-memory values as they were. A JSON
 * error is printed and leaves the fields not yet read at their old values.
 */
package com.velberia.promotion;

import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类代表有关某个活动的信息，其中mHaveNewEvent标识是否有新的活动，其他信息用于标识该活动。
 * 当活动失效时只清sharepreference中数据，不清内存中的数据。
 *
 */
public class PromotionActive {


    public boolean isEffective;        //标识该活动是否在有效期内
    /**
     * Sent as the timestamp parameter of the check request and replaced by the value the server
     * returns, so it stays 0 until a record is restored or a check succeeds.
     */
    public long mTimeStamp = 0L;       //活动标识，是否有新的活动
    public int mEventId;              //用来标识唯一活动  
    public String mEventName;         //活动名称
    public String mIconUrl;           //icon图片的url
    public int mIconPosition;         //icon的位置
    public String mEventUrl;         //活动的url
    /**
     * The manager compares it with System.currentTimeMillis() after every response, so it is in
     * epoch milliseconds; 0 is set when the server lists no events.
     */
    public long mEndTime;            //活动的结束时间
    public boolean mHaveNewEvent;    //是否有新的活动
    public String mShareUrl;         //分享的url
    public String mShareTitle;       //分享链接的标题
    public String mShareDescription; //分享消息的内容
    public String mSharePicUrl;      //分享图片的Url
    /**
     * Filled by the manager with the cache path derived from mSharePicUrl, not read from the
     * server.
     */
    public String mSharePicPath;     //分享图片的本地路径
    /**
     * Not included in toJson, so it is lost across a save and restore.
     */
    public int mRemainderNum;        //特定活动的剩余抽奖次数

    //内存中的活动信息还原
    public void restore(int eventId) {

        // A null or empty record returns at once and leaves every field untouched.
        String eventInfo = UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).getPromotionActivityInfo(eventId);
        if (!TextUtils.isEmpty(eventInfo)) {
            try {

                JSONObject json = new JSONObject(eventInfo);

                // Keys are read in this order and each getter throws on a missing key, so a record
                // without, say, eventName keeps the values read before it and skips every share
                // field after it.
                mTimeStamp = json.getLong(PromotionActiveManager.PROMOTION_PARAM_TIMESTAMP);
                mEventId = json.getInt(PromotionActiveManager.PROMOTION_PARAM_EVENT_ID);
                mIconUrl = json.getString(PromotionActiveManager.PROMOTION_PARAM_EVENT_ICON_URL);
                mIconPosition = json.getInt(PromotionActiveManager.PROMOTION_PARAM_EVENT_ICON_POSITION);
                mEventUrl = json.getString(PromotionActiveManager.PROMOTION_PARAM_EVENT_URL);
                mEndTime = json.getLong(PromotionActiveManager.PROMOTION_PARAM_EVENT_END_TIME);
                mEventName = json.getString(PromotionActiveManager.PROMOTION_PARAM_EVENT_NAME);
                mShareUrl = json.getString(PromotionActiveManager.PROMOTION_PARAM_SHARE_URL);
                mShareTitle = json.getString(PromotionActiveManager.PROMOTION_PARAM_SHARE_TITLE);
                mShareDescription = json.getString(PromotionActiveManager.PROMOTION_PARAM_SHARE_DESCRIPTION);
                mSharePicUrl = json.getString(PromotionActiveManager.PROMOTION_PARAM_SHARE_PIC_URL);
                mSharePicPath = json.getString(PromotionActiveManager.PROMOTION_PARAM_SHARE_PIC_PATH);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    //活动信息保存
    public void conserve() {
        // Keyed by mEventId, so records of different events do not overwrite each other; restore
        // must be called with the same id to read this one back.
        UnifiedEmailPreferences.getInstance(EmailApplication.getInstance()).setPromotionActivityInfo(mEventId, this.toString());
    }
    
    //活动信息转换为json对象
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // put removes the key when the value is null, so an unset string field is absent here
            // and a later restore stops at that key.
            json.put(PromotionActiveManager.PROMOTION_PARAM_TIMESTAMP, mTimeStamp);
            json.put(PromotionActiveManager.PROMOTION_PARAM_EVENT_ID, mEventId);
            json.put(PromotionActiveManager.PROMOTION_PARAM_EVENT_NAME, mEventName);
            json.put(PromotionActiveManager.PROMOTION_PARAM_EVENT_ICON_URL, mIconUrl);
            json.put(PromotionActiveManager.PROMOTION_PARAM_EVENT_ICON_POSITION, mIconPosition);
            json.put(PromotionActiveManager.PROMOTION_PARAM_EVENT_URL, mEventUrl);
            json.put(PromotionActiveManager.PROMOTION_PARAM_EVENT_END_TIME, mEndTime);
            json.put(PromotionActiveManager.PROMOTION_PARAM_SHARE_URL, mShareUrl);
            json.put(PromotionActiveManager.PROMOTION_PARAM_SHARE_TITLE, mShareTitle);
            json.put(PromotionActiveManager.PROMOTION_PARAM_SHARE_DESCRIPTION, mShareDescription);
            json.put(PromotionActiveManager.PROMOTION_PARAM_SHARE_PIC_URL, mSharePicUrl);
            json.put(PromotionActiveManager.PROMOTION_PARAM_SHARE_PIC_PATH, mSharePicPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    
    //活动信息json串
    @Override
    public String toString() {
        return toJson().toString();
    }
    
    public boolean hasShareInfo() {
        
        // All five share fields must be non-null and non-empty; mSharePicPath is filled only once
        // a share-info response has been parsed.
        return !TextUtils.isEmpty(mShareUrl) && !TextUtils.isEmpty(mShareTitle)
                && !TextUtils.isEmpty(mShareDescription) && !TextUtils.isEmpty(mSharePicUrl)
                && !TextUtils.isEmpty(mSharePicPath);
    }

}
