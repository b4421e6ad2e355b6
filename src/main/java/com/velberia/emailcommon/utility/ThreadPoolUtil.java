/*
 * Holds two process-wide executors, one general and one for network work, created when the class
 * loads and shared by every caller of the getters. Both size themselves from the processor count
 * and let even core threads expire after five idle seconds.
 */
package com.velberia.emailcommon.utility;

import com.velberia.mail.utils.CustomThreadPoolFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {
    private static final String TAG = "ThreadPoolUtil";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int POOL_SIZE = CPU_COUNT + 1;

    /**
     * Example: with 4 processors the pools get 5 core threads and a maximum of 9.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static final long KEEP_ALIVE_TIME = 5L;

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

    public static final int DEFAULT_THREAD_POOL_SIZE = POOL_SIZE;

    /**
     * The queue is unbounded, so the executor never grows past its core size; extra tasks wait in
     * the queue.
     */
    private static ThreadPoolExecutor sCommonThreadPool = new ThreadPoolExecutor(POOL_SIZE,
            MAX_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, new LinkedBlockingQueue<Runnable>(),
            new CustomThreadPoolFactory("CommonThreadPool"));

    private static ThreadPoolExecutor sNetWorkThreadPool = new ThreadPoolExecutor(POOL_SIZE,
            MAX_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, new LinkedBlockingQueue<Runnable>(),
            new CustomThreadPoolFactory("NetWorkThreadPool"));

    static {
        // Lets idle pools shrink to zero threads after KEEP_ALIVE_TIME.
        sCommonThreadPool.allowCoreThreadTimeOut(true);
        sNetWorkThreadPool.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getCommonThreadPool() {
        return sCommonThreadPool;
    }

    public static ThreadPoolExecutor getNetWorkThreadPool() {
        return sNetWorkThreadPool;
    }

}
