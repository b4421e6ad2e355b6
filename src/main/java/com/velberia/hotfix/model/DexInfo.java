/*
 * Holds one patch entry and converts it to and from JSON objects, using the same keys in both
 * directions so a saved entry reads back with its progress fields. Missing keys read as empty
 * strings, failedCount 0 and isFixSuccess false. Equality and hashing depend on the version alone.
 */
package com.velberia.hotfix.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DexInfo {
    private String version;
    public String  fileMd5;
    public String  fileUrl;
    public String  fileName;
    public String  savedLocation;
    public int failedCount = 0;
    public boolean isFixSuccess = false;

    /**
     * Invalid JSON is logged and leaves every field at its declared default: null strings,
     * failedCount 0, isFixSuccess false.
     */
    public DexInfo(String jsonObjectInfo) {
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectInfo);
            version = jsonObject.optString("versionNum");
            fileUrl = jsonObject.optString("url");
            savedLocation = jsonObject.optString("savedLocation");
            failedCount = jsonObject.optInt("failedCount", 0);
            isFixSuccess = jsonObject.optBoolean("isFixSuccess", false);
            fileMd5 = jsonObject.optString("md5");
            fileName = jsonObject.optString("fileName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DexInfo(String version, String fileUrl, String fileMd5) {
        this.version = version;
        this.fileUrl = fileUrl;
        this.fileMd5 = fileMd5;
    }

    public DexInfo(JSONObject jsonObject) {
        version = jsonObject.optString("versionNum");
        fileUrl = jsonObject.optString("url");
        savedLocation = jsonObject.optString("savedLocation");
        failedCount = jsonObject.optInt("failedCount", 0);
        isFixSuccess = jsonObject.optBoolean("isFixSuccess", false);
        fileMd5 = jsonObject.optString("md5");
        fileName = jsonObject.optString("fileName");
    }

    /**
     * Returns null if a put fails; toString turns that into an empty string.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("versionNum", version);
            jsonObject.put("url", fileUrl);
            jsonObject.put("savedLocation", savedLocation);
            jsonObject.put("failedCount", failedCount);
            jsonObject.put("isFixSuccess", isFixSuccess);
            jsonObject.put("md5", fileMd5);
            jsonObject.put("fileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        JSONObject object = getJSONObject();
        return object == null ? "" : object.toString();
    }

    @Override
    public int hashCode() {
        // Matches equals: equal versions hash alike, and an empty version falls back to identity
        // hashing.
        return TextUtils.isEmpty(version) ? super.hashCode() : version.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Example: two entries with version 3 are equal whatever their URLs or files, while two
        // entries with an empty version are equal only when they are the same object.
        return  o != null && (o instanceof DexInfo) &&
                (o == this ||  (  !TextUtils.isEmpty((( DexInfo ) o).version)
                        && !TextUtils.isEmpty(version)
                        && (( DexInfo ) o).version.equals(version)));
    }

    public String getVersion(){
        return version;
    }
}
