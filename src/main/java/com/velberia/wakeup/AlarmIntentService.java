/*
 * IntentService whose wakeupController hands a tag to setTag, which writes it as a debug entry
 * through AlarmRecordLog.
 */
package com.velberia.wakeup;

import android.app.IntentService;
import android.content.Intent;

public class AlarmIntentService extends IntentService {

    private static final String TAG = "AlarmIntentService";

    public AlarmIntentService() {
        // The name given to IntentService also names its worker thread.
        super(TAG);
    }

    public AlarmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /**
     * 以debug级别记录TAG日志
     */
    public void setTag(String tag) {
        // The stack lookup in AlarmRecordLog prefixes this entry with
        // AlarmIntentService.setTag():.
        AlarmRecordLog.logDebug(tag);
    }

    /**
     * 记录TAG日志
     */
    public void wakeupController(Intent intent, String tag) {
        setTag(tag);

    }
}
