/*
 * Ad record holding left and right text, read from JSON after the superclass's loadFromJson runs;
 * absent keys become empty strings.
 */
package com.velberia.email;

import org.json.JSONObject;

public class VipDialogAd extends AdData {

    String textLeft;
    String textRight;

    @Override
    public void loadFromJson(JSONObject adJson) {
        super.loadFromJson(adJson);
        textLeft = adJson.optString("textLeft");
        textRight = adJson.optString("textRight");
    }

    public String getTextLeft() {
        return textLeft;
    }

    public String getTextRight() {
        return textRight;
    }
}
