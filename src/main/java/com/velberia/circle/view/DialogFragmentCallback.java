package com.velberia.circle.view;

import android.app.Activity;

import com.velberia.mail.compose.view.ComposeDialogFragmentFactory;

/**
 * Callback of the pick-a-picture dialog (ComposeDialogFragmentFactory.createSelectImageDialog) that
 * keeps the activity which asked; users override onItemSelected (0 gallery, 1 camera).
 */
public abstract class DialogFragmentCallback implements ComposeDialogFragmentFactory.DlgCallback {
    protected Activity mActivity;

    public DialogFragmentCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onPositiveCallback() {
    }

    @Override
    public void onNegativeCallback() {
    }
}
