package com.velberia.mail.ui;

import android.database.DataSetObserver;

import com.velberia.mail.providers.Account;

/**
 * The part of the mail screen that holds the current account and the account list, and tells
 * observers ({@link com.velberia.mail.providers.AccountObserver},
 * {@link com.velberia.mail.providers.AllAccountObserver},
 * {@link com.velberia.mail.providers.DrawerClosedObserver}) when they change.
 */
public interface AccountController {
    void registerAccountObserver(DataSetObserver observer);

    void unregisterAccountObserver(DataSetObserver observer);

    /** The account shown now; null before one is loaded. */
    Account getAccount();

    void registerAllAccountsObserver(DataSetObserver observer);

    void unregisterAllAccountsObserver(DataSetObserver observer);

    Account[] getAllAccounts();

    /** Observers hear when the drawer has finished closing. */
    void registerDrawerClosedObserver(DataSetObserver observer);

    void unregisterDrawerClosedObserver(DataSetObserver observer);
}
