package com.velberia.stats.core.event.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prepares queued events off the caller's thread, one task at a time, so events keep their order.
 */
public class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
