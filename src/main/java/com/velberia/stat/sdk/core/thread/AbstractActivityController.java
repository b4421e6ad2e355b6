package com.velberia.stat.sdk.core.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the session part's reports (device info, app list, stored exceptions) off the UI thread,
 * one at a time.
 */
public class AbstractActivityController {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
