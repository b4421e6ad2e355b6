/*
 * Holds one ad entry read from a JSON object and carries it across Android Parcels. loadFromJson
 * fills the fields, and each subclass reads its own extra keys after calling it. The report
 * methods later parse the stored tracking-URL lists and send an HTTP GET to each URL on AdClient's
 * executor. The Parcel constructor and writeToParcel share one field order, so a change to either
 * must be made in both.
 */
package com.velberia.email;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件中数据实体类
 */

public class AdData implements Parcelable {

    /**
     * Rebuilds entries through the Parcel constructor, so every entry read from a Parcel is a
     * plain AdData that holds only the fields declared here.
     */
    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        @Override
        public AdData createFromParcel(Parcel source) {
            return new AdData(source);
        }

        @Override
        public AdData[] newArray(int s) {
            return new AdData[s];
        }
    };

    protected int positionId;
    protected int typeId;
    protected String url;
    protected String deepLink;
    protected int actionId;
    /**
     * Milliseconds after loadFromJson, which scales the JSON seconds value; a Parcel copies it
     * unchanged.
     */
    protected int duration;
    protected boolean flagCache;
    protected boolean flagDisplay;
    protected int order;
    /**
     * Each tk field holds the text of a JSON array of URLs, which the report methods parse when
     * they run.
     */
    protected String tkLoadUrls;
    protected String tkExposureUrls;
    protected String tkClickUrls;
    protected String tkDownloadUrls;
    protected String tkInstallUrls;

    public AdData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; the booleans travel as one byte each, and
     * any nonzero byte reads as true.
     */
    protected AdData(Parcel in) {
        positionId = in.readInt();
        typeId = in.readInt();
        url = in.readString();
        deepLink = in.readString();
        actionId = in.readInt();
        duration = in.readInt();
        flagCache = in.readByte() != 0;
        flagDisplay = in.readByte() != 0;
        order = in.readInt();
        tkLoadUrls = in.readString();
        tkExposureUrls = in.readString();
        tkClickUrls = in.readString();
        tkDownloadUrls = in.readString();
        tkInstallUrls = in.readString();
    }

    /**
     * The opt getters never throw: a missing key leaves 0, false or an empty string.
     */
    public void loadFromJson(JSONObject data) {
        positionId = data.optInt("positionId");
        typeId = data.optInt("typeId");
        url = data.optString("url");
        deepLink = data.optString("deepLink");
        actionId = data.optInt("actionId");
        order = data.optInt("order");
        tkLoadUrls = data.optString("tkLoadUrls");
        tkExposureUrls = data.optString("tkExposureUrls");
        tkClickUrls = data.optString("tkClickUrls");
        tkDownloadUrls = data.optString("tkDownloadUrls");
        tkInstallUrls = data.optString("tkInstallUrls");
        // The JSON carries whole seconds, for example "duration": 5 becomes 5000.
        duration = data.optInt("duration") * 1000;
        flagCache = data.optBoolean("flagCache");
        flagDisplay = data.optBoolean("flagDisplay");
    }

    /**
     * Returns at once, and the GETs run later on AdClient's executor. The field is read when the
     * task runs, so a later loadFromJson can change which URLs are hit. An empty or malformed list
     * raises JSONException, which is printed, and no request is sent.
     */
    public void reportLoadUrls() {
        AdClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jas = new JSONArray(tkLoadUrls);
                    for (int i = 0; i < jas.length(); i++) {
                        HttpUtils.doGet(jas.get(i).toString(), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as reportLoadUrls, over the click URLs.
     */
    public void reportClickUrls() {
        AdClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jas = new JSONArray(tkClickUrls);
                    for (int i = 0; i < jas.length(); i++) {
                        HttpUtils.doGet(jas.get(i).toString(), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as reportLoadUrls, over the exposure URLs.
     */
    public void reportExposureUrls() {
        AdClient.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray jas = new JSONArray(tkExposureUrls);
                    for (int i = 0; i < jas.length(); i++) {
                        HttpUtils.doGet(jas.get(i).toString(), null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The exposure report urls (a JSON array as text) the ad came with. */
    public String getTkExposureUrls() {
        return tkExposureUrls;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUrl() {
        return url;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public int getActionId() {
        return actionId;
    }

    /**
     * In milliseconds once filled by loadFromJson.
     */
    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor field for field; subclass fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(positionId);
        dest.writeInt(typeId);
        dest.writeString(url);
        dest.writeString(deepLink);
        dest.writeInt(actionId);
        dest.writeInt(duration);
        dest.writeByte((byte) (flagCache ? 1 : 0));
        dest.writeByte((byte) (flagDisplay ? 1 : 0));
        dest.writeInt(order);
        dest.writeString(tkLoadUrls);
        dest.writeString(tkExposureUrls);
        dest.writeString(tkClickUrls);
        dest.writeString(tkDownloadUrls);
        dest.writeString(tkInstallUrls);
    }
}
