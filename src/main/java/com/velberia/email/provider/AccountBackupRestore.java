package com.velberia.email.provider;

import android.content.Context;
import android.os.Parcel;
import android.util.Base64;

import com.android.emailcommon.provider.Account;

import java.util.ArrayList;

/**
 * Keeps a copy of the accounts and their server settings outside the mail database, in the
 * preferences file "AccountBackup", as a parcel of the Account rows with both host auths.
 */
public class AccountBackupRestore {
    private static final String PREFS = "AccountBackup";
    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * Writes the current accounts over the previous copy. Runs on the caller's thread.
     */
    public static synchronized void backup(Context context) {
        final ArrayList<Account> accounts = Account.getAllAccounts(context);
        for (Account account : accounts) {
            account.getOrCreateHostAuthRecv(context);
            account.getOrCreateHostAuthSend(context);
        }
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeTypedList(accounts);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY_ACCOUNTS, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP))
                    .apply();
        } finally {
            parcel.recycle();
        }
    }
}
