/*
 * Picks Mi Push app credentials by build mode. Both getters call Utility.isDebug on the given
 * context and return the debug pair when it is true, the release pair otherwise.
 */
package com.velberia.email;

import android.content.Context;

import com.velberia.email.common.Utility;

//小米推送开发者信息
class MiPushKeyProvider {
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";     //应用信息
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static final String DEBUG_APP_ID = "YOUR_MIPUSH_DEBUG_APP_ID";
    private static final String DEBUG_APP_KEY = "YOUR_MIPUSH_DEBUG_APP_KEY";

    public static String getMiPushAppID(Context context){
        return Utility.isDebug(context) ? DEBUG_APP_ID : APP_ID;
    }

    public static String getMiPushAppKey(Context context){
        // Uses the same check as getMiPushAppID, so the key and ID come from one pair.
        return Utility.isDebug(context) ? DEBUG_APP_KEY : APP_KEY;
    }
}
