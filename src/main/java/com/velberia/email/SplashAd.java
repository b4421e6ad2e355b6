/*
 * Ad record for a splash screen that adds an image URL, a display count and a display interval to
 * what the superclass's loadFromJson reads from the same JSON object.
 */
package com.velberia.email;

import org.json.JSONObject;

public class SplashAd extends AdData {

    private String picUrl;
    private int displayCount;
    private int displayInterval;

    @Override
    public void loadFromJson(JSONObject adJson) {
        super.loadFromJson(adJson);
        picUrl = adJson.optString("picUrl");
        displayCount = adJson.optInt("displayCount");
        // interval is given in seconds, stored in milliseconds
        displayInterval = adJson.optInt("displayInterval") * 1000;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    /**
     * In milliseconds; 0 when the JSON lacked the field, since optInt defaults to 0.
     */
    public int getDisplayInterval() {
        return displayInterval;
    }
}
