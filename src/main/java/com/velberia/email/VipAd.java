/*
 * Ad record carrying an image URL, a title and a description, read from JSON after the
 * superclass's loadFromJson runs; a missing key becomes an empty string.
 */
package com.velberia.email;

import org.json.JSONObject;

public class VipAd extends AdData {

    String picUrl;
    String title;
    String desc;

    @Override
    public void loadFromJson(JSONObject adJson) {
        super.loadFromJson(adJson);
        picUrl = adJson.optString("picUrl");
        title = adJson.optString("title");
        desc = adJson.optString("desc");
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
