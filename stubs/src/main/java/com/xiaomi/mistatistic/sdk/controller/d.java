/* Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which no registry serves: a plain one that records and uploads nothing. */
package com.xiaomi.mistatistic.sdk.controller;

/** The SDK's job queue; here jobs are dropped. */
public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    public void a(Runnable job) {
    }
}
