/*
 * Keeps three access-key settings (algorithm, process count, offset) in the app-private
 * SharedPreferences file "Algo" behind a lazily created singleton.
 */
package com.velberia.mail.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AlgoPreferences {
    private static AlgoPreferences instance;
    private final SharedPreferences prefs;

    private AlgoPreferences(Context context) {
        prefs = context.getSharedPreferences("Algo", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so concurrent first calls create one instance; the first context passed is the
     * one used.
     */
    public static synchronized AlgoPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AlgoPreferences(context);
        }
        return instance;
    }

    /**
     * Null or empty values are ignored, so this setter never clears a stored algorithm; apply()
     * writes asynchronously.
     */
    public void setAccessKeyAlgorithm(String algorithm) {
        if (!TextUtils.isEmpty(algorithm))
            prefs.edit().putString("access-key-algorithm", algorithm).apply();
    }

    /**
     * Returns null until a non-empty value has been stored.
     */
    public String getAccessKeyAlgorithm() {
        return prefs.getString("access-key-algorithm", null);
    }

    public void setAccessKeyProcessCount(int count) {
        // Counts of 0 or less are ignored; the getter returns 0 when nothing was stored.
        if (count > 0)
            prefs.edit().putInt("access-key-process-count", count).apply();
    }

    public int getAccessKeyProcessCount() {
        return prefs.getInt("access-key-process-count", 0);
    }

    /**
     * Same rule as the algorithm: null or empty offsets are not stored.
     */
    public void setAccessKeyOffset(String offset) {
        if (!TextUtils.isEmpty(offset))
            prefs.edit().putString("access-key-offset", offset).apply();
    }

    public String getAccessKeyOffset() {
        return prefs.getString("access-key-offset", null);
    }
}
