/*
 * Delays a log upload until every non-virtual account reports that its sync is done, or until 60
 * seconds pass. scheduleLogUpload arms the timeout on ToastUtils' handler and installs a listener.
 * Each notifyAccountDone crosses one account uuid off a pending list, and an empty list runs the
 * upload at once. Either way the task calls FeedbackLogUploader.uploadSyncLogs and then
 * clearState. All static state is read and changed under the class lock.
 */
package com.velberia.feedback;

import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackModel.SendListener;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;

import java.util.ArrayList;

public class FeedbackSyncSession {

    public interface AccountSyncListener {
        void onAccountDone(String accountUuid);
    }

    /**
     * Session state: the active listener, the uuids still awaited, and the one task shared by the
     * timeout and the early finish.
     */
    private static AccountSyncListener listener;
    private static ArrayList<String> pendingAccounts;
    private static Runnable timeoutTask;

    public static synchronized void scheduleLogUpload(final SendListener listener) {
        // The task is reused while a session is pending, so a repeat call keeps the first call's
        // SendListener inside it and only restarts the timer.
        if (timeoutTask == null) {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler's thread and takes the class lock, so it cannot
                    // interleave with scheduling or notifications.
                    synchronized (FeedbackSyncSession.class) {
                        FeedbackLogUploader.uploadSyncLogs(listener);
                        clearState();
                    }
                }
            };
        }
        // Removing before posting restarts the 60 000 ms window instead of queuing a second run.
        ToastUtils.getHandler().removeCallbacks(timeoutTask);
        ToastUtils.getHandler().postDelayed(timeoutTask, 60 * 1000);
        FeedbackSyncSession.listener = new AccountSyncListener() {
            public void onAccountDone(String accountUuid) {
                // The pending list is built from the accounts present at the first notification,
                // not when scheduling.
                if (pendingAccounts == null) {
                    pendingAccounts = new ArrayList<String>();
                    for (Account account : AccountUtils.getAllAccounts(EmailApplication.getInstance())) {
                        if (!account.isVirtualAccount()) {
                            pendingAccounts.add(account.uuid);
                        }
                    }
                }
                // Unknown or repeated uuids change nothing, because remove only drops a matching
                // entry.
                pendingAccounts.remove(accountUuid);
                if (pendingAccounts.size() == 0) {
                    // Cancels the pending timeout and runs the same task right away.
                    ToastUtils.getHandler().removeCallbacks(timeoutTask);
                    ToastUtils.getHandler().post(timeoutTask);
                }
            }
        };
    }

    /**
     * Dropping the task lets the next scheduleLogUpload create a fresh one with its own listener.
     */
    private static void clearState() {
        listener = null;
        pendingAccounts = null;
        timeoutTask = null;
        LogUtils.removeSyncLogAdapter();
    }

    public static synchronized void notifyAccountDone(String accountUuid) {
        // Notifications that arrive while no session is active are ignored.
        if (listener != null) {
            listener.onAccountDone(accountUuid);
        }
    }
}
