/*
 * Runs id-keyed tasks on one background HandlerThread, coordinated by a Handler on the thread that
 * built the scheduler. schedule stores a task, replacing any task with the same id, and posts one
 * dispatch message. Handling that message starts the worker, which copies the tasks and executes
 * each ready one that has not yet run. The worker then posts a cleanup back, which drops executed
 * and not-ready tasks and dispatches again while ready tasks remain and the scheduler is not
 * paused.
 */
package com.velberia.mail.chat.task;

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

public class TaskScheduler implements Handler.Callback {

    public abstract static class ScheduledTask {
        private boolean executed = false;

        public abstract int getId();

        public abstract boolean isReady();

        public abstract void execute();

        public abstract void expire();
    }

    private class WorkerThread extends HandlerThread implements Handler.Callback {
        private Handler workerHandler;
        private static final int EVENT_RUN_TASK = 0;
        /**
         * Set by cancelAll so a pass ends before its next task, and reset by startWorker; a
         * stopped pass posts no cleanup.
         */
        private boolean stopped;

        private WorkerThread() {
            super("DelayedTaskExecutor", Process.THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_RUN_TASK: {
                    runTasks();
                    return true;
                }
            }
            return false;
        }

        private void runTasks() {
            if (tasks.isEmpty()) {
                return;
            }
            // The map is copied while holding its own lock, as iterating a synchronizedMap
            // requires, so tasks scheduled during the pass wait for the next one.
            List<ScheduledTask> taskcopy = null;
            synchronized (tasks) {
                taskcopy = new ArrayList<ScheduledTask>(tasks.values());
            }
            for (ScheduledTask task : taskcopy) {
                if (stopped) {
                    return;
                }
                if (task.isReady() && !task.executed) {
                    task.execute();
                    // executed is set after execute returns, so cleanup removes the task instead
                    // of running it again.
                    task.executed = true;
                }
            }
            handler.sendEmptyMessage(EVENT_CLEANUP);
        }

        public void trigger() {
            ensureHandler();
            workerHandler.sendEmptyMessage(EVENT_RUN_TASK);
        }

        public void ensureHandler() {
            if (workerHandler == null) {
                // getLooper waits until the started thread has its looper, so this handler runs
                // its messages on the worker thread.
                workerHandler = new Handler(getLooper(), this);
            }
        }
    }

    private final static int EVENT_APPPEND_TASK = 1;
    private final static int EVENT_CLEANUP = 2;

    private final Map<Integer, ScheduledTask> tasks = Collections
            .synchronizedMap(new HashMap<Integer, ScheduledTask>());
    private WorkerThread worker;
    /**
     * Only stops new dispatches; a pass already running on the worker still completes.
     */
    private boolean paused = false;
    /**
     * True while a dispatch message is pending, so several schedule calls made before it is
     * handled send only one message.
     */
    private boolean scheduled = false;
    private final Handler handler = new Handler(this);

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (!tasks.isEmpty()) {
            scheduleDispatch();
        }
    }

    public void cancelAll() {
        tasks.clear();
        if (worker != null) {
            worker.stopped = true;
        }
    }

    public void schedule(ScheduledTask task) {
        if (task != null) {
            tasks.put(task.getId(), task);
        }
        // A null task adds nothing but still triggers a dispatch.
        if (!paused) {
            scheduleDispatch();
        }
    }

    private void scheduleDispatch() {
        if (!scheduled) {
            scheduled = true;
            handler.sendEmptyMessage(EVENT_APPPEND_TASK);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_CLEANUP: {
                removeFinished();
                return true;
            }
            case EVENT_APPPEND_TASK: {
                scheduled = false;
                if (!paused) {
                    startWorker();
                    worker.trigger();
                }
                return true;
            }
        }
        return false;
    }

    private void removeFinished() {
        Set<Integer> expired = new HashSet<Integer>();
        for (Integer key : tasks.keySet()) {
            ScheduledTask toexpire = tasks.get(key);
            // ready tasks that have not run yet are kept for the next pass
            if (!toexpire.executed && toexpire.isReady()) {
                continue;
            }
            expired.add(key);
            // Only executed tasks that still report ready get expire; tasks that are not ready are
            // removed without it.
            if (toexpire.isReady()) {
                toexpire.expire();
            }
        }
        for (Integer index : expired) {
            tasks.remove(index);
        }
        if (!(paused || tasks.isEmpty())) {
            scheduleDispatch();
        }
    }

    private void startWorker() {
        if (worker == null) {
            worker = new WorkerThread();
            worker.start();
        }
        worker.stopped = false;
    }

}
