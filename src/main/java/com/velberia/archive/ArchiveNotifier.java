/*
 * Turns archive outcomes into broadcasts on the archive action for any registered receivers.
 * notifyInsufficientStorage sorts the remaining cloud storage into a type. It then either
 * broadcasts that type with the message ids or, when the quota is exhausted and already recorded
 * for the current app version, hands off to showToast. showToast filters the result code through
 * isToastAllowed, maps it to an action id and broadcasts one message id chosen from the upload
 * reason bits. Both read the message field, so it must be set through the two-argument constructor
 * or setMessage before they can send anything.
 */
package com.velberia.archive;

import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.provider.ArchivedMessage;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.utils.MailUtils;
import com.velberia.wpsaccount.account.AccountManager2;

/**
 * Sends archive status broadcasts. All of them use the action "com.velberia.archive.archive" and
 * differ only by extra_action_id: 1 archived, 2 low storage, 9 result, and the remaining ids come
 * from showToast.
 */
public class ArchiveNotifier {

    private Context context;
    /**
     * May stay null after the one-argument constructor; showToast then returns without sending.
     */
    private ArchivedMessage message;

    public ArchiveNotifier(Context context) {
        this.context = context;
    }

    public ArchiveNotifier(Context context, ArchivedMessage message) {
        this.context = context;
        this.message = message;
    }

    public void setMessage(ArchivedMessage message) {
        this.message = message;
    }

    public void notifyInsufficientStorage(long storageRemaining, long storageUsed,
            ArchivedMessage message) {
        // The thresholds are tested in order. 0 gives type 1, up to 20971520 (20 × 1024 × 1024)
        // gives 2, above 52428800 (50 × 1024 × 1024) sends nothing, and anything between gives 4.
        // For example 30000000 fails the first three tests and gets type 4, while a negative value
        // falls into type 2.
        int insufficientType = -1;
        if (storageRemaining == 0) {
            insufficientType = 1;
        } else if (storageRemaining <= 20971520L) {
            insufficientType = 2;
        } else if (storageRemaining > 52428800L) { //50m
            LogUtils.d("enough cloud storage, go ahead");
            return;
        } else {
            insufficientType = 4;
        }
        // The prompt was already recorded for this app version: only show the toast
        if (insufficientType == 1) {
            // The stored version is keyed by the signed-in user's id, so each account keeps its
            // own record.
            String accountId = String.valueOf(AccountManager2.getInstance().account.userId);
            if (UnifiedEmailPreferences.getInstance(context)
                    .getAutoArchiveInsufficientVersion(accountId) == MailUtils.getVersionCode(
                    context)) {
                // Code 17 maps to action id 5 in showToast, which reads the message field rather
                // than this method's message parameter.
                showToast(17);
                return;
            }
        }
        // From here on the message parameter supplies both ids, so it must be non-null even when
        // the field is set.
        Intent intent = new Intent("com.velberia.archive.archive");
        intent.putExtra("extra_action_id", 2);
        intent.putExtra("archive_cloud_storage_remaining", storageRemaining);
        intent.putExtra("archive_cloud_storage_used", storageUsed);
        intent.putExtra("insufficient_type", insufficientType);
        intent.putExtra("extra_source_message_id",
                message.getMessageSourceId());
        intent.putExtra("extra_message_id",
                message.getMessageId());
        context.sendBroadcast(intent);
    }


    public void notifyArchived(long sourceMessageId) {
        Intent intent = new Intent("com.velberia.archive.archive");
        intent.putExtra("extra_action_id", 1);
        intent.putExtra("extra_source_message_id", sourceMessageId);
        context.sendBroadcast(intent);
    }

    /**
     * Only messages whose upload reason has bit 6 (value 64) set are filtered; for them only the
     * listed codes pass, and any other code, 20 included, blocks the toast. With upload reason 64
     * and code 6 the result is false, while with upload reason 0 every code is allowed.
     */
    private boolean isToastAllowed(int archiveResultCode) {
        boolean isAllowed = true;

        if ((message.getUploadReason() & (1 << 6)) != 0) {
            LogUtils.w("ArchiveService", "Attachment download re-archived the message");
            switch (archiveResultCode) {
                case 0:
                case 4:
                case 5:
                case 7:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 21:
                case 24:
                    break;
                case 6:
                case 8:
                case 19:
                case 23:
                default:
                    isAllowed = false;
                    break;
            }
        }
        return isAllowed;
    }

    public void showToast(int archiveResultCode) {
        if (message == null) {
            return;
        }

        if (message.getUploadType() == 1) {
            return;
        }

        if (!isToastAllowed(archiveResultCode)) {
            return;
        }

        LogUtils.w("handleToast: " + archiveResultCode);

        // Stays -1 for any code not listed, such as 1, 2, 3 or 6, and then nothing is sent.
        int actionId = -1;
        switch (archiveResultCode) {
            case 0:
                actionId = 4;
                break;
            case 4:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
                actionId = 5;
                break;
            case 5:
                actionId = 6;
                break;
            case 8:
                actionId = 8;
                break;
            case 19:
                actionId = 3;
                break;
            case 21:
                actionId = 10;
                break;
            case 23:
                actionId = 11;
                break;
            case 24:
                actionId = 14;
                break;
            default:
                break;
        }
        if (actionId > 0) {
            Intent intent = new Intent("com.velberia.archive.archive");
            intent.putExtra("extra_action_id", actionId);
            // Bit 7 (value 128) of the upload reason selects the message id instead of the source
            // message id; an upload reason of 192 sets both this bit and the bit 6 filter.
            boolean isFromServer =
                    (message.getUploadReason() & (1 << 7)) == 128;
            intent.putExtra("extra_source_message_id",
                    isFromServer ? message.getMessageId() : message.getMessageSourceId());
            context.sendBroadcast(intent);
        }
    }

    public void notifyArchiveResult(boolean isSuccessful, long sourceId, long messageId) {
        Intent intent = new Intent("com.velberia.archive.archive");
        intent.putExtra("extra_action_id", 9);
        intent.putExtra("extra_source_message_id", sourceId);
        intent.putExtra("extra_message_id", messageId);
        intent.putExtra("extra_archived", isSuccessful);
        context.sendBroadcast(intent);
    }
}
