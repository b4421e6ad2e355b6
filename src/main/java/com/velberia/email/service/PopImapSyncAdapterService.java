/*
 * Runs account sync for POP3 and IMAP mail accounts on behalf of the Android sync framework. The
 * bound service hands the framework the binder of a threaded sync adapter, whose onPerformSync
 * either only rechecks the silence mode or calls performSync. performSync finds the provider's
 * Account row for the framework account and chooses mailbox ids: those with pending message
 * updates for upload requests, otherwise those named in the extras or all syncable ones. It runs
 * sync on each in turn, then starts a follow-up processing service. sync is static synchronized,
 * so mailbox syncs in this process run one at a time; it writes progress into the mailbox row and
 * status through SyncStatusUpdater, counts failures in the SyncResult, and may retry a Gmail
 * mailbox once over the other connection mode.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.EmailServiceProxy;
import com.android.emailcommon.service.SyncStatusUpdater;
import com.velberia.email.EmailApplication;
import com.velberia.email.NotificationController;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackSyncSession;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.optimize.battery.SilenceManager;
import com.velberia.mail.utils.MailUtils;
import com.velberia.gmailproxy.GmailProxyEngine;

import java.util.ArrayList;

public class PopImapSyncAdapterService extends Service {

    /**
     * Tag for the sLog sync trace lines, while TAG below goes with the LogUtils.d and LogUtils.i
     * calls.
     */
    private static final String SYNC_TAG = "PopImapSyncAdapterService";
    /**
     * Set in onCreate and read in onBind, which relies on the framework calling onCreate before
     * any bind.
     */
    private SyncAdapter mSyncAdapter = null;
    private static final String TAG = "PopImapSyncService";

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter keeps the application context rather than the service instance, and every
        // sync below gets its context from getContext().
        mSyncAdapter = new SyncAdapter(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The framework calls onPerformSync through this binder on a worker thread owned by
        // AbstractThreadedSyncAdapter.
        return mSyncAdapter.getSyncAdapterBinder();
    }

    /**
     * Static nested, so it holds no reference to the enclosing service; it only logs the request
     * and dispatches to the service's static methods.
     */
    private static class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context) {
            // With autoInitialize true, AbstractThreadedSyncAdapter handles an initialize request
            // itself by marking the account syncable, so onPerformSync is not called for that
            // request.
            super(context, true /* autoInitialize */);
        }

        @Override
        public void onPerformSync(android.accounts.Account account, Bundle extras,
                                  String authority, ContentProviderClient provider, SyncResult syncResult) {
            // Recorded for every sync request, before the silence check decides whether any mail
            // work runs.
            MailStatistics.logEvent("WPSMAIL_B2c");
            LogUtils.pStart("sync", "sync");
            LogUtils.i(TAG, "popImap onPerformSync extras = " + extras.toString());
            // A request without SYNC_EXTRAS_MANUAL is logged as automatic.
            LogUtils.sLog(SYNC_TAG, "---------------- %s -----------------",
                    extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false) ? "Sync By MANUAL" : "Sync By AUTO");
            LogUtils.sLog(SYNC_TAG, "------------" + account.name + " Sync Begin------------");
            LogUtils.sLog(SYNC_TAG, "PopImap onPerformSync: %s", extras.toString() + "begin." + " Account:[" + account.name + "]");
            // This extra silence-mode line is written only when log output is enabled for the
            // context.
            if (ToastUtils.isLogEnabled(getContext())) {
                LogUtils.fLog(SilenceManager.LOGTAG, account.toString() + " " + extras.toString() + " Account:" + MailUtils.maskEmail(account.name));
            }
            // Only the key's presence matters, not its value. When present, the silence mode is
            // checked again and no mail sync runs for this request.
            boolean silenceOn = extras.containsKey(SilenceManager.BUNDLE_FOR_SILENCE_MODE);
            LogUtils.sLog(SYNC_TAG, "Silence switch is " + (silenceOn ? "on" : "off") + " now.");
            if (silenceOn) {
                // handleSilenceMode(false) is the only work done for this request; performSync,
                // and with it processEmail, is not run.
                SilenceManager.getInstance(getContext()).handleSilenceMode(false);
                LogUtils.sLog(SYNC_TAG, "PopImap onPerformSync: %s", extras.toString() + "finish." + " Account:[" + account.name + "]");
                LogUtils.sLog(SYNC_TAG, "------------" + account.name + " Sync End------------  ###Caused By silence switch on###\r\n\r\n");
                // Both branches report the account as done to FeedbackSyncSession; in the else
                // branch this happens only after the whole sync has returned.
                FeedbackSyncSession.notifyAccountDone(account.name);
            } else {
                // performSync catches any Exception itself, so the end-of-sync logging and
                // notifyAccountDone after it still run when a mailbox fails.
                PopImapSyncAdapterService.performSync(getContext(), account, extras, provider, syncResult);
                LogUtils.sLog(SYNC_TAG, "PopImap onPerformSync: %s", extras.toString() + "finish." + " Account:[" + account.name + "]");
                LogUtils.sLog(SYNC_TAG, "------------" + account.name + " Sync End------------\r\n\r\n");
                FeedbackSyncSession.notifyAccountDone(account.name);
            }
        }
    }

    /**
     * Decides from protocol and mailbox whether sync should contact the server. Protocols are
     * compared against string resources, so a protocol string matching neither gives false.
     * Example: a POP3 Sent mailbox gives false and a POP3 inbox true; an IMAP inbox gives true
     * unless its sync interval is 0 or 3.
     */
    private static boolean loadsFromServer(Context context, Mailbox mailbox, String protocol) {
        boolean loadsFromServer = true;
        if (context.getString(R.string.protocol_legacy_imap).equals(protocol)) {
            // Some mailbox types and sync intervals are never loaded over IMAP
            int type = mailbox.mType;
            if (type == Mailbox.TYPE_DRAFTS || type == Mailbox.TYPE_OUTBOX ||
                    type == Mailbox.TYPE_SEARCH || mailbox.mSyncInterval == 3 || mailbox.mSyncInterval == 0) {
                loadsFromServer = false;
            }
        } else if (context.getString(R.string.protocol_pop3).equals(protocol)) {
            int type = mailbox.mType;
            // POP3 only serves an inbox, so every other local mailbox is skipped.
            if (type != Mailbox.TYPE_INBOX) {
                loadsFromServer = false;
            }
        } else { // Other protocols do not load from server
            loadsFromServer = false;
        }
        return loadsFromServer;
    }

    /**
     * Syncs one mailbox and records its progress. It first marks status 1 through
     * SyncStatusUpdater, then loads the mailbox and account, returning if either row is gone. Next
     * it writes the in-progress uiSyncStatus, runs the protocol sync and records the result or
     * error. In finally it resets uiSyncStatus to 0 with a new syncTime. Because Java monitors are
     * reentrant, the Gmail retry can call sync from inside the catch without deadlocking on the
     * class lock.
     */
    private static synchronized void sync(Context context, long mailboxId, Bundle extras,
                                          SyncResult syncResult, boolean uiRefresh, int deltaMessageCount, boolean isFeedback, boolean isGmailSyncAgain) {
        ContentResolver resolver = context.getContentResolver();
        SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, 1,
                0, 0);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
        if (mailbox == null) return;

        Account account = Account.restoreAccountWithId(context, mailbox.mAccountKey);
        if (account == null) return;
        String protocol = account.getProtocol(context);
        LogUtils.sLog(SYNC_TAG, "********" + account.getDisplayName() + " protocol is: " + protocol + "********");

        // Mailbox row URI used for every uiSyncStatus and syncTime write in this call.
        Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI,
                mailboxId);

        // One ContentValues is reused: it starts with the in-progress value, 1 for a UI refresh
        // and 4 otherwise, and later gets uiSyncStatus 0 plus syncTime put over it before the
        // final update.
        ContentValues values = new ContentValues();
        values.put("uiSyncStatus",
                uiRefresh ? 1 : 4);

        // The outbox always takes the sync branch, since loadsFromServer returns false for it
        // under both IMAP and POP3; other mailboxes that load nothing are marked finished at once.
        if (mailbox.mType != Mailbox.TYPE_OUTBOX && !loadsFromServer(context, mailbox, protocol)) {
            // Nothing to load; drop the pending updates of this mailbox
            resolver.delete(EmailContent.MessageBody.UPDATED_MESSAGE_URI,
                    "mailboxKey=?",
                    new String[] {Long.toString(mailbox.mId)});
            // No try/finally on this path; the finished state is written directly.
            values.put("uiSyncStatus", 0);
            values.put("syncTime", System.currentTimeMillis());
            resolver.update(uri, values, null, null);
        } else {
            LogUtils.d(TAG, "About to sync mailbox: " + mailbox.mDisplayName);
            LogUtils.sLog(SYNC_TAG, "About to sync mailbox: " + mailbox.mDisplayName + "   mailBoxType: %d", mailbox.mType);
            // Writes the in-progress uiSyncStatus before the long-running sync, so the row shows
            // it while the network work runs.
            resolver.update(uri, values, null, null);

            String imapProtocol = context.getString(R.string.protocol_legacy_imap);
            // Per-address preferences hold the first-authentication-failed flag, which is read on
            // success and on error code 5.
            AccountPreferences accountPrefs = AccountPreferences.getAccount(context, account.getEmailAddress());
            NotificationController controller = NotificationController.getInstance(context);
            // Assigned only on the non-outbox path; the outbox branch reports nothing through
            // SyncStatusUpdater.
            int syncStatus;
            try {
                if (mailbox.mType == Mailbox.TYPE_OUTBOX) {
                    LogUtils.sLog(SYNC_TAG, "---------- [%s] OUTBOX Sync Begin. ----------", account.getDisplayName());
                    // The outbox sends through MailServiceCallback and skips the statistics and
                    // status updates below, but the finally still clears uiSyncStatus.
                    MailServiceCallback.syncOutbox(context, account.mId, isGmailSyncAgain);
                    LogUtils.sLog(SYNC_TAG, "---------- [%s] OUTBOX Sync Finish. ----------", account.getDisplayName());
                } else {
                    if (protocol.equals(imapProtocol)) {
                        LogUtils.sLog(SYNC_TAG, "---------- [%s] INBOX Sync Begin(Imap). [mailbox: %s   mailBoxType: %d] ---------", account.getDisplayName(), mailbox.mDisplayName, mailbox.mType);
                        // IMAP receives only whether deltaMessageCount is non-zero, while POP3
                        // gets the count itself.
                        syncStatus = ImapService.synchronizeMailboxSynchronous(context, account, mailbox, deltaMessageCount != 0, uiRefresh, isFeedback);
                        LogUtils.sLog(SYNC_TAG, "---------- [%s] INBOX Sync Finish(Imap). [mailbox: %s   mailBoxType: %d] ---------", account.getDisplayName(), mailbox.mDisplayName, mailbox.mType);
                    } else {
                        LogUtils.sLog(SYNC_TAG, "---------- [%s] INBOX Sync Begin(Pop3). [mailbox: %s   mailBoxType: %d] ---------", account.getDisplayName(), mailbox.mDisplayName, mailbox.mType);
                        syncStatus = Pop3Service.synchronizeMailboxSynchronous(context, account, mailbox, deltaMessageCount);
                        LogUtils.sLog(SYNC_TAG, "---------- [%s] INBOX Sync Finish(Pop3). [mailbox: %s   mailBoxType: %d] ---------", account.getDisplayName(), mailbox.mDisplayName, mailbox.mType);
                    }

                    // A success after a flagged first authentication failure logs separate events
                    // and clears the flag, so the next code-5 failure counts as a first one again.
                    if (!accountPrefs.isFirstAuthenticationFailed()) {
                        if (protocol.equals(imapProtocol)) {
                            MailStatistics.logEventWithValue("WPSMAIL_B20", account.getEmailAddress());//Imap账户同步成功
                        } else {
                            MailStatistics.logEventWithValue("WPSMAIL_B26", account.getEmailAddress());//Pop3账户同步成功
                        }
                    } else {
                        if (protocol.equals(imapProtocol)) {
                            MailStatistics.logEventWithValue("WPSMAIL_B23", account.getEmailAddress());//Imap账户同步成功 caused by 上次异常
                        } else {
                            MailStatistics.logEventWithValue("WPSMAIL_B29", account.getEmailAddress());//Pop3账户同步成功 caused by 上次异常
                        }
                        accountPrefs.setFirstAuthenticationFailed(false);
                    }

                    // Trash reports its result with 6 as the last argument instead of 0.
                    if (mailbox.mType == Mailbox.TYPE_TRASH) {
                        SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, syncStatus, 0,
                                6);
                    } else {
                        SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, syncStatus, 0,
                                0);
                    }

                    // Success is logged under one of four events, chosen by whether this is the
                    // retry pass and whether the account's proxy switch is on now. On a retry pass
                    // the switch has already been flipped by the failing first pass.
                    boolean isUsingProxy = GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(account);
                    LogUtils.i("GmailProxy", "Connect Gmail success in PopImageAdatperService, syncAgain = " + isGmailSyncAgain + " and isUsingProxy = " + isUsingProxy);
                    LogUtils.sLog(SYNC_TAG, "Connect Gmail success in PopImageAdatperService, syncAgain = " + isGmailSyncAgain + " and isUsingProxy = " + isUsingProxy);
                    if (isGmailSyncAgain) {
                        if (isUsingProxy) {
                            MailStatistics.logEventWithValue("WPSMAIL_B0A", account.getEmailAddress());
                        } else {
                            MailStatistics.logEventWithValue("WPSMAIL_B0B", account.getEmailAddress());
                        }
                    } else {
                        if (isUsingProxy) {
                            MailStatistics.logEventWithValue("WPSMAIL_B08", account.getEmailAddress());
                        } else {
                            MailStatistics.logEventWithValue("WPSMAIL_B09", account.getEmailAddress());
                        }
                    }
                    // A successful inbox sync removes any sync error notification shown for the
                    // account.
                    controller.cancelSyncErrorNotification(account.mId);
                }
            } catch (MessagingException e) {
                // The proxy switch is read again here; on a retry pass it already holds the value
                // flipped by the first pass.
                boolean isUsingProxy = GmailProxyEngine.getInstance().isGmailAccountProxySwitchEnable(account);
                // Reported only in proxy mode, and code 33 only on the retry pass. Example: a
                // first pass failing with 33 is not reported, one failing with 5 is, and any
                // failure on the retry pass is.
                if (isUsingProxy && (e.getErrorCode() != 33 || isGmailSyncAgain)) {
                    ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_03", e.getErrorCode(), e.getMessage(), Log.getStackTraceString(e), account.getEmailAddress(), "gmail.sync");
                }
                // When a retry pass fails and the global switch is on, the account is set to proxy
                // mode whatever mode the retry used, and separate statistics record which mode
                // failed twice. This check does not test whether the address is a Gmail one.
                if (GmailProxyEngine.getInstance().isGmailProxySwitchEnable() && isGmailSyncAgain) {
                    LogUtils.i("GmailProxy", "Second Connect Gmail failed in PopImageAdatperService,  isUsingProxy = " + isUsingProxy);
                    LogUtils.sLog(SYNC_TAG, "Second Connect Gmail failed in PopImageAdatperService,  isUsingProxy = " + isUsingProxy);
                    if (isUsingProxy) {
                        MailStatistics.logEventWithValue("WPSMAIL_B0F", account.getEmailAddress());//当前是代理模式,请求代理同步两次失败   统计
                    } else {
                        MailStatistics.logEventWithValue("WPSMAIL_B10", account.getEmailAddress());//当前是socket模式,请求socket同步两次失败   统计
                    }
                    GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable(account.getEmailAddress(), true);
                }
                int exceptionType = e.getErrorCode();
                // Codes 0, 5, 10 and 33 share one path by fall-through. Other codes, non-Gmail
                // addresses, a disabled global switch or a call that is already the retry all skip
                // the retry.
                if (MailUtils.isGmailAccount(account.getEmailAddress()) && GmailProxyEngine.getInstance().isGmailProxySwitchEnable()) {
                    switch (exceptionType) {
                        case 0:
                        case 5:
                        case 10:
                        case 33: //如果gmail同步失败，切换发送协议,并重新同步一次
                            if (!isGmailSyncAgain) {
                                if (isUsingProxy) {
                                    MailStatistics.logEventWithValue("WPSMAIL_B0D", account.getEmailAddress());//当前是代理模式,请求代理同步,第一次失败   统计
                                } else {
                                    MailStatistics.logEventWithValue("WPSMAIL_B0E", account.getEmailAddress());//当前是socket模式,请求socket同步,第一次失败   统计
                                }
                                LogUtils.i("GmailProxy", "First Connect Gmail failed in PopImageAdatperService,  isUsingProxy = " + isUsingProxy);
                                LogUtils.sLog(SYNC_TAG, "First Connect Gmail failed in PopImageAdatperService,  isUsingProxy = " + isUsingProxy);
                                // Flips the account's connection mode and runs the whole sync once
                                // more with isGmailSyncAgain true, which stops that nested call
                                // from retrying again. Example: socket mode fails with 33, the
                                // switch becomes true, and sync reruns over the proxy. When it
                                // returns, this call still records its own error in the switch
                                // below, and its finally writes uiSyncStatus and syncTime after
                                // the nested call's.
                                GmailProxyEngine.getInstance().setGmailAccountProxySwitchEnable(account.getEmailAddress(), !isUsingProxy);
                                sync(context, mailboxId, extras, syncResult, uiRefresh, deltaMessageCount, isFeedback, true);
                            }
                            break;
                    }
                }

                // Maps the error code to status arguments and SyncResult counters. Code 10 and
                // every other unlisted code take the default, the same status as code 0 without
                // the folder message.
                switch (exceptionType) {

                    case 0:
                        String message = e.getMessage();
                        // The message text picks the status: containing this phrase gives 7,
                        // otherwise 5 as in the default.
                        if (message != null && message.contains("Folder could not be found.")) {
                            SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, exceptionType, 0, 7);
                        } else {
                            SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, exceptionType, 0, 5);
                        }
                        break;

                    case 33:
                        // Code 33 is counted as an I/O exception in the SyncResult, which the sync
                        // framework reads when the request finishes.
                        if (protocol.equals(imapProtocol)) {
                            MailStatistics.logEventWithValue("WPSMAIL_B22", account.getEmailAddress());//出现IOError异常 原因upload or download or imap
                            LogUtils.sLog(SYNC_TAG, "Imap Sync Failed Caused By IOError.");
                        } else {
                            MailStatistics.logEventWithValue("WPSMAIL_B28", account.getEmailAddress());//出现IOError异常 原因upload or download or pop3
                            LogUtils.sLog(SYNC_TAG, "Pop3 Sync Failed Caused By IOError.");
                        }

                        String messaeg = e.getMessage();
                        // The message check picks 8 over 1 when it contains this phrase;
                        // getMessage may return null, hence the guard.
                        if (messaeg != null && messaeg.contains("Permission denied")) {
                            SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, exceptionType, 0, 8);
                        } else {
                            SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, exceptionType, 0, 1);
                        }
                        syncResult.stats.numIoExceptions++;
                        break;

                    case 5:
                        // For addresses matched here, the first authentication failure only sets
                        // the preference flag. A notification appears on the second failure in a
                        // row, since any success clears the flag. Other addresses get the
                        // notification on every code-5 failure.
                        if (ToastUtils.isQqOrNetEaseAddress(account.getEmailAddress())) {
                            if (accountPrefs.isFirstAuthenticationFailed()) {//假如在授权失败时,占位符已经被标记
                                //如果触发第2次连续授权失败,则弹出异常通知
                                controller.showSyncErrorNotification(account.mId, e, null);
                                if (protocol.equals(imapProtocol)) {
                                    MailStatistics.logEventWithValue("WPSMAIL_B24", account.getEmailAddress());//QQ 网易账户首次授权失败,第2次出现授权失败,不再打标签
                                    LogUtils.sLog(SYNC_TAG, "QQ or NetEast Imap Sync Failed Caused By Ahthentication Error Second Time.");
                                } else {
                                    MailStatistics.logEventWithValue("WPSMAIL_B2a", account.getEmailAddress());//QQ 网易账户首次授权失败,第2次出现授权失败,不再打标签
                                    LogUtils.sLog(SYNC_TAG, "QQ or NetEast Pop3 Sync Failed Caused By Ahthentication Error Second Time.");
                                }
                            } else {//在授权失败时,占位符未被标记
                                accountPrefs.setFirstAuthenticationFailed(true);//真对QQ和网易 占位符 标记为首次授权失败
                                //如果触发第1次授权失败,则不弹出异常通知
                                if (protocol.equals(imapProtocol)) {
                                    MailStatistics.logEventWithValue("WPSMAIL_B21", account.getEmailAddress());//QQ 网易账户首次授权失败,打潜在标签
                                    LogUtils.sLog(SYNC_TAG, "QQ or NetEast Imap Sync Failed Caused By Ahthentication Error First Time.");
                                } else {
                                    MailStatistics.logEventWithValue("WPSMAIL_B27", account.getEmailAddress());//QQ 网易账户首次授权失败,打潜在标签
                                    LogUtils.sLog(SYNC_TAG, "QQ or NetEast Pop3 Sync Failed Caused By Ahthentication Error First Time.");
                                }
                            }
                        } else {//非QQ或者网易账户
                            //直接触发异常通知
                            controller.showSyncErrorNotification(account.mId, e, null);
                            if (protocol.equals(imapProtocol)) {
                                MailStatistics.logEventWithValue("WPSMAIL_B21", account.getEmailAddress());//授权失败统计  caused by imap
                                LogUtils.sLog(SYNC_TAG, "Other Imap Sync Failed Caused By Ahthentication Error.");
                            } else {
                                MailStatistics.logEventWithValue("WPSMAIL_B27", account.getEmailAddress());//授权失败统计  caused by pop
                                LogUtils.sLog(SYNC_TAG, "Other Pop3 Sync Failed Caused By Ahthentication Error.");
                            }
                        }
                        int hash = com.google.common.base.Objects.hashCode(new Object[]{account.getEmailAddress(),
                                e.getMessage()});
                        if (sHasUploadException == null || !sHasUploadException.contains(hash)) {
                            if (sHasUploadException == null) {
                                sHasUploadException = new ArrayList<Integer>();
                            }
                            sHasUploadException.add(hash);
                        }
                        // Every code-5 path ends with status 2 and an auth-exception count,
                        // whatever the notification decision was.
                        SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, exceptionType, 0, 2);
                        syncResult.stats.numAuthExceptions++;
                        break;

                    default:
                        SyncStatusUpdater.updateStatus(resolver, extras, mailboxId, exceptionType, 0, 5);
                        break;
                }
                // Only code 5 may leave an error notification in place; any other error code
                // removes the account's notification.
                if (exceptionType != 5) {
                    controller.cancelSyncErrorNotification(account.mId);
                }
            } finally {
                // Runs after success, after any MessagingException and after the nested retry
                // alike, so the row leaves the in-progress state. Other exception types still pass
                // through here before they reach performSync.
                values.put("uiSyncStatus", 0);
                values.put("syncTime", System.currentTimeMillis());
                resolver.update(uri, values, null, null);
            }
        }
    }

    private static ArrayList<Integer> sHasUploadException;

    /**
     * Looks up the provider's Account row whose emailAddress equals the framework account name.
     * Only the first row is used, and nothing happens when there is none. Upload requests sync
     * only mailboxes with updated messages; other requests may refresh the folder list and then
     * sync the requested or all syncable mailboxes. Afterwards processEmail starts
     * post-processing. Any exception ends the pass, is printed and skips processEmail, and the
     * account cursor is closed in finally.
     */
    private static void performSync(Context context, android.accounts.Account account,
                                    Bundle extras, ContentProviderClient provider, SyncResult syncResult) {
        LogUtils.i(TAG, "performSync on popImageSyncAdapterService");
        LogUtils.sLog(SYNC_TAG, account.name + " performSync on popImageSyncAdapterService");
        Cursor accountCursor = null;
        try {
            accountCursor = provider.query(Account.CONTENT_URI,
                    Account.CONTENT_PROJECTION, "emailAddress=?", new String[] {
                            account.name
                    },
                    null);
            if (accountCursor != null && accountCursor.moveToFirst()) {
                Account accountObject = new Account();
                accountObject.restore(accountCursor);

                // Upload requests only sync the mailboxes with updated messages and never download
                if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD)) {
                    // Get the mailboxes that have updated messages
                    LogUtils.d(TAG, "Upload sync request for " + accountObject.mDisplayName);
                    LogUtils.sLog(SYNC_TAG, "Upload sync request for " + accountObject.mDisplayName);
                    // Each updated message yields its mailboxKey, so ids repeat and are
                    // de-duplicated below.
                    Cursor c = provider.query(EmailContent.MessageBody.UPDATED_MESSAGE_URI,
                            new String[] { "mailboxKey" },
                            "accountKey=?",
                            new String[] { Long.toString(accountObject.mId) }, null);
                    ArrayList<Long> mailboxIds = null;
                    try {
                        // A null or empty cursor leaves mailboxIds null, which ends the request
                        // with no sync and no processEmail.
                        if (c != null && c.getCount() != 0) {
                            mailboxIds = new ArrayList<Long>();
                            while (c.moveToNext()) {
                                Long id = c.getLong(0);
                                // List.contains keeps the first-seen order. Example: keys 4, 4, 7
                                // give [4, 7], so mailbox 4 is synced once.
                                if (!mailboxIds.contains(id)) {
                                    mailboxIds.add(id);
                                }
                            }
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                    if (mailboxIds == null) {
                        // Nothing to upload
                        return;
                    }
                    for (Long id : mailboxIds) {
                        LogUtils.d("PopImapSyncAdapterService" + ".performSync()", "callback sync().open()");
                        LogUtils.sLog("PopImapSyncAdapterService" , "PopImapSyncAdapterService.performSync()       callback:sync().open()");
                        // Upload syncs are never UI refreshes and carry delta 0. These extras hold
                        // SYNC_EXTRAS_UPLOAD, so extras.isEmpty() is false and isFeedback is
                        // false.
                        sync(context, id, extras, syncResult, false,
                                0, extras.isEmpty(), false);
                    }
                } else {
                    long[] mailboxIds = null;
                    LogUtils.d(TAG, "Download Sync request for " + accountObject.mDisplayName);
                    LogUtils.sLog(SYNC_TAG, "Download Sync request for " + accountObject.mDisplayName);
                    LogUtils.d(TAG, extras.toString());
                    LogUtils.sLog(SYNC_TAG, extras.toString());

                    // Any non-empty extras, including a plain manual request, first ask the
                    // account's email service to update the folder list; empty extras skip this.
                    if (!extras.isEmpty()) {
                        EmailServiceProxy service = MailServiceHelper.getService(context,
                                accountObject.mId);
                        LogUtils.sLog("PopImapSyncAdapterService", "Start Sync %s's folder list", accountObject.getDisplayName());
                        service.updateFolderList(accountObject.mId);
                    }

                    // Otherwise, we'll do downloads...
                    mailboxIds = Mailbox.getMailboxIdsFromBundle(extras);
                    // Null and empty arrays both mean no specific mailbox was asked for.
                    if (mailboxIds == null || mailboxIds.length == 0) {
                        // No mailbox requested; sync all of the account's mailboxes
                        Cursor mailboxCursor = null;
                        try {
                            mailboxCursor = Mailbox.getSyncableMailboxIds(
                                    context.getContentResolver(), accountObject.mId);
                            if (mailboxCursor != null) {
                                // The array is sized from getCount before filling, so each row
                                // fills one slot in order; a null cursor leaves mailboxIds as it
                                // was, and then nothing is synced.
                                mailboxIds = new long[mailboxCursor.getCount()];
                                int i = 0;
                                while (mailboxCursor.moveToNext()) {
                                    mailboxIds[i++] = mailboxCursor.getLong(0);
                                }
                            }
                        } finally {
                            if (mailboxCursor != null) {
                                mailboxCursor.close();
                            }
                        }
                    }
                    if (mailboxIds != null) {
                        // Expedited requests count as UI refreshes unless the push-only flag below
                        // overrides them.
                        boolean uiRefresh = extras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);

                        // Push-only requests are never treated as UI refreshes
                        if (extras.getBoolean("__push_only__", false)) {
                            uiRefresh = false;
                        }

                        // A missing delta key reads as 0, which IMAP then receives as false.
                        int deltaMessageCount = extras.getInt("__deltaMessageCount__", 0);
                        for (long mailboxId : mailboxIds) {
                            // Every mailbox in this request gets the same uiRefresh, delta and
                            // isFeedback values, and sync runs them one after another.
                            sync(context, mailboxId, extras, syncResult, uiRefresh, deltaMessageCount, extras.isEmpty(), false);
                        }
                    }
                }

                // Reached after both upload and download passes that found an account, but not
                // after the early return for an upload with nothing pending.
                processEmail(context, accountObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
    }

    /**
     * Starts EmailProcessService with the EMAIL_PROCESS action and fixed extra values, plus a
     * bundle carrying the restored Account. The intent is built with the application context but
     * started with the caller's context.
     */
    private static void processEmail(Context context, Account accountObject) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", accountObject);
        bundle.putInt("from", 1);
        Intent intent = new Intent(EmailApplication.getInstance().getApplicationContext(), EmailProcessService.class);
        intent.setAction("com.velberia.email.EMAIL_PROCESS");
        intent.putExtra("mark_type", 10);
        intent.putExtra("high_prioirty", false);
        intent.putExtra("extra_parameter", bundle);
        context.startService(intent);
    }
}
