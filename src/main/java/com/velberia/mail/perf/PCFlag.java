package com.velberia.mail.perf;

/** One timed entry into a counted path: which path and when it was entered. */
public class PCFlag {
    public final PID pId;
    public final long stamp;

    public PCFlag(PID pId, long stamp) {
        this.pId = pId;
        this.stamp = stamp;
    }
}
