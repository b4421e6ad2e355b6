/* Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which no registry serves: a plain one that records and uploads nothing. */
package com.xiaomi.mistatistic.sdk.controller;

/** The SDK's log writer; here it writes nothing. */
public class h {
    public void a(String message) {
    }
}
