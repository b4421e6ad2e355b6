/*
 * Holds one promotion campaign's settings as read back from stored JSON; parseJson fills every
 * field from a JSONObject, and PromotionManager reads the fields directly.
 */
package com.velberia.promotion;

import org.json.JSONObject;

public class PromotionInfo {
    protected int status = 0;
    protected int eventId = 0;
    protected int eType = -1;
    protected String title = null;
    protected String summary = null;
    protected String eventUrl = null;
    protected String imgUrl = null;
    protected int model = 1;
    protected String showUser = null;
    protected String showName = null;
    protected long showTime = Long.MAX_VALUE; //default is no limit
    protected boolean read = false;

    /**
     * Uses the opt getters, so a missing key sets its field to 0, an empty string or false instead
     * of throwing.
     */
    protected void parseJson(JSONObject obj) {
        status = obj.optInt("status");
        eventId = obj.optInt("eventId");
        title = obj.optString("title");
        summary = obj.optString("summary");
        eventUrl = obj.optString("eventUrl");
        imgUrl = obj.optString("imgUrl");
        model = obj.optInt("model");
        eType = obj.optInt("eType");
        showUser = obj.optString("showUser");
        showName = obj.optString("showName");
        // Example: a stored showTime of 5 becomes 5 * 60 * 1000 = 300000.
        showTime = obj.optLong("showTime") * 60 * 1000l; //minutes to millisecond
        read = obj.optBoolean("read");
    }
}
