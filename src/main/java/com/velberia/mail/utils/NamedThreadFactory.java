package com.velberia.mail.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes threads named "&lt;name&gt;-&lt;n&gt;", so each pool's threads can be told apart. */
public class NamedThreadFactory implements ThreadFactory {
    private final String mBaseName;
    private final AtomicInteger mCount = new AtomicInteger(0);

    public NamedThreadFactory(String baseName) {
        mBaseName = baseName;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, mBaseName + "-" + mCount.getAndIncrement());
    }
}
