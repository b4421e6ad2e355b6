/*
 * Persists three access-key settings (algorithm, process count and offset) in the private "Algo"
 * preferences file through one process-wide instance. Setters write asynchronously with apply()
 * and skip empty strings or counts below 1, so a stored value can be overwritten but never cleared
 * through them. Getters return null or 0 until something is stored.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AccessKeyPrefs {

    private final SharedPreferences prefs;
    private static AccessKeyPrefs instance;

    private AccessKeyPrefs(Context context) {
        prefs = context.getSharedPreferences("Algo", Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the file; contexts passed on later calls are ignored.
     */
    public static synchronized AccessKeyPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AccessKeyPrefs(context);
        }
        return instance;
    }

    public void setAlgorithm(String alg) {
        if (!TextUtils.isEmpty(alg)) {
            prefs.edit().putString("access-key-algorithm", alg).apply();
        }
    }

    public String getAlgorithm() {
        return prefs.getString("access-key-algorithm", null);
    }

    public void setProcessCount(int count) {
        if (count > 0) {
            prefs.edit().putInt("access-key-process-count", count).apply();
        }
    }

    public int getProcessCount() {
        return prefs.getInt("access-key-process-count", 0);
    }

    public void setOffset(String offset) {
        if (!TextUtils.isEmpty(offset)) {
            prefs.edit().putString("access-key-offset", offset).apply();
        }
    }

    public String getOffset() {
        return prefs.getString("access-key-offset", null);
    }
}
