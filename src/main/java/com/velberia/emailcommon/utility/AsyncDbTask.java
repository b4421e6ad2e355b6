package com.velberia.emailcommon.utility;

/**
 * A task for database work. Besides the task itself, execute runs a job after the earlier
 * ones and submit runs one at once on the shared pool.
 */
public abstract class AsyncDbTask<Params, Progress, Result> extends EmailAsyncTask<Params, Progress, Result> {

    protected AsyncDbTask(Tracker tracker) {
        super(tracker);
    }

    public static void execute(Runnable runnable) {
        runAsyncSerial(runnable);
    }

    public static void submit(Runnable runnable) {
        runAsyncParallel(runnable);
    }
}
