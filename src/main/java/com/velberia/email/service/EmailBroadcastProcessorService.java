package com.velberia.email.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.email.provider.AccountReconciler;
import com.velberia.emailcommon.utility.EmailAlarmManager;
import com.velberia.emailcommon.utility.TodoEmailsUtil;
import com.velberia.emailrecognize.EmailRecognizeEngine;
import com.velberia.meeting.util.MeetingUtils;

/**
 * Handles, off the main thread, the broadcasts the receivers pass on: boot and app upgrade
 * (accounts reconciled with the system's, IMAP push started), the to-do alarm time, its
 * notification and that notification's Delay and Cancel, and the processing of an account's local mail.
 */
public class EmailBroadcastProcessorService extends IntentService {
    private static final String ACTION_BROADCAST = "broadcast_receiver";
    private static final String ACTION_UPGRADE_BROADCAST = "upgrade_broadcast_receiver";
    private static final String ACTION_LOCAL_EMAIL = "com.velberia.email.action.ACTION_LOCAL_EMAIL";

    public EmailBroadcastProcessorService() {
        super("EmailBroadcastProcessorService");
    }

    public static void processBroadcastIntent(Context context, Intent broadcastIntent) {
        Intent i = new Intent(context, EmailBroadcastProcessorService.class);
        i.setAction(ACTION_BROADCAST);
        i.putExtra(Intent.EXTRA_INTENT, broadcastIntent);
        context.startService(i);
    }

    public static void processUpgradeBroadcastIntent(Context context) {
        Intent i = new Intent(context, EmailBroadcastProcessorService.class);
        i.setAction(ACTION_UPGRADE_BROADCAST);
        context.startService(i);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_UPGRADE_BROADCAST.equals(intent.getAction())) {
            onBootOrUpgrade();
            return;
        }
        // The to-do notification's buttons: Delay (DEALY_EMAIL) and Cancel (CANCEL_EMAIL).
        final String todoAction = intent.getStringExtra(TodoEmailsUtil.EXTRA_ACTION);
        if (TodoEmailsUtil.DELAY_ALARM_TODO.equals(todoAction)) {
            EmailAlarmManager.showDelayNotification(this, System.currentTimeMillis(), intent);
        } else if (TodoEmailsUtil.CANCEL_ALARM.equals(todoAction)) {
            // The reminder is taken off those mails, as the "No time" choice does.
            ContentValues values = new ContentValues();
            values.put("processTime", -1L);
            values.put("flagFavorite", 0);
            EmailAlarmManager.updateProcessTime(this, values, intent.getStringExtra(TodoEmailsUtil.EXTRA_MESSAGEID));
            EmailAlarmManager.cancelAllNotifications(this);
        }
        Intent broadcast = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String action = broadcast == null ? null : broadcast.getAction();
        if ("com.velberia.email.action.ACTION_MEETING_ALARM".equals(action)) {
            MeetingUtils.showMeetingNotification(this, broadcast.getStringExtra("meeting_title"),
                    broadcast.getStringExtra("meeting_uid"));
        } else if ("com.velberia.email.action.ACTION_BILL_ALARM".equals(action)) {
            BankBillUtils.restoreBillAlarm(this, broadcast.getLongExtra("bill_message_id", -1));
        } else if ("com.velberia.email.action.ACTION_RECOGNIZE_ALARM".equals(action)) {
            EmailRecognizeEngine.dealRecognizeNotification(this, broadcast.getLongExtra("recognize_message_id", -1));
        } else if ("com.velberia.email.action.CANCEL_BILL_ALARM".equals(intent.getAction())) {
            // the bill and trip notifications' delete intents start this service as they are
            BankBillUtils.markRemindHandled(this, intent.getLongExtra("bill_message_id", -1));
        } else if ("com.velberia.email.action.CANCEL_RECOGNIZE_ALARM".equals(intent.getAction())) {
            EmailRecognizeEngine.resetRecognizeRemindTime(this, intent.getLongExtra("recognize_message_id", -1));
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            onBootOrUpgrade();
        } else if (TodoEmailsUtil.ACTION_SET_ALARM_TIME.equals(action)) {
            TodoEmailsUtil.setNextAlarm(this);
        } else if (ACTION_LOCAL_EMAIL.equals(action)) {
            Account account = Account.restoreAccountWithId(this,
                    broadcast.getLongExtra("account_key", -1));
            if (account != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(EmailProcessService.BUNDLE_ACCOUNT, account);
                Intent process = new Intent(this, EmailProcessService.class);
                process.setAction(EmailProcessService.EMAIL_PROCESS_ACTION);
                process.putExtra(EmailProcessService.MARK_TYPE, EmailProcessService.MARK_ALL);
                process.putExtra(EmailProcessService.EXTRA_PARAMETER, bundle);
                startService(process);
            }
        } else if (TodoEmailsUtil.ACTION_PROCESS_EMAIL.equals(action)
                && TodoEmailsUtil.SET_ALARM.equals(broadcast.getStringExtra(TodoEmailsUtil.EXTRA_ACTION))) {
            EmailAlarmManager.showTodoNotification(this);
        } else if (TodoEmailsUtil.ACTION_CANCEL_DELAY.equals(action)) {
            EmailAlarmManager.cancelDelayAlarm(this, broadcast);
        } else if (TodoEmailsUtil.ACTION_DELAY_ALARM.equals(action)) {
            EmailAlarmManager.processDelayedEmail(this, broadcast);
        }
    }

    private void onBootOrUpgrade() {
        AccountReconciler.reconcileAccounts(this);
        MailServiceHelper.startService(this);
        TodoEmailsUtil.setNextAlarm(this);
    }
}
