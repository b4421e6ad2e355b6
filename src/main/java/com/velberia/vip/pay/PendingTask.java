/*
 * A singly linked queue node that pairs a key with a Runnable; next points to the task queued
 * after it.
 */
package com.velberia.vip.pay;

public class PendingTask {

    String key;
    Runnable task;
    PendingTask next;

    private PendingTask(String key, Runnable task) {
        this.key = key;
        this.task = task;
    }

    static PendingTask create(String key, Runnable task) {
        return new PendingTask(key, task);
    }
}
