/*
 * Stores and reads string values in the private shared-preferences file named by PREF_NAME,
 * looking the file up again from the given context on each call.
 */
package com.velberia.skin.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SkinPrefs {
    /**
     * Public and non-final, so reassigning it changes the file that both methods use from then on.
     */
    public static String PREF_NAME = "skin_pref";

    public static boolean savePref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write reached storage, which
        // savePref passes back to the caller.
        return editor.commit();
    }

    public static String loadPref(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent.
        return sharedPreferences.getString(key, defValue);
    }
}
