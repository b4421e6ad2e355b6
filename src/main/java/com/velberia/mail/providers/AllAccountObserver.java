package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.AccountController;
import com.velberia.mail.utils.LogUtils;

/** Hears when the account list of an {@link AccountController} changes. */
public abstract class AllAccountObserver extends DataSetObserver {
    private static final String LOG_TAG = LogUtils.TAG;

    private AccountController mController;

    /** Registers the observer and returns the controller's accounts. */
    public Account[] initialize(AccountController controller) {
        if (controller == null) {
            LogUtils.wtf(LOG_TAG, "AllAccountObserver initialized with null controller!");
            return new Account[0];
        }
        mController = controller;
        mController.registerAllAccountsObserver(this);
        return mController.getAllAccounts();
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getAllAccounts());
        }
    }

    public abstract void onChanged(Account[] allAccounts);

    public final Account[] getAllAccounts() {
        return mController == null ? new Account[0] : mController.getAllAccounts();
    }

    public void unregister() {
        if (mController != null) {
            mController.unregisterAllAccountsObserver(this);
        }
    }

    public void unregisterAndDestroy() {
        unregister();
        mController = null;
    }
}
