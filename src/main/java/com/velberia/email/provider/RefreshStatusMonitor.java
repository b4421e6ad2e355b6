/*
 * Watches mailboxes whose refresh was requested and reports failure or timeout if no sync start is
 * seen. monitorMailbox records the mailbox as not started and posts a RefreshCheckTask to the main
 * looper. markSyncStarted flips the record to started, and the next check then removes the entry
 * and stops. While the record stays not started, each check fails at once on low storage or no
 * network, or else reposts itself until the retry limit. mailboxStatus, guarded by its own lock,
 * is the state shared by callers and tasks.
 */
package com.velberia.email.provider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.velberia.email.logger.LogUtils;
import com.velberia.mail.utils.StorageMonitor;
import com.velberia.mail.utils.ToastBarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class monitors the status of mailbox refresh requests and invokes the appropriate listener
 * when the refresh has completed, failed, etc.
 */
public class RefreshStatusMonitor {
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RefreshStatusMonitor instance = null;
    private final Context context;
    // Mailboxes being monitored
    private final Map<Long, Boolean> mailboxStatus = new HashMap<Long, Boolean>();
    private final Handler handler;
    /**
     * Set by the storage listener and read by each check.
     */
    private boolean lowStorage = false;

    private RefreshStatusMonitor(final Context c) {
        context = c;
        // The handler is bound to the main looper, so every check task, and the listener callbacks
        // it makes, run on the main thread.
        handler = new Handler(context.getMainLooper());
        // Track changes of the low storage state.
        StorageMonitor.setListener(new StorageMonitor.StorageListener() {

            // 空间不足
            @Override
            public void onLowStorage() {
                lowStorage = true;
                ToastBarUtils.sendToastBroadcast(false, 2, -1L);
            }

            // 空间充足
            @Override
            public void onStorageOk() {
                lowStorage = false;
                ToastBarUtils.sendToastBroadcast(true, 2, -1L);
            }
        });
    }

    /**
     * Builds the singleton from the application context, so the contexts passed on later calls are
     * not kept; the low-storage state is refreshed on every call.
     */
    public static RefreshStatusMonitor getInstance(final Context c) {
        if (instance == null) {
            synchronized (RefreshStatusMonitor.class) {
                if (instance == null) {
                    instance = new RefreshStatusMonitor(c.getApplicationContext());
                }
            }
        }
        StorageMonitor.refreshLowStorage(c);
        return instance;
    }

    public void monitorMailbox(final long mailboxId, final RefreshListener listener) {
        synchronized(mailboxStatus) {
            // Add the mailbox ID to the status map, as not yet in-progress.
            if (!mailboxStatus.containsKey(mailboxId)) {
                // An existing entry, including one already marked started, is left as it is.
                mailboxStatus.put(mailboxId, false);
            }
            // Start the checking task (will repeat itself at defined intervals until
            // everything is complete).
            handler.postDelayed(new RefreshCheckTask(mailboxId, listener), RETRY_INTERVAL);
        }
    }

    /**
     * Has no effect for mailboxes that are not being monitored or were already resolved and
     * removed.
     */
    public void markSyncStarted(final long mailboxId) {
        synchronized(mailboxStatus) {
            // Make sure the ID is still in the map before updating.
            if (mailboxStatus.containsKey(mailboxId)) {
                LogUtils.d("RefreshStatusMonitor: setSyncStarted: mailboxId=%d", mailboxId);
                mailboxStatus.put(mailboxId, true);
            }
        }
    }

    /**
     * 240 checks, 250 ms apart. Because retries is incremented before the test, timeout fires on
     * the 241st check, about 241 × 250 = 60,250 ms after monitorMailbox.
     */
    private static final int MAX_RETRIES = 240;
    private static final int RETRY_INTERVAL = 250;
    public interface RefreshListener {
        void onTimeout(final long mailboxId);
        void onFailure(final long mailboxId, final int errorId);
    }

    private boolean isNetworkConnected() {
        final ConnectivityManager connManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // Only an active network that reports itself connected counts.
        return netInfo != null && netInfo.isConnected();
    }

    private class RefreshCheckTask implements Runnable {
        private final long mailboxId;
        private int retries = 0;
        private final RefreshListener listener;

        RefreshCheckTask(final long mailboxId, final RefreshListener listener) {
            this.mailboxId = mailboxId;
            this.listener = listener;
        }

        @Override
        public void run() {
            // If not started yet, handle low-storage or network failures
            Boolean status;
            // Listener callbacks run while holding the mailboxStatus lock, so monitorMailbox and
            // markSyncStarted calls from other threads wait until they return.
            synchronized(mailboxStatus) {
                status = mailboxStatus.get(mailboxId);
                if (Boolean.FALSE.equals(status)) {
                    // Handle low storage failure
                    if (lowStorage) {
                        // Low storage is checked before connectivity, so it wins when both apply;
                        // either failure removes the entry and ends the task.
                        LogUtils.d("RefreshStatusMonitor: mailboxId=%d LOW STORAGE", mailboxId);
                        listener.onFailure(mailboxId, 4);
                        mailboxStatus.remove(mailboxId);
                    } else if (!isNetworkConnected()) {
                        LogUtils.d("RefreshStatusMonitor: mailboxId=%d NOT CONNECTED", mailboxId);
                        listener.onFailure(mailboxId, 1);
                        mailboxStatus.remove(mailboxId);
                    } else {
                        retries++;
                        LogUtils.d("RefreshStatusMonitor: mailboxId=%d Retry %d", mailboxId,
                                retries);
                        if (retries > MAX_RETRIES) {
                            LogUtils.d("RefreshStatusMonitor: mailboxId=%d TIMEOUT", mailboxId);
                            // Give up and call the timeout callback.
                            mailboxStatus.remove(mailboxId);
                            listener.onTimeout(mailboxId);
                        } else {
                            // Reposting the same task keeps its retries count across checks.
                            handler.postDelayed(this, RETRY_INTERVAL);
                        }
                    }
                } else {
                    // Start detected.
                    LogUtils.d("RefreshStatusMonitor: mailboxId=%d SYNC DETECTED", mailboxId);
                    // Also reached when the entry is missing, for example after another task for
                    // the same mailbox removed it, so any status but false stops the task.
                    mailboxStatus.remove(mailboxId);
                }
            }
        }

    }
}
