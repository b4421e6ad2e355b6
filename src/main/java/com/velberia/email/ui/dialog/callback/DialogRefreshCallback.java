/*
 * Single-method callback asking the receiver to refresh its content.
 */
package com.velberia.email.ui.dialog.callback;

public interface DialogRefreshCallback {

    void onRefresh();
}
