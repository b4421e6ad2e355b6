/*
 * Holds the image URL and pixel size for one privilege description. All three JSON keys are
 * required, and a null object or a missing key raises JSONException.
 */
package com.velberia.integral.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeDescriptionBean {

    public String privilegeImage;
    public int imageWidth;
    public int imageHeight;

    public PrivilegeDescriptionBean(JSONObject object) throws JSONException {
        if (object != null) {
            privilegeImage = object.getString("privilegeImage");
            imageWidth = object.getInt("imageWidth");
            imageHeight = object.getInt("imageHeight");
        } else {
            throw new JSONException("null json object when privilege description create");
        }
    }

}
