/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: a plain one, no push is delivered unless a run hands it to the receiver. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public final class Logger {
    private Logger() {
    }

    public static void setLogger(Context context, LoggerInterface logger) {
    }
}
