/* Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which no registry serves: a plain one that records and uploads nothing. */
package com.xiaomi.mistatistic.sdk;

import android.app.Activity;
import android.content.Context;

public final class MiStatInterface {
    private MiStatInterface() {
    }

    public static void initialize(Context context, String appId, String appKey, String channel, boolean useSystemUploadingService) {
    }

    public static void setUploadPolicy(int policy, long value) {
    }

    public static void enableLog() {
    }

    public static void recordPageStart(Activity activity, String pageName) {
    }

    public static void recordPageEnd() {
    }
}
