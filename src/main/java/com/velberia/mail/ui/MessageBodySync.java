/*
 * Queues message-body downloads per mailbox and runs them on two worker threads: one for
 * background sync and one for bodies the user opens. Background requests merge into mSyncMap under
 * mBodySyncLock. The sync worker then takes one mailbox entry at a time, asks the local message
 * table which of its ids still need a body, and downloads those through the IMAP, POP3, Exchange
 * or Gmail-search path that matches the request's protocol code. Open requests replace anything
 * pending in mOpenBodyMap under mBodyOpenLock and report through MessageBodySyncCallback. Each
 * worker nulls its own thread field under its lock before exiting, so the next add starts a fresh
 * thread.
 */
package com.velberia.mail.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.bankbill.BankBillsService;
import com.velberia.email.R;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.GmailSearchHandler;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.email.mail.store.Pop3Store;
import com.velberia.email.mail.store.Pop3Store.Pop3Folder;
import com.velberia.email.mail.store.Pop3Store.Pop3Message;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.service.ImapService;
import com.velberia.email.service.Pop3Service;
import com.velberia.email.statistics.ExceptionUtils;
import com.velberia.emailcommon.mail.Folder;
import com.velberia.emailcommon.mail.Message;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.emailrecognize.EmailRecognizeEngine;
import com.velberia.exchange.service.EasMailboxSyncHandler;
import com.velberia.exchange.service.EasSyncHandler;
import com.velberia.feedback.SyncFileLogger;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;
import com.velberia.mail.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MessageBodySync {
    private static final String TAG = "MessageBodySync";
    private static final String SYNC_TAG = "MessageBodySync";
    /**
     * Number of server ids put into each IN (...) selection by getNeedLoadSetFromRequest before
     * the database is queried.
     */
    public static final int STEP_COUNT = 20;
    public static final int MESSAGE_TIME_OUT = 15000;
    public static final int MAX_SIZE_PROCESS_BODY = 1500000;

    public static final int SIZE_LOAD_HEAD_ABSTRACT = 5000;
    public static final int SIZE_LOAD_COMPLETE = 1000000;

    /**
     * Message-load settings; getFromDb treats SETTING_LOAD_COMPLETE as load every matched message
     * and any other value as load only messages from VIP senders.
     */
    public static final int SETTING_LOAD_HEAD_ONLY = 1;
    public static final int SETTING_LOAD_HEAD_ABSTRACT = 2;
    public static final int SETTING_LOAD_TEXT= 3;
    public static final int SETTING_LOAD_COMPLETE = 4;

    /**
     * Codes stored in MessageBodyRequest.mProtocal and switched on by downloadMessageBody; a
     * protocol string that matches none of the known ones leaves the field at 0, so getRemote
     * fails for that request.
     */
    public static final int PROTO_IMAP = 1;
    public static final int PROTO_POP = 2;
    public static final int PROTO_EXCHANGE = 3;
    public static final int PROTO_GMAIL_SEARCH = 4;

    public static final String PREFIX_SETTING_LOAD = "MessageLoad_";

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile MessageBodySync mInstance = null;
    private Context mContext;

    /**
     * Pending background requests keyed by the mailbox id as a decimal string, one entry per
     * mailbox; every read and write here happens under mBodySyncLock.
     */
    private final HashMap<String, MessageBodyRequest> mSyncMap = new HashMap<String, MessageBodySync.MessageBodyRequest>();
    /**
     * Pending open requests, guarded by mBodyOpenLock; add2BodyOpenRequests clears it before
     * inserting, so it holds at most one entry.
     */
    private final HashMap<String, MessageBodyRequest> mOpenBodyMap = new HashMap<String, MessageBodyRequest>();
    /**
     * Remote folder or sync handler per mailbox key, kept across passes so the sync worker does
     * not rebuild it each time; resetRemoteCache empties it.
     */
    private HashMap<String, Object> mSyncRemoteCache = new HashMap<String, Object>();
    /**
     * Non-null while a sync worker is running; it is set and cleared only while mBodySyncLock is
     * held, which lets add2BodySyncRequests decide whether to start a new worker.
     */
    private Thread mBodyDownloadThread;
    /**
     * Non-null while an open worker is running; it is set and cleared under mBodyOpenLock.
     */
    private Thread mBodyOpenThread;
    private Lock mBodySyncLock = new ReentrantLock();
    private Lock mBodyOpenLock = new ReentrantLock();
    /**
     * Last open request whose remote was built; getBodyOpenRequest copies its remote when the next
     * open targets the same mailbox.
     */
    MessageBodyRequest sBodyRequest = null;

    /**
     * Indeterminate, cancelable progress dialog that shows the downloading-body message in the
     * light device-default theme.
     */
    public static class DownloadingDialogFragment extends DialogFragment {
        public static final String TAG = "DownloadingDialog";

        public DownloadingDialogFragment() {

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            final ProgressDialog dialog = new ProgressDialog(context,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setIndeterminate(true);
            dialog.setMessage(context
                    .getString(R.string.mail_header_downloading_message_body));
            dialog.setCancelable(true);
            return dialog;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Used by getInstance, which passes the application context.
     */
    public MessageBodySync(Context ctx) {
        mContext = ctx;
    }

    /**
     * Double-checked lazy singleton: only the first caller that finds mInstance null inside the
     * class lock creates it.
     */
    public static MessageBodySync getInstance(Context ctx) {
        if (mInstance == null) {
            synchronized (MessageBodySync.class) {
                if (mInstance == null) {
                    // Stores the application context, so the long-lived singleton does not keep a
                    // reference to the caller's context.
                    mInstance = new MessageBodySync(ctx.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * Queues the given server ids for background body download in this mailbox and makes sure the
     * sync worker is running. It returns false without queuing anything when the id list is empty,
     * the account or mailbox is null, the mailbox is type 4, or the account has no protocol.
     */
    public boolean add2BodySyncRequests(Account account, Mailbox mailbox,
                                        Collection<String> serverIdList, MessageBodySyncCallback callback) {
        boolean result = false;
        // Mailboxes of type 4 are never body-synced
        if (serverIdList == null || serverIdList.size() == 0
                || account == null || mailbox == null
                || 4 == mailbox.mType) {
            return result;
        }
        LogUtils.d(TAG, "add2BodySyncRequests serveridList size is  %d", serverIdList.size());
        SyncFileLogger.log(SYNC_TAG, "add2BodySyncRequests serveridList size is  %d", serverIdList.size());
        mBodySyncLock.lock();
        try {
            String key = String.valueOf(mailbox.mId);
            // An existing entry for the mailbox absorbs the new ids; the LinkedHashSet drops
            // duplicates and keeps the first-seen order, and the new callback is ignored because
            // the entry keeps the one it was created with.
            if (mSyncMap.containsKey(key)) {
                MessageBodyRequest req = mSyncMap.get(key);
                req.mServiceIds.addAll(serverIdList);
            } else {
                String protocol = account.getProtocol(mContext);
                if (TextUtils.isEmpty(protocol)) {
                    // Returns from inside the try, so the finally block still releases
                    // mBodySyncLock.
                    return result;
                }
                MessageBodyRequest req = new MessageBodyRequest(mContext, protocol, account, mailbox,
                        callback);
                req.mServiceIds.addAll(serverIdList);
                mSyncMap.put(key, req);
            }
            // Called while mBodySyncLock is held, so the worker's null check cannot race with the
            // worker clearing its own field.
            notifyStartSyncThread();
        } finally {
            mBodySyncLock.unlock();
        }
        result = true;
        return result;
    }

    /**
     * Starts the background worker only if none is running. The worker loops over
     * getBodySyncRequest until the queue is empty or the network is down, then runs the bank-bill
     * and mail-recognition passes and ends the performance markers.
     */
    private void notifyStartSyncThread() {
        if (mBodyDownloadThread == null) {
            mBodyDownloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    PerformanceLogUtils.pStart("sync_body", "sync_body");
                    while (true) {
                        // Set on each pass so the downloads run at background priority.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        // With no network every queued mailbox is dropped, not kept for later;
                        // callers must queue their ids again after connectivity returns.
                        if (!MailUtils.isNetworkAvailable(mContext)) {
                            Utility.showToast(mContext,
                                    R.string.mail_header_network_not_available, Toast.LENGTH_LONG);
                            mBodySyncLock.lock();
                            try {
                                mSyncMap.clear();
                                mBodyDownloadThread = null;
                            } finally {
                                mBodySyncLock.unlock();
                            }
                            break;
                        }
                        // A null here means either the queue is empty or one entry was just
                        // dropped because its remote or protocol was missing.
                        MessageBodyRequest req = getBodySyncRequest();
                        if (req != null) {
                            LogUtils.d(TAG, "mBodyDownloadThread AccountKey is %d, MailboxKey is %d",req.mAccount.mId,req.mMailbox.mId);
                            SyncFileLogger.log(SYNC_TAG, "mBodyDownloadThread AccountKey is %d, MailboxKey is %d",req.mAccount.mId,req.mMailbox.mId);
                            String[] idsArray = new String[req.mServiceIds.size()];
                            req.mServiceIds.toArray(idsArray);
                            SyncFileLogger.log(SYNC_TAG, "---------- [%s] Start sync %s mailbox body.(type %d) ----------",req.mAccount.getDisplayName(),req.mMailbox.mDisplayName,req.mMailbox.mType);
                            // The result is only logged; the request handed to this worker carries
                            // no callback, so no caller is told about success or failure.
                            boolean res = downloadMessageBody(
                                    req.mAccount, req.mMailbox,
                                    req.mRemote, req.mProtocal, idsArray);
                            SyncFileLogger.log(SYNC_TAG, "---------- [%s] Finish sync %s mailbox body.(type %d) Download Body Result is [%s] ----------",req.mAccount.getDisplayName(),req.mMailbox.mDisplayName,req.mMailbox.mType, res?"true":"false");
                            continue;
                        } else {
                            mBodySyncLock.lock();
                            try {
                                // Entries can remain after a null result, when a failed mailbox
                                // was dropped while others are still queued, so the loop keeps
                                // going instead of exiting.
                                if (!mSyncMap.isEmpty()) {
                                    continue;
                                }
                                // Cleared under the lock so that a concurrent add2BodySyncRequests
                                // either lands before this check and is processed, or sees null
                                // and starts a new worker.
                                mBodyDownloadThread = null;
                            } finally {
                                mBodySyncLock.unlock();
                            }
                            break;
                        }
                    }
                    // Runs once after the loop ends, on both the empty-queue path and the
                    // no-network path.
                    BankBillsService.processGetParseResult(mContext);
                    EmailRecognizeEngine.processRecognizeMail(mContext);
                    PerformanceLogUtils.pEnd("sync_body");
                    PerformanceLogUtils.pEnd("sync");
                }
            });
            mBodyDownloadThread.setName("BodyDownloadThread");
            mBodyDownloadThread.start();
        }
    }

    /**
     * Builds the next unit of background work. It takes the first mailbox entry, resolves its
     * remote (from the cache or by creating one), and returns a fresh request that holds at most
     * one batch of ids still needing bodies; the consumed ids are removed from the queued entry.
     * Returns null when the queue is empty or the entry had to be dropped.
     */
    public MessageBodyRequest getBodySyncRequest() {
        MessageBodyRequest req = null;
        mBodySyncLock.lock();
        try {
            // HashMap iteration order, so mailboxes are not necessarily served in the order they
            // were queued; null when the map is empty, which makes get return null.
            String key = getSyncMailboxKey();
            MessageBodyRequest temReq = mSyncMap.get(key);
            if (temReq == null) {
                return req;
            }
            // Only requests made from account and mailbox keys lack both objects; entries from
            // add2BodySyncRequests already have them.
            if (temReq.mAccount == null && temReq.mMailbox == null) {
                temReq.init(mContext);
            }
            // A cached key wins even when the cached value is null, which is what the Gmail-search
            // protocol stores because its getRemote creates no remote.
            if (mSyncRemoteCache.containsKey(key)) {
                temReq.mRemote = mSyncRemoteCache.get(key);
            } else if (temReq.mRemote == null) {
                // If no remote can be built, the entry is dropped from mSyncMap so the other
                // queued mailboxes can still be processed.
                if (!temReq.getRemote(mContext)) {
                    // Dropping the whole entry discards all of its queued ids, so the mailbox is
                    // retried only when it is queued again.
                    mSyncMap.remove(key);
                    return req;
                }
            }
            String protocol = temReq.mAccount
                    .getProtocol(mContext);
            if (TextUtils.isEmpty(protocol)) {
                mSyncMap.remove(key);
                return req;
            }
            // The protocol string is re-read and passed in, so mProtocal, including the
            // Gmail-search override, is recomputed for the copy that the worker uses.
            req = new MessageBodyRequest(mContext, protocol, temReq.mAccount,
                    temReq.mMailbox, null);
            req.mRemote = temReq.mRemote;
            // Cached even if it is already cached, so the next pass for this mailbox skips
            // getRemote.
            mSyncRemoteCache.put(key, req.mRemote);
            // May be empty when no remaining batch matched the database; it is null only if the
            // entry had no ids left.
            req.mServiceIds = getNeedLoadSetFromRequest(mContext, temReq);
            // Once every id is consumed the entry is removed, so a later add creates a new request
            // rather than adding to a finished one.
            if (temReq.mServiceIds.size() == 0) {
                mSyncMap.remove(key);
            }
        } finally {
            mBodySyncLock.unlock();
        }
        return req;
    }

    /**
     * Queues an on-demand body download for the mailbox and starts the open worker if needed. An
     * empty or null id list reports onBodySyncFinished at once and returns false; otherwise
     * onBodySyncStart fires before the worker runs.
     */
    public boolean add2BodyOpenRequests(long accountKey, long mailboxKey,
            Collection<String> serverIdList, MessageBodySyncCallback callback) {
        boolean result = false;
        if (serverIdList == null || serverIdList.size() == 0) {
            if (callback != null) {
                callback.onBodySyncFinished();
            }
            return result;
        }
        LogUtils.d(TAG, "add2BodyOpenRequests serveridList size is  %d", serverIdList.size());
        mBodyOpenLock.lock();
        try {
            // Only the newest open request is kept; any earlier one not yet taken by the worker is
            // discarded without a callback.
            mOpenBodyMap.clear();
            MessageBodyRequest req = new MessageBodyRequest(mContext,
                    accountKey, mailboxKey, callback);
            req.mServiceIds.addAll(serverIdList);
            String key = String.valueOf(mailboxKey);
            mOpenBodyMap.put(key, req);
            if (callback != null) {
                callback.onBodySyncStart();
            }
            // Called with mBodyOpenLock held, for the same race reason as on the sync side.
            notifyStartOpenThread(callback);
        } finally {
            mBodyOpenLock.unlock();
        }
        result = true;
        return result;
    }

    /**
     * Takes the pending open request off the map and gives it a remote, reusing sBodyRequest's
     * remote, account, mailbox and protocol when that request served the same mailbox. Returns
     * null when nothing is pending or no remote can be built; the request is already removed, so a
     * failed build discards it.
     */
    public MessageBodyRequest getBodyOpenRequest() {
        MessageBodyRequest req;
        mBodyOpenLock.lock();
        try {
            String key = getOpenBodyMailboxKey();
            req = mOpenBodyMap.get(key);
            if (req == null) {
                return null;
            }
            mOpenBodyMap.remove(key);
        } finally {
            mBodyOpenLock.unlock();
        }
        // Reuse the remote connection of the previous request for the same mailbox
        if (sBodyRequest != null && sBodyRequest.mMailbox.mId == req.mMailboxKey) {
        	LogUtils.d(TAG, "getBodyOpenRequest use cache");
            req.useCache(sBodyRequest);
            return req;
        }
        if (req.mAccount == null && req.mMailbox == null) {
            req.init(mContext);
        }
        if (!req.getRemote(mContext)) {
            return null;
        }
        // Set only after getRemote succeeds, so the cache never holds a request without its
        // remote.
        sBodyRequest = req;
        return req;
    }

    /**
     * Starts the open worker if none is running. The callback captured here is the one from the
     * request that started the thread; closeDialog goes to it, while finished and failed go to
     * each request's own mCallback.
     */
    private void notifyStartOpenThread(final MessageBodySyncCallback callback) {
        if (mBodyOpenThread == null) {
            mBodyOpenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // Default priority, unlike the background sync worker, because these
                        // bodies are for a message the user opened.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                        MessageBodyRequest req = getBodyOpenRequest();
                        // A null here means either nothing is queued or the remote could not be
                        // built. Unless other requests are queued, the thread ends and closeDialog
                        // is called.
                        if (req == null) {
                            mBodyOpenLock.lock();
                            try {
                                if (!mOpenBodyMap.isEmpty()) {
                                    continue;
                                }
                                mBodyOpenThread = null;
                            } finally {
                                mBodyOpenLock.unlock();
                            }
                            if (callback != null) {
                                callback.closeDialog();
                            }
                            break;
                        }
                        // The network is checked after the request is taken, so a request pulled
                        // while offline is reported as failed rather than left queued.
                        if (MailUtils.isNetworkAvailable(mContext)) {
                            LogUtils.d(TAG, "mBodyOpenThread mailboxkey is  %d, accountKey is %d ", req.mMailbox.mId, req.mAccount.mId);
                            String[] idsArray = new String[req.mServiceIds.size()];
                            req.mServiceIds.toArray(idsArray);
                            boolean res = downloadMessageBody(
                                    req.mAccount, req.mMailbox,
                                    req.mRemote, req.mProtocal, idsArray);
                            loadBodyComplete(res, req);
                        } else {
                            Utility.showToast(mContext,
                                    R.string.mail_header_network_not_available, Toast.LENGTH_LONG);
                            mBodyOpenLock.lock();
                            try {
                                // The worker exits on this path without calling closeDialog; only
                                // onBodySyncFailed is reported.
                                mBodyOpenThread = null;
                            } finally {
                                mBodyOpenLock.unlock();
                            }
                            loadBodyComplete(false, req);
                            break;
                        }
                    }
                    BankBillsService.processGetParseResult(mContext);
                    EmailRecognizeEngine.processRecognizeMail(mContext);
                }

                // Reports the outcome to the request's own callback, if there is one: true maps to
                // onBodySyncFinished and false to onBodySyncFailed.
                private void loadBodyComplete(boolean res, MessageBodyRequest req) {
                    if (req.mCallback != null) {
                        if (res) {
                            req.mCallback.onBodySyncFinished();
                        } else {
                            req.mCallback.onBodySyncFailed();
                        }
                    }
                }
            });
            // Both workers use the same thread name, so they look alike in thread dumps.
            mBodyOpenThread.setName("BodyDownloadThread");
            mBodyOpenThread.start();
        }
    }

    /**
     * Routes to the protocol-specific loader by the request's code; an unknown code logs a message
     * and returns false.
     */
    private boolean downloadMessageBody(Account account, Mailbox mailbox,
            Object remote, int proto, String[] syncServerIdList) {
        boolean result = false;
        if (PROTO_IMAP == proto) {
            result = downloadMessageBodyByImap(account, mailbox, remote, syncServerIdList);
        } else if (PROTO_POP == proto) {
            result = downloadMessageBodyByPop3(account, mailbox, remote, syncServerIdList);
        } else if (PROTO_EXCHANGE == proto) {
            result = downloadMessageBodyByExchange(account, mailbox, remote, syncServerIdList);
        } else if (proto == MessageBodySync.PROTO_GMAIL_SEARCH) {
            result = downloadMessageBodyForGmailSearch(account, mailbox, remote, syncServerIdList);
        } else {
            LogUtils.d(TAG, "协议不对，下载body失败");
        }
        return result;
    }

    /**
     * Opens the folder read-write, builds one message object per server id, and hands those that
     * are non-null to ImapService for loading. Returns false on MessagingException; the folder's
     * connection and the folder itself are closed in every case, including success, so a cached
     * folder is opened again on its next use.
     */
    private boolean downloadMessageBodyByImap(Account account,
            Mailbox mailbox, Object remote, String[] syncServerIdList) {
        ArrayList<Message> unsyncedImapMessages = new ArrayList<Message>();
        Folder remoteFolder = null;
        try {
            remoteFolder = (Folder) remote;
            remoteFolder.open(Folder.OpenMode.READ_WRITE);
            for (String serverId : syncServerIdList) {
                Message imapMessage = remoteFolder.createMessage(serverId);
                if (imapMessage != null) {
                    unsyncedImapMessages.add(imapMessage);
                }
            }
            if (LogUtils.isLoggable(TAG, Log.DEBUG)) {
                LogUtils.d(TAG, "loadBodyByImap list size is  %d", unsyncedImapMessages.size());
            }

            if (unsyncedImapMessages.size() > 0) {
                ImapService.loadUnsyncedMessages(mContext, account,
                        remoteFolder, unsyncedImapMessages, mailbox, 4);
            }
        } catch (MessagingException e) {
        	// A failure report is uploaded only when the account has the Gmail proxy switch
        	// enabled; any other account just prints the trace.
        	if (GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(account)) {
        		ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_03", 
                        e.getExceptionType(), e.getMessage(), 
                        Log.getStackTraceString(e), account.getEmailAddress(), "gmail.download.body");
        	}
            e.printStackTrace();
            return false;
        } finally {
            if (remoteFolder != null) {
                remoteFolder.closeConnection();
                remoteFolder.close(false);
            }
        }
        return true;
    }

    /**
     * Reopens the POP3 folder when its connection is bad or the given ids require a reopen, then
     * fetches each id and passes the found messages to Pop3Service. Returns false on
     * MessagingException and closes the folder in every case.
     */
    private boolean downloadMessageBodyByPop3(Account account, Mailbox mailbox, Object remote,
            String[] syncServerIdList) {
        ArrayList<Pop3Message> unsyncedPop3Messages = new ArrayList<Pop3Message>();
        Pop3Folder remotePop3Folder = null;
        try {
            remotePop3Folder = (Pop3Folder) remote;
            if (!remotePop3Folder.isConnectionOk()
                    || remotePop3Folder.isNeedReopen(syncServerIdList)) {
                // Closing first makes the open below start a new connection instead of reusing the
                // stale one.
                remotePop3Folder.close(false);
            }
            
            remotePop3Folder.open(Folder.OpenMode.READ_WRITE);
            for (String serverId : syncServerIdList) {
                Pop3Message pop3Message = (Pop3Message) remotePop3Folder
                        .getMessage(serverId);
                if (pop3Message != null) {
                    unsyncedPop3Messages.add(pop3Message);
                }
            }
            LogUtils.d(TAG, "loadBodyByPop3 list size is  %d", unsyncedPop3Messages.size());
            if (unsyncedPop3Messages.size() > 0) {
                Pop3Service.loadUnsyncedMessagesBody(mContext, account,
                        remotePop3Folder, unsyncedPop3Messages,
                        mailbox, false);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (remotePop3Folder != null) {
                remotePop3Folder.close(false);
            }
        }
        return true;
    }

    /**
     * Syncs each body through the Exchange handler one id at a time; the result is true only if
     * every id succeeded.
     */
    private boolean downloadMessageBodyByExchange(Account account,
            Mailbox mailbox, Object remote, String[] syncServerIdList) {
        EasMailboxSyncHandler handler = (EasMailboxSyncHandler) remote;
        LogUtils.d(TAG, "loadBodyByExchange list size is  %d", syncServerIdList.length);
        SyncFileLogger.log(SYNC_TAG, "loadBodyByExchange list size is  %d", syncServerIdList.length);
        boolean flag = true;
        for (String id: syncServerIdList) {
        	// performSyncMessageBody is evaluated before flag, so each id is attempted even after
        	// a failure; for results true, false, true, flag ends false.
        	if (handler.performSyncMessageBody(id, mailbox, account) && flag) {
                flag = true;
            } else {
            	flag = false;
            }
        }
        SyncFileLogger.log(SYNC_TAG, "Download message body is "+(flag ? "success" : "failed"));
        return flag;
    }
    
    /**
     * The remote is not used here; the Gmail search handler downloads by mailbox id and server
     * ids. An empty list skips the call and counts as success; a MessagingException is uploaded as
     * a report and returns false.
     */
    private boolean downloadMessageBodyForGmailSearch(Account account,
            Mailbox mailbox, Object remote, String[] syncServerIdList) {
        boolean result = true;
        try {
            List<String> unsyncedImapMessages = Arrays.asList(syncServerIdList);
            if (unsyncedImapMessages.size() > 0) {
                GmailSearchHandler.getInstance(mContext).doDownloadMessageBody(account, mailbox.mId, unsyncedImapMessages);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
            ExceptionUtils.convertToJsonAndUpload("WPSMAIL_EXCEPTION_02", e.getExceptionType(), e.getMessage(),Log.getStackTraceString(e), account.mEmailAddress, "MessageBodySync.downloadMessageBodyForGmailSearch(....)");
            result = false;
        }
        return result;
    }

    /**
     * One unit of body work: which account and mailbox, the protocol code, the server ids to load
     * in insertion order, and the remote object. mRemote is a Folder for IMAP, a Pop3Folder for
     * POP3, an EasMailboxSyncHandler-compatible handler for Exchange, and stays null for Gmail
     * search.
     */
    public static class MessageBodyRequest {
        public MessageBodySyncCallback mCallback;
        public long mAccountKey;
        public long mMailboxKey;
        public Mailbox mMailbox;
        public Account mAccount;
        public int mProtocal;
        public LinkedHashSet<String> mServiceIds;
        public Object mRemote;

        /**
         * Maps the receive protocol string to a code by comparing it with the string resources;
         * requires a non-null mailbox because of the Gmail type check.
         */
        public MessageBodyRequest(Context ctx, String protocol,
                Account account, Mailbox mailbox, MessageBodySyncCallback callback) {
            mAccount = account;
            mMailbox = mailbox;
            mServiceIds = new LinkedHashSet<String>();
            mCallback = callback;
            if (protocol.equals(ctx.getString(R.string.protocol_imap))) {
                mProtocal = PROTO_IMAP;
            } else if (protocol.equals(ctx.getString(R.string.protocol_pop3))) {
                mProtocal = PROTO_POP;
            } else if (protocol.equals(ctx.getString(R.string.protocol_eas))) {
                mProtocal = PROTO_EXCHANGE;
            }
            // Gmail mailboxes of type 8 are served by the Gmail search handler
            if (Utils.isGmail(mAccount) && mMailbox.mType == 8) {
            	mProtocal = PROTO_GMAIL_SEARCH;
            }
        }

        /**
         * Key-only form used by the open path; until init or useCache runs, mAccount, mMailbox and
         * mProtocal are unset.
         */
        public MessageBodyRequest(Context ctx, long accountKey,
                long mailboxKey, MessageBodySyncCallback callback) {
            mAccountKey = accountKey;
            mMailboxKey = mailboxKey;
            mServiceIds = new LinkedHashSet<String>();
            mCallback = callback;
        }

        /**
         * Creates the protocol's remote object once and returns true when the request can proceed.
         * It returns at once if a remote already exists, and false when creation throws, the
         * Exchange handler cannot be built, or the protocol code is unknown. For Gmail search it
         * succeeds without creating a remote.
         */
        public boolean getRemote(Context ctx) {
            if (mRemote != null) {
                return true;
            }
            if (mProtocal == PROTO_POP) {
                try {
                    Store remoteStore = Pop3Store.newInstance(mAccount, ctx);
                    mRemote = remoteStore.getFolder(mMailbox.mServerId);
                } catch (MessagingException e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (mProtocal == PROTO_IMAP) {
                try {
                    Store remoteStore = ImapStore.newInstance(mAccount, ctx);
                    mRemote = remoteStore
                            .getFolder(mMailbox.mServerId);
                    // Never-synced mailboxes of type 7 fall back to the type 0 mailbox folder
                    if (mMailbox.mSyncInterval == -1
                            && mMailbox.mType == 7) {
                        Mailbox box = Mailbox.restoreMailboxOfType(ctx,
                                mAccount.mId, 0);
                        if (box != null) {
                            mRemote = remoteStore
                                    .getFolder(box.mServerId);
                        }
                    }
                } catch (MessagingException e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (mProtocal == PROTO_EXCHANGE) {
                String protocol = mAccount.getProtocol(ctx);
                // The Exchange handler is built only when the account reports a protocol, which is
                // also used as the Android account type paired with the email address.
                if (protocol != null) {
                    Bundle extras = Mailbox.createSyncBundle(mMailbox.mId);
                    android.accounts.Account acct = new android.accounts.Account(
                            mAccount.mEmailAddress, protocol);
                    // Each call gets a new SyncResult and a sync bundle for this mailbox id.
                    mRemote = EasSyncHandler.getEasSyncHandler(ctx,
                            ctx.getContentResolver(), acct, mAccount,
                            mMailbox, extras, new SyncResult());
                }
                if (mRemote == null) {
                    return false;
                }
            } else if (mProtocal == PROTO_GMAIL_SEARCH) {
            	LogUtils.d(TAG, "Gmail search");
            } else {
                LogUtils.d(TAG, "无效的账户协议类型");
                return false;
            }
            return true;
        }

        /**
         * Resolves the mailbox and account from the stored keys and derives the protocol code from
         * the account's receive HostAuth. It requires both keys to resolve, since the account and
         * mailbox are dereferenced right away.
         */
        public void init(Context ctx) {
            mMailbox = Mailbox.getCachedMailbox(ctx, mMailboxKey);
            mAccount = Account.restoreAccountWithId(ctx, mAccountKey);
            HostAuth hostAuth =
                    mAccount.getOrCreateHostAuthRecv(ctx);
            String protocol = hostAuth.mProtocol;
            if (protocol.equals(ctx.getString(R.string.protocol_imap))) {
                mProtocal = PROTO_IMAP;
            } else if (protocol.equals(ctx.getString(R.string.protocol_pop3))) {
                mProtocal = PROTO_POP;
            } else if (protocol.equals(ctx.getString(R.string.protocol_eas))) {
                mProtocal = PROTO_EXCHANGE;
            }
            if (Utils.isGmail(mAccount) && mMailbox.mType == 8) {
            	mProtocal = PROTO_GMAIL_SEARCH;
            }
        }

        /**
         * Takes the connection state from an earlier request for the same mailbox and leaves this
         * request's own ids and callback in place; the remote object is shared between the two
         * requests.
         */
        public void useCache(MessageBodyRequest cache) {
            mRemote = cache.mRemote;
            mAccount = cache.mAccount;
            mMailbox = cache.mMailbox;
            mProtocal = cache.mProtocal;
        }
    }

    // Walks the pending ids in batches of STEP_COUNT until a batch yields messages to load;
    // the consumed ids are removed from the request.
    private LinkedHashSet<String> getNeedLoadSetFromRequest(Context ctx, MessageBodyRequest request) {
        String prefix = "syncServerId in (";
        int count = 0;
        LinkedHashSet<String> set = null;
        LinkedHashSet<String> idList = request.mServiceIds;
        ArrayList<String> revoveList = new ArrayList<String>();
        StringBuilder sbSelection = new StringBuilder(prefix);
        for (String id : request.mServiceIds) {
            // Each id is escaped as an SQL string literal, so ids containing quotes cannot break
            // the IN list.
            DatabaseUtils.appendEscapedSQLString(sbSelection, id);
            revoveList.add(id);
            count += 1;
            // Closes a batch every STEP_COUNT ids or at the last id. With 45 ids, queries run
            // after ids 20, 40 and 45; if the first yields nothing and the second yields rows, the
            // loop stops after id 40, those 40 ids are removed and 5 stay queued.
            if (count % STEP_COUNT != 0 && count != idList.size()) {
                sbSelection.append(",");
            } else {
                sbSelection.append(")");
                // Each batch query returns only the ids whose bodies still need loading and pass
                // the load setting; an empty result moves on to the next batch.
                set = getFromDb(ctx, request.mAccount, request.mMailbox, sbSelection.toString());
                if (set.size() > 0) {
                    break;
                } else {
                    sbSelection = new StringBuilder(prefix);
                }
            }
        }
        // Removes every id that was examined, including those in batches that matched nothing, so
        // they are not queried again.
        request.mServiceIds.removeAll(revoveList);
        return set;
    }

    /**
     * Returns, newest first, the server ids in the selection that belong to this mailbox, do not
     * have flagLoaded equal to 1, and pass the account's load setting. Any exception is printed
     * and the ids collected so far are returned.
     */
    private LinkedHashSet<String> getFromDb(Context ctx, Account account, Mailbox mailbox,
            String selection) {
        final String[] projection = new String[] {
            	EmailContent.Message.SYNC_SERVER_ID,
            	EmailContent.Message.FROM_LIST
                };
        LinkedHashSet<String> existIds = new LinkedHashSet<String>();
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(
                    EmailContent.Message.CONTENT_URI,
                    projection,
                    "flagLoaded<>1 AND mailboxKey=" + Long.toString(mailbox.mId)
                            + " AND " + selection, null,
                    EmailContent.Message.TIMESTAMP + " DESC");
            if (c != null && c.getCount() > 0) {
                AccountPreferences prefs = AccountPreferences.getAccount(mContext, account.mEmailAddress);
                // SETTING_LOAD_COMPLETE is passed as the second argument; when the effective
                // setting equals it, every unloaded message in the batch is kept.
                int loadType = prefs.getEffectiveMessageLoad(account.mEmailAddress, 
                        MessageBodySync.SETTING_LOAD_COMPLETE);
                String from;
                while (c.moveToNext()) {
                    from = c.getString(1);
                    // Load everything when set to complete, otherwise only mails from VIP senders
                    if (MessageBodySync.SETTING_LOAD_COMPLETE == loadType 
                            || (account != null && Utility.isVip(ctx, 
                                    account.getEmailAddress(), from))) {
                        existIds.add(c.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return existIds;
    }

    /**
     * Returns the first key in the map's iteration order, or null when the map is empty.
     */
    private String getSyncMailboxKey() {
        String key = null;
        Iterator<Map.Entry<String, MessageBodyRequest>> it = mSyncMap
                .entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MessageBodyRequest> entry = it.next();
            key = entry.getKey();
            break;
        }
        return key;
    }

    /**
     * Same as getSyncMailboxKey for the open map, which holds at most one entry.
     */
    private String getOpenBodyMailboxKey() {
        String key = null;
        Iterator<Map.Entry<String, MessageBodyRequest>> it = mOpenBodyMap
                .entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MessageBodyRequest> entry = it.next();
            key = entry.getKey();
            break;
        }
        return key;
    }

    /**
     * True if this mailbox has queued background work or if any sync worker is running, so while a
     * worker is alive it answers true for every mailbox id.
     */
    public boolean hasBodyLoading(long id)
    {
        mBodySyncLock.lock();
        try {
            return (mSyncMap.containsKey(String.valueOf(id))
                    || mBodyDownloadThread != null);
        } finally {
            mBodySyncLock.unlock();
        }
    }

    /**
     * Open-path progress hooks; they are called on the open worker thread, except onBodySyncStart
     * and the empty-list onBodySyncFinished, which run on the caller's thread.
     */
    public interface MessageBodySyncCallback {
        void onBodySyncStart();
        void onBodySyncFinished();
        void onBodySyncFailed();
        void closeDialog();
    }

    /**
     * Forces the next getBodySyncRequest for each mailbox to build a new remote; requests the
     * worker already holds keep the remote they were given.
     */
    public void resetRemoteCache() {
        mBodySyncLock.lock();
        try {
            mSyncRemoteCache.clear();
        } finally {
            mBodySyncLock.unlock();
        }
    }
}
