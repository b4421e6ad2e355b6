/* Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which no registry serves: a plain one that records and uploads nothing. */
package com.xiaomi.mistatistic.sdk.controller.asyncjobs;

/** The job that records a network change; here it records nothing. */
public class b implements Runnable {
    @Override
    public void run() {
    }
}
