package com.velberia.emailcommon.utility;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for short background jobs (loading, parsing, small downloads).
 */
public class ExecutorProvider {
    public static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static ThreadPoolExecutor sExecutor;

    public static synchronized ThreadPoolExecutor getThreadPoolExecutor() {
        if (sExecutor == null) {
            sExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("ExecutorProvider"));
            sExecutor.allowCoreThreadTimeOut(true);
        }
        return sExecutor;
    }

    public static ThreadPoolExecutor getThreadPool() {
        return getThreadPoolExecutor();
    }

    public static Executor getExecutor() {
        return getThreadPoolExecutor();
    }

    private static final class NamedThreadFactory implements java.util.concurrent.ThreadFactory {
        private final String name;
        private final java.util.concurrent.atomic.AtomicInteger count = new java.util.concurrent.atomic.AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }
}
