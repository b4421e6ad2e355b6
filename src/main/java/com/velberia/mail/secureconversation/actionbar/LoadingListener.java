/*
 * Callback interface with a single no-argument method, onFinished.
 */
package com.velberia.mail.secureconversation.actionbar;

public interface LoadingListener {
    void onFinished();
}
