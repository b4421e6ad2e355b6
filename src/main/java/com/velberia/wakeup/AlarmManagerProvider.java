/*
 * Looks up the system AlarmManager through the application singleton's context, so callers need no
 * Context of their own.
 */
package com.velberia.wakeup;

import android.app.AlarmManager;
import android.content.Context;

import com.velberia.email.EmailApplication;

public class AlarmManagerProvider {

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) EmailApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
    }
}
