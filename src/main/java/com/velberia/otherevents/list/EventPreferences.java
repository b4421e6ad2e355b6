/*
 * Stores an on/off switch per mail category in a private SharedPreferences file, one boolean key
 * per category number, behind a process-wide singleton. toCategoryType converts event codes 101 to
 * 107 into those category numbers, so a caller can go from an event code to its switch. Numbers
 * without a key are ignored when set and read as false.
 */
package com.velberia.otherevents.list;

import android.content.Context;
import android.content.SharedPreferences;

public class EventPreferences {

    private static EventPreferences instance;

    /**
     * Synchronized so concurrent first calls cannot build two instances; only the Context from the
     * first call is used, later ones are ignored.
     */
    public static synchronized EventPreferences getInstance(Context context) {
        if (instance == null)
            instance = new EventPreferences(context);

        return instance;
    }

    private final SharedPreferences prefs;

    private EventPreferences(Context context) {
        // The Context is used only here to open the file and is not kept.
        prefs = context.getSharedPreferences("classmail_File", Context.MODE_PRIVATE);
    }

    public void setCategoryEnabled(int categoryType, boolean enabled) {
        switch (categoryType) {
            case 1:
                // apply writes to disk asynchronously, but the new value is visible to
                // isCategoryEnabled at once.
                prefs.edit().putBoolean("promotion", enabled).apply();
                break;

            case 6:
                prefs.edit().putBoolean("social", enabled).apply();
                break;

            case 12:
                prefs.edit().putBoolean("invoice", enabled).apply();
                break;

            case 5:
                prefs.edit().putBoolean("education", enabled).apply();
                break;

            case 7:
                prefs.edit().putBoolean("journey", enabled).apply();
                break;

            case 8:
                prefs.edit().putBoolean("job", enabled).apply();
                break;

            case 3:
                prefs.edit().putBoolean("financial", enabled).apply();
                break;
        }
    }

    public boolean isCategoryEnabled(int categoryType) {
        // Stays false for any number without a case and for any key never written.
        boolean enabled = false;
        switch (categoryType) {
            case 1:
                enabled = prefs.getBoolean("promotion", false);
                break;

            case 6:
                enabled = prefs.getBoolean("social", false);
                break;

            case 12:
                enabled = prefs.getBoolean("invoice", false);
                break;

            case 5:
                enabled = prefs.getBoolean("education", false);
                break;

            case 7:
                enabled = prefs.getBoolean("journey", false);
                break;

            case 8:
                enabled = prefs.getBoolean("job", false);
                break;

            case 3:
                enabled = prefs.getBoolean("financial", false);
                break;
        }

        return enabled;
    }

    public static int toCategoryType(int event) {
        // Example: 104 gives 6, which isCategoryEnabled reads from "social"; any unlisted code
        // gives -1, which reads as false.
        int type = -1;
        switch (event) {
            case 101:
                type = 1;
                break;
            case 102:
                type = 3;
                break;
            case 104:
                type = 6;
                break;
            case 103:
                type = 5;
                break;
            case 105:
                type = 7;
                break;
            case 107:
                type = 12;
                break;
            case 106:
                type = 8;
                break;
            default:
                break;
        }
        return type;
    }
}
