/*
 * Static helpers shared by the conversation list screens: request codes and a loader id, a
 * process-wide account array with an icon cache keyed by account URI, and null-safe checks on
 * fragment state. setCurrentAllAccounts must run before getAccountTypeIconID can return anything
 * but the default icon.
 */
package com.velberia.mail.ui;

import android.app.Fragment;
import android.text.TextUtils;

import com.velberia.email.R;
import com.velberia.mail.providers.Account;

import java.util.HashMap;
import java.util.Map;

public class ConversationListUtils {
    /**
     * Maps an account URI string to a drawable id, filled on the first lookup of each URI; misses
     * are stored as the default icon.
     */
    private static Map<String, Integer> sAllAccountTypeIcons = new HashMap<String, Integer>();
    private static Account[] sAllAccounts = null;
    
    public static final int ADD_ACCOUNT_REQUEST_CODE = 1;
    public static final int REAUTHENTICATE_REQUEST_CODE = 2;
    public static final int ACCOUNT_SECURITY_REQUEST_CODE = 3;
    public static final int VIEW_CONTACT_DETAIL_CODE = 4;
    public static final int CHOOSE_LOCAL_MAILBOXS = 21;
    
    public static final int LAST_FRAGMENT_LOADER_ID = 1000;

    /**
     * Returns the default icon without caching for an empty URI or when no accounts are set.
     * Otherwise each URI is scanned once by comparing against uri.toString(); an unknown URI
     * caches account_icon_other_1.
     */
    public static int getAccountTypeIconID(String uri) {
        int iconDrawableID = R.drawable.account_icon_other_1;
        if (!TextUtils.isEmpty(uri) && sAllAccounts != null && sAllAccounts.length != 0) {
            if (!sAllAccountTypeIcons.containsKey(uri)) {
                for (Account account : sAllAccounts) {
                    if (uri.equals(account.uri.toString())) {
                        iconDrawableID = account.iconID;
                        break;
                    }
                }

                sAllAccountTypeIcons.put(uri, iconDrawableID);
            } else {
                iconDrawableID = sAllAccountTypeIcons.get(uri);
            }
        }

        return iconDrawableID;
    }
    
    public static void setCurrentAllAccounts(Account[] p) {
    	sAllAccounts = p;
    }
    
    public static Account[] getAllAccounts() {
    	return sAllAccounts;
    }

    /**
     * True only when the fragment exists, is attached to an activity and has a created view; the
     * order ensures each check runs on a non-null object.
     */
    public static boolean isValidFragment(Fragment fragment){
        if (null == fragment) {
            return false;
        }
        if (null == fragment.getActivity()) {
            return false;
        }
        if (null == fragment.getView()) {
            return false;
        }

        return true;
    }

    /**
     * getActivity is reached only after isVisible passes; a visible fragment still reports false
     * while its activity window lacks focus.
     */
    public static boolean isFragmentVisible(Fragment fragment) {
        if (fragment == null || !fragment.isVisible()
                || !fragment.getActivity().hasWindowFocus()) {
            return false;
        }

        return true;
    }
    
    /**
     * 返回是否打开左侧面板该模式下
     */
    public static boolean getShouldAllowDrawerPull(int viewMode) {
        // Only view mode 1 allows the drawer to be pulled; every other mode returns false.
        return viewMode == 1;
    }
}
