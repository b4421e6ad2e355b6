package com.velberia.exchange.adapter;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

/**
 * The mail sync of an Exchange mailbox: the options it asks the server for.
 */
public class EmailSyncAdapter {

    /**
     * The EAS FilterType of the mailbox's sync window (its own, else the account's): 1 day, 3
     * days, 1 week, 2 weeks, 1 month are 1 to 5; anything else syncs all mail (0).
     */
    public static String getEmailFilter(Account account, Mailbox mailbox) {
        int window = mailbox.mSyncLookback != 0 ? mailbox.mSyncLookback : account.mSyncLookback;
        return window >= 1 && window <= 5 ? String.valueOf(window) : "0";
    }
}
