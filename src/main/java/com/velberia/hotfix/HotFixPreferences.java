/*
 * Wraps one private SharedPreferences file holding two strings: the JSON patch list written by
 * HotFix and the version and channel text from the last launch. The single instance is built from
 * the first context passed to getInstance; later contexts are ignored.
 */
package com.velberia.hotfix;

import android.content.Context;
import android.content.SharedPreferences;

public class HotFixPreferences {
    private static final String HOT_FIX_PREFERENCES_FILE = "HotFixPreferences";
    private static final String HOT_FIX_SAVED_INFO = "hot_fix_saved_info";
    private static final String HOT_FIX_SAVED_APP_VERSION_AND_CHANNEL = "hot_fix_saved_app_version_and_channel";

    private SharedPreferences mSharedPreferences;
    private static HotFixPreferences mHotFixPreferences;

    public static HotFixPreferences getInstance(Context context) {
        if (mHotFixPreferences == null) {
            mHotFixPreferences = new HotFixPreferences(context);
        }
        return mHotFixPreferences;
    }

    private HotFixPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(HOT_FIX_PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public void setHotFixSavedVersion(String versionString) {
        // commit writes synchronously, so the patch list is on disk when this returns;
        // setSavedAppVersion uses apply, which writes in the background.
        mSharedPreferences.edit().putString(HOT_FIX_SAVED_INFO, versionString).commit();
    }

    public String getHotFixSavedInfo() {
        return mSharedPreferences.getString(HOT_FIX_SAVED_INFO, null);
    }

    public void setSavedAppVersion(String versionString) {
        mSharedPreferences.edit().putString(HOT_FIX_SAVED_APP_VERSION_AND_CHANNEL, versionString).apply();
    }

    public String getSavedAppVersion() {
        return mSharedPreferences.getString(HOT_FIX_SAVED_APP_VERSION_AND_CHANNEL, null);
    }
}
