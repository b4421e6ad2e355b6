package com.velberia.mail.providers;

import android.database.DataSetObserver;

import com.velberia.mail.ui.AccountController;
import com.velberia.mail.utils.LogUtils;

/** Hears when the drawer of the mail screen has closed. */
public abstract class DrawerClosedObserver extends DataSetObserver {
    private static final String LOG_TAG = LogUtils.TAG;

    private AccountController mController;

    public void initialize(AccountController controller) {
        if (controller == null) {
            LogUtils.wtf(LOG_TAG, "DrawerClosedObserver initialized with null controller!");
            return;
        }
        mController = controller;
        mController.registerDrawerClosedObserver(this);
    }

    @Override
    public final void onChanged() {
        if (mController != null) {
            onDrawerClosed();
        }
    }

    /** The drawer finished closing. */
    public abstract void onDrawerClosed();

    public void unregisterAndDestroy() {
        if (mController != null) {
            mController.unregisterDrawerClosedObserver(this);
        }
        mController = null;
    }
}
