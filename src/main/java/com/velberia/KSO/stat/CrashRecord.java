/*
 * Turns a stored crash properties file into a database row, and collects stored crash reports from
 * the database for upload. The constructor reads the trace and the crash time and hashes the
 * trimmed trace. setCrashVersion must be called before toContentValues, or the version column gets
 * null. getCrashReports asks the database helper for every crash version, claims that version's
 * reports and builds a JSON array of one-key objects that map each version to its reports.
 */
package com.velberia.KSO.stat;

import android.content.ContentValues;
import android.content.Context;

import com.velberia.KSO.stat.Utils.HashUtils;
import com.velberia.KSO.stat.format.StatConstants;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashRecord {
    private String stackTrace;
    private long crashTime;

    //md5(MD5 of stackTrace)
    private String md5;

    private String crashVersion;

    public CrashRecord(Properties props) {
        // Both properties must be present, or trim throws, and crashTime must parse as a long.
        this.stackTrace = props.getProperty("stackTrace").trim();
        this.crashTime = Long.valueOf(props.getProperty("crashTime").trim());
        // The hash is taken over the trimmed trace, so traces that differ only in surrounding
        // whitespace share one hash.
        this.md5 = HashUtils.md5Hex(this.stackTrace);
    }

    public String getMd5() {
        return this.md5;
    }

    public void setCrashVersion(String crashVersion) {
        this.crashVersion = crashVersion;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("stackTrace", this.stackTrace);
        cv.put("crashTime", this.crashTime);
        cv.put("crashVersion", this.crashVersion);
        cv.put("md5", this.md5);
        // Each new row starts in the ORIGINAL upload state, stored as the string form of that
        // constant.
        cv.put("uploadStatus", String.valueOf(StatConstants.RecordState.ORIGINAL));

        return cv;
    }
    //==============================

    public static JSONArray getCrashReports(Context ctx) {
        JSONArray crashArr = new JSONArray();
        if (ctx != null) {
            StatisticsDatabaseHelper dbHelper = StatisticsDatabaseHelper.getInstance(ctx);
            if (dbHelper != null) {
                List<String> crashVers = dbHelper.getCrashVersions();
                if (crashVers != null) {
                    for (String crashVer : crashVers) {
                        JSONArray crashInfo = dbHelper.claimCrashReports(crashVer);
                        // Versions with no claimed reports are left out, so an empty array means
                        // there is nothing to send.
                        if (crashInfo != null && crashInfo.length() > 0) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put(crashVer, crashInfo);
                                crashArr.put(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return crashArr;
    }

}
