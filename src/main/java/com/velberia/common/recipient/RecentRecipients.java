package com.velberia.common.recipient;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The addresses mail was last sent to, newest first, which the recipient fields offer before
 * the contacts.
 */
public class RecentRecipients {

    private static final String PREFS_NAME = "recent_recipients";
    private static final String KEY_ADDRESSES = "addresses";
    private static final int MAX_ADDRESSES = 50;

    private final SharedPreferences mPrefs;

    public RecentRecipients(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Puts the addresses at the front of the list; an address already in it moves to the front.
     */
    public synchronized void saveAddresses(List<String> addresses) {
        List<String> list = getAddresses();
        for (String address : addresses) {
            if (TextUtils.isEmpty(address)) {
                continue;
            }
            String trimmed = address.trim();
            removeIgnoreCase(list, trimmed);
            list.add(0, trimmed);
        }
        while (list.size() > MAX_ADDRESSES) {
            list.remove(list.size() - 1);
        }
        mPrefs.edit().putString(KEY_ADDRESSES, TextUtils.join("\n", list)).apply();
    }

    public synchronized List<String> getAddresses() {
        List<String> list = new ArrayList<String>();
        String stored = mPrefs.getString(KEY_ADDRESSES, null);
        if (!TextUtils.isEmpty(stored)) {
            for (String address : stored.split("\n")) {
                if (!TextUtils.isEmpty(address)) {
                    list.add(address);
                }
            }
        }
        return list;
    }

    private static void removeIgnoreCase(List<String> list, String address) {
        String lower = address.toLowerCase(Locale.US);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).toLowerCase(Locale.US).equals(lower)) {
                list.remove(i);
            }
        }
    }
}
