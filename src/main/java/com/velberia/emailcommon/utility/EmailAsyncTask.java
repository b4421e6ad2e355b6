package com.velberia.emailcommon.utility;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An AsyncTask for mail work. executeSerial runs tasks one at a time on the mail's own serial
 * thread; runAsyncParallel runs a job on the shared pool. A Tracker, when given, can cancel all
 * the tasks of its owner at once.
 */
public abstract class EmailAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * The tasks of one owner, such as an activity, so that they can be cancelled together.
     */
    public static class Tracker {
        private final ArrayList<EmailAsyncTask<?, ?, ?>> mTasks = new ArrayList<EmailAsyncTask<?, ?, ?>>();

        synchronized void add(EmailAsyncTask<?, ?, ?> task) {
            for (int i = mTasks.size() - 1; i >= 0; i--) {
                if (mTasks.get(i).getStatus() == Status.FINISHED) {
                    mTasks.remove(i);
                }
            }
            mTasks.add(task);
        }

        public synchronized void cancelAllInterrupt() {
            for (EmailAsyncTask<?, ?, ?> task : mTasks) {
                task.cancel(true);
            }
            mTasks.clear();
        }
    }

    protected EmailAsyncTask(Tracker tracker) {
        if (tracker != null) {
            tracker.add(this);
        }
    }

    public final EmailAsyncTask<Params, Progress, Result> executeSerial(Params... params) {
        executeOnExecutor(SERIAL_EXECUTOR, params);
        return this;
    }

    public static void runAsyncParallel(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public static void runAsyncSerial(Runnable runnable) {
        SERIAL_EXECUTOR.execute(runnable);
    }
}
