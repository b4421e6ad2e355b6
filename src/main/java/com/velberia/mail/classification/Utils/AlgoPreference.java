/*
 * Stores three access-key settings (algorithm, process count and offset) in a private
 * SharedPreferences file, reached through one lazily created singleton. The setters ignore empty
 * strings and counts of zero or less, so a stored value can be overwritten but not cleared through
 * them. The getters return null or 0 when nothing has been saved.
 */
package com.velberia.mail.classification.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AlgoPreference {

    private static final String PREFERENCES_FILE = "Algo";
    private static final String ACCESS_KEY_ALGORITHM = "access-key-algorithm";
    private static final String ACCESS_KEY_PROCESS_COUNT = "access-key-process-count";
    private static final String ACCESS_KEY_OFFSET = "access-key-offset";

    private final SharedPreferences mSharedPreferences;
    private static AlgoPreference sPreferences;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AlgoPreference getPreferences(Context context) {
        if (sPreferences == null) {
            sPreferences = new AlgoPreference(context);
        }
        return sPreferences;
    }

    /**
     * Gives callers the same underlying store for direct reads or edits outside the typed
     * accessors.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context).mSharedPreferences;
    }

    private AlgoPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE,
                Context.MODE_PRIVATE);
    }

    public void setAccessKeyAlgorithm(String algorithm) {
        if (!TextUtils.isEmpty(algorithm)) {
            // apply() updates memory at once and writes to disk asynchronously.
            mSharedPreferences.edit().putString(ACCESS_KEY_ALGORITHM, algorithm).apply();
        }
    }

    public String getAccessKeyAlgorithm() {
        return mSharedPreferences.getString(ACCESS_KEY_ALGORITHM, null);
    }

    public void setAccessKeyProcessCount(int count) {
        if (count > 0) {
            mSharedPreferences.edit().putInt(ACCESS_KEY_PROCESS_COUNT, count).apply();
        }
    }

    public int getAccessKeyProcessCount() {
        return mSharedPreferences.getInt(ACCESS_KEY_PROCESS_COUNT, 0);
    }

    public void setAccessKeyOffset(String offset) {
        if (!TextUtils.isEmpty(offset)) {
            mSharedPreferences.edit().putString(ACCESS_KEY_OFFSET, offset).apply();
        }
    }

    public String getAccessKeyOffset() {
        return mSharedPreferences.getString(ACCESS_KEY_OFFSET, null);
    }
}
