package com.velberia.mail.prefs;

import android.content.Context;

/** Preferences of the app's user, not of an account: the version last launched. */
public class UserPreferences extends PreferencesBase {
    private static final String PREFS_NAME = "UserPreferences";
    private static final String PREF_KEY_LAST_VERSION_CODE = "last-version-code";

    private static UserPreferences sInstance;

    private UserPreferences(Context context) {
        super(context, PREFS_NAME);
    }

    public static synchronized UserPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserPreferences(context);
        }
        return sInstance;
    }

    /** The version code of the last launch; 0 on the first one. */
    public int getLastVersionCode() {
        return getPrefs().getInt(PREF_KEY_LAST_VERSION_CODE, 0);
    }

    public void setLastVersionCode(int versionCode) {
        getPrefsEditor().putInt(PREF_KEY_LAST_VERSION_CODE, versionCode).apply();
    }

    @Override
    protected void onVersionUpgrade(int oldVersion, int newVersion) {
        // No stored value changed its form between versions.
    }

    @Override
    protected boolean isBackupKey(String key) {
        return false;
    }
}
