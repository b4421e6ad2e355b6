/*
 * Wraps a caller-supplied SharedPreferences to hold an access token and secret pair, a stored
 * version number and a file path. The path's key and default value come from string resources,
 * which the constructor resolves once. Every write opens an editor and ends with apply, so it
 * returns before the data reaches disk. Listener calls pass straight through to the wrapped
 * preferences, and dump logs every stored entry with the two token values masked.
 */
package com.velberia.filemanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velberia.email.R;

import java.util.Map;

public class RemotePreferences {

    public static final String PREF_ACCESSTOKEN_KEY = "accesstokenkey";
    public static final String PREF_ACCESSTOKEN_SECRET = "accesstokensecret";
    public static final String PREF_VERSION = "versionCode";
    static final String TAG = RemotePreferences.class.getSimpleName();

    private SharedPreferences mPrefs;
    /**
     * Resource-derived key that getAppFilePath reads by; fixed for the life of this object.
     */
    private String APP_PATH_KEY;
    private String app_path_default;

    public RemotePreferences(Context context, SharedPreferences prefs) {
        mPrefs = prefs;
        APP_PATH_KEY = context.getString(R.string.remote_path_key);
        app_path_default = context.getString(R.string.wpsmail_path_default);
    }

    /**
     * Returns null when no token has been stored; getAccessTokenSecret behaves the same for the
     * secret.
     */
    public String getAccessToken() {
        return mPrefs.getString(PREF_ACCESSTOKEN_KEY, null);
    }

    public String getAccessTokenSecret() {
        return mPrefs.getString(PREF_ACCESSTOKEN_SECRET, null);
    }

    /**
     * Both values go through one editor, so they are applied together as a single change.
     */
    public void storeAccessToken(String token, String secret) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(PREF_ACCESSTOKEN_KEY, token);
        editor.putString(PREF_ACCESSTOKEN_SECRET, secret);
        editor.apply();
    }

    public String getAppFilePath() {
        return mPrefs.getString(APP_PATH_KEY, app_path_default);
    }

    /**
     * Yields 0 until storeVersion has been called at least once.
     */
    public int getVersion() {
        return mPrefs.getInt(PREF_VERSION, 0);
    }

    public void storeVersion(int version) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(PREF_VERSION, version);
        editor.apply();
    }

    /**
     * Removes every key in the wrapped preferences, including the path and any keys this class
     * does not define.
     */
    public void clear() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.apply();
    }

    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Entries are logged under the literal tag "map values" rather than TAG.
     */
    public void dump() {
        Map<String, ?> keys = mPrefs.getAll();
        for (java.util.Map.Entry<String, ?> entry : keys.entrySet()) {
            String key = entry.getKey();
            // access token values are masked in the log
            Object value = PREF_ACCESSTOKEN_KEY.equals(key) || PREF_ACCESSTOKEN_SECRET.equals(key)
                    ? "***" : entry.getValue();
            Log.d("map values", key + ": " + value.toString());
        }
    }

}
