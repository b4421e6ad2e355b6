/*
 * Caches contact display names by address in a static map shared by all callers. The first lookup
 * for an address asks CircleEngine for the contact name as seen by the current user, and later
 * lookups return the stored value without querying again.
 */
package com.velberia.circle.utils;

import android.content.Context;

import com.velberia.circle.CircleCommonUtils;
import com.velberia.circle.CircleEngine;

import java.util.HashMap;

public class CircleMessageCache {
    private static HashMap<String, String> mUserNameMap = new HashMap<String, String>(); // userName according address.

    public static String getUserNameFromAddress(String address, Context context) {
        // This uses containsKey rather than a null check on get, so a cached null name is returned
        // as is and does not start a new query.
        if (mUserNameMap.containsKey(address)) {
            return mUserNameMap.get(address);
        } else {
            // Query currentEmailAddress contact name
            String currentEmailAddress = CircleCommonUtils
                    .getCurrentUser();
            String name = CircleEngine.getInstance().getContactName(
                    currentEmailAddress, address, context);
            mUserNameMap.put(address, name);
            return name;
        }
    }
}
