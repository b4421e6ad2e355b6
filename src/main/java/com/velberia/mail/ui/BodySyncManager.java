/*
 * Queues message-body downloads and runs them on two worker threads. The batch thread is fed by
 * addBodySyncRequest and the open thread by addBodyOpenRequest. Each thread takes its next request
 * under its own lock, opens a protocol-specific folder or downloader, and passes the server ids to
 * loadBodyByProtocol, which hands them to the IMAP, POP3, EAS or Gmail-search loader. The batch
 * path keeps one request per mailbox, takes at most 20 ids per content-provider query, and caches
 * the opened folder in cachedObjects until clearBodyCache. The open path reuses the last opened
 * request's folder when the mailbox matches; when either loop ends, bill parsing, recognition and
 * invoice processing are started.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.GmailSearchHandler;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.email.mail.store.Pop3Store;
import com.velberia.email.process.BankBillEmailProcess;
import com.velberia.email.service.ImapService;
import com.velberia.email.service.Pop3Service;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.emailrecognize.RecognizeSdkHelper;
import com.velberia.exchange.service.EasBodyDownloader;
import com.velberia.exchange.service.EasServiceFactory;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.invoice.InvoiceService;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.utils.MailUtils;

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

/**
 * getInstance keeps one shared instance bound to the application context; every mutable field
 * below is read or written by caller threads and by the two worker threads.
 */
public class BodySyncManager {

    /**
     * Used for provider queries, string resources and toasts, from both worker threads as well as
     * callers.
     */
    private Context context;
    /**
     * Keyed by the mailbox id as a string and guarded by syncLock; repeated adds for one mailbox
     * merge into one entry, which nextBodySyncRequest drains and removes once its serverIds set is
     * empty.
     */
    private final HashMap<String, BodySyncRequest> pendingSyncRequests = new HashMap<>();
    /**
     * Keyed by mailbox id plus first server id and guarded by openLock; the open thread removes
     * each entry as soon as it takes it.
     */
    private final HashMap<String, BodySyncRequest> openRequests = new HashMap<>();
    /**
     * Null means no batch worker is running; the worker clears it under syncLock just before
     * exiting, so the next add starts a new thread.
     */
    private Thread bodyDownloadThread;
    /**
     * Null means no open worker is running; cleared under openLock by the worker before it exits.
     */
    private Thread bodyOpenThread;
    /**
     * Folder or downloader objects keyed by mailbox id string, read and written only under
     * syncLock in nextBodySyncRequest, so later batches for a mailbox skip reopening.
     */
    private HashMap<String, Object> cachedObjects = new HashMap<>();
    private Lock syncLock = new ReentrantLock();
    private Lock openLock = new ReentrantLock();
    /**
     * Last open request whose folder opened; read and replaced only in nextBodyOpenRequest,
     * outside openLock.
     */
    BodySyncRequest lastOpenRequest = null;
    
    /**
     * volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile BodySyncManager sInstance = null;
    
    /**
     * onQueued comes from addBodyOpenRequest, onSuccess or onFailure after each open request is
     * downloaded, and onFinished when the open thread drains. Batch requests handed to the worker
     * carry a null callback, so the batch path makes no calls.
     */
    public interface BodySyncCallback {
        public void onQueued();
        public void onSuccess();
        public void onFailure();
        public void onFinished();
    }
    
    /**
     * Stores the context as given; getInstance passes the application context.
     */
    public BodySyncManager(Context context) {
        this.context = context;
    }
    
    /**
     * The context of the first call decides the instance; contexts passed later are ignored.
     */
    public static BodySyncManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BodySyncManager.class) {
                if (sInstance == null) {
                    sInstance = new BodySyncManager(context.getApplicationContext());
                }
            }
        }
        
        return sInstance;
    }
    
    /**
     * 添加一个邮箱下所有待下载body的邮件ID
     * 
     * @param account
     *            帐号信息
     * @param mailbox
     *            待下载邮件所在的邮箱
     * @param serveridList
     *            邮件服务器ID
     * @param callback
     *            回调
     * @return 是否启动线程下载邮件body
     */
    public boolean addBodySyncRequest(Account account, Mailbox mailbox, Collection<String> serveridList, BodySyncCallback callback) {
        // Missing arguments, an empty id list, or a mailbox.mType of 4 are rejected with false, and no
        // callback is made.
        if (serveridList == null || serveridList.size() == 0 || account == null || mailbox == null || 4 == mailbox.mType) {
            return false;
        }

        LogUtils.d("MessageBodySync", "add2BodySyncRequests serveridList size is  %d", serveridList.size());
        LogUtils.sLog("MessageBodySync", "add2BodySyncRequests serveridList size is  %d", serveridList.size());
        // Held across the map update and the thread start so the worker's exit check cannot
        // interleave with this add.
        syncLock.lock();
        
        try {
            // LinkedHashSet merging drops duplicate ids and keeps insertion order; the protocol
            // and callback of the first request for the mailbox are kept, later callbacks are not
            // stored.
            String key = String.valueOf(mailbox.mId);
            if (pendingSyncRequests.containsKey(key)) {
                pendingSyncRequests.get(key).serverIds.addAll(serveridList);
            } else {
                String protocol = account.getProtocol(context);
                if (TextUtils.isEmpty(protocol)) {
                    // An empty protocol queues nothing; finally still releases the lock.
                    return false;
                }
                BodySyncRequest syncRequest = new BodySyncRequest(context, protocol, account, mailbox, callback);
                syncRequest.serverIds.addAll(serveridList);
                pendingSyncRequests.put(key, syncRequest);
            }
            
            // Runs while syncLock is held. The worker clears bodyDownloadThread only under this
            // lock after finding the map empty, so a new entry is never left without a running
            // worker.
            startBodySyncThread();
        } finally {
            syncLock.unlock();
        }
        
        return true;
    }
    
    /**
     * 邮件下载线程
     */
    private void startBodySyncThread() {
        // Caller must hold syncLock; an already running worker will pick up the new entry on its
        // next loop.
        if (bodyDownloadThread == null) {
            bodyDownloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.pStart("sync_body", "sync_body");
                    while (true) {
                        // Background priority keeps batch downloads below the open thread, which
                        // uses default priority.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        // With no network every pending request, for every mailbox, is dropped and
                        // the worker exits without callbacks; the ids must be added again later.
                        if(!com.velberia.email.provider.MailUtils.isNetworkAvailable(context)){
                            ToastUtils.showToast(context, R.string.mail_header_network_not_available, Toast.LENGTH_LONG);
                            syncLock.lock();
                            try {
                                pendingSyncRequests.clear();
                                bodyDownloadThread = null;
                            } finally {
                                syncLock.unlock();
                            }
                            break;
                        }
                        // Null also comes back when a folder failed to open or the protocol was
                        // empty. A non-null request may carry an empty id set, which still goes
                        // through loadBodyByProtocol.
                        BodySyncRequest syncRequest = nextBodySyncRequest();
                        if (syncRequest == null) {
                            syncLock.lock();
                            try {
                                // The re-check under the lock keeps the loop going while other
                                // mailboxes are still queued, for example after one entry was
                                // dropped; continue leaves the try, so finally releases the lock
                                // first.
                                if (!pendingSyncRequests.isEmpty()) {
                                    continue;
                                }
                                bodyDownloadThread = null;
                            } finally {
                                syncLock.unlock();
                            }
                            break;
                        }

                        LogUtils.d("MessageBodySync", "mBodyDownloadThread AccountKey is %d, MailboxKey is %d", syncRequest.account.mId, syncRequest.mailbox.mId);
                        LogUtils.sLog("MessageBodySync", "mBodyDownloadThread AccountKey is %d, MailboxKey is %d", syncRequest.account.mId, syncRequest.mailbox.mId);
                        // The batch ids are copied to an array because the loaders take String[].
                        String[] serveridlist = new String[syncRequest.serverIds.size()];

                        syncRequest.serverIds.toArray(serveridlist);
                        LogUtils.sLog("MessageBodySync", "---------- [%s] Start sync %s mailbox body.(type %d) ----------",
                                syncRequest.account.getDisplayName(),
                                syncRequest.mailbox.mDisplayName, syncRequest.mailbox.mType);
                        // The result is only logged; the ids were already removed from the pending
                        // set by fetchUnloadedServerIds, so failed ones are not retried here.
                        boolean result = loadBodyByProtocol(syncRequest.account, syncRequest.mailbox, syncRequest.folder, syncRequest.protocolType, serveridlist);
                        LogUtils.sLog("MessageBodySync", "---------- [%s] Finish sync %s mailbox body.(type %d) Download Body Result is [%s] ----------",
                                syncRequest.account.getDisplayName(),
                                syncRequest.mailbox.mDisplayName, syncRequest.mailbox.mType,
                                result ? "true" : "false");
                    }
                    // These follow-up jobs start after every loop exit, including the offline
                    // exit.
                    BankBillEmailProcess.startParseMail(context);
                    RecognizeSdkHelper.initEmailModule(context);
                    InvoiceService.startActionPendingMessages(context);

                    LogUtils.pEnd("sync_body");
                    LogUtils.pEnd("sync");
                }
            });
            bodyDownloadThread.setName("BodyDownloadThread");
            bodyDownloadThread.start();
        }
    }
    
    /**
     * 取得下一个待下载body的请求
     * 
     * @return 待下载body的请求，包含下一批未加载body的邮件ID（serverid)
     */
    public BodySyncRequest nextBodySyncRequest() {
        // Takes the first key in HashMap iteration order, so mailboxes are not served in the order
        // they were added.
        BodySyncRequest syncRequest = null;
        
        syncLock.lock();
        
        try {
            String requestKey = nextPendingRequestKey();
            BodySyncRequest originalRequest = pendingSyncRequests.get(requestKey);
            
            if (originalRequest == null) {
                return null;
            }
            
            // Loads account and mailbox from the provider for requests built from keys only.
            if (originalRequest.account == null && originalRequest.mailbox == null) {
                originalRequest.loadAccountAndMailbox(context);
            }
            
            // A cached folder wins over the request's own; the cache is filled below after the
            // first successful open, so later batches for this mailbox reuse it.
            if (cachedObjects.containsKey(requestKey)) {
                originalRequest.folder = cachedObjects.get(requestKey);
            } else if (originalRequest.folder == null) { // 打开远程文件夹，获取文件夹对象
                // Opening on the original request keeps the folder on it for later batches.
                boolean openFolderOK = originalRequest.openFolder(context);
                
                if (!openFolderOK) {
                    // The entry is dropped so other pending mailboxes can still be synced.
                    pendingSyncRequests.remove(requestKey);
                    return null;
                }
            }
            
            // The protocol is read again on every batch, and protocolType for the new request is
            // derived from it.
            String protocol = originalRequest.account.getProtocol(context);
            
            if (TextUtils.isEmpty(protocol)) {
                pendingSyncRequests.remove(requestKey);
                return null;
            }
            
            // The returned request holds only this batch and has no callback; the original stays
            // in the map with the remaining ids.
            syncRequest = new BodySyncRequest(context, protocol, originalRequest.account, originalRequest.mailbox, null);
            syncRequest.folder = originalRequest.folder;
            cachedObjects.put(requestKey, syncRequest.folder);
            // Removes every checked id from originalRequest.serverIds. With 45 ids whose first 20
            // are loaded, one call checks 40 ids and leaves 5; the next call checks those 5 and
            // the entry is removed.
            syncRequest.serverIds = this.fetchUnloadedServerIds(context, originalRequest);
            
            if (originalRequest.serverIds.size() == 0) {
                pendingSyncRequests.remove(requestKey);
            }
        } finally {
            syncLock.unlock();
        }
        
        return syncRequest;
    }
    
    /**
     * 添加需要下载body的邮件ID
     * 
     * @param accountKey
     *            帐号ID
     * @param mailboxKey
     *            邮箱ID
     * @param serveridList
     *            邮件ID
     * @param callback
     *            回调函数
     * @return 是否立即启动邮件body下载线程
     */
    public boolean addBodyOpenRequest(long accountKey, long mailboxKey, Collection<String> serveridList, BodySyncCallback callback) {
        // An empty list counts as an immediate success; no request is queued and no thread starts.
        if (serveridList == null || serveridList.size() == 0) {
            if (callback != null) {
                callback.onSuccess();
            }
            return false;
        }

        LogUtils.d("MessageBodySync", "add2BodyOpenRequests serveridList size is  %d", serveridList.size());
        openLock.lock();
        
        try {
            // Built from keys only; account, mailbox and protocol are resolved later on the open
            // thread.
            BodySyncRequest syncRequest = new BodySyncRequest(context, accountKey, mailboxKey, callback);
            syncRequest.serverIds.addAll(serveridList);
            
            // The key is the mailbox id, a colon, then the first server id. A new request with the
            // same key replaces the queued one and its callback. Mailbox 12 with id "345" and
            // mailbox 1 with id "2345" give "12:345" and "1:2345".
            String id = serveridList.iterator().next();
            String key = String.valueOf(mailboxKey) + ":" + id;
            // A request with the same key replaces the queued one.
            openRequests.put(key, syncRequest);
            
            if (callback != null) {
                // onQueued runs under openLock, before the worker is started.
                callback.onQueued();
            }
            
            // The callback only matters when this call starts the thread; a thread started earlier
            // keeps the earlier callback for onFinished.
            startBodyOpenThread(callback);
        } finally {
            openLock.unlock();
        }
        
        return true;
    }

    /**
     * 取得下一个待打开读取的邮件body请求
     * 
     * @return 带打开邮件body的请求
     */
    public BodySyncRequest nextBodyOpenRequest() {
        String nextKey = null;
        BodySyncRequest nextRequest = null;
        
        openLock.lock();
        
        try {
            // First key in HashMap order, so opens are not served first-in-first-out.
            nextKey = nextOpenRequestKey();
            nextRequest = openRequests.get(nextKey);
            
            if (nextRequest == null) {
                return null;
            }
            
            // The entry is removed before opening, so a request whose folder fails to open is not
            // retried.
            openRequests.remove(nextKey);
        } finally {
            openLock.unlock();
        }
        
        // When the mailbox id matches the last opened request, folder, account, mailbox and
        // protocolType are copied from it, skipping the provider load and the folder open.
        if (lastOpenRequest != null && lastOpenRequest.mailbox.mId == nextRequest.mailboxKey) {
            LogUtils.d("MessageBodySync", "getBodyOpenRequest use cache");
            nextRequest.copyFrom(lastOpenRequest);
            return nextRequest;
        }
        
        if (nextRequest.account == null && nextRequest.mailbox == null) {
            nextRequest.loadAccountAndMailbox(context);
        }
        
        // A failed open returns null; the open thread goes on only if other requests are queued.
        if (!nextRequest.openFolder(context)) {
            return null;
        }
        
        // Only requests whose folder opened are remembered for reuse.
        lastOpenRequest = nextRequest;
        return nextRequest;
    }
    
    /**
     * 打开邮件时下载body的线程
     */
    private void startBodyOpenThread(BodySyncCallback callback) {
        if (bodyOpenThread == null) {
            bodyOpenThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // Default priority lets opened messages download ahead of background
                        // batches.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                        // A null here from a failed folder open gives that request's callback
                        // neither onSuccess nor onFailure.
                        BodySyncRequest syncRequest = nextBodyOpenRequest();
                        if (syncRequest == null) {
                            openLock.lock();
                            try {
                                // Queued requests keep the loop going; continue leaves the try, so
                                // the lock is released first.
                                if (!openRequests.isEmpty()) {
                                    continue;
                                }
                                bodyOpenThread = null;
                            } finally {
                                openLock.unlock();
                            }
                            // onFinished goes to the callback of the add that started this thread.
                            if (callback != null) {
                                callback.onFinished();
                            }
                            break;
                        }

                        // Network is checked per request, after the request has been taken from
                        // the map.
                        if(com.velberia.email.provider.MailUtils.isNetworkAvailable(context)) {
                            LogUtils.d("MessageBodySync", "mBodyOpenThread mailboxkey is  %d, accountKey is %d ", syncRequest.mailbox.mId, syncRequest.account.mId);
                            String[] serveridlist = new String[syncRequest.serverIds.size()];
                            syncRequest.serverIds.toArray(serveridlist);
                            boolean downloadOK = loadBodyByProtocol(syncRequest.account, syncRequest.mailbox, syncRequest.folder, syncRequest.protocolType, serveridlist);
                            notifyCallback(downloadOK, syncRequest);
                        } else {
                            // Offline, the current request fails and the thread exits; other
                            // queued open requests stay in the map until a later add starts a new
                            // thread.
                            ToastUtils.showToast(context, R.string.mail_header_network_not_available, Toast.LENGTH_LONG);
                            openLock.lock();
                            try {
                                bodyOpenThread = null;
                            } finally {
                                openLock.unlock();
                            }
                            notifyCallback(false, syncRequest);
                            break;
                        }
                    }
                    // Same follow-up jobs as the batch thread, run after every exit from this
                    // loop.
                    BankBillEmailProcess.startParseMail(context);
                    RecognizeSdkHelper.initEmailModule(context);
                    InvoiceService.startActionPendingMessages(context);
                }

                // Reports the result to the request's own callback, which can differ from the
                // thread's onFinished callback.
                private void notifyCallback(boolean downloadOK, BodySyncRequest syncRequest) {
                    if (syncRequest.callback != null) {
                        if (downloadOK) {
                            syncRequest.callback.onSuccess();
                        } else {
                            syncRequest.callback.onFailure();
                        }
                    }
                }
            });
            // Both workers use the same thread name.
            bodyOpenThread.setName("BodyDownloadThread");
            bodyOpenThread.start();
        }
    }
    
    /**
     * 根据协议类型下载邮件body
     * 
     * @param account
     *            帐号信息
     * @param mailbox
     *            邮箱信息
     * @param folder
     *            远程文件夹对象
     * @param protocolType
     *            邮件服务协议类型
     * @param serveridlist
     *            待下载邮件ID列表
     * @return true 下载邮件body成功 。 false 下载失败
     */
    private boolean loadBodyByProtocol(Account account, Mailbox mailbox, Object folder, int protocolType, String[] serveridlist) {
        boolean downloadBodyResult = false;

        // The codes are set by BodySyncRequest: 1 IMAP, 2 POP3, 3 EAS and 4 for a Gmail mailbox of
        // type 8; 0 or any other value returns false.
        if (1 == protocolType) {
            downloadBodyResult = loadBodyByImap(account, mailbox, folder, serveridlist);
        } else if (2 == protocolType) {
            downloadBodyResult = loadBodyByPop3(account, mailbox, folder, serveridlist);
        } else if (3 == protocolType) {
            downloadBodyResult = loadBodyByExchange(account, mailbox, folder, serveridlist);
        } else if (protocolType == 4) {
            downloadBodyResult = loadBodyForGmailSearch(account, mailbox, folder, serveridlist);
        } else {
            LogUtils.d("MessageBodySync", "协议不对，下载body失败");
        }

        return downloadBodyResult;
    }
    

    private boolean loadBodyByImap(Account account, Mailbox mailbox, Object folder, String[] serveridlist) {
        ArrayList<Message2> messages = new ArrayList<Message2>();
        Folder2 imapFolder = null;

        try {
            // The folder object comes from openFolder, or from cachedObjects for batch requests.
            imapFolder = (Folder2) folder;
            // Opened on every call because the finally block closes it, so a cached folder is
            // reopened per batch.
            imapFolder.open(Folder2.OpenMode.READ_WRITE);

            for (String serverId : serveridlist) {
                // Ids the folder does not return are skipped silently.
                Message2 msg = imapFolder.getMessage(serverId);
                if (msg != null) {
                    messages.add(msg);
                }
            }
            if (LogUtils.isLoggable("MessageBodySync", Log.DEBUG)) {
                LogUtils.d("MessageBodySync", "loadBodyByImap list size is  %d", messages.size());
            }

            if (messages.size() > 0) {
                ImapService.loadUnsyncedMessages(context, account, imapFolder, messages, mailbox, 4);
            }
            
            // Returns true even when no requested id matched a message.
            return true;
        } catch (MessagingException e) {
            // Only accounts with the Gmail proxy switch enabled are reported; every
            // MessagingException returns false.
            if (GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(account)) {
                ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_03", e.getExceptionType(),
                        e.getMessage(), Log.getStackTraceString(e), account.getEmailAddress(),
                        "gmail.download.body");
            }
            e.printStackTrace();
            return false;
        } finally {
            // Cleaned up and closed after success and failure alike.
            if (imapFolder != null) {
                imapFolder.cleanUp();
                imapFolder.close(false);
            }
        }
    }
  
    private boolean loadBodyByPop3(Account account, Mailbox mailbox, Object folder, String[] serveridlist) {
        ArrayList<Pop3Store.Pop3Message> messages = new ArrayList<Pop3Store.Pop3Message>();
        Pop3Store.Pop3Folder pop3Folder = null;
        try {
            pop3Folder = (Pop3Store.Pop3Folder) folder;
            // A folder that is not open, or that needsRefresh flags for these ids, is closed
            // before being opened again.
            if (!pop3Folder.isOpen() || pop3Folder.needsRefresh(serveridlist)) {
                pop3Folder.close(false);
            }

            pop3Folder.open(Folder2.OpenMode.READ_WRITE);
            for (String s : serveridlist) {
                // Ids that findMessage does not return are skipped.
                Pop3Store.Pop3Message msg = (Pop3Store.Pop3Message) pop3Folder.findMessage(s);
                if (msg != null) {
                    messages.add(msg);
                }
            }
            LogUtils.d("MessageBodySync", "loadBodyByPop3 list size is  %d", messages.size());

            if (messages.size() > 0) {
                com.velberia.email.service.Pop3Service.loadUnsyncedMessagesBody(context, account, pop3Folder, messages, mailbox, false);
            }
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (pop3Folder != null) {
                // Closed after every call, so the next batch opens it again.
                pop3Folder.close(false);
            }
        }
        return true;
    }
        
    private boolean loadBodyByExchange(Account account, Mailbox mailbox, Object folder, String[] serveridlist) {
        // folder is the downloader created by openFolder for EAS.
        EasBodyDownloader easService = (EasBodyDownloader) folder;
        LogUtils.d("MessageBodySync", "loadBodyByExchange list size is  %d", serveridlist.length);
        LogUtils.sLog("MessageBodySync", "loadBodyByExchange list size is  %d", serveridlist.length);
        boolean downloadBodyResult = true;

        for (String s : serveridlist) {
            // downloadBody runs before the && so every id is tried even after a failure; results
            // true, false, true give false, and an empty list gives true.
            downloadBodyResult = easService.downloadBody(s, mailbox, account) && downloadBodyResult;
        }
        LogUtils.sLog("MessageBodySync", "Download message body is " + (downloadBodyResult ? "success" : "failed"));

        return downloadBodyResult;
    }
          
    /**
     * folder is not used; bodies are fetched by account and mailbox id.
     */
    private boolean loadBodyForGmailSearch(Account account, Mailbox mailbox, Object folder, String[] serveridlist) {
        boolean downloadBodyResult = true;
        
        try {
            List<String> messageIds = Arrays.asList(serveridlist);

            // An empty list skips the fetch and returns true.
            if (messageIds.size() > 0) {
                GmailSearchHandler.getInstance(context).fetchBodies(account, mailbox.mId, messageIds);
            }
        } catch (MessagingException e) {
            e.printStackTrace();

            ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_02", e.getExceptionType(),
                    e.getMessage(), Log.getStackTraceString(e), account.mEmailAddress,
                    "MessageBodySync.downloadMessageBodyForGmailSearch(....)");
            downloadBodyResult = false;
        }
        
        return downloadBodyResult;
    }
    
    /**
     * 去除指定帐号下所有等待下载body的请求
     * 
     * @param context
     *            Context
     * @param account
     *            待删除的帐号
     * @return 是否成功删除
     */
    public boolean removeRequestsForAccount(Context context, Account account) {
        // Only pending batch requests are removed; open requests, cachedObjects and a batch
        // already taken by the worker are untouched.
        syncLock.lock();
        
        try {
            if (pendingSyncRequests.size() == 0) {
                return true;
            }
            
            // Keys are collected first and removed afterwards because removing from a HashMap
            // while iterating its entrySet throws ConcurrentModificationException.
            ArrayList<String> deleteKeyList = new ArrayList<String>();
            
            for (Map.Entry<String, BodySyncRequest> entry : pendingSyncRequests.entrySet()) {
                BodySyncRequest syncRequest = entry.getValue();
                
                // Requests match by account id; any exception returns false.
                if (syncRequest.account.mId == account.mId) {
                    deleteKeyList.add(entry.getKey());
                }
            }
            
            for (String key : deleteKeyList) {
                pendingSyncRequests.remove(key);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            syncLock.unlock();
        }
        
        return true;
    }
    
    /**
     * 取得下一批要下载的邮件serverid列表，列表长度至多为20
     * 
     * @param context
     *            Context
     * @param request
     *            BodySyncRequest
     * @return 下一批要下载的邮件serverid列表
     */
    private LinkedHashSet<String> fetchUnloadedServerIds(Context context, BodySyncRequest request) {
        // Stays null when the request has no ids, because the loop then never queries.
        LinkedHashSet<String> unloadedServerIds = null;
        LinkedHashSet<String> allTargetServerIds = request.serverIds;
        ArrayList<String> nextBatchServerIds = new ArrayList<>();

        String baseList = "syncServerId in (";
        StringBuilder queryBuilder = new StringBuilder(baseList);

        int count = 0;
        
        for (String serverId : request.serverIds) {
            queryBuilder.append("'");
            // 转义单引号，避免破坏SQL语句
            queryBuilder.append(String.valueOf(serverId).replace("'", "''"));
            queryBuilder.append("'");
            nextBatchServerIds.add(serverId);
            count++;

            // A batch is queried every 20 ids or at the last id; 45 ids give queries after ids 20,
            // 40 and 45.
            if (count % 20 == 0 || count == allTargetServerIds.size()) {
                queryBuilder.append(")");
                unloadedServerIds = queryUnloadedServerIds(context, request.account, request.mailbox, queryBuilder.toString());

                // Stops at the first batch holding unloaded ids; ids not yet checked stay in the
                // request.
                if (unloadedServerIds.size() > 0) {
                    break;
                }

                // Starts a fresh IN list for the next batch.
                queryBuilder = new StringBuilder(baseList);
            } else {
                queryBuilder.append(",");
            }
        }
        
        // 删除已经检查过的serverid
        request.serverIds.removeAll(nextBatchServerIds);

        return unloadedServerIds;
    }
    
    private LinkedHashSet<String> queryUnloadedServerIds(Context context, Account account, Mailbox mailbox, String query) {
        Cursor c = null;
        String[] projection = { "syncServerId", "fromList" };
        LinkedHashSet<String> list = new LinkedHashSet<>();

        try {
            // Selects rows in this mailbox not flagged loaded whose id is in the list, newest
            // first, so the returned set follows timestamp order rather than request order.
            c = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, projection, "flagLoaded<>1" + " AND mailboxKey=" + Long.toString(mailbox.mId) + " AND " + query, null, "timeStamp DESC");

            if (c != null && c.getCount() > 0) {
                // When the effective message-load setting is 4, every unloaded id is kept;
                // otherwise only rows whose fromList matches the account address through
                // matchesSender.
                int messageLoad = AccountPreferences.getAccount(this.context, account.mEmailAddress).getEffectiveMessageLoad(account.mEmailAddress, 4);
                while (c.moveToNext()) {
                	String fromList = c.getString(1);
                	if(4 == messageLoad ||
                			(account != null && ToastUtils.matchesSender(context,
                					account.getEmailAddress(), fromList))){
                		list.add(c.getString(0));
                	}

                }
            }
        } catch (Exception e) {
            // Any failure returns the ids gathered so far, possibly none, which the caller treats
            // as nothing left to load in that batch.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Null for an empty map; get(null) on the map then yields null, and the caller returns null.
     */
    private String nextPendingRequestKey() {
        Iterator<Map.Entry<String, BodySyncRequest>> it = this.pendingSyncRequests.entrySet().iterator();
        return it.hasNext() ? it.next().getKey() : null;
    }

    /**
     * Same first-key rule for open requests, null when the map is empty.
     */
    private String nextOpenRequestKey() {
        Iterator<Map.Entry<String, BodySyncRequest>> it = this.openRequests.entrySet().iterator();
        return it.hasNext() ? it.next().getKey() : null;
    }

    /**
     * Built either from account and mailbox objects for batches or from keys for opens, which
     * loadAccountAndMailbox resolves later.
     */
    public static class BodySyncRequest {
        public long accountKey;
        public long mailboxKey;
        /**
         * 1 IMAP, 2 POP3, 3 EAS, 4 Gmail mailbox of type 8, and 0 until resolved or when nothing
         * matches.
         */
        public int protocolType;
        /**
         * Folder2 for IMAP, Pop3Folder for POP3, EasBodyDownloader for EAS, and null for Gmail
         * search.
         */
        public Object folder;
        public LinkedHashSet<String> serverIds;
        public Account account;
        public Mailbox mailbox;
        public BodySyncCallback callback;

        /**
         * protocol, account and mailbox must be non-null because each is dereferenced here;
         * callers check the protocol for emptiness first.
         */
        public BodySyncRequest(Context context, String protocol, Account account, Mailbox mailbox, BodySyncCallback callback) {
            this.account = account;
            this.mailbox = mailbox;
            this.serverIds = new LinkedHashSet<String>();
            this.callback = callback;
            
            // protocolType stays 0 when the protocol string matches none. The Gmail check below
            // overrides any earlier value when mailbox.mType is 8.
            if (protocol.equals(context.getString(R.string.protocol_imap))) {
                this.protocolType = 1;
            } else if (protocol.equals(context.getString(R.string.protocol_pop3))) {
                this.protocolType = 2;
            } else if (protocol.equals(context.getString(R.string.protocol_eas))) {
                this.protocolType = 3;
            }

            if (MailUtils.isGmailAccount(account.getEmailAddress())
                    && mailbox.mType == 8) {
                this.protocolType = 4;
            }
        }

        /**
         * account and mailbox stay null and protocolType stays 0 until loadAccountAndMailbox runs.
         */
        public BodySyncRequest(Context context, long accountKey, long mailboxKey, BodySyncCallback callback) {
            this.accountKey = accountKey;
            this.mailboxKey = mailboxKey;
            this.serverIds = new LinkedHashSet<String>();
            this.callback = callback;            
        }

        /**
         * An already set folder is kept and true is returned without reopening.
         */
        public boolean openFolder(Context context) {
            if (folder == null) {
                if (protocolType == 2) {
                    try {
                        // The POP3 folder is looked up by the mailbox's server id.
                        folder = Pop3Store.newInstance(account, context).getFolder(mailbox.mServerId);
                    } catch (MessagingException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if (protocolType == 1) {
                    try {
                        Store store = ImapStore.newInstance(account, context);
                        folder = store.getFolder(mailbox.mServerId);

                        // When these mailbox fields hold, the folder is replaced by the one from
                        // Mailbox.restoreMailboxOfType for the account, if that is found.
                        if (mailbox.mSyncInterval == -1 && 7 == mailbox.mType) {// 设置主邮箱
                            
                            Mailbox mainMailbox = Mailbox.restoreMailboxOfType(context, account.mId, 0);
                            
                            if (mainMailbox != null) {
                                folder = store.getFolder(mainMailbox.mServerId);
                            }
                        }
                    } catch (MessagingException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if (protocolType == 3) {
                    String protocol = account.getProtocol(context);

                    if (protocol != null) {
                        Bundle bundle = Mailbox.createSyncBundle(mailbox.mId);
                        // The EAS downloader is built for a platform account named by the email
                        // address with the protocol as its type.
                        android.accounts.Account immAccount = new android.accounts.Account(account.mEmailAddress, protocol);
                        SyncResult syncResult = new SyncResult();
                        folder = EasServiceFactory.create(context, context.getContentResolver(), immAccount, account, mailbox, bundle, syncResult);
                    }

                    // EAS succeeds only if a downloader was created, including when
                    // account.getProtocol(context) returned null.
                    return folder != null;
                } else if (protocolType == 4) {
                    // Gmail search needs no folder, so true is returned with folder still null.
                    LogUtils.d("MessageBodySync", "Gmail search");
                } else {
                    LogUtils.d("MessageBodySync", "无效的账户协议类型");
                    return false;
                }
            }

            return true;
        }

        /**
         * Takes the protocol from the receive host auth rather than account.getProtocol, then
         * applies the same mapping and Gmail override as the constructor.
         */
        public void loadAccountAndMailbox(Context context) {
            this.mailbox = Mailbox.restoreMailboxWithId(context, this.mailboxKey);
            this.account = Account.restoreAccountWithId(context, this.accountKey);
            
            String protocol = this.account.getOrCreateHostAuthRecv(context).mProtocol;
            
            if (protocol.equals(context.getString(R.string.protocol_imap))) {
                this.protocolType = 1;
            } else if (protocol.equals(context.getString(R.string.protocol_pop3))) {
                this.protocolType = 2;
            } else if (protocol.equals(context.getString(R.string.protocol_eas))) {
                this.protocolType = 3;
            }

            if (MailUtils.isGmailAccount(this.account.getEmailAddress())
                    && mailbox.mType == 8) {
                this.protocolType = 4;
            }
        }
        
        /**
         * The folder object becomes shared with the other request; keys, serverIds and callback
         * stay this request's own.
         */
        public void copyFrom(BodySyncRequest other) {
            folder = other.folder;
            account = other.account;
            mailbox = other.mailbox;
            protocolType = other.protocolType;
        }
    };

    /**
     * Requests already pending keep their own folder field, so only batch requests created
     * afterwards reopen; lastOpenRequest is not cleared.
     */
    public void clearBodyCache() {
        syncLock.lock();
        try {
            cachedObjects.clear();
        } finally {
            syncLock.unlock();
        }
    }
}
