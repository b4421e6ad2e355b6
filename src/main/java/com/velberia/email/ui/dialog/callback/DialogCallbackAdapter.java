/*
 * No-op implementation of the combined dialog callback, so callers override only what they need;
 * unhandled item selections are logged as warnings.
 */
package com.velberia.email.ui.dialog.callback;

import com.velberia.email.logger.LogUtils;

public class DialogCallbackAdapter implements DialogCallback {

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onItemSelected(int position) {
        LogUtils.w("DialogCallbackAdapter", "unknown position: " + position);
    }
}
