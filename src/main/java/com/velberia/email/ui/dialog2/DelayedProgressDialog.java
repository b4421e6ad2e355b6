/*
 * Defers show by 300 ms on a Handler so the progress dialog only appears when the work outlasts
 * that delay; dismiss removes the pending show, so a task finishing sooner never displays it.
 */
package com.velberia.email.ui.dialog2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Show a {@link android.app.ProgressDialog} only if the task takes longer than a given delay to
 * perform.
 */
public class DelayedProgressDialog extends ProgressDialog {
    private Handler handler;

    public DelayedProgressDialog(Context context) {
        this(context, 0);
    }

    public DelayedProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        if (handler == null) {
            // Created on first show and bound to the calling thread's Looper, which must exist.
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DelayedProgressDialog.super.show();
            }
        }, 300L);

    }

    @Override
    public void dismiss() {
        if (handler != null) {
            // A null token removes every pending callback, including a delayed show not yet run.
            handler.removeCallbacksAndMessages(null);
        }
        // Base dismissal runs only if the delayed show has already happened.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
