/*
 * Callback reporting which position in a dialog's item list was selected.
 */
package com.velberia.email.ui.dialog.callback;

/**
 * 对话框项目
 */
public interface DialogItemListener {

    void onItemSelected(int position);
}
