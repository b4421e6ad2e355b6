package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.AccountController;
import com.velberia.mail.utils.LogUtils;

/**
 * Hears when the current account of an {@link AccountController} changes. Register with
 * {@link #initialize(AccountController)}; stop with {@link #unregisterAndDestroy()}.
 */
public abstract class AccountObserver extends DataSetObserver {
    private static final String LOG_TAG = LogUtils.TAG;

    private AccountController mController;

    /** Registers the observer and returns the controller's current account. */
    public Account initialize(AccountController controller) {
        register(controller);
        return controller == null ? null : controller.getAccount();
    }

    public void register(AccountController controller) {
        if (controller == null) {
            LogUtils.wtf(LOG_TAG, "AccountObserver initialized with null controller!");
            return;
        }
        mController = controller;
        mController.registerAccountObserver(this);
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onChanged(mController.getAccount());
        }
    }

    /** The controller's account changed to newAccount. */
    public abstract void onChanged(Account newAccount);

    public final Account getAccount() {
        return mController == null ? null : mController.getAccount();
    }

    /** The account of the given controller, the one this observer follows when it has none. */
    public final Account getAccount(AccountController controller) {
        if (controller != null) {
            return controller.getAccount();
        }
        return getAccount();
    }

    public void unregister() {
        if (mController != null) {
            mController.unregisterAccountObserver(this);
        }
    }

    public void unregisterAndDestroy() {
        unregister();
        mController = null;
    }
}
