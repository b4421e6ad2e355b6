/*
 * Describes where feed ads go: each Content holds a type, an interval, a start position and a
 * factor string. getAdPositions turns a JSON object's content array into a SparseArray keyed by
 * type. getAdPositionContent reads the stored feed-ad-position JSON from the ads preferences,
 * parses it the same way and returns the entry for one type.
 */
package com.velberia.circle.model;

import android.content.Context;
import android.util.SparseArray;

import com.velberia.mail.utils.LogUtils;
import com.velberia.mobads.AdsPreference;

import org.json.JSONArray;
import org.json.JSONObject;

public class Content {

    private static String TAG = "Content";

    private int type;
    private int interval;
    private int start;
    private String factor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    /**
     * 解析广告位置，按type存放
     */
    public static SparseArray<Content> getAdPositions(JSONObject jsonobj){
        // Any failure, whether a missing key, a non-object entry or a missing content array, is
        // logged and turns the whole result into null, never a partial map.
        SparseArray<Content> mPositions = null;
        try {
            mPositions = new SparseArray<>();
            JSONArray contents = jsonobj.getJSONArray("content");
            for (int i = 0; i < contents.length(); i ++){
                JSONObject contentObj = (JSONObject)contents.get(i);
                Content data = new Content();
                data.setFactor(contentObj.getString("factor"));
                data.setInterval(contentObj.getInt("interval"));
                data.setStart(contentObj.getInt("start"));
                int type  = contentObj.getInt("type");
                data.setType(type);
                // Entries sharing a type overwrite each other, so the last one in the array wins.
                mPositions.put(type, data);
            }
        } catch(Exception e){
            LogUtils.e(TAG, "json error: " + e.toString());
            mPositions = null;
        }
        return mPositions;
    }

    public static Content getAdPositionContent(Context context, int type){
        String json = AdsPreference.getInstance(context).getFeedAdPosition();
        Content content = null;
        try {
            JSONObject obj  = new JSONObject(json);
            SparseArray<Content> adPositionsMap = getAdPositions(obj);
            // A null map from a parse failure makes this line throw, and the catch turns that into
            // a null return, the same result as for a type that is not in the map.
            content = adPositionsMap.get(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

}
