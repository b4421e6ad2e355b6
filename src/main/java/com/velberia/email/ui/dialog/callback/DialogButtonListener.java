/*
 * Callback contract for a dialog's confirm and cancel buttons.
 */
package com.velberia.email.ui.dialog.callback;

/**
 * 对话框按钮回调
 */
public interface DialogButtonListener {

    void onConfirm();

    void onCancel();
}
