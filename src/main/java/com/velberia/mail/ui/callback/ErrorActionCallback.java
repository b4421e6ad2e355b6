/*
 * Callback with separate handlers for storage errors and authentication errors.
 */
package com.velberia.mail.ui.callback;

public interface ErrorActionCallback {

    void onStorageError();
    
    void onAuthError();
}
