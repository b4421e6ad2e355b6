/*
 * Shows an ongoing notification with a progress bar for each outgoing message while its
 * attachments are processed, and removes it when sending ends or is cancelled. track creates one
 * MessageProgress per message id in the shared trackers map; each picks the attachments to watch
 * and queries their rows on a background executor through LoadTask. On the main thread it keeps
 * the first returned cursor with a ChangeObserver, so every provider change starts a fresh query.
 * Each result replaces the watched sets with the updated rows and redraws the notification through
 * computeProgress and updateNotification. stopProgress, the cancel methods and
 * NotificationCancelReceiver remove trackers and call dismiss, which releases the cursor and
 * cancels the notification.
 */
package com.velberia.email.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent.Attachment;
import com.android.emailcommon.provider.EmailContent.MessageBody;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountQueryHelper;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.UIProvider;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class MailSendProgressManager {
    /**
     * Created lazily by getInstance on first call; every caller, including the cancel receiver,
     * shares this one instance and its trackers map.
     */
    private static MailSendProgressManager instance;

    /**
     * Column order must match the indexes 0 to 3 that handleResult reads: id, size, state, then
     * downloaded size.
     */
    private static final String[] PROJECTION = {
            "_id",
            "size",
            "uiState",
            "uiDownloadedSize"
    };

    /**
     * One cached pool shared by every tracker, so the LoadTask queries of all messages run off the
     * main thread without a dedicated thread each.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool(
            new NamedThreadFactory("MailSendProgressManager"));
    /**
     * Keyed by message id; track checks this map so a message gets at most one tracker.
     */
    private Map<Long, MessageProgress> trackers = Collections.synchronizedMap(
            new HashMap<Long, MessageProgress>());
    /**
     * Bound to the main looper, so ChangeObserver callbacks and the LoadTasks they start begin on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private static class SendInfo {
        public long messageId;
        public long accountId;
        public String subject;
        public long totalSize;
        public int finishedCount;
        public int totalCount;

        public SendInfo(MessageBody message) {
            messageId = message.mId;
            accountId = message.accountKey;
            subject = message.subject;
            // A negative message size is clamped to 0.
            totalSize = Math.max(0, message.messageSize);
            finishedCount = 0;
            totalCount = 0;
        }
    }

    /**
     * Snapshot of one attachment row; a fresh instance replaces the old one after each query.
     */
    private static class AttachmentInfo {
        public long attachmentId;
        public long size;
        public int uiState;
        public long downloadedSize;

        public AttachmentInfo(long attachmentId, long size, int uiState) {
            setValues(attachmentId, size, uiState, 0);
        }

        public AttachmentInfo(long attachmentId, long size, int uiState, long downloadedSize) {
            setValues(attachmentId, size, uiState, downloadedSize);
        }

        private void setValues(long attachmentId, long size, int uiState, long downloadedSize) {
            this.attachmentId = attachmentId;
            this.size = size;
            this.uiState = uiState;
            this.downloadedSize = downloadedSize;
        }

        /**
         * Equality and hashCode use only attachmentId, so a new snapshot with changed state or
         * size still matches the old entry in the sets.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AttachmentInfo that = (AttachmentInfo)o;

            if (attachmentId != that.attachmentId) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its halves, which keeps it consistent
            // with equals.
            return (int)(attachmentId ^ (attachmentId >>> 32));
        }
    }

    /**
     * Tracks one message: holds the watched attachment sets, the observed cursor and the last
     * progress shown, and owns the notification whose id is the message id cast to int.
     */
    private class MessageProgress {
        private SendInfo info;
        private Set<AttachmentInfo> pendingAttachments;
        private Set<AttachmentInfo> uploadAttachments;
        private Context context;
        private PendingIntent contentIntent;
        private PendingIntent deleteIntent;
        /**
         * Replaced with a new observer when the first cursor is kept; dismiss unregisters
         * whichever one is current.
         */
        private ChangeObserver observer = new ChangeObserver();
        /**
         * Null until the first query result that matches something; after that it is kept only so
         * its observer can fire, and its rows are never read again.
         */
        private Cursor cursor;
        /**
         * Forces the first updateNotification call to post, whatever the progress, and to show the
         * ticker.
         */
        private boolean firstUpdate = true;
        private int lastProgress = -1;
        private long totalBytes;
        /**
         * True from startLoad until dismiss; results that arrive while it is false are not
         * applied.
         */
        private AtomicBoolean loading;

        public MessageProgress(MessageBody message) {
            context = EmailApplication.getInstance().getApplicationContext();
            info = new SendInfo(message);
            pendingAttachments = new HashSet<AttachmentInfo>();
            uploadAttachments = new HashSet<AttachmentInfo>();
            loading = new AtomicBoolean();
            contentIntent = createContentIntent();
            deleteIntent = createDeleteIntent();
            // An attachment may land in both sets: pending if its state is tracked there, upload
            // if it is flagged external.
            if (message.attachments != null) {
                for (Attachment attachment : message.attachments) {
                    // Only attachments with no content URI, not inline and with a positive size
                    // count toward progress.
                    if (com.google.android.mail.common.base.StringUtil.isEmpty(attachment.contentUri) && !attachment.isInlineFlagged()
                            && attachment.size > 0) {
                        // Attachments in state 3 or 7 are not tracked as pending
                        if (attachment.uiState != 3 &&
                                attachment.uiState != 7) {
                            synchronized (pendingAttachments) {
                                pendingAttachments.add(new AttachmentInfo(
                                        attachment.mId, attachment.size, attachment.uiState));
                            }
                        }
                        if (attachment.isExternalFlagged()) {
                            synchronized (uploadAttachments) {
                                uploadAttachments.add(new AttachmentInfo(attachment.mId,
                                        attachment.size, attachment.uiState));
                            }
                        }
                    }
                }
            }

            // With nothing to watch, the notification is posted at once; computeProgress returns
            // -1, so it shows an indeterminate bar until the tracker is stopped or cancelled.
            if (pendingAttachments.isEmpty() && uploadAttachments.isEmpty()) {
                updateNotification();
            } else {
                startLoad();
            }
        }

        /**
         * loading is set only after the task is submitted; if submission throws, the error is
         * logged and loading stays false, so no later result is applied.
         */
        public void startLoad() {
            try {
                new LoadTask().executeOnExecutor(executor);
                loading.getAndSet(true);
            } catch (Exception e) {
                LogUtils.e(MailSendProgressManager.class.getSimpleName(),
                        "start load task error", new Object[] {e});
            }
        }

        /**
         * getAndSet(false) makes the cursor cleanup run once even if dismiss is called again, and
         * it stops pending LoadTask results from being applied; the notification is cancelled
         * every time.
         */
        public void dismiss() {
            if (loading.getAndSet(false) && cursor != null) {
                cursor.unregisterContentObserver(observer);
                cursor.close();
            }

            NotificationManager manager = (NotificationManager)context.
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel((int)info.messageId);
        }

        /**
         * Builds the tap action that opens the folder of the account's mailbox of type 4; it
         * returns null, leaving the notification without a content intent, if the account, folder
         * row, folder URI or view intent is missing.
         */
        private PendingIntent createContentIntent() {
            PendingIntent intent = null;
            Account account = AccountQueryHelper.getUiAccount(context, info.accountId);
            if (account != null) {
                Mailbox outboxMailbox = Mailbox.restoreMailboxOfType(context, info.accountId,
                        4);
                Folder folder = null;
                Cursor folderCursor = context.getContentResolver().query(
                        EmailProvider.uiUri("uifolder", outboxMailbox.mId),
                        UIProvider.FOLDERS_PROJECTION, null, null, null);
                if (folderCursor != null) {
                    try {
                        if (folderCursor.moveToFirst()) {
                            folder = new Folder(folderCursor);
                        } else {
                            LogUtils.e(MailSendProgressManager.class.getSimpleName(),
                                    "Empty folder cursor for account %d, mailbox %d",
                                    info.accountId, outboxMailbox.mId);
                        }
                    } finally{
                        folderCursor.close();
                    }
                }

                if (folder != null && folder.folderUri != null && folder.folderUri.fullUri != null) {
                    Intent notificationIntent = MailUtils.createViewFolderIntent(
                            context, folder.folderUri.fullUri, account);
                    if (notificationIntent == null) {
                        LogUtils.e(MailSendProgressManager.class.getSimpleName(),
                                "Null intent when building notification");
                    } else {
                        // Every message uses request code -1 here, so with FLAG_UPDATE_CURRENT,
                        // intents that compare equal share one PendingIntent carrying the latest
                        // extras.
                        intent = PendingIntent.getActivity(context, -1,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
            }

            return intent;
        }

        private PendingIntent createDeleteIntent() {
            // Fired when the user removes the notification, so NotificationCancelReceiver can drop
            // this tracker.
            Intent intent = new Intent(context, NotificationCancelReceiver.class);
            intent.setAction(NotificationCancelReceiver.ACTION);
            intent.putExtra(NotificationCancelReceiver.EXTRA_MESSAGE_ID, info.messageId);
            // Request code is the message id, so each message gets its own broadcast;
            // FLAG_CANCEL_CURRENT replaces an older one for the same id.
            return PendingIntent.getBroadcast(context, (int)info.messageId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Returns the progress in percent, or -1 when no attachment bytes are known
        private int computeProgress() {
            long finishedBytes = 0;
            totalBytes = 0;

            synchronized (pendingAttachments) {
                for (AttachmentInfo info : pendingAttachments) {
                    if (info.uiState == 2) {
                        // An attachment in this state never counts its full size (at most size -
                        // 1), so 100 is reached only when every attachment has a state counted as
                        // complete.
                        finishedBytes += Math.min(info.downloadedSize, info.size - 1);
                    } else if (info.uiState != 0) {
                        // Any pending state other than 0 and 2 counts as fully done; state 0 adds
                        // nothing.
                        finishedBytes += info.size;
                    }

                    totalBytes += info.size;
                }
            }

            synchronized (uploadAttachments) {
                for (AttachmentInfo info : uploadAttachments) {
                    if (info.uiState == 9) {
                        finishedBytes += info.size;
                    } else if (info.uiState == 8) {
                        finishedBytes += Math.min(info.downloadedSize, info.size - 1);
                    }

                    totalBytes += info.size;
                }
            }

            // Truncates toward zero: 199 finished of 200 bytes gives 99, not 100. Example: two
            // 100-byte pending attachments, one in state 2 with 100 downloaded (counted as 99) and
            // one in state 0, give 99 * 100 / 200 = 49.
            return totalBytes == 0 ? -1 : (int)((finishedBytes * 100.0) / totalBytes);
        }

        private void updateNotification() {
            int progress = computeProgress();
            // Reaching 100 only cancels the notification; the entry stays in trackers until
            // stopProgress or a cancel method removes it.
            if (progress == 100) {
                dismiss();
            } else if (firstUpdate || progress > lastProgress && progress <= 90) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setContentTitle(context.getString(R.string.sending_message))
                        .setContentText(TextUtils.isEmpty(info.subject) ?
                                context.getString(R.string.not_subject) : info.subject)
                        .setSmallIcon(R.drawable.stat_notify_email)
                        .setProgress(100, progress < 0 ? 0 : progress, progress == -1)
                        .setAutoCancel(false);
                if (contentIntent != null) {
                    builder.setContentIntent(contentIntent);
                }
                if (deleteIntent != null) {
                    builder.setDeleteIntent(deleteIntent);
                }
                if (firstUpdate) {
                    firstUpdate = false;
                    builder.setTicker(context.getString(R.string.sending_message));
                }
                NotificationManager manager = (NotificationManager)context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify((int)info.messageId, builder.build());
                lastProgress = progress;
            }
        }

        private final class ChangeObserver extends ContentObserver {
            public ChangeObserver() {
                super(handler);
            }

            /**
             * Returning true also delivers changes caused by this process.
             */
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }

            @Override
            public void onChange(boolean selfChange) {
                // Each change starts a full re-query of the current id sets instead of reading the
                // held cursor.
                new LoadTask().executeOnExecutor(executor);
            }
        }

        /**
         * The query runs on the shared executor; handleResult runs on the main thread through
         * onPostExecute.
         */
        private final class LoadTask extends AsyncTask<Void, Void, Cursor> {

            @Override
            protected Cursor doInBackground(Void... params) {
                return queryAttachmentRows(params);
            }

            @Override
            protected void onPostExecute(Cursor result) {
                handleResult(result);
            }

            protected Cursor queryAttachmentRows(Void... params) {
                StringBuilder idsBuilder = new StringBuilder();
                String selection;

                synchronized (pendingAttachments) {
                    for (AttachmentInfo info : pendingAttachments) {
                        idsBuilder.append(",").append(info.attachmentId);
                    }
                }

                synchronized (uploadAttachments) {
                    for (AttachmentInfo info : uploadAttachments) {
                        idsBuilder.append(",").append(info.attachmentId);
                    }
                }

                // Each id was prefixed with a comma, so substring(1) drops the first one: ids 5
                // and 9 give "_id in (5,9)". At least one id is needed here, since substring(1) of
                // an empty string throws; an id in both sets simply appears twice.
                selection = "_id in (" + idsBuilder.toString().substring(1) + ")";

                Cursor cursor = null;
                // A failed query is logged and yields a null cursor, which handleResult treats as
                // a result with no rows.
                try {
                    cursor = EmailApplication.getInstance().getContentResolver().query(
                            Attachment.ATTACHMENT_URI, PROJECTION, selection, null, null);
                } catch (Exception e) {
                    LogUtils.e(MailSendProgressManager.class.getSimpleName(),
                            "load task failed", new Object[] {e});
                }
                return cursor;
            }

            protected void handleResult(Cursor result) {
                List<AttachmentInfo> pending = new ArrayList<AttachmentInfo>();
                List<AttachmentInfo> uploading = new ArrayList<AttachmentInfo>();
                Cursor c = result;
                if (c != null) {
                    while (c.moveToNext()) {
                        long attachmentId = c.getLong(0);
                        long size = c.getLong(1);
                        int uiState = c.getInt(2);
                        // An attachment in state 1 ends the progress tracking for this message
                        if (uiState == 1) {
                            // The local AttachmentInfo named info is declared below, so info here
                            // is the tracker's SendInfo; stopProgress removes the tracker and
                            // dismisses it before this cursor is closed.
                            stopProgress(info.messageId, false);
                            c.close();
                            return;
                        }
                        long downloadedSize = c.getLong(3);
                        AttachmentInfo info = new AttachmentInfo(
                                attachmentId, size, uiState, downloadedSize);
                        // contains matches by id only, so rows that are in neither set are ignored
                        // and the fresh snapshot carries the new state and sizes.
                        if (pendingAttachments.contains(info)) {
                            pending.add(info);
                        }

                        if (uploadAttachments.contains(info)) {
                            uploading.add(info);
                        }
                    }
                }

                // No cursor held yet means this is the first result; it is kept and observed only
                // when tracking is active and at least one row matched.
                if (cursor == null) {
                    if (loading.get() && (!pending.isEmpty() || !uploading.isEmpty())) {
                        synchronized (pendingAttachments) {
                            pendingAttachments.clear();
                            // Attachments whose rows did not come back drop out of tracking, so
                            // the sets can only shrink.
                            pendingAttachments.addAll(pending);
                        }
                        synchronized (uploadAttachments) {
                            uploadAttachments.clear();
                            uploadAttachments.addAll(uploading);
                        }
                        cursor = c;
                        observer = new ChangeObserver();
                        cursor.registerContentObserver(observer);
                        updateNotification();
                    } else if (c != null) {
                        // Nothing matched on the first pass, so the cursor is closed and no
                        // observer is registered.
                        c.close();
                    }
                } else {
                    if (c != null) {
                        // Later results are closed at once; only the first cursor is kept for
                        // observation.
                        c.close();
                    }
                    // Once no watched attachment rows are returned, the notification is cancelled;
                    // this does not remove the entry from trackers.
                    if (pending.isEmpty() && uploading.isEmpty()) {
                        dismiss();
                    } else if (loading.get()) {
                        synchronized (pendingAttachments) {
                            pendingAttachments.clear();
                            pendingAttachments.addAll(pending);
                        }
                        synchronized (uploadAttachments) {
                            uploadAttachments.clear();
                            uploadAttachments.addAll(uploading);
                        }
                        updateNotification();
                    }
                }
            }
        }
    }

    private MailSendProgressManager() {}

    public static MailSendProgressManager getInstance() {
        if (instance == null) {
            instance = new MailSendProgressManager();
        }
        return instance;
    }

    /**
     * Ignores null messages and messages already tracked; constructing the tracker either posts
     * the notification or starts the first query.
     */
    public void track(MessageBody message) {
        if (message != null && !trackers.containsKey(message.mId)) {
            MessageProgress mp = new MessageProgress(message);
            trackers.put(message.mId, mp);
        }
    }

    /**
     * The statistics event differs by the sent flag and is logged only for a tracked message;
     * removal and dismiss happen for any id.
     */
    public void stopProgress(long messageId, boolean sent) {
        if (trackers != null && trackers.containsKey(messageId)) {
            if (sent) {
                MailStatistics.onEvent("WPSMAIL_B01");
            } else {
                MailStatistics.onEvent("WPSMAIL_B3d");
            }
        }
        MessageProgress progress = trackers.remove(messageId);
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Plays only if email notifications are enabled, then the send ringtone and a 500 ms
     * vibration, each behind its own preference. Any exception, including one from a null ringtone
     * or missing vibrator, is swallowed, so a failed alert stays silent.
     */
    public void playAlert() {
        Context context = EmailApplication.getInstance().getApplicationContext();
        final UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(context);
        if (prefs.isEmailNotificationsEnabled()) {
            if (prefs.isNotificationRingtoneSwitchSend()) {
                try {
                    Uri notificationUri = Uri.parse(prefs.getNotificationRingtoneSend());
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            context, notificationUri);
                    ringtone.play();
                } catch (Exception e) {
                }
            }

            if (prefs.isNotificationVibrateSend()) {
                try {
                    Vibrator vibrator = (Vibrator)context.getSystemService(
                            Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Removes through the iterator so entries can be dropped while walking the map; each tracker's
     * message id equals its key, so at most one entry matches.
     */
    public void cancelByMessage(long messageId) {
        for (Iterator<Map.Entry<Long, MessageProgress>> it = trackers.entrySet().iterator();
             it.hasNext();) {
            Map.Entry<Long, MessageProgress> entry = it.next();
            MessageProgress progress = entry.getValue();
            if (progress.info.messageId == messageId) {
                progress.dismiss();
                it.remove();
            }
        }
    }

    /**
     * Dismisses and removes every tracker that belongs to the account, for example all messages of
     * one account at once.
     */
    public void cancelByAccount(long accountId) {
        for (Iterator<Map.Entry<Long, MessageProgress>> it = trackers.entrySet().iterator();
             it.hasNext();) {
            Map.Entry<Long, MessageProgress> entry = it.next();
            MessageProgress progress = entry.getValue();
            if (progress.info.accountId == accountId) {
                progress.dismiss();
                it.remove();
            }
        }
    }

    /**
     * Receives the delete intent built by createDeleteIntent when the user removes a progress
     * notification.
     */
    public static class NotificationCancelReceiver extends BroadcastReceiver {
        public static final String ACTION = "progress_cancelled";
        public static final String EXTRA_MESSAGE_ID = "message_id";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ACTION.equals(intent.getAction())) {
                return;
            }

            // A missing extra gives 0, which matches no tracker unless a message has that id.
            long messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, 0);
            MessageProgress progress = getInstance().trackers.remove(messageId);
            if (progress != null) {
                progress.dismiss();
            }

            // Logged for every broadcast with this action, even when no tracker was found.
            MailStatistics.onEvent("WPSMAIL_CA2B");
        }
    }
}
