package com.velberia.emailsync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives mailbox alarms and forwards them to the SyncManager.
 */
public class MailboxAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long accountId = intent.getLongExtra("mailbox", -1);
            if (accountId == 0) {
                // No specific mailbox: just make sure the sync service is running
                context.startService(new Intent(context, SyncManager.class));
            } else {
                // Let the SyncManager handle the alarm for this mailbox
                SyncManager.alert(context, accountId);
            }
        }
    }
