/*
 * Runs each request once per task key. execute records a task in a synchronized running set and
 * skips any task already there, and ResourceRequest.run removes it when done. Work goes to a pool
 * sized to the CPU count, whose queue orders waiting tasks by priority, or to a new standalone
 * thread once every core thread is active.
 */
package com.velberia.vip.resource;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 根据优先级来管理任务
 */
public class ThreadPoolManager {
    private static final String TAG=ThreadPoolManager.class.getSimpleName();
    //存放工作的线程，管理线程池
    private ThreadPoolExecutor executor;

    //保存的工作集合
    private final Set<Resource> running = Collections.synchronizedSet(new HashSet<Resource>());
    
    private static final AtomicInteger  threadCounter = new AtomicInteger(1);

    //线程的创建
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolManager_Thread_" +threadCounter.getAndIncrement());
        }
    };

    private static final Comparator<Runnable> taskComparator = new Comparator<Runnable>() {

        public int compare(Runnable o1, Runnable o2) {
            return compareTasks(o1, o2);
        }

        public int compareTasks(Runnable lh, Runnable rh) {
            int result = 0;
            if ((lh instanceof ResourceRequest) && (rh instanceof ResourceRequest)) {
                ResourceRequest lt = (ResourceRequest) lh;
                ResourceRequest rt = (ResourceRequest) rh;
                int plt = lt.priority.ordinal();
                int prt = rt.priority.ordinal();
                // A lower ordinal sorts first, so HIGH leaves the queue before DEFAULT and LOW.
                // Equal priorities break ties by task-key hash, and any non-request Runnable
                // compares equal.
                result = plt - prt;
                if (result == 0) {
                    int lth = lt.hashCode();
                    int rth = rt.hashCode();
                    result = lth - rth;
                }
            }
            return result;
        }

    };

    private static class InstanceHolder{
        private static final ThreadPoolManager instance = new ThreadPoolManager();
    }

    private ThreadPoolManager(){
        int cpuNum = Runtime.getRuntime().availableProcessors();
        // 放入队列的任务按优先级排序
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(256, taskComparator);
        // The priority queue is unbounded, so waiting tasks queue in order instead of the pool
        // adding threads beyond cpuNum.
        executor = new ThreadPoolExecutor(cpuNum, 256, 1, TimeUnit.SECONDS, queue, threadFactory);
    }

    public static ThreadPoolManager getInstance(){
        return InstanceHolder.instance;
    }

    public void execute(Resource task) {
        if(!running.contains(task)) {
            running.add(task);
            // Once active threads reach the core size, the task starts at once on its own new
            // thread, named in the same series, and never waits in the priority queue.
            if (!isBusy()) {
                executor.execute(task);
            } else {
                new Thread(task, "ThreadPoolManager_Thread_" + threadCounter.getAndIncrement()).start();
            }
        }
    }

    /**
     * 判断线程数
     */
    public boolean isBusy() {
        return this.executor.getActiveCount() >= this.executor.getCorePoolSize();
    }

    /**
     * 释放任务
     */
    public void remove(Resource task) {
        // Removal also calls the task's execute, which for a ResourceRequest releases its params
        // and data. A null task is only removed from the set.
        this.running.remove(task);
        if(task != null) {
            task.execute();
        }
    }
}
