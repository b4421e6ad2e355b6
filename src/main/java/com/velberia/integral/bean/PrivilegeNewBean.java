/*
 * Builds a privilege entry from one JSON object and throws JSONException for a null object before
 * any field is read.
 */
package com.velberia.integral.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeNewBean {
    public String imageUri;
    public String link;
    public String type;

    public PrivilegeNewBean(JSONObject jsonObject) throws JSONException {
        if(jsonObject==null){
            throw new JSONException("null json object when privilege description create");
        }
        imageUri = jsonObject.optString("imageUri");
        link = jsonObject.optString("link");
        // The type field comes from the actionType key, not from a key named type.
        type = jsonObject.optString("actionType");
    }
}
