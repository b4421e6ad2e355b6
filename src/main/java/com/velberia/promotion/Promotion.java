/*
 * Holds one promotion record loaded from a JSON object: restoreFromJson copies each keyed value
 * into the protected fields, and isExtention and isRetention classify the record by its type code.
 */
package com.velberia.promotion;

import org.json.JSONObject;

public class Promotion  {

    protected static final int STATUS_OPEN = 1;

    /**
     * Type codes matched against mType; any other value, including the default -1 or a missing key
     * read as 0, matches neither predicate.
     */
    protected static final int TYPE_EXTENTION = 1;
    protected static final int TYPE_RETENTION = 2;

    private static final String RESULT_MODEL = "model";
    private static final String RESULT_ICON_URL = "imgUrl";
    private static final String RESULT_TITLE = "title";
    private static final String RESULT_SUMMARY = "summary";
    private static final String RESULT_EVENT_URL = "eventUrl";
    private static final String RESULT_EVENT_ID = "eventId";
    protected static final String RESULT_STATUS = "status";
    private static final String RESULT_TYPE = "eType";
    private static final String RESULT_FROM = "showUser";
    private static final String RESULT_FROMNAME = "showName";
    private static final String RESULT_SHOWTIME = "showTime";


    protected static final String RESULT_READ = "read";

    /**
     * These defaults last only until restoreFromJson, which overwrites every field; missing keys
     * then give 0, empty strings or false instead.
     */
    protected int mStatus = 0;
    protected int mEventId = 0;
    protected int mType = -1;
    protected String mTitle = null;
    protected String mSummary = null;
    protected String mEventUrl = null;
    protected String mImgUrl = null;
    protected int mModel = 1;
    protected String mFrom = null;
    protected String mFromName = null;
    /**
     * Example: a showTime of 5 minutes becomes 300000 ms, and a missing key gives 0, not
     * Long.MAX_VALUE.
     */
    protected long mShowTime = Long.MAX_VALUE;
    protected boolean mRead = false;

    /**
     * jo must be non-null, since every line dereferences it.
     */
    protected void restoreFromJson(JSONObject jo) {
        mStatus = jo.optInt(RESULT_STATUS);
        mEventId = jo.optInt(RESULT_EVENT_ID);
        mTitle = jo.optString(RESULT_TITLE);
        mSummary = jo.optString(RESULT_SUMMARY);
        mEventUrl = jo.optString(RESULT_EVENT_URL);
        mImgUrl = jo.optString(RESULT_ICON_URL);
        mModel = jo.optInt(RESULT_MODEL);

        mType = jo.optInt(RESULT_TYPE);

        mFrom = jo.optString(RESULT_FROM);
        mFromName = jo.optString(RESULT_FROMNAME);
        // showTime is given in minutes; stored in milliseconds
        mShowTime = jo.optLong(RESULT_SHOWTIME ) * 60 * 1000;
        mRead = jo.optBoolean(RESULT_READ);
    }

    protected boolean isExtention() {
        return mType == TYPE_EXTENTION;
    }

    protected boolean isRetention() {
        return mType == TYPE_RETENTION;
    }
}
