/*
 * Keeps an IMAP IDLE session open on one mailbox so that new mail triggers a sync. startPush runs
 * a loop on a single-thread executor, and each pass holds a wake lock while it requests any
 * pending sync, opens the connection, arms the Watchdog alarm and compares UIDs, then releases the
 * lock and blocks in IDLE. onImapResponse is the listener for that IDLE command: on EXISTS it
 * sends DONE and sets existsReceived, so the next pass requests a sync. stopPush sets
 * stopRequested, closes the connection and shuts the executor down, and restart waits for the loop
 * thread to finish before starting again. The executor is guarded by lock, and the flags are
 * shared through atomics.
 */
package com.velberia.email.mail.store;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.database.Cursor;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.store.imap.ImapElement;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.email.mail.store.imap.ImapString;
import com.velberia.email.service.ImapPushService;
import com.velberia.email.service.MailServiceHelper;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.optimize.battery.SilenceManager;
import com.velberia.mail.utils.NamedThreadFactory;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.wakeup.AlarmBroadcastReceiver;
import com.velberia.wakeup.AlarmUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A class which represents an IMAP folder that supports push notification.
 */
public class ImapPushFolder extends ImapFolder implements EncryptionInfo {
    /**
     * Used when startPush has to build a new executor because the previous one was shut down.
     */
    private static final ThreadFactory pushThreadFactory = new NamedThreadFactory(
            "ImapPushFolderPush");

    /**
     * Ends the push loop once set; it is checked before each blocking step, so a stop during setup
     * never reaches IDLE.
     */
    final AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * True only while the loop thread is blocked inside the IDLE command.
     */
    final AtomicBoolean idling = new AtomicBoolean(false);
    /**
     * Set by onImapResponse on EXISTS and consumed with getAndSet at the top of the next loop
     * pass, so each EXISTS yields at most one sync request.
     */
    final AtomicBoolean existsReceived = new AtomicBoolean(false);
    /**
     * Read and written only on the loop thread; when true, the UID comparison is skipped because a
     * sync is already queued.
     */
    private boolean syncRequested = false;

    /**
     * Guards creation, replacement and shutdown of executor across startPush, stopPush, restart
     * and the loop's own cleanup.
     */
    private final Object lock = new Object();

    private PowerManager powerManager = null;
    /**
     * Replaced on every acquire and nulled on release, so at most one lock from this folder is
     * held at a time.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Sync-framework account built from the email address and the IMAP account type; used for sync
     * requests and periodic syncs.
     */
    private Account account = null;
    /**
     * Broadcast to Watchdog carrying this account and mailbox id; it is re-armed before each IDLE
     * and cancelled when the loop exits.
     */
    private PendingIntent watchdogIntent;
    private long mailboxId;

    /**
     * One thread at most, so only one push loop runs per folder and later submissions queue behind
     * it.
     */
    private ExecutorService executor;

    public ImapPushFolder(final ImapStore store, final String folder, long mailboxId) {
        super(store, folder);
        this.mailboxId = mailboxId;

        this.executor = Executors.newFixedThreadPool(1, new NamedThreadFactory(
                "ImapPushFolder"));
        this.powerManager = (PowerManager) getStore().getContext().getSystemService(
                Context.POWER_SERVICE);
        Intent i = new Intent(getStore().getContext(), Watchdog.class);
        i.putExtra("account_id", getStore().getAccount().getId());
        i.putExtra("mailbox_id", this.mailboxId);
        // The mailbox id is the request code, so each mailbox gets its own alarm; with flags 0, an
        // existing matching PendingIntent is reused.
        this.watchdogIntent = PendingIntent.getBroadcast(getStore().getContext(),
                (int) this.mailboxId, i, 0);

        final Context context = getStore().getContext();
        final com.android.emailcommon.provider.Account emailAccount = getStore().getAccount();
        final MailServiceHelper.ProtocolInfo protocolInfo = MailServiceHelper.getProtocolInfo(
                context, "imap");
        this.account = new Account(emailAccount.mEmailAddress, protocolInfo.accountType);
    }

    /**
     * Returns the MAX(syncServerTimeStamp) of this account's and mailbox's rows with a nonzero
     * timeStamp, or 0 when the cursor is null or has no row.
     */
    private static long queryLastSyncTimeStamp(final Context context, final long accountId, final long mailboxId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    SyncTimeProjection.PROJECTION, "accountKey=? AND mailboxKey=? AND timeStamp!=0",
                    new String[] { String.valueOf(accountId), String.valueOf(mailboxId) },
                    null);
            // Stays 0 when nothing is found; the caller treats 0 as having no stored reference
            // point and skips the UID check.
            long time = 0L;
            if (cursor != null && cursor.moveToFirst()) {
                time = cursor.getLong(0);
            }
            return time;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isStopped() {
        return this.stopRequested.get();
    }

    /**
     * Asks the sync framework for an expedited sync of this mailbox only, without retry on
     * failure.
     */
    protected void requestSync() {
        Bundle extras = Mailbox.createSyncBundle(mailboxId);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putBoolean("__push_only__", true);
        ContentResolver.requestSync(account, EmailContent.AUTHORITY, extras);
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, so the watchdog alarm fires five minutes after it is armed.
     */
    private static long getRetryIntervalMillis() {
        return 5 * 60 * 1000L;
    }

    /**
     * Drops any lock still held from an earlier pass before taking a fresh partial wake lock, so
     * repeated passes never stack locks; a failed release is only logged.
     */
    private void acquireWakeLock() {
        // release lock if old one is alive
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            try {
                this.wakeLock.release();
            } catch (Throwable th) {
                LogUtils.i(th, "Ignoring this exception, probably wakeLock was already released");
            }
        }
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "email_for_idle");
        this.wakeLock.acquire();
    }

    /**
     * Safe to call when no lock is held; the field is cleared either way.
     */
    private void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            try {
                this.wakeLock.release();
            } catch (Throwable th) {
                LogUtils.i(th, "Ignoring this exception, probably wakeLock was already released");
            }
        }
        this.wakeLock = null;
    }

    /**
     * Clears every existing periodic sync for the account first so only one schedule remains; the
     * period passed in is minutes and is converted to seconds (10 gives 600 seconds).
     */
    private void schedulePeriodicSync(int interval) {
        LogUtils.d("IMAP-PUSH",
                "setPeriodicSync as 10 minutes, as it doesn't support imap idle.");
        //remove all exist periodic sync
        for (PeriodicSync sync : ContentResolver.getPeriodicSyncs(account, EmailContent.AUTHORITY)) {
            ContentResolver.removePeriodicSync(account, EmailContent.AUTHORITY, sync.extras);
        }
        // While silence mode is on, the old schedules are still removed but no new one is added.
        if (!SilenceManager.getInstance(getStore().getContext()).isInSilenceMode()) {
            ContentResolver.addPeriodicSync(account,
                    EmailContent.AUTHORITY, Bundle.EMPTY, (interval * 60 * 1000L) / 1000 );
        }
    }

    /**
     * Clears stopRequested before submitting, so a folder stopped earlier can be started again.
     */
    public void startPush() {

        this.stopRequested.set(false);

        final Runnable runPush = new Runnable() {
            @Override
            public void run() {

                // Wall-clock time at which the current IDLE began, or 0 if this pass failed before
                // reaching IDLE.
                long elpasedtime = 0; // the time I start doing safe idle.
                // IDLE sessions that end within 3 minutes (180000 ms) count as connection failures
                // rather than normal timeouts.
                final long timeToGetConnectSuccessful = 3 * 60 * 1000;

                while (!stopRequested.get()) {
                    try {
                        acquireWakeLock();
                        syncRequested = false;
                        elpasedtime = 0;

                        // A sync is requested only when automatic sync is on for the account;
                        // otherwise the EXISTS is just logged.
                        if (existsReceived.getAndSet(false)) {
                            if (ContentResolver.getSyncAutomatically(account, EmailContent.AUTHORITY)) {
                                LogUtils.d("IMAP-PUSH",
                                        "need to poll message from server, request sync here. for account" +
                                                account.name + " and mailbox is " + ImapPushFolder.this.getFolderName());
                                syncRequested = true;
                                requestSync();
                            } else {
                                LogUtils.d("IMAP-PUSH",
                                        "start imap idle " + account.name +
                                                " and mailbox is" + ImapPushFolder.this.getFolderName());
                            }
                        }

                        // continue goes back to the while test, which then exits because the flag
                        // is set.
                        if (stopRequested.get()) {
                            continue;
                        }

                        LogUtils.d("IMAP-PUSH",
                                "establish connection OK :" + account.name +
                                        " and mailbox is" + ImapPushFolder.this.getFolderName());

                        open(Folder2.OpenMode.READ_ONLY);
                        // A null connection after open is turned into an exception so the catch
                        // block handles it as a failed connect.
                        if (connection == null) {
                            LogUtils.d("IMAP-PUSH", "Could not establish connection for IDLE");
                            throw new IllegalStateException("Could not establish connection for IDLE");
                        }
                        else {
                            // Armed only after a successful open, so the Watchdog alarm is pushed
                            // five minutes out on every pass.
                            AlarmUtil.cancelAndSetAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + getRetryIntervalMillis(),
                                    ImapPushFolder.this.watchdogIntent, "IMAP-PUSH");
                        }
                        LogUtils.d("IMAP-PUSH", "establish connection OK");
                        // Without IDLE support the loop stops for good, the address is added to
                        // the unsupported set, and polling falls back to a 10-minute periodic
                        // sync.
                        if (!connection.isIdleCapable()) {
                            LogUtils.d("IMAP-PUSH", "IMAP server is not IDLE capable: "
                                    + connection.toString());
                            stopRequested.set(true);
                            ImapPushService.unsupported.add(getStore().getAccount().getEmailAddress());
                            schedulePeriodicSync(10);
                            continue;
                        }

                        // Request a sync if the server has a message newer than the latest one stored locally.
                        if (!syncRequested) {
                            try {
                                // Catches mail that arrived while no IDLE was running, by
                                // comparing the server's UIDs with the highest UID synced locally.
                                int lastUid = getLastSyncedUid();
                                com.android.emailcommon.provider.Account account = getStore().getAccount();
                                Mailbox mailbox = Mailbox.restoreMailboxWithId(getStore().getContext(), mailboxId);
                                // A deleted mailbox ends the push loop instead of retrying.
                                if (mailbox == null) {
                                    stopRequested.set(true);
                                    continue;
                                }
                                // max server timestamp
                                long timeStamp = queryLastSyncTimeStamp(getStore().getContext(), account.mId, mailbox.mId);

                                // The search runs only when at least one local message carries a
                                // nonzero timestamp.
                                if (timeStamp > 0) {
                                    String[] messUids = searchUidsSince(lastUid);
                                    for (String messUid : messUids) {
                                        final long uid = Long.parseLong(messUid);
                                        // In IMAP, n:* also matches the last message even when it
                                        // lies below n, so each result is compared again; for
                                        // lastUid 120 and a server maximum of 118, 118 is returned
                                        // and no sync is made.
                                        if (uid > lastUid) {
                                            if (ContentResolver.getSyncAutomatically(ImapPushFolder.this.account,
                                                    EmailContent.AUTHORITY)) {
                                                LogUtils.d("IMAP-PUSH", "latest server id > local server id, so request sync. for account = "
                                                        + getFolderName());
                                                requestSync();
                                            }
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // set read time out as 5 * 60 * 1000
                        connection.setSoTimeout(300000);

                        // The read timeout set just before this is 300000 ms, matching the
                        // five-minute watchdog interval.
                        LogUtils.d("IMAP-PUSH", "start idle command, for account = "
                                + getFolderName());
                        if (stopRequested.get()) {
                            continue;
                        }
                        // Marked before the wake lock is dropped, so the flag is already set while
                        // the thread blocks.
                        idling.set(true);
                        elpasedtime = System.currentTimeMillis();

                        // The wake lock is released before blocking so the device can sleep while
                        // IDLE waits for the server.
                        releaseWakeLock();
                        // Blocks until the server ends IDLE, DONE is sent from onImapResponse, the
                        // read times out, or stopPush closes the connection; responses arrive
                        // through onImapResponse.
                        connection.executeCommand("IDLE", ImapPushFolder.this);
                        idling.set(false);

                    } catch (Exception e) {
                        // Every failure, including a close caused by stopPush, ends up here; the
                        // wake lock and idling state are reset first.
                        releaseWakeLock();
                        idling.set(false);
                        e.printStackTrace();
                        // After a requested stop, closing the connection is expected to break
                        // IDLE, so the failure handling below is skipped.
                        if (!stopRequested.get()) {
                            if (e.getMessage() != null) {
                                LogUtils.d("IMAP-PUSH", e.getMessage());
                            } else {
                                LogUtils.d("IMAP-PUSH", "unknownError");
                            }

                            if (connection != null) {
                                connection.close();
                            }

                            // Clearing the connection makes the next pass open a fresh one.
                            connection = null;

                            // Help us to calculate gmail or gmail proxy
                            if (GmailProxyEngine.getInstance().isGmailProxySwitchEnable()) {
                                // Logs a statistics event for whether the failing account is a
                                // Gmail-proxy account, then requests a sync.
                                boolean isGmail = GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(getStore().getAccount());
                                if (isGmail) {
                                    MailStatistics.logEventWithValue("WPSMAIL_B11", getStore().getAccount().getEmailAddress());
                                } else {
                                    MailStatistics.logEventWithValue("WPSMAIL_B12", getStore().getAccount().getEmailAddress());
                                }
                                LogUtils.i("GmailProxy", "Connect Gmail failed in ImapPushFolder,  isGmailProxyEnable = " + isGmail);
                                requestSync();
                            }

                            final long timenow = System.currentTimeMillis();
                            // Example: IDLE began at t and failed at t + 120000 ms; 120000 <
                            // 180000, so the loop stops and the watchdog alarm is set. A failure
                            // after ten minutes falls through, and the loop reconnects at once.
                            if (elpasedtime == 0
                                    || (timenow - elpasedtime) < timeToGetConnectSuccessful) {
                                stopRequested.set(true);
                                AlarmUtil.cancelAndSetAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + getRetryIntervalMillis(),
                                        ImapPushFolder.this.watchdogIntent, "IMAP-PUSH");
                                LogUtils.e("IMAP-PUSH", "network issue, try it 5 minutes later");
                            }
                        }
                    }
                }
                // Cleanup runs on the loop thread after the while loop exits for any reason.
                releaseWakeLock();

                try {
                    // Cancels the alarm armed by this loop, including one set in the failure
                    // branch just before exit.
                    AlarmUtil.cancelAlarm(ImapPushFolder.this.watchdogIntent, "IMAP-PUSH");
                    LogUtils.d("IMAP-PUSH", "close connection");
                    if (connection != null) {
                        connection.close();
                    }
                    connection = null;
                    // Holds the same lock as startPush and stopPush so the executor is not shut
                    // down while another thread replaces it.
                    synchronized (ImapPushFolder.this.lock) {
                        if (executor != null && !executor.isShutdown()) {
                            ImapPushFolder.this.executor.shutdownNow();
                            ImapPushFolder.this.executor = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        synchronized (this.lock) {

            // Builds a new single-thread executor when the previous one was nulled or shut down by
            // a stop.
            if (null == this.executor || this.executor.isShutdown()) {
                this.executor = Executors.newFixedThreadPool(1, pushThreadFactory);
            }
            this.executor.execute(runPush);
        }
    }

    /**
     * Keeps a reference to the executor before stopPush nulls the field, so it can wait for that
     * loop to finish its cleanup.
     */
    public void restart() {
        ExecutorService oldExecutor;
        synchronized (this.lock) {
            oldExecutor = this.executor;
        }
        try {
            stopPush();
            if (oldExecutor != null) {
                // Waits with no practical limit; an interrupt restores the thread's interrupt
                // flag, and startPush still runs afterwards.
                oldExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startPush();
    }

    /**
     * Closing the connection here is what unblocks an IDLE in progress; the loop thread then sees
     * stopRequested and exits.
     */
    public void stopPush() {
        this.stopRequested.set(true);
        if (this.connection != null) {
            this.connection.close();
            this.connection = null;
        }
        synchronized (this.lock) {

            if (this.executor != null && !this.executor.isShutdown()) {
                this.executor.shutdownNow();
                this.executor = null;
            }
        }
    }

    @Override
    public void onImapResponse(ImapResponse responseList) {
        LogUtils.d("IMAP-PUSH",
                "handle imap response: " + responseList + " , for account = " + getFolderName());

        // An untagged reply such as "* 12 EXISTS" has the count at index 0 and the keyword at
        // index 1, so at least two elements are required.
        if (responseList.size() > 1) {
            final ImapElement response = responseList.get(1);
            if (response instanceof ImapString
                    && "EXISTS".equalsIgnoreCase(((ImapString) response).getString())) {
                // Sending DONE ends the blocking IDLE so the loop can come round; the flag then
                // makes that pass request a sync.
                this.sendIdleDone();
                existsReceived.set(true);
            }
        }
    }

    /**
     * Ends the running IDLE command by sending DONE.
     */
    private void sendIdleDone() {
        // Does nothing when the connection has already been closed and cleared.
        LogUtils.d("IMAP-PUSH", "sendDone for imapidle, for account " + getFolderName());
        if (this.connection != null) {
            this.connection.sendCommand("DONE");
        }
    }

    /**
     * Returns null when the store throws ImapStoreException, and any other MessagingException
     * propagates.
     */
    public String[] searchUidsSince(long uid) throws MessagingException {
        String[] uids = null;
        // For uid 120 this builds "120:* NOT DELETED"; Locale.US keeps the digits ASCII.
        String searchCriteria = String.format(Locale.US,
                "%d:*%s", uid, " NOT DELETED");
        try {
            uids = searchMessages(searchCriteria, false);
        } catch (ImapStore.ImapStoreException e) {
            e.printStackTrace();
        }
        return uids;
    }

    /**
     * Alarm receiver that reads the account and mailbox ids from the broadcast, with -1 if one is
     * absent, and asks ImapPushService to refresh that mailbox.
     */
    public static class Watchdog extends AlarmBroadcastReceiver {
        private static final String TAG = "Watchdog";

        @Override
        public void onReceive(Context context, Intent intent) {
            wakeupController(intent, TAG);
            long accountId = intent.getLongExtra("account_id", -1);
            final long mailboxId = intent.getLongExtra("mailbox_id", -1);
            LogUtils.i(TAG, "refresh account id = " + accountId + " mailboxID = " + mailboxId);
            wakeupController(intent, TAG + ",accountId:" + accountId + ",mailboxId:" + mailboxId);
            // The account id is narrowed to int for actionRefresh.
            ImapPushService.actionRefresh(context, (int) accountId, mailboxId);
        }
    }

    private static class SyncTimeProjection {
        /**
         * A single aggregate column, so the query yields at most one row, read with getLong(0).
         */
        private static final String[] PROJECTION = new String[] { "MAX(syncServerTimeStamp)" };
    }
}
