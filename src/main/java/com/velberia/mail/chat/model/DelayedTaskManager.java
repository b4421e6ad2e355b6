/*
 * Queues tasks keyed by their hash() and runs them in rounds on a background HandlerThread, then
 * finishes each round on the thread that built the manager, whose Looper backs mMainThreadHandler.
 * addTask stores a task and posts one MESSAGE_REQUEST_EXECUTING; handling it starts the worker if
 * needed and sends it MESSAGE_EXECUTE_TASK. The worker runs valid, not yet done tasks from a
 * snapshot of the map, marks them done and posts MESSAGE_TASK_FINISHED. processFinishedTasks then
 * calls update(), drops finished or invalid tasks and starts another round while tasks remain.
 * pause() blocks new rounds, and stop() clears the queue and cuts short the running one.
 */
package com.velberia.mail.chat.model;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DelayedTaskManager implements Handler.Callback {

    /**
     * hash() is the map key, so adding a task with an equal hash replaces the queued one.
     * execute() runs on the worker thread; isValid() is checked there and again on the handler
     * thread before update().
     */
    public static abstract class DelayedTask {
        public abstract boolean isValid();
        public abstract int hash();
        public abstract void execute();
        public abstract void update();

        /**
         * Set by the worker after execute(); processFinishedTasks reads it to decide which tasks
         * to remove.
         */
        private boolean done = false;
    }

    /**
     * Its Handler is built lazily, because getLooper() only returns a Looper once start() has run.
     */
    private class ExecuteThread extends HandlerThread implements Handler.Callback {

        private static final String EXECUTE_THREAD_NAME = "DelayedTaskExecutor";
        private Handler mExecuteThreadHandler;
        private static final int MESSAGE_EXECUTE_TASK = 0;
        /**
         * Volatile because the handler thread writes it while the worker's loop reads it.
         */
        private volatile boolean mStop;

        private ExecuteThread() {
            super(EXECUTE_THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public boolean handleMessage(Message msg) {
            boolean result = false;
            switch(msg.what) {
                case MESSAGE_EXECUTE_TASK:
                    executeInBackground();
                    result = true;
                    break;
            }
            return result;
        }

        private void executeInBackground() {
            // An empty map sends no finished message, so nothing more runs until addTask or resume
            // posts a new request.
            if(!mPendingRequests.isEmpty()) {
                List<DelayedTask> tasks;
                synchronized (mPendingRequests) {
                    // The copy is taken under the map's lock so the loop can run while other
                    // threads change the map; tasks added after this wait for the next round.
                    tasks = new ArrayList<DelayedTask>(mPendingRequests.values());
                }
                for (DelayedTask task : tasks) {
                    // Returning here skips MESSAGE_TASK_FINISHED, so a stopped round triggers no
                    // update() calls.
                    if(mStop) {
                        return;
                    }else if(task.isValid() && !task.done) {
                        task.execute();
                        task.done = true;
                    }
                }
                mMainThreadHandler.sendEmptyMessage(MESSAGE_TASK_FINISHED);
            }
        }

        public void requestExecuting() {
            ensureHandler();
            mExecuteThreadHandler.sendEmptyMessage(MESSAGE_EXECUTE_TASK);
        }

        public void ensureHandler() {
            if(mExecuteThreadHandler == null) {
                mExecuteThreadHandler = new Handler(getLooper(), this);
            }
        }
    }

    private static final int MESSAGE_REQUEST_EXECUTING = 1;
    private static final int MESSAGE_TASK_FINISHED = 2;

    private final Handler mMainThreadHandler;
    private final Map<Integer, DelayedTask> mPendingRequests = Collections
            .synchronizedMap(new HashMap<Integer, DelayedTask>());
    private boolean mPaused = false;
    /**
     * Coalesces requests: three addTask calls before the handler runs post a single
     * MESSAGE_REQUEST_EXECUTING.
     */
    private boolean mExecutingRequested = false;
    private ExecuteThread mExecuteThread;

    public DelayedTaskManager() {
        mMainThreadHandler = new Handler(this);
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        if(!mPendingRequests.isEmpty()) {
            DelayedTaskManager.this.requestExecuting();
        }
    }

    /**
     * Clearing the map does not empty the worker's snapshot, so mStop makes the loop return before
     * its next task.
     */
    public void stop() {
        mPendingRequests.clear();
        if(mExecuteThread != null) {
            mExecuteThread.mStop = true;
        }
    }

    public void addTask(DelayedTask task) {
        // A null task is not stored but still triggers a request for the tasks already queued.
        if(task != null) {
            mPendingRequests.put(task.hash(), task);
        }
        if(!mPaused) {
            requestExecuting();
        }
    }

    private void requestExecuting() {
        if(!mExecutingRequested) {
            mExecutingRequested = true;
            mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_EXECUTING);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch(msg.what) {
            case MESSAGE_REQUEST_EXECUTING: {
                // Cleared first so that an addTask arriving after this point can post a new
                // request.
                mExecutingRequested = false;
                if(!mPaused)  {
                    ensureExecuteThread();
                    mExecuteThread.requestExecuting();
                }
                result = true;
            }
                break;

            case MESSAGE_TASK_FINISHED: {
                processFinishedTasks();
                result = true;
            }
                break;
        }
        return result;
    }

    private void processFinishedTasks() {
        Set<Integer> removedTaskHash = new HashSet<Integer>();
        Set<Integer> keys = mPendingRequests.keySet();
        for (Integer hash : keys) {
            DelayedTask task = mPendingRequests.get(hash);
            // Example: a done, valid task gets update() and is removed; an invalid one is removed
            // with no update(); a valid task not yet done stays for the next round.
            if(task.done || !task.isValid()) {
                removedTaskHash.add(hash);
                if(task.isValid()) {
                    task.update();
                }
            }
        }
        // Removal happens after the loop rather than while walking the key set.
        for (Integer hash : removedTaskHash) {
            mPendingRequests.remove(hash);
        }

        if(!mPaused) {
            if(!mPendingRequests.isEmpty()) {
                DelayedTaskManager.this.requestExecuting();
            }
        }
    }

    private void ensureExecuteThread() {
        if(mExecuteThread == null) {
            mExecuteThread = new ExecuteThread();
            mExecuteThread.start();
        }
        // Resetting the flag lets a thread stopped earlier run again.
        mExecuteThread.mStop = false;
    }
}
