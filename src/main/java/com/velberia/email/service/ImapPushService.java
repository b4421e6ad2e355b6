/*
 * Keeps push connections open for IMAP mailboxes, holding one ImapPushFolder per mailbox id in
 * folderPushers. Callers and NetworkStatusBroadcastReceiver send explicit intents through the
 * static action helpers. onStartCommand maps each recognized action to a method that queues a
 * Runnable on a one-thread executor while holding mThreadPoolLock, so changes to the pushers run
 * one after another off the main thread. The all-accounts start covers only IMAP accounts whose
 * sync interval is -2 and whose address is not in unsupported. When a task leaves no pushers,
 * stopPushService shuts the executor and stops the service, unless more tasks are waiting.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.store.ImapPushFolder;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.mail.optimize.battery.SilenceManager;
import com.velberia.mail.utils.NamedThreadFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ImapPushService extends Service {
    /**
     * When true, onCreate starts the heartbeat thread, which logs the pusher count every 3
     * seconds, and onDestroy interrupts it.
     */
    private static final boolean idle_debug = false;

    private static final String TAG = "IMAP";
    private static final String ACTION_IMAPPUSH_START_FOLDER = "com.velberia.email.ACTION_IMAPPUSH_START_FOLDER";
    private static final String ACTION_IMAPPUSH_STOP_FOLDER = "com.velberia.email.ACTION_IMAPPUSH_STOP_FOLDER";
    private static final String ACTION_IMAPPUSH_START = "com.velberia.email.ACTION_IMAPPUSH_START";
    private static final String ACTION_IMAPPUSH_STOP = "com.velberia.email.ACTION_IMAPPUSH_STOP";
    private static final String ACTION_IMAPPUSH_SHUTDOWN = "com.velberia.email.ACTION_IMAPPUSH_SHUTDOWN";
    private static final String ACTION_IMAPPUSH_REFRESH = "com.velberia.email.ACTION_IMAPPUSH_REFRESH";
    /**
     * Long extras holding the target ids. onStartCommand reads a missing one as ALL_ACCOUNTS, so a
     * folder request without MAILBOX_ID looks up mailbox id -1.
     */
    public static final String ACCOUNT_ID = "account_id";
    public static final String MAILBOX_ID = "mailbox_id";
    /**
     * Account id meaning every account: START reschedules all eligible accounts, and STOP with
     * this id clears every pusher through reset.
     */
    public static final int ALL_ACCOUNTS = -1;

    /**
     * The executor is static and shared across service instances. mThreadPoolLock guards creating
     * it, queuing on it and shutting it down. stopPushService sets it to null, so ensureThreadPool
     * rebuilds it from sThreadFactory.
     */
    private static ThreadFactory sThreadFactory;
    private static ExecutorService mThreadPool = null;
    private static final Object mThreadPoolLock = new Object();

    /**
     * Maps a mailbox id to its pusher. Entries are added and removed only inside executor tasks,
     * which its single thread runs one after another.
     */
    private HashMap<Long, ImapPushFolder> folderPushers = new HashMap<Long, ImapPushFolder>();
    /**
     * mLastStartId is the newest startId seen. ensureThreadPool copies it into mQueuedStartId when
     * a task is queued, and stopPushService passes that copy to stopSelf(int), which stops the
     * service only if no later start request arrived. Example: requests 3 and 4 both queue tasks,
     * so the copy is 4 and stopSelf(4) succeeds. If request 5 then arrives with an action that
     * queues nothing, stopSelf(4) does nothing and the service keeps running.
     */
    private int mLastStartId = -1;
    private int mQueuedStartId = -1;
    /**
     * Email addresses skipped by the all-accounts start, startFolderPush and refresh; the
     * single-account start does not check it. Nothing in this class adds to the set.
     */
    public static HashSet<String> unsupported = new HashSet<String>();

    /**
     * Reacts only to CONNECTIVITY_ACTION. A CONNECTED network starts push for all accounts and a
     * DISCONNECTED one stops it for all; other states, such as CONNECTING, change nothing.
     */
    public static class NetworkStatusBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            NetworkInfo networkInfo = null;
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    networkInfo = (NetworkInfo) b.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        State s = networkInfo.getState();
                        if (s == State.CONNECTED) {
                            LogUtils.d(TAG, "network avaliable", new Object[0]);
                            actionStart(context, ALL_ACCOUNTS);
                        } else if (s == State.DISCONNECTED) {
                            LogUtils.d(TAG, "network lost", new Object[0]);
                            actionStop(context, ALL_ACCOUNTS);
                        }
                    }
                }
            }
        }
    }

    /**
     * Schedule a connection to the specific IMAP account.
     */
    public static void actionStart(Context context, long accountId) {
        // Only starting depends on SilenceManager; stop, shutdown, refresh and folder requests are
        // always sent.
        if (SilenceManager.getInstance(context).isInNormalMode()) {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            i.putExtra(ACCOUNT_ID, accountId);
            i.setClass(context, ImapPushService.class);
            i.setAction(ACTION_IMAPPUSH_START);
            context.startService(i);
        }
    }

    /**
     * With ALL_ACCOUNTS the service resets every pusher; with a real id it stops only that
     * account's mailboxes.
     */
    public static void actionStop(Context context, long accountId) {
        Intent i = new Intent();
        i.putExtra(ACCOUNT_ID, accountId);
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_STOP);
        context.startService(i);
    }

    /**
     * Handled by clearing all pushers, trying to stop the service and returning START_NOT_STICKY,
     * so the system does not recreate it.
     */
    public static void actionShutdown(Context context) {
        Intent i = new Intent();
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_SHUTDOWN);
        context.startService(i);
    }

    // mailboxid用于区分单个的folder，如果有mailbox需要
    // 进行特殊处理（比如stop），refresh操作会stop该mailbox对应的连接并执行start操作
    public static void actionRefresh(Context context, long accountId, long mailboxId) {
        Intent i = new Intent();
        i.putExtra(ACCOUNT_ID, accountId);
        i.putExtra(MAILBOX_ID, mailboxId);
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_REFRESH);
        context.startService(i);
    }

    /**
     * Queues a start for one mailbox; startFolderPush also requires the mailbox to be syncable
     * with nonzero mFlags.
     */
    public static void actionStartFolderPush(Context context, long accountId, long mailboxId) {
        Intent i = new Intent();
        i.putExtra(ACCOUNT_ID, accountId);
        i.putExtra(MAILBOX_ID, mailboxId);
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_START_FOLDER);
        context.startService(i);
    }

    /**
     * Queues stopping one mailbox's pusher; the service stops if that leaves no pushers.
     */
    public static void actionStopFolderPush(Context context, long accountId, long mailboxId) {
        Intent i = new Intent();
        i.putExtra(ACCOUNT_ID, accountId);
        i.putExtra(MAILBOX_ID, mailboxId);
        i.setClass(context, ImapPushService.class);
        i.setAction(ACTION_IMAPPUSH_STOP_FOLDER);
        context.startService(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart a killed service with a null intent. That intent is
        // handled by rescheduling all accounts, since the in-memory pusher map is gone.
        int result = START_STICKY;
        mLastStartId = startId;

        if (intent == null) {
            // service restarted by service manager
            reschedulePushers(ALL_ACCOUNTS);
        } else {
            long accountId = intent.getLongExtra(ACCOUNT_ID, ALL_ACCOUNTS);
            String action = intent.getAction();
            if (ACTION_IMAPPUSH_START.equals(action)) {
                reschedulePushers(accountId);
            } else if (ACTION_IMAPPUSH_STOP.equals(action)) {
                if (accountId == ALL_ACCOUNTS) {
                    reset();
                } else {
                    stop(accountId);
                }
            } else if (ACTION_IMAPPUSH_SHUTDOWN.equals(action)) {
                reset();
                stopPushService();
                result = START_NOT_STICKY;
            } else if (ACTION_IMAPPUSH_REFRESH.equals(action)) {
                long mailboxId = intent.getLongExtra(MAILBOX_ID, ALL_ACCOUNTS);
                refresh(accountId, mailboxId);
            } else if (ACTION_IMAPPUSH_START_FOLDER.equals(action)) {
                long mailboxId = intent.getLongExtra(MAILBOX_ID, ALL_ACCOUNTS);
                startFolderPush(accountId, mailboxId);
            } else if (ACTION_IMAPPUSH_STOP_FOLDER.equals(action)) {
                long mailboxId = intent.getLongExtra(MAILBOX_ID, ALL_ACCOUNTS);
                stopFolderPush(accountId, mailboxId);
            }
        }

        return result;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "ImapPushService onCreate()", new Object[0]);
        // Creates the executor up front with its own NamedThreadFactory; rebuilds after a shutdown
        // go through ensureThreadPool instead.
        mThreadPool = Executors.newFixedThreadPool(1, new NamedThreadFactory("ImapPushServicePool"));
        if (idle_debug) {
            thread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (idle_debug) {
            thread.interrupt();
        }
        LogUtils.d(TAG, "ImapPushService onDestroy()", new Object[0]);
    }

    /**
     * Callers hold mThreadPoolLock. Besides recording the start id copy, it replaces an executor
     * that stopPushService nulled or shut down, so a request arriving after the pool was stopped
     * still gets a thread.
     */
    private void ensureThreadPool() {
        mQueuedStartId = mLastStartId;
        if (sThreadFactory == null) {
            sThreadFactory = new NamedThreadFactory("ImapPushServicePool");
        }
        if (mThreadPool == null || mThreadPool.isShutdown()) {
            mThreadPool = Executors.newFixedThreadPool(1, sThreadFactory);
        }
    }

    /**
     * Returns every account regardless of protocol; callers filter with isImapProtocol and the
     * sync interval.
     */
    private Account[] getAccount() {
        List<Account> accounts = Account.getAllAccounts(getApplicationContext());
        return accounts.toArray(new Account[accounts.size()]);
    }

    private boolean isImapProtocol(Account acc) {
        // The match ignores case, so a stored protocol of IMAP or Imap also counts.
        return "imap".equalsIgnoreCase(acc
                .getProtocol(getApplicationContext()));
    }

    /**
     * Schedule a thread to connect all allowed IMAP account. If a specific account
     * id is given, just schedule a thread to connect to that account.
     */
    private void reschedulePushers(final long accountId) {
        // The lock is held only while queuing; the account query and the connections happen later
        // on the executor thread.
        synchronized (mThreadPoolLock) {
            ensureThreadPool();

            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final Account[] accounts = getAccount();
                    // With no accounts at all there is nothing to push, so the service tries to
                    // stop at once.
                    if (accounts == null || accounts.length == 0) {
                        stopPushService();
                        return;
                    } else {
                        if (accountId == ALL_ACCOUNTS) {
                            for (Account account : accounts) {
                                if (account.getSyncInterval() == -2
                                        && isImapProtocol(account)
                                        && !unsupported.contains(account.getEmailAddress())) {
                                    startAccountPush(account);
                                }
                            }
                        } else {
                            for (Account account : accounts) {
                                // A specific account id skips the sync interval and unsupported
                                // checks that the all-accounts branch applies.
                                if (account.getId() == accountId
                                        && isImapProtocol(account)) {
                                    startAccountPush(account);
                                }
                            }
                        }

                        // Example: if every account fails the filters, the map stays empty and the
                        // service stops, unless another task is already queued.
                        synchronized (folderPushers) {
                            if (folderPushers.size() == 0) {
                                stopPushService();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Called from inside executor tasks. When tasks are still waiting it returns early and leaves
     * the decision to a later task. Otherwise the pool is discarded, and stopSelf runs outside the
     * lock with the saved start id.
     */
    private void stopPushService() {
        int lastStartId;
        synchronized (mThreadPoolLock) {
            if (mThreadPool != null && !mThreadPool.isShutdown()) {
                // Requests still queued keep the pool and the service running.
                if (!((ThreadPoolExecutor) mThreadPool).getQueue().isEmpty()) {
                    return;
                }
                // shutdownNow interrupts the running request, which may be the very task
                // calling this.
                mThreadPool.shutdownNow();
            }
            // Set to null even when the pool was already shut down, so the next ensureThreadPool
            // builds a fresh executor.
            mThreadPool = null;
            lastStartId = mQueuedStartId;
        }
        stopSelf(lastStartId);
    }

    /**
     * Covers every mailbox of the account, without the syncable and mFlags checks used for single
     * folders. An existing pusher is restarted only when it reports stopped, so repeated calls
     * reuse one ImapPushFolder per mailbox. Because the catch sits outside the loop, a
     * MessagingException ends it and leaves later mailboxes without pushers.
     */
    private void startAccountPush(Account acc) {
        try {
            LogUtils.i(TAG, "startAccountPush()", new Object[0]);
            Mailbox[] mailboxes = Mailbox.getMailboxes(getApplicationContext().getContentResolver(), acc.getId());
            for (Mailbox mb : mailboxes) {
                ImapStore store = (ImapStore) ImapStore.getInstance(acc, getApplicationContext());
                ImapPushFolder pushFolder = folderPushers.get(mb.mId);
                if (pushFolder == null) {
                    pushFolder = new ImapPushFolder(store, mb.mServerId, mb.mId);
                    folderPushers.put(mb.mId, pushFolder);
                    pushFolder.startPush();
                } else {
                    if (pushFolder.isStopped()) {
                        pushFolder.startPush();
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    private void startFolderPush(final long accountId, final long mailboxId) {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(TAG, "startFolderPush accountID = " + accountId + " and MailboxID = " + mailboxId, new Object[0]);
                    Account account = Account.restoreAccountWithId(getApplicationContext(), accountId);

                    // Uses the same eligibility as the all-accounts start. Unlike the other
                    // single-target tasks, this task never tries to stop the service when nothing
                    // gets started.
                    if (account != null
                            && account.getSyncInterval() == -2
                            && isImapProtocol(account)
                            && !unsupported.contains(account.getEmailAddress())) {
                        Mailbox mailbox = Mailbox.restoreMailboxWithId(getApplicationContext(), mailboxId);
                        // A mailbox whose mFlags is 0 is skipped here and in refresh.
                        if (mailbox != null && (mailbox.isSyncable() && mailbox.mFlags != 0)) {
                            synchronized (folderPushers) {
                                ImapPushFolder pushFolder = folderPushers.get(mailbox.mId);
                                if (pushFolder == null) {
                                    try {
                                        ImapStore store = (ImapStore) ImapStore.getInstance(account, getApplicationContext());
                                        pushFolder = new ImapPushFolder(store, mailbox.mServerId, mailbox.mId);
                                        folderPushers.put(mailbox.mId, pushFolder);
                                        pushFolder.startPush();
                                    } catch (MessagingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (pushFolder.isStopped()) {
                                        pushFolder.startPush();
                                    }
                                }
                            }
                        }

                    }
                }
            });
        }
    }


    /**
     * The heartbeat thread is built for each service instance but started only when idle_debug is
     * true.
     */
    private boolean threadFlag = true;
    private Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (threadFlag) {
                try {
                    LogUtils.d("IMAP", "head beat, push folder size = " + folderPushers.size(), new Object[0]);
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }, "ImapPushServiceThread");

    /**
     * Stops every pusher and empties the map, then tries to stop the service; a task still waiting
     * in the queue keeps it alive.
     */
    private void reset() {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "reset()", new Object[0]);
                    for (Long mailboxId : folderPushers.keySet()) {
                        ImapPushFolder folderPusher = folderPushers.get(mailboxId);
                        if (folderPusher != null) {
                            folderPusher.stopPush();
                        }
                    }
                    folderPushers.clear();
                    stopPushService();
                }
            });
        }
    }

    /**
     * An account that is missing, not IMAP, not at sync interval -2 or listed in unsupported is
     * left as it is, its pushers included.
     */
    private void refresh(final long accountId, final long mailboxId) {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, "refresh imap push, account id = " + accountId, new Object[0]);
                    Account accountTarget = Account.restoreAccountWithId(getApplicationContext(), accountId);
                    if (accountTarget == null || accountTarget.getSyncInterval() != -2
                            || !isImapProtocol(accountTarget) || unsupported.contains(accountTarget.getEmailAddress())) {
                        return;
                    }
                    synchronized (folderPushers) {
                        ImapPushFolder pushFolder = folderPushers.get(mailboxId);
                        Mailbox mailbox = Mailbox.restoreMailboxWithId(getApplicationContext(), mailboxId);
                        // A mailbox that is gone, not syncable or has mFlags 0 gets its pusher
                        // stopped, but the entry stays in folderPushers.
                        if (mailbox == null || !mailbox.isSyncable() || mailbox.mFlags == 0) {
                            if (pushFolder != null) {
                                pushFolder.stopPush();
                            }
                            return;
                        }
                        if (pushFolder != null) {
                            // Proxy accounts get a fresh push folder instead of a restart.
                            if (GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(accountTarget)) {
                                try {
                                    // Records a statistics event keyed by the account's address
                                    // before the pusher is replaced.
                                    MailStatistics.logEventWithValue("WPSMAIL_B15", accountTarget.getEmailAddress());
                                    pushFolder.stopPush();
                                    folderPushers.remove(mailboxId);
                                    ImapStore store = (ImapStore) ImapStore.getInstance(accountTarget, getApplicationContext());
                                    pushFolder = new ImapPushFolder(store, mailbox.mServerId, mailbox.mId);
                                    folderPushers.put(mailboxId, pushFolder);
                                    pushFolder.startPush();
                                } catch (MessagingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Other accounts keep the existing pusher and restart it in place.
                                pushFolder.restart();
                            }
                        } else {
                            // When no pusher exists yet, refresh acts as a start for this mailbox.
                            try {
                                ImapStore imapStore = (ImapStore) ImapStore.getInstance(accountTarget, getApplicationContext());
                                pushFolder = new ImapPushFolder(imapStore, mailbox.mServerId, mailbox.mId);
                                folderPushers.put(mailboxId, pushFolder);
                                pushFolder.startPush();
                            }catch (MessagingException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes the map entry even when no pusher existed. The empty-map check runs whatever the
     * account check found, so stopping a folder of a missing account can still stop the service.
     */
    private void stopFolderPush(final long accountID, final long mailboxId) {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.i(TAG, "stop imap push, account Id = " + accountID + " and mailboxID = "
                            + mailboxId, new Object[0]);
                    Account account = Account.restoreAccountWithId(getApplicationContext(), accountID);
                    synchronized (folderPushers) {
                        if (account != null && isImapProtocol(account)) {
                            ImapPushFolder pushFolder = folderPushers.get(mailboxId);
                            if (pushFolder != null) {
                                pushFolder.stopPush();
                            }
                            folderPushers.remove(mailboxId);
                        }

                        if (folderPushers.size() == 0) {
                            stopPushService();
                        }
                    }
                }
            });
        }

    }

    /**
     * Scans all accounts for the first IMAP account with this id, then stops and removes the
     * pushers of all its mailboxes. With no accounts at all it returns before the empty-map check,
     * so the service keeps running.
     */
    private void stop(final long accountId) {
        synchronized (mThreadPoolLock) {
            ensureThreadPool();
            mThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    LogUtils.d(TAG, "stop imap push, account Id = " + accountId, new Object[0]);
                    Account[] accountList = getAccount();
                    if (accountList == null || accountList.length == 0) {
                        return;
                    }
                    synchronized (folderPushers) {
                        for (Account account : accountList) {
                            if (account.getId() == accountId
                                    && isImapProtocol(account)) {
                                Mailbox[] mailboxes = Mailbox.getMailboxes(getApplicationContext().getContentResolver(), accountId);
                                for (Mailbox mb : mailboxes) {
                                    ImapPushFolder pushFolder = folderPushers.get(mb.mId);
                                    if (pushFolder != null) {
                                        pushFolder.stopPush();
                                    }
                                    folderPushers.remove(mb.mId);
                                }
                                break;
                            }
                        }

                        if (folderPushers.size() == 0) {
                            stopPushService();
                        }
                    }
                }
            });
        }
    }
}
