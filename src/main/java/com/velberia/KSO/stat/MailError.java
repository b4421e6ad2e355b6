/*
 * Turns one saved crash record into a database row and gathers stored crash reports for upload. A
 * MailError is built from the Properties that the uncaught-exception handler writes, given a
 * version through setCrashVersion, then turned into a row by getContentValues. getMailCrashInfo
 * reads reports back from the database, grouped by version.
 */
package com.velberia.KSO.stat;

import android.content.ContentValues;
import android.content.Context;

import com.velberia.KSO.stat.Utils.DESUtil;
import com.velberia.KSO.stat.tables.Table;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailError {
    private String mCrashTrace ;
    private long mCrashTime;
    private String mCrashVersion;
    private String mMD5;


    /**
     * Requires the stackTrace and crashTime properties: a missing one throws NullPointerException
     * at trim, and a non-numeric time throws NumberFormatException. The MD5 is taken over the
     * trimmed trace, so identical traces give the same hash.
     */
    public MailError(Properties crashInfo) {
        mCrashTrace = crashInfo.getProperty("stackTrace").trim();
        String crashTimeStamp = crashInfo.getProperty("crashTime").trim();
        mCrashTime = Long.valueOf(crashTimeStamp);
        mMD5 = DESUtil.getStringMD5String(mCrashTrace);

    }


    public String getMD5() {
        return mMD5;
    }

    public void setCrashVersion(String crashVersion) {
        mCrashVersion = crashVersion;
    }

    /**
     * New rows start with uploadStatus ORIGINAL stored as text; crashVersion is null unless
     * setCrashVersion ran first.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("stackTrace", mCrashTrace);
        contentValues.put("crashTime", mCrashTime);
        contentValues.put("crashVersion", mCrashVersion);
        contentValues.put("md5", mMD5);
        contentValues.put("uploadStatus", String.valueOf(Table.uploadStatus.ORIGINAL));
        return contentValues;
    }


    /**
     * Never returns null: a null context or helper yields an empty array. Each version whose
     * claimCrashReports result is non-empty adds one object keyed by that version; for versions
     * "a" and "b" where only "a" has reports, the result is [{"a":[...]}].
     */
    public static JSONArray getMailCrashInfo( Context context){
        JSONArray CrashInfoJSONArray = new JSONArray();
        if(context != null){
            StatisticsDatabaseHelper statisticsDatabaseHelper = StatisticsDatabaseHelper.getInstance( context);
            if(statisticsDatabaseHelper != null){
                List<String> versionList =  statisticsDatabaseHelper.getCrashVersions();
                if(versionList != null){
                    JSONObject crashObj;
                    for(String version : versionList){
                        JSONArray crashJSONArray = statisticsDatabaseHelper.claimCrashReports(version);
                        if(crashJSONArray != null && crashJSONArray.length()>0){
                            crashObj = new JSONObject();
                            try {
                                crashObj.put(version, crashJSONArray);
                                CrashInfoJSONArray.put(crashObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }

        return CrashInfoJSONArray;
    }

}
