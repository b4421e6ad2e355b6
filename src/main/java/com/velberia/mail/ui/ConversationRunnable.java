package com.velberia.mail.ui;

import android.app.Fragment;

import com.velberia.email.logger.LogUtils;

/**
 * Work posted on behalf of a conversation fragment. It runs only while the fragment is still
 * added to its activity; otherwise it is dropped with a log line naming the operation.
 */
public abstract class ConversationRunnable implements Runnable {
    private final String opName;
    private final Fragment fragment;

    public ConversationRunnable(String opName, Fragment fragment) {
        this.opName = opName;
        this.fragment = fragment;
    }

    public abstract void go();

    @Override
    public void run() {
        if (!fragment.isAdded()) {
            LogUtils.i("Unable to run op='%s' b/c fragment is not attached: %s", opName, fragment);
            return;
        }
        go();
    }
}
