/*
 * Broadcast receiver whose wakeupController passes a tag to setTag, which writes it at debug level
 * through AlarmRecordLog.
 */
package com.velberia.wakeup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "AlarmBroadcastReceiver";

    public AlarmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }


    /**
     * 以debug级别记录TAG日志
     */
    public void setTag(String tag) {
        // The entry is prefixed with the caller of logDebug, so it reads
        // AlarmBroadcastReceiver.setTag(): followed by the tag.
        AlarmRecordLog.logDebug(tag);
    }

    /**
     * 记录TAG日志
     */
    public void wakeupController(Intent intent, String tag) {
        setTag(tag);
    }

}
