package com.velberia.mail.utils;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the background threads of the app's pools: named "&lt;name&gt;-&lt;n&gt;" and run at
 * background priority, so they do not compete with the UI thread.
 */
public class CustomThreadPoolFactory implements ThreadFactory {
    private final String mBaseName;
    private final AtomicInteger mCount = new AtomicInteger(0);

    public CustomThreadPoolFactory(String baseName) {
        mBaseName = baseName;
    }

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                r.run();
            }
        }, mBaseName + "-" + mCount.getAndIncrement());
    }
}
