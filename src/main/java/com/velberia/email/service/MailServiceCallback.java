package com.velberia.email.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Binder;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.NotificationController;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.Sender;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.mail.utils.MailSendFailHandler;

/**
 * The binder a mail service hands out to its clients, and the sending of an account's outbox.
 */
public abstract class MailServiceCallback extends Binder {
    private static final String TAG = "MailServiceCallback";

    /** A message whose send failed this many times waits for the user to send it again. */
    private static final int MAX_SEND_TRIES = 3;

    protected Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public abstract void updateFolderList(long accountId);

    public abstract void updateConfig(String updateJson);

    public abstract int getCapabilities(Account account);

    public abstract int searchMessages(long accountId, SearchParams searchParams,
            long destMailboxId);

    /**
     * Sends every message of the account's outbox over the outgoing server. A sent message moves
     * to the Sent mailbox (or is deleted when there is none); a failed one stays in the outbox,
     * and MailSendFailHandler reports it and schedules the retry. The send try count lives in
     * the message's syncServerId until the message is sent.
     */
    public static void syncOutbox(Context context, long accountId, boolean isGmailSyncAgain) {
        Account account = Account.restoreAccountWithId(context, accountId);
        if (account == null) {
            return;
        }
        long outboxId = Mailbox.findMailboxOfType(context, accountId, Mailbox.TYPE_OUTBOX);
        if (outboxId == Mailbox.NO_MAILBOX) {
            return;
        }
        long sentId = Mailbox.findMailboxOfType(context, accountId, Mailbox.TYPE_SENT);
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(EmailContent.MessageBody.MESSAGE_URI, EmailContent.ID_PROJECTION,
                "mailboxKey=?", new String[] { Long.toString(outboxId) }, null);
        if (c == null) {
            return;
        }
        NotificationController nc = NotificationController.getInstance(context);
        Sender sender = null;
        boolean sent = false, failed = false;
        try {
            while (c.moveToNext()) {
                long messageId = c.getLong(0);
                EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(context,
                        messageId);
                if (message == null || sendTries(message) >= MAX_SEND_TRIES) {
                    failed |= message != null; // a mail that failed its tries waits for Edit and resend
                    continue;
                }
                // A forwarded attachment not downloaded yet is fetched first, so the mail goes with it.
                for (EmailContent.Attachment attachment
                        : EmailContent.Attachment.restoreByMessageId(context, messageId, true)) {
                    if (attachment.contentUri == null) {
                        AttachmentDownloadService.download(context, attachment.mId);
                    }
                }
                int notifyId = message.getUri().hashCode();
                MailSendFailHandler.startSendingStateCheckAlarm(context, messageId, outboxId,
                        accountId, notifyId);
                MailSendProgressManager.getInstance().track(message);
                try {
                    if (sender == null) {
                        sender = Sender.getInstance(context, account);
                    }
                    sender.sendMessage(messageId);
                } catch (MessagingException me) {
                    LogUtils.e(TAG, "send of message %d failed: %s", messageId, me.getMessage());
                    MailSendFailHandler.cancelSendingNotification(context, notifyId ^ 1);
                    MailSendProgressManager.getInstance().stopProgress(messageId, false);
                    MailSendFailHandler.handleSmtpException(context, account, outboxId, messageId,
                            me, nc);
                    failed = true;
                    continue;
                }
                MailSendFailHandler.cancelSendingNotification(context, notifyId ^ 1);
                MailSendProgressManager.getInstance().stopProgress(messageId, true);
                sent = true;
                ContactHelper.insert2ContactByCursor(message.toContentValues(), context,
                        account.mEmailAddress, true, true);
                if (sentId == Mailbox.NO_MAILBOX) {
                    resolver.delete(message.getUri(), null, null);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("mailboxKey", sentId);
                    values.putNull("syncServerId");
                    values.put("flagRead", 1);
                    resolver.update(message.getUri(), values, null, null);
                }
            }
            if (sent && !failed) { // the send-failure notice (the account's sync error) goes once the failed mails have left
                nc.cancelSyncErrorNotification(accountId);
            }
        } finally {
            c.close();
            if (sender != null) {
                sender.close();
            }
        }
    }

    private static int sendTries(EmailContent.MessageBody message) {
        try {
            return message.syncServerId == null ? 0 : Integer.parseInt(message.syncServerId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
