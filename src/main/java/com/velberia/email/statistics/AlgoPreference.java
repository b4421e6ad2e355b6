/*
 * Wraps a private SharedPreferences file that holds an access key's algorithm, process count and
 * offset, through one instance shared across the process. The first context passed to
 * getPreferences opens the file, later contexts are ignored, and getSharedPreferences returns the
 * same underlying store. Setters write asynchronously with apply and skip invalid input, so a
 * saved value survives an empty string or a count of zero or less. Getters return null or 0 when
 * nothing was saved.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AlgoPreference {

    private static final String PREFERENCES_FILE = "Algo";

    private static final String ACCESS_KEY_ALGORITHM = "access-key-algorithm";
    private static final String ACCESS_KEY_PROCESS_COUNT= "access-key-process-count";
    private static final String ACCESS_KEY_OFFSET = "access-key-offset";

    private static AlgoPreference sPreferences;
    private final SharedPreferences mSharedPreferences;

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	private AlgoPreference(final Context context) {
    	mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, 0);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AlgoPreference getPreferences(final Context context) {
        if (sPreferences == null) {
        	sPreferences = new AlgoPreference(context);
        }
        return sPreferences;
    }

    public static SharedPreferences getSharedPreferences(final Context context) {
        return getPreferences(context).mSharedPreferences;
    }
    public void setAccessKeyAlgorithm(final String algorithm) {
        if (!TextUtils.isEmpty(algorithm))
            mSharedPreferences.edit().putString(ACCESS_KEY_ALGORITHM, algorithm).apply();
    }

    public String getAccessKeyAlgorithm() {
        return mSharedPreferences.getString(ACCESS_KEY_ALGORITHM, null);
    }

    public void setAccessKeyProcessCount(final int count) {
        if (count > 0)
            mSharedPreferences.edit().putInt(ACCESS_KEY_PROCESS_COUNT, count).apply();
    }

    public int getAccessKeyProcessCount() {
        return mSharedPreferences.getInt(ACCESS_KEY_PROCESS_COUNT, 0);
    }

    public void setAccessKeyOffset(final String offset) {
        if (!TextUtils.isEmpty(offset))
            mSharedPreferences.edit().putString(ACCESS_KEY_OFFSET, offset).apply();
    }
    
    public String getAccessKeyOffset() {
        return mSharedPreferences.getString(ACCESS_KEY_OFFSET, null);
    }
}
