/*
 * Turns a login failure into a localized message: when the user name contains gmail.com and the
 * exception text contains any listed phrase, the password-verification string is returned,
 * otherwise null.
 */
package com.velberia.special;

import android.content.Context;

import com.velberia.email.R;

public class LoginSpecialHandle {

    public static final String[] specialDomain = {
            "qq.com"
    };

    private static final String GOOGLE_DEMO = "gmail.com";

    public static final String[] SPECIAL_GOOGLET_OPS = {
            "Application-specific password required"
    };

    /**
     * Both userName and exceptionInfo must be non-null, since contains is called on each; matching
     * is case-sensitive substring search.
     */
    public static String getGoogleSpecific(Context context,String exceptionInfo,String userName) {
        if (userName.contains(GOOGLE_DEMO)) {
            for(String item:SPECIAL_GOOGLET_OPS){
                if(exceptionInfo.contains(item)){
                    return context.getString(R.string.account_setup_need_password_verification);
                }
            }
        }
        // Null tells the caller no special message applies.
        return null;
    }

}
