/*
 * Turns a failed outgoing-mail send into a user-facing reason, a per-message retry count and
 * either a scheduled automatic resend or a final failure notice. The handle* entry points cancel
 * the in-progress sending notification, map an exception or error code to a localized string, and
 * update the retry counter through getTryTimes or updateErrorType. They then pass the result to
 * displaySendFailError. The retry counter lives in the message row's syncServerId column, which
 * this code also overwrites with error codes to force a failure to count as final.
 * ResendBroadcastReceiver handles the scheduled alarm by requesting an expedited sync of the
 * account's outbox.
 */
package com.velberia.mail.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.common.io.MoreCloseables;
import com.velberia.email.EmailApplication;
import com.velberia.email.NotificationController;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.filemanager.CloudFileException;
import com.velberia.wakeup.AlarmUtil;

import java.net.SocketTimeoutException;

/**
 * Stateless holder of static helpers; all state lives in the message provider row and in pending
 * alarms keyed by request code.
 */
public class MailSendFailHandler {

    /**
     * Entry point for a generic send exception: socket timeouts and network-looking messages
     * become the time-out string, which displaySendFailError treats as retryable while fewer than
     * 3 attempts have been counted. Any other non-empty message is shown verbatim, and an empty
     * one falls back to the generic failed title.
     */
    public static void handleSendException(Context context, long accountId, long mailboxId,
            long messageId, int mNotificationId, Exception e) {

        String reason;
        // cancel notification
        cancelSendingNotification(context, mNotificationId);

        String defaultMsg = context.getString(R.string.outbox_alert_title_sent_failed);

        // Only a direct SocketTimeoutException is matched here; a timeout wrapped as the cause of
        // another exception falls through to the message checks below.
        if (e instanceof SocketTimeoutException) {
            reason = context.getString(R.string.outbox_alert_description_time_out);
        } else {
            // Both substring checks run on a lower-cased copy, so "Unable to resolve host ..."
            // also maps to the time-out string and becomes eligible for automatic resend.
            reason = e.getMessage();
            if (TextUtils.isEmpty(reason)) {
                reason = defaultMsg;
            } else if (reason.toLowerCase().contains("i/o error during system call")
                    || reason.toLowerCase().contains("unable to resolve host")) {
                reason = context.getString(R.string.outbox_alert_description_time_out);
            }
        }
        LogUtils.e(e, "Eas: " + reason);
        // Called only after the reason is settled, since it increments and persists the attempt
        // counter as a side effect; calling it twice would use up two attempts.
        int trytimes = getTryTimes(context, messageId);
        displaySendFailError(context, accountId, mailboxId, reason, trytimes);
    }

    /**
     * Error-code variant without a detail code: the code picks the message through
     * getErrorMessage, and the attempt counter always increments.
     */
    public static void handleSendErrorCode(Context context, long accountId, long mailboxId,
            long messageId, int mNotificationId, int errorCode) {
        // cancel notification
        cancelSendingNotification(context, mNotificationId);

        int trytimes = getTryTimes(context, messageId);
        displaySendFailError(context, accountId, mailboxId, getErrorMessage(context, errorCode), trytimes);
    }

    /**
     * HTTP-style variant: codes 5001 and 5071 store the code itself as the attempt count, so
     * displaySendFailError sees a value of 3 or more and reports the failure as final instead of
     * retrying. Example: errorCode 5071 gives trytimes 5071, which skips the retry branch and
     * records a statistic.
     */
    public static void handleSendErrorCodeWithDetail(Context context, long accountId, long mailboxId,
            long messageId, int mNotificationId, int errorCode, int detailCode) {
        // cancel notification
        cancelSendingNotification(context, mNotificationId);

        int trytimes;

        // attachment too large (5001) or insufficient storage (5071)
        if (errorCode == 5001 || errorCode == 5071) {
            trytimes = updateErrorType(context, messageId, errorCode);
        } else {
            trytimes = getTryTimes(context, messageId);
        }
        displaySendFailError(context, accountId, mailboxId,
                getHttpErrorMessage(context, errorCode, detailCode), trytimes);
        // Unlike the other handlers, this path also broadcasts the failure for the given message
        // id through QuickReplyHelper.
        QuickReplyHelper.broadcastSendFailure(context, messageId);

    }

    /**
     * Maps codes 11, 13 and 14 to specific strings and logs them. Any other code returns the
     * generic sent-failed title, which is never one of the retryable strings.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        String errorMessage = context.getString(R.string.outbox_alert_title_sent_failed);
        switch (errorCode) {
            case 11:
                LogUtils.e("Eas: Read or write file exception");
                LogUtils.sLog("MailSendFailHandler", "Eas: Read or write file exception");
                errorMessage = context.getString(R.string.outbox_alert_rw_io_error);
                break;

            case 14:
                LogUtils.e("Eas: Got provision error from server during outbox sync");
                LogUtils.sLog("MailSendFailHandler", "Eas: Got provision error from server during outbox sync");
                errorMessage = context.getString(R.string.outbox_alert_description_provision_error);
                break;
            case 13:
                LogUtils.e("Eas: Got certificate error from server during outbox sync");
                LogUtils.sLog("MailSendFailHandler", "Eas: Got certificate error from server during outbox sync");
                errorMessage = context.getString(R.string.outbox_alert_certificate_error);
                break;
        }
        return errorMessage;
    }

    /**
     * Only raises the account's auth-error notification; it neither touches the attempt counter
     * nor shows a send failure.
     */
    public static void handleAuthError(Context context, long mAccountId, NotificationController nc) {
        nc.notifyAuthError(mAccountId);
        LogUtils.e("Got auth error from server during outbox sync");
    }

    /**
     * Maps codes 12, 14, 15, 16, 5001 and 5071 to localized strings, logging the detail code for
     * each. Unknown codes return the generic title. Code 15 explicitly returns that same generic
     * title but still logs its detail code.
     */
    public static String getHttpErrorMessage(Context context, int errorCode, int detailCode) {
        String errorMessage = context.getString(R.string.outbox_alert_title_sent_failed);

        switch(errorCode) {
            case 12 :
                LogUtils.e("Eas: Got other HTTP error from server during outbox sync: %d",
                        detailCode);
                LogUtils.sLog("MailSendFailHandler", "Eas: Got other HTTP error from server during outbox sync: %d",
                        detailCode);
                errorMessage = context.getString(R.string.ser_resp_err_map_connect_err);
                break;

            case 16 :
                LogUtils.e("Eas: Got auth error from server during outbox sync: %d",
                        detailCode);
                LogUtils.sLog("MailSendFailHandler", "Eas: Got auth error from server during outbox sync: %d",
                        detailCode);
                errorMessage = context.getString(R.string.outbox_alert_description_auth_error);
                break;

            case 14 :
                LogUtils.e("Eas: Got provision error from server during outbox sync: %d",
                        detailCode);
                LogUtils.sLog("MailSendFailHandler", "Eas: Got provision error from server during outbox sync: %d",
                        detailCode);
                errorMessage = context.getString(R.string.outbox_alert_description_provision_error);
                break;

            case 15 :
                LogUtils.e("Eas: Send mail failed during outbox sync: %d",
                        detailCode);
                LogUtils.sLog("MailSendFailHandler", "Eas: Send mail failed during outbox sync: %d",
                        detailCode);
                errorMessage = context.getString(R.string.outbox_alert_title_sent_failed);
                break;

            case 5001 :
                LogUtils.e("Eas: Send large attachment during outbox sync: %d",
                        detailCode);
                LogUtils.sLog("MailSendFailHandler", "Eas: Send large attachment during outbox sync: %d",
                        detailCode);
                errorMessage = context.getString(R.string.outbox_alert_description_sent_failed);
                break;

            case 5071:
                LogUtils.e("Eas: Insufficient storage during outbox sync: %d",
                        detailCode);
                LogUtils.sLog("MailSendFailHandler", "Eas: Insufficient storage during outbox sync: %d",
                        detailCode);
                errorMessage = context.getString(R.string.outbox_alert_description_insufficient_storage_error);
                break;
        }
        return errorMessage;
    }

    /**
     * 检查smtp发送异常并提供相应的错误码.
     */
    public static void handleSmtpException(Context context, Account account, long mailboxId,
            long messageId, MessagingException e, NotificationController nc) {
        // Authentication failures show the login-failed notification and bump the attempt counter.
        // No send-failure message is displayed on this path, so no resend alarm is scheduled here.
        if (e instanceof AuthenticationFailedException) {
            LogUtils.e(e, "Smtp: authentication failed");
            LogUtils.sLog("MailSendFailHandler", "Smtp: authentication failed [ %s ]",
                    e.getMessage());
            nc.showLoginFailedNotification(account.mId, e, null);
            getTryTimes(context, messageId);
        } else {
            // Every non-auth failure first clears any login-failed notification left over from an
            // earlier attempt for this account.
            nc.cancelLoginFailedNotification(account.mId);

            String reason = null;
            String defaultMsg = context.getString(R.string.outbox_alert_title_sent_failed);

            Throwable cause = e.getCause();

            // With no cause, the exception's own message is used as shown. It is replaced only
            // when it matches the server-rejection patterns, in which case the rejection string is
            // formatted with the account's domain.
            if (cause == null) {
                reason = e.getMessage();
                if (isRejectedByServer(reason)) {
                    reason = String.format(
                            context.getString(R.string.outbox_alert_description_reject_by_server),
                            getAccountDomain(account));
                }
                LogUtils.e(e, "Smtp: " + reason);
                LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                int trytimes = getTryTimes(context, messageId);
                displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                return;
            }

            // Cloud-file failures pass a fixed count of 3 without reading or updating the stored
            // counter, so the failure is reported as final and logged to statistics, while the
            // message row keeps its previous count.
            if (cause instanceof CloudFileException) {
                reason = "CloudFileException:" + e.getMessage();
                LogUtils.e(e, "Smtp: " + reason);
                LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                displaySendFailError(context, account.mId, mailboxId, reason, 3);
            } else if (cause instanceof SocketTimeoutException) {
                reason = context.getString(R.string.outbox_alert_description_time_out);
                LogUtils.e(e, "Smtp: " + cause.getLocalizedMessage());
                LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", cause.getLocalizedMessage(), e.getMessage());
                int trytimes = getTryTimes(context, messageId);
                displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
            } else {
                // From here on the cause's localized message, not the outer exception's, drives
                // classification; each branch lower-cases it separately before matching.
                reason = cause.getLocalizedMessage();
                if (TextUtils.isEmpty(reason)) {
                    reason = defaultMsg;
                    LogUtils.e(e, "Smtp: " + reason);
                    LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                    int trytimes = getTryTimes(context, messageId);
                    displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                } else if (reason.toLowerCase().contains("550 mailbox not found")
                        || reason.toLowerCase().contains("550 user not found")) {
                    reason = context.getString(R.string.outbox_alert_mailbox_not_found);
                    LogUtils.e(e, "Smtp: " + reason);
                    LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                    int trytimes =
                            updateErrorType(context, messageId, 5501);
                    displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                } else if (reason.toLowerCase().contains("timed out")
                        || reason.toLowerCase().contains("pipe")
                        || reason.toLowerCase().contains("i/o")) {
                    reason = context.getString(R.string.outbox_alert_description_http_error);
                    LogUtils.e(e, "Smtp: " + reason);
                    LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                    int trytimes = getTryTimes(context, messageId);
                    displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                } else if (isRejectedByServer(reason)) {
                    reason = String.format(
                            context.getString(R.string.outbox_alert_description_reject_by_server),
                            getAccountDomain(account));
                    // Appends the message subject to the rejection text when the body row can be
                    // restored and has a non-empty subject, e.g. "...rejected... - Weekly report".
                    EmailContent.MessageBody msg = EmailContent.MessageBody.restoreById(
                            context, messageId);
                    if (msg != null && !TextUtils.isEmpty(msg.subject)) {
                        reason += " - " + msg.subject;
                    }
                    LogUtils.e(e, "Smtp: " + reason);
                    LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                    int trytimes = getTryTimes(context, messageId);
                    displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                } else if (reason.toLowerCase().contains("failed to connect")){
                    reason = context.getString(R.string.outbox_alert_description_time_out);
                    LogUtils.e(e, "Smtp: " + reason);
                    LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                    int trytimes = getTryTimes(context, messageId);
                    displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                } else if (reason.toLowerCase().contains("cannot authenticate due to temporary system problem")){
                    reason = String.format(
                            context.getString(R.string.outbox_alert_description_cannot_authenticate),
                            getAccountDomain(account));
                    LogUtils.e(e, "Smtp: " + reason);
                    LogUtils.sLog("MailSendFailHandler", "Smtp: %s [ %s ]", reason, e.getMessage());
                    int trytimes = getTryTimes(context, messageId);
                    displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                } else {
                    // other errors
                    LogUtils.e(e, "Smtp: unknown error");
                    LogUtils.sLog("MailSendFailHandler", "Smtp: unknown error [ %s ]", e.getMessage());
                    int trytimes = getTryTimes(context, messageId);
                    displaySendFailError(context, account.mId, mailboxId, reason, trytimes);
                }
            }
        }
    }


    // 判断消息是否被服务器拒收
    public static boolean isRejectedByServer(String error) {
        // Null or empty input leaves errorMessage null, so neither check can match and the result
        // is false.
        String errorMessage = null;
        if (!TextUtils.isEmpty(error)) {
            errorMessage = error.toLowerCase();
            if (errorMessage.contains("543 reject")) { // 543邮件被本地服务器拒收
                return true;
            }
        }

        // A 554 reply counts as a rejection only together with "userreject" or "spam". For
        // example, "554 spam detected" returns true, while "554 policy" returns false.
        if (errorMessage != null && (errorMessage.contains("554")
                && (errorMessage.contains("userreject") || errorMessage.contains("spam") /*
                                                                                          * 554
                                                                                          * 邮件
                                                                                          * 被
                                                                                          * 对
                                                                                          * 方
                                                                                          * 识
                                                                                          * 别
                                                                                          * 为
                                                                                          * 垃
                                                                                          * 圾
                                                                                          * 邮
                                                                                          * 件
                                                                                          * ,
                                                                                          * 对
                                                                                          * 方
                                                                                          * 拒
                                                                                          * 收
                                                                                          */))) {
            return true;
        }
        return false;
    }

    private static String getAccountDomain(Account account) {
        String email = account.getEmailAddress();
        String domain = "";
        if (TextUtils.isEmpty(email)) {
            return domain;
        }

        int start = email.indexOf("@");
        int end = email.indexOf(".", start + 1);
        if (start != -1 && end != -1 && start < end) {
            domain = email.substring(start + 1, end);
        }

        return domain;
    }

    /**
     * Logs a statistic event only once a failure counts as final (trytimes of 3 or more, including
     * stored error codes such as 5001). Matching is by exact equality with a localized string, so
     * composed messages such as a rejection with an appended subject log nothing.
     */
    private static void recordSendFailStat(Context context, String error, int trytimes) {
        if (trytimes >= 3 && error != null) {
            if (error.equals(context.getString(R.string.outbox_alert_mailbox_not_found))) {
                MailStatistics.logEvent("WPSMAIL_E11"); //"收件人地址错误"
            } else if (error.equals(context.getString(R.string.outbox_alert_description_http_error))) {
                MailStatistics.logEvent("WPSMAIL_E13"); //"网络错误"
            } else if (error.equals(context.getString(R.string.ser_resp_err_map_connect_err))) {
                MailStatistics.logEvent("WPSMAIL_E0B");
            } else if (error.equals(context.getString(R.string.outbox_alert_description_provision_error))) {
                MailStatistics.logEvent("WPSMAIL_E0D"); //"策略请求失败"
            } else if (error.equals(context.getString(R.string.outbox_alert_description_sent_failed))) {
                MailStatistics.logEvent("WPSMAIL_E10");
            } else if (error.equals(context.getString(R.string.outbox_alert_title_sent_failed))) {
                MailStatistics.logEvent("WPSMAIL_E0E");
            } else if (error.equals(context.getString(R.string.outbox_alert_certificate_error))) {
                MailStatistics.logEvent("WPSMAIL_E0C"); //"证书不受信任"
            } else if (error.equals(context.getString(R.string.outbox_alert_rw_io_error))) {
                MailStatistics.logEvent("WPSMAIL_E0A"); //"读写IO错误"
            } else if (error.equals(context.getString(R.string.outbox_alert_description_auth_error))) {
                MailStatistics.logEvent("WPSMAIL_E0F"); //"账号认证失败"
            }
        }
    }

    // Inform users on destination of delivery with error notification
    public static void displaySendFailError(Context context, long accountId, long mailboxId,
            String error, int trytimes) {
        recordSendFailStat(context, error, trytimes);
        if (trytimes < 3 && (context.getString(R.string.outbox_alert_description_time_out)
                .equals(error) || context.getString(
                R.string.outbox_alert_description_http_error)
                .equals(error))) {
            // Refreshes mail state using the application context rather than the caller's context
            // before arming the resend alarm.
            MailUtils.refreshState(EmailApplication.getInstance().getApplicationContext());
            Intent intent = new Intent(ResendBroadcastReceiver.MAIL_RESEND_ACTION);
            intent.putExtra(ResendBroadcastReceiver.MAIL_RESEND_ACCOUNT_ID, accountId);
            intent.putExtra(ResendBroadcastReceiver.MAIL_RESEND_OUTBOX_ID, mailboxId);
            intent.setPackage(context.getPackageName());
            // The request code is the account id truncated to int, so a second failure on the same
            // account before the alarm fires reuses that PendingIntent slot. FLAG_ONE_SHOT lets
            // the broadcast be sent once.
            PendingIntent pi = PendingIntent.getBroadcast(context, (int) accountId, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            // 发送发送失败的通知，并实现3次重试，每次间隔为1分钟
            AlarmUtil.setAlarm(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + ResendBroadcastReceiver.MAIL_RESEND_DELAY_TIME,
                    pi, "MailSendFailHandler:displaySendFailError");
        } else {
            ToastBarUtils.sendToastBroadcastForAccount(false,
                    19,
                    -1L, accountId, context);
            // The last argument tells the failure UI whether retries are exhausted: true for any
            // count of 3 or more, including stored error codes.
            ActivityHelper.showSendFailure(context, accountId, error,
                    trytimes >= 3);
        }

    }

    /**
     * Rebuilds a service PendingIntent for the sending-state check action with notificationId as
     * request code and passes it to AlarmUtil.cancelAlarm. It then removes the notification with
     * that id when the NotificationManager is available.
     */
    public static void cancelSendingNotification(Context context, int notificationId) {
        Intent intent = new Intent("com.velberia.email.action.CHECK_SENDING_STATE");
        intent.setPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getService(context, notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmUtil.cancelAlarm(pi, "MailSendFailHandler");
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }

    }

    /**
     * Schedules the sending-state check service 300000 ms (5 minutes) after now. The message,
     * mailbox and account ids are carried as extras.
     */
    public static void startSendingStateCheckAlarm(Context context, long messageId, long mailboxKey,
            long accountKey, int notifyId) {
        Intent intent = new Intent("com.velberia.email.action.CHECK_SENDING_STATE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("_id", messageId);
        intent.putExtra("mailboxKey", mailboxKey);
        intent.putExtra("accountKey", accountKey);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The request code is notifyId XOR 1, which flips the lowest bit: notify id 10 gives 11,
        // and 11 gives 10.
        PendingIntent pi = PendingIntent.getService(context, notifyId ^ 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmUtil.setAlarm(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 300000,
                pi, "MailSendFailHandler:startSendingStateCheckAlarm");
    }

    /*
     * 重置SyncServerId为空
     */
    public static void clearSyncServerId(Context context, long msgId) {
        ContentValues values = new ContentValues();
        values.putNull("syncServerId");
        context.getContentResolver().update(
                ContentUris.withAppendedId(EmailContent.MessageBody.MESSAGE_URI, msgId),
                values, "syncServerId is not null", null);
    }

    /*
     * 增加SYNC_SERVER_ID的值来记录重发的次数
     */
    public static int getTryTimes(Context context, long msgId) {
        return updateTryTimes(context, msgId, false);
    }

    /**
     * Reads the message's syncServerId as an attempt count and writes back the increment. Stored
     * values of 3 or more, including error codes such as 5501, return 3 and leave the row
     * unchanged. With isOverRide the query result is discarded and 3 is written.
     */
    public static int updateTryTimes(Context context, long msgId, boolean isOverRide) {
        Uri messageUri = ContentUris.withAppendedId(
                EmailContent.MessageBody.MESSAGE_URI, msgId);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(messageUri, null, null, null, null);
        int tryTimes = 0;
        // The cursor is closed even when unused, since the query above runs unconditionally.
        if (isOverRide) {
            tryTimes = 3;
            MoreCloseables.closeQuietly(cursor);
        } else if (cursor != null) {
            try {
                // With a null cursor or no matching row, tryTimes stays 0 and 0 is written back,
                // resetting the counter. For example, a stored 1 becomes 2 and 2 is returned.
                if (cursor.moveToFirst()) {
                    final int cursorColumn = cursor.getColumnIndex("syncServerId");
                    tryTimes = (int) cursor.getLong(cursorColumn);
                    if (tryTimes < 3) {
                        tryTimes++;
                    } else {
                        // Returning here skips the write below; the finally block still closes the
                        // cursor.
                        return 3;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("Send message failed, trytimes : " + tryTimes, e);
                LogUtils.sLog("MailSendFailHandler", "Send message failed, trytimes : " + tryTimes, e);
            } finally {
                cursor.close();
            }
        }

        ContentValues values = new ContentValues();
        values.put("syncServerId", tryTimes);
        resolver.update(messageUri, values, null, null);
        LogUtils.w("Send message try times = " + tryTimes + " id = " + msgId);
        LogUtils.sLog("MailSendFailHandler", "Send message try times = " + tryTimes + " id = " + msgId);
        return tryTimes;
    }

    /**
     * Overwrites the attempt counter with an error code and returns that code, which callers use
     * as a trytimes of 3 or more so the failure is treated as final.
     */
    public static int updateErrorType(Context context, long msgId, int errorType) {
        Uri messageUri = ContentUris.withAppendedId(EmailContent.MessageBody.MESSAGE_URI, msgId);

        ContentValues values = new ContentValues();
        values.put("syncServerId", errorType);
        context.getContentResolver().update(messageUri, values, null, null);
        LogUtils.w("Send message try times(errorType) = " + errorType + " id = " + msgId);
        LogUtils.sLog("MailSendFailHandler", "Send message try times(errorType) = " + errorType + " id = " + msgId);
        return errorType;
    }

    /**
     * 说明：接收重发邮件的广播 系邮件发送失败后的广播，每隔一分钟重发一次，最多重发3次。
     */
    public static class ResendBroadcastReceiver extends BroadcastReceiver {

        public static final String MAIL_RESEND_ACTION = "com.android.email.action.MAIL_RESEND";
        public static final String MAIL_RESEND_ACCOUNT_ID = "resend_account_id";
        public static final String MAIL_RESEND_OUTBOX_ID = "resend_outbox_id";
        /**
         * 60 * 1000 = 60000 ms, one minute between a retryable failure and its resend.
         */
        public static final long MAIL_RESEND_DELAY_TIME = 60 * 1000; // millisecond

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MAIL_RESEND_ACTION.equals(intent.getAction())) {
                long accountId = intent.getLongExtra(MAIL_RESEND_ACCOUNT_ID, 0);
                long mailboxId = intent.getLongExtra(MAIL_RESEND_OUTBOX_ID, 0);
                // Missing extras default to 0 and are ignored, as are unknown account ids, so a
                // malformed broadcast triggers no sync.
                if (accountId > 0 && mailboxId > 0) {
                    Account account = Account.restoreAccountWithId(context, accountId);
                    if (account != null) {
                        // The bundle targets only the given mailbox. The manual and expedited
                        // flags ask the sync framework to run it promptly, and the do-not-retry
                        // flag keeps the framework from rescheduling it, leaving retries to this
                        // class's counter.
                        Bundle extras = Mailbox.createSyncBundle(mailboxId);
                        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                        extras.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, true);
                        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

                        MailServiceHelper.ProtocolInfo info = MailServiceHelper.getProtocolInfo(context,
                                account.getProtocol(context));

                        // The framework account is identified by email address and by the account
                        // type resolved from the account's protocol, so the sync runs under the
                        // matching system account.
                        android.accounts.Account eas_account = new android.accounts.Account(
                                account.getEmailAddress(), info.accountType);

                        ContentResolver.requestSync(eas_account,
                                EmailContent.AUTHORITY, extras);
                        LogUtils.i("Resend broadcast receive resend action request sync %s", extras.toString());
                        LogUtils.sLog("MailSendFailHandler", "Resend broadcast receive resend action request sync %s", extras.toString());
                    }
                }
            }
        }
    }
}
