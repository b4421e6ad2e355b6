/*
 * Holds three optional strings from a JSON object. optString gives an empty string for an absent
 * key, so only a null object raises JSONException.
 */
package com.velberia.integral.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeDescription {
    public String imageUri;
    public String link;
    public String actionType;

    public PrivilegeDescription(JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("null json object when privilege description create");
        }
        this.imageUri   = json.optString("imageUri");
        this.link       = json.optString("link");
        this.actionType = json.optString("actionType");
    }
}
