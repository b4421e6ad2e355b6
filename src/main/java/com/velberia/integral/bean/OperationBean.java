/*
 * Holds one operation entry read from JSON. The keys operationWords, operationPosition and
 * description are all required, and a null object or a missing key raises JSONException.
 */
package com.velberia.integral.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OperationBean {

    public String operationWords;
    public int operationPosition;
    public String description;

    public OperationBean(JSONObject object) throws JSONException {
        if (object != null) {
            operationWords = object.getString("operationWords");
            operationPosition = object.getInt("operationPosition");
            description = object.getString("description");
        } else {
            throw new JSONException("null json object when operation create");
        }
    }

}
