/*
 * Static pass-through from a JSON object to the matching model constructor, so any JSONException
 * those constructors raise reaches the caller unchanged.
 */
package com.velberia.integral.model;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralEntityFactory {
    public static Banner createBanner(JSONObject json) throws JSONException {
        return new Banner(json);
    }

    public static Mission createMission(JSONObject json) throws JSONException {
        return new Mission(json);
    }

    public static PrivilegeDescription createPrivilegeDescription(JSONObject json) throws JSONException {
        return new PrivilegeDescription(json);
    }
}
