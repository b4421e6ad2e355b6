/*
 * Runs scheduled Runnables one at a time, first in first out, on a pool thread after a 3 second
 * delay. schedule() links each task onto the tail of a list of PendingTask nodes and starts run()
 * when no drain is active. run() then takes tasks from the head until the queue is empty. The
 * runner's own monitor guards both the queue and the running flag.
 */
package com.velberia.vip.pay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支付成功之后的任务执行器, 不断从队列头获取任务并执行, 也就是先进先出的顺序<p/>
 * <pre>
 *                    --------------&gt;
 * (tail) T&lt;--T&lt;--T&lt;--T&lt;--C&lt;--C&lt;--C&lt;--C (head)
 * </pre>
 */
public class TaskQueueRunner implements Runnable {

    private static final String TAG = TaskQueueRunner.class.getSimpleName();
    /**
     * Static, so every runner shares one cached pool.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** 任务队列, 以PendingTask为节点的单链表队列 */
    private final TaskQueue queue = new TaskQueue();
    /**
     * True from the moment schedule() starts a drain until run() finds the queue empty or exits
     * early.
     */
    private volatile boolean running;

    /** 调度一个Runnable, Runnable是一个任务, 需要在多线程中确保任务的调度顺序 */
    public void schedule(String key, Runnable runnable) {
        PendingTask pendingTask = PendingTask.create(key, runnable);

        // Enqueueing and checking running under one lock means a task added just as run() empties
        // the queue is either taken by that run or starts a new one.
        synchronized (this) {
            queue.enqueue(pendingTask);
            if (!running) {
                running = true;
                executor.execute(this);
            }
        }
    }

    @Override
    public void run() {
        boolean drained = false;
        try {
            // Each drain starts with this delay, so tasks scheduled within it run in the same
            // pass.
            Thread.sleep(3 * 1000); // 延迟3秒后再执行队列中的任务
            while (true) {
                final PendingTask cell;
                synchronized (this) {
                    cell = queue.dequeue();
                    if (cell == null) {
                        running = false;
                        drained = true;
                        break;
                    }
                }
                if (cell.task != null) {
                    try {
                        cell.task.run();
                    } catch (Exception e) {
                        // A task that throws is reported; the remaining tasks still run.
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // An interrupted wait ends this run. Tasks left in the queue wait until the next
            // schedule() starts a runner.
            e.printStackTrace();
        } finally {
            synchronized (this) {
                // After a normal finish, running was already cleared inside the lock, and a newer
                // schedule() may have set it again for a fresh drain; skipping the reset keeps
                // that flag.
                if (!drained) {
                    running = false;
                }
            }
        }
    }

    class TaskQueue {

        private PendingTask head;
        private PendingTask tail;

        void enqueue(PendingTask pendingTask) {
            if (pendingTask == null) {
                return;
            }

            if (tail != null) {
                tail.next = pendingTask;
                tail = pendingTask;
            } else {
                if (head != null) {
                    // 出现队列混乱
                    return;
                }
                tail = pendingTask;
                head = pendingTask;
            }
            try {
                notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null when the queue is empty, and clears tail along with the last node so the
         * next enqueue rebuilds both ends.
         */
        PendingTask dequeue() {
            PendingTask result = head;
            if (head != null) {
                head = head.next;
                if (head == null) {
                    tail = null;
                }
            }
            return result;
        }
    }
}
