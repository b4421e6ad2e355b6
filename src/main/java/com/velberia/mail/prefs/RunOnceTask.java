package com.velberia.mail.prefs;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class RunOnceTask {
    /**
     * Static, so every subclass shares it: only the first runOnce in the process, of any task,
     * runs. It starts true, and getAndSet makes the check and the clear one atomic step.
     */
    private final static AtomicBoolean ranOnce = new AtomicBoolean(true);

    /**
     * Run the task once per process (not between restarts of the process).
     * @return true if the task was run.
     */
    public final boolean runOnce(Context context, int oldVersion, int newVersion) {
        if (ranOnce.getAndSet(false)) {
            onRunOnce(context, oldVersion, newVersion);
            return true;
        }
        return false;
    }

    protected abstract void onRunOnce(Context context, int oldVersion, int newVersion);
}
