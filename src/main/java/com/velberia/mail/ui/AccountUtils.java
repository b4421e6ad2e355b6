package com.velberia.mail.ui;

import android.app.Fragment;

import com.velberia.mail.providers.Account;

/**
 * The accounts the mail screen has loaded, for the parts that have no controller at hand, and
 * the checks of whether a fragment of the screen can still be used.
 */
public class AccountUtils {
    private static Account[] sAccounts = new Account[0];

    private AccountUtils() {
    }

    public static synchronized void setAccounts(Account[] accounts) {
        sAccounts = accounts != null ? accounts : new Account[0];
    }

    public static synchronized Account[] getAllAccounts() {
        return sAccounts;
    }

    /** Added to a live activity. */
    public static boolean isAttached(Fragment fragment) {
        return fragment != null && fragment.isAdded() && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing();
    }

    public static boolean isFragmentAttached(Fragment fragment) {
        return isAttached(fragment);
    }

    /** Attached and not on its way out. */
    public static boolean isFragmentValid(Fragment fragment) {
        return isAttached(fragment) && !fragment.isRemoving() && !fragment.isDetached();
    }

    public static boolean isFragmentVisible(Fragment fragment) {
        return isAttached(fragment) && fragment.isVisible();
    }

    /** The list fragment is shown. */
    public static boolean isListShown(ControllerListFragment fragment) {
        return isFragmentVisible(fragment);
    }
}
