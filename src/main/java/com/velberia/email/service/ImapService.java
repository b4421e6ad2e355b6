/*
 * Keeps IMAP mailboxes in step with the local email provider and runs remote searches for a bound
 * client. A sync first pushes pending local deletes, uploads and flag or folder changes to the
 * server, then works out which remote messages belong in the sync window, downloads envelopes and
 * flags for new ones, refreshes flags on known ones and removes local rows the server no longer
 * holds. When the server honours date searches, the window is chosen by date and a cache of UID
 * timestamps in the provider avoids refetching dates. Otherwise it is chosen by sequence number,
 * with the first and last synced UIDs kept in preferences. Static state is shared across calls: a
 * cancel flag, two short-lived caches of UIDs just changed or deleted, a one-entry mailbox lookup
 * cache and per-account search results.
 */
package com.velberia.email.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExtView;
import com.android.emailcommon.provider.UidTimestamp;
import com.android.emailcommon.service.SearchParams;
import com.velberia.KSO.stat.KsoStat;
import com.velberia.email.MessageConverter;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.GmailSearchHandler;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.ExceptionReporter;
import com.velberia.emailcommon.TrafficTagUtils;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.prefs.AccountPreferences;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.ExpiringKeyCache;
import com.velberia.mail.utils.ContactHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class handles the synchronization operations for IMAP accounts.
 */
public class ImapService extends Service {
    private static final int FIRST_SYNC_MAXIMUM_TO_SYNC = 25;         // For first sync only
    private static final int LOAD_MORE_MAX_INCREMENT = 25;             // Increment for "load more"
    private static final int REFRESH_MAX_INCREMENT = 10;
    // Above this number of messages, date fetches are split into batches
    private static final int BATCH_FETCH_POINT = 300;
    // the limit size of uid string
    private static final int UID_MAX_LENGTH = 5000;
    // To add for local message deletion
    private static final String LOCAL_SERVERID_PREFIX = "Local-";

    /**
     * Tag passed to every LogUtils.sLog call, so all sync trace lines of this service can be
     * picked out together.
     */
    private static final String SYNC_TAG = "ImapService";

    /**
     * Single-flag arrays handed to Folder2.setFlags when one changed flag is pushed to the server.
     */
    private static final Flag[] FLAG_LIST_SEEN =
        new Flag[] { Flag.SEEN };
    private static final Flag[] FLAG_LIST_FLAGGED =
        new Flag[] { Flag.FLAGGED };
    private static final Flag[] FLAG_LIST_ANSWERED =
            new Flag[] { Flag.ANSWERED };

    /**
     * Stored per account address in UnifiedEmailPreferences; DATE_SEARCH_UNIDENTIFIED is the state
     * before getRemoteMessagesFirst has probed the server, and it is replaced by one of the other
     * two after that probe.
     */
    public static final int DATE_SEARCH_NOT_SUPPORTED = 0;
    public static final int DATE_SEARCH_SUPPORTED = 1;
    public static final int DATE_SEARCH_UNIDENTIFIED = -1;

    /**
     * The account key of the mailbox most recently looked up by getRemoteMailboxForMessage().
     */
    private static long mLastSearchAccountKey = -1;

    /**
     * Server id paired with mLastSearchAccountKey as the key of the one-entry cache; both must
     * match before mLastSearchRemoteMailbox is reused.
     */
    private static String mLastSearchServerId = null;
    /**
     * The mailbox most recently looked up by getRemoteMailboxForMessage().
     */
    private static Mailbox mLastSearchRemoteMailbox = null;

    /**
     * Determines the ordering of messages in a sort. UNDEFINED is used for
     * no sorting.
     */
    public enum SortType {
        UNDEFINED,
        UID,
        INTERNAL_DATE
    };

    /**
     *
     * This class provides comparison of IMAP messages and is used
     * for message sorting. Only IMAP Folder's messages should use this.
     *
     */
    public static class MessageComparator implements Comparator<Object> {
        public final String separator = ":";
        public SortType sortType = SortType.UNDEFINED;

        public MessageComparator(SortType sortType) {
            this.sortType = sortType;
        }

        /**
         * Sorts newest first: the larger date or UID gets -1 and so comes earlier. For UIDs 120
         * and 95, compare returns -1, so 120 comes first.
         */
        @Override
        public int compare(Object object1, Object object2) {
            long ms1 = 0;
            long ms2 = 0;
            int value = 0;

            // With UNDEFINED every pair compares equal; the object sorts used with this comparator
            // are stable, so the input order is kept.
            if (SortType.UNDEFINED != sortType) {
                Message2 msg1 = (Message2)object1;
                Message2 msg2 = (Message2)object2;

                if (SortType.INTERNAL_DATE == sortType) {
                    ms1 = getDateTime(msg1);
                    ms2 = getDateTime(msg2);
                } else if (SortType.UID == sortType) {
                    // UID sorting parses each UID as a long, so it needs purely numeric UIDs; a
                    // non-numeric one throws NumberFormatException out of the sort.
                    ms1 = Long.parseLong(msg1.getUid());
                    ms2 = Long.parseLong(msg2.getUid());
                }

                // Dates come from getDateTime, which gives 0 for a message with no internal or
                // sent date, so undated messages sort after every dated one.
                if (ms1 < ms2) {
                    value = 1;
                } else if (ms1 > ms2) {
                    value = -1;
                }
            }

            return value;
        }
    }

    /**
     * SearchResults is a simple map coupling a IMAP message with it's UID
     */
    private static class SearchResult {
        private final Message2 message;
        /**
         * UID parsed once when the result is built, so the descending sort in
         * searchMailboxImplForGeneral compares longs instead of reparsing strings.
         */
        private final long uid;

        SearchResult(Message2 message, long uid) {
            this.message = message;
            this.uid = uid;
        }
    }

    /**
     * Holds the last full search result per account id. A search at offset 0 replaces the entry,
     * and later pages read it back. Every access is wrapped in synchronized on this map.
     */
    private static final HashMap<Long,SearchResult[]> sSearchResults =
            new HashMap<Long,SearchResult[]>();

    /**
     * Volatile so that a request made through setCancelSync on another thread is seen by the
     * running sync. Each synchronous sync clears it at its start, and synchronizeMailboxGeneric
     * clears it again when it acts on it.
     */
    private static volatile boolean mCancelSync = false;

    /**
     * Only takes effect at one point in synchronizeMailboxGeneric, just after envelopes of new
     * messages are stored. That sync then returns before flag refresh, remote-deletion cleanup and
     * body loading.
     */
    public static void setCancelSync() {
        mCancelSync = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keep the service running until it is explicitly stopped.
        return START_STICKY;
    }

    /**
     * Binder implementation of the mail service interface.
     */
    private final MailServiceCallback mBinder = new MailServiceCallback() {

        @Override
        public void updateFolderList(long accountId) {}

        @Override
        public void updateConfig(String updateJson) {
        }
        @Override
        public int getCapabilities(Account account) {
            // Fixed bitmask returned for every account; the argument is not consulted.
            return 1065025;
        }

        // Runs the search on the binder thread through searchMailboxImpl. Any MessagingException
        // is reported and turned into a result of 0, so callers never see the exception.
        @Override
        public int searchMessages(long accountId, SearchParams searchParams, long destMailboxId) {
            int result = 0;
            try {
                result = searchMailboxImpl(ImapService.this.getApplicationContext(), accountId,
                        searchParams, destMailboxId);
            } catch (MessagingException e) {
                e.printStackTrace();
                // Falls back to an empty address when the account cannot be restored, so the
                // exception report is still sent.
                String address = "";
                try {
                    address = Account.restoreAccountWithId(mContext, accountId).mEmailAddress;
                } catch (Exception ext) {

                }
               // Reports the failure with the error code, message and stack trace, tagged with the
               // account address and this method as the source.
               ExceptionReporter.reportExceptionForAccount("WPSMAIL_EXCEPTION_02", e.getErrorCode(), e.getMessage(), Log.getStackTraceString(e), address, "ImapService.mBinder.searchMessages(...)");
                result = 0;
            }
            return result;
        }
    };

    /**
     * Gives the binder this service as its context each time a client binds, before the binder is
     * returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        mBinder.setContext(this);
        return mBinder;
    }

    /**
     * Processes the pending local actions of the account, then synchronizes the given mailbox.
     *
     * @param account
     * @param mailbox
     * @param loadMore
     * @param uiRefresh
     * @param flagsOnly
     * @throws MessagingException
     */
    public synchronized static int synchronizeMailboxSynchronous(Context context,
            final Account account,
            final Mailbox mailbox, boolean loadMore, boolean uiRefresh, boolean flagsOnly)
                    throws MessagingException {
        // Clears any cancel request left over from an earlier run, so only a request made during
        // this sync can stop it.
        mCancelSync = false;
        TrafficStats.setThreadStatsTag(TrafficTagUtils.getThreadStatsTag(context, account));
        // Drops the recently-changed and recently-deleted UID records of this account before new
        // pending actions are pushed and recorded again below.
        _flagChangedSet.purge(account.getEmailAddress());
        _flagDeletedSet.purge(account.getEmailAddress());
        // Local changes go to the server before the download, so the server state fetched next
        // already reflects them.
        processPendingActionsSynchronous(context, account, mailbox);
        synchronizeMailboxGeneric(context, account, mailbox, loadMore, uiRefresh, flagsOnly);
        return 0;
    }

    /**
     * Loads body text for the messages just found new, after their envelopes are stored. The whole
     * batch's MIME structure is fetched in one round trip, then each message is handled by
     * loadOneUnsyncedMessage.
     */
    public static void loadUnsyncedMessages(Context context, Account account, Folder2 remoteFolder,
            ArrayList<Message2> unSynchronizesMessages, Mailbox folder, int loadStrategy)
                    throws MessagingException {
        // Strategy 1 loads no body text at all.
        if (1 == loadStrategy) {
            return;
        }
        // Structure must be known before collectParts can split each message into viewable and
        // other parts.
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.STRUCTURE);
        remoteFolder.fetch(
                unSynchronizesMessages.toArray(new Message2[unSynchronizesMessages.size()]),
                fp, null);
        for (Message2 message : unSynchronizesMessages) {
            loadOneUnsyncedMessage(context, message, account, folder,
                    remoteFolder, loadStrategy);
        }
    }
    /**
     * Fetches the text parts of one message under the given strategy and stores it with a load
     * state. Strategy 2 fetches text parts against a shared size budget and marks the message 1 or
     * 2. Strategies 3 and 4 fetch every text part and mark it 1. Any other strategy fetches
     * nothing and stores state 5.
     */
    private static boolean loadOneUnsyncedMessage(Context context, Message2 message,
            Account account, Mailbox folder, Folder2 remoteFolder, int loadStrategy) throws MessagingException {
        boolean isCompleted = true;
        ArrayList<MailPart> viewables = new ArrayList<MailPart>();
        ArrayList<MailPart> unloadedMailPart = new ArrayList<MailPart>();
        int loadState = 5;

        // Parts whose content is not in the fetched structure end up in unloadedMailPart, which is
        // not used further here.
        MimeUtility.collectParts(message, viewables, unloadedMailPart);

        Message2[] messages = new Message2[] { message };
        FetchProfile fp = new FetchProfile();
        // The fetch profile is reused for each part, so it is cleared before every part is added.
        if (2 == loadStrategy) {
            // Size budget shared by the text parts
            int cutoff = 5000;
            // Each text part is fetched with the remaining budget as its size limit. For parts of
            // 3000 and 2500 bytes: the first leaves 2000, the second is fetched with limit 2000
            // and leaves -500, the loop stops, and loadState becomes 2. A non-text part leaves the
            // budget unchanged.
            for (MailPart viewable : viewables) {
                fp.clear();
                // Reset so that a non-text part does not inherit the previous text part's limit.
                fp.sizeLimit = 0;
                String type = com.google.android.mail.common.base.Strings.nullToEmpty(viewable.getContentType()).toLowerCase();
                if (type.startsWith("text")) {
                    fp.add(viewable);
                    fp.sizeLimit = cutoff;
                    remoteFolder.fetch(messages, fp, null);
                    // Reduces the cutoff amount by the here fetched
                    // viewable size
                    cutoff -= viewable.getSize();
                }
                // Stop once the budget is used up
                if (cutoff <= 0) {
                    break;
                }
            }
            // A budget that lands exactly at 0 still counts as fully loaded (1); only going below
            // 0 gives 2.
            loadState = cutoff >= 0 ? 1 : 2;
        } else if (3 == loadStrategy || 4 == loadStrategy) {
            // Every text part is fetched without a size limit, since the profile's sizeLimit is
            // never set in this branch.
            for (MailPart viewable : viewables) {
                String type = com.google.android.mail.common.base.Strings.nullToEmpty(viewable
                        .getContentType()).toLowerCase();
                if (type.startsWith("text")) {
                    fp.clear();
                    fp.add(viewable);
                    remoteFolder.fetch(messages, fp, null);
                }
            }
            loadState = 1;
        }

        // Writes the fetched parts and load state against the existing local row found by server
        // id.
        MailUtils.storeMessageByServerId(context, message, account, folder, loadState);
        return isCompleted;
    }

    /**
     * Downloads envelope, structure and flags for the new messages in one fetch and stores each
     * one in the provider as it arrives. It also removes junk and advertising senders from
     * unSynchronizesMessages so that the later body load skips them. The local ids of stored
     * unread messages are added to unSynsMessageIds.
     */
    public static void downloadFlagAndEnvelope(final Context context, final Account account,
            final Mailbox folder, final Folder2 remoteFolder,
            final ArrayList<Message2> unSynchronizesMessages,
            final HashMap<String, MessageRow> localMessageMap, final ArrayList<Long> unSynsMessageIds)
            throws MessagingException {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.ENVELOPE);
        fp.add(FetchProfile.Item.STRUCTURE);
        fp.add(FetchProfile.Item.FLAGS);
        final HashMap<String, MessageRow> localMessages;
        if (localMessageMap != null) {
            // The callback reads a private copy of the local index, so a null map is treated as
            // empty.
            localMessages = new HashMap<String, MessageRow>(localMessageMap);
        } else {
            localMessages = new HashMap<String, MessageRow>();
        }
        // The fetch runs over an array copy, so removing entries from the list inside the callback
        // changes only what loadUnsyncedMessages sees later, not this fetch.
        remoteFolder.fetch(
                unSynchronizesMessages.toArray(new Message2[unSynchronizesMessages.size()]),
                fp, new Folder2.MessageRetrievalListener() {
                    @Override
                    public void messageRetrieved(Message2 remoteMessage) {
                        try {
                            int loadState = 0;
                            // Sender checks need a From address; a message without one keeps load
                            // state 0 and stays in the body-load list.
                            if (remoteMessage.getFrom().length > 0) {
                                String address = remoteMessage.getFrom()[0].getAddress();
                                loadState = MailUtils.getFromAddressType(context, account, remoteMessage);
                                // A junk sender is also marked filtered, which skips
                                // storeMessageByServerId at the end. An advertising sender is only
                                // dropped from body loading.
                                if (ContactHelper.isEmailRealJunk4Sync(address, account.getEmailAddress())) {
                                    removeFromUnSynchronizedMessages(unSynchronizesMessages, remoteMessage);
                                    remoteMessage.setFiltered(true);

                                }  else if (ContactHelper.isEmailRealAD4Sync(address, account.getEmailAddress())) {
                                    removeFromUnSynchronizedMessages(unSynchronizesMessages, remoteMessage);
                                }
                            }
                            // For load state 2 from getFromAddressType, a body download for this
                            // UID is queued right away with BodySyncManager.
                            if (2 == loadState) {
                                ArrayList<String> serverIds = new ArrayList<String>();
                                serverIds.add(remoteMessage.getUid());
                                BodySyncManager.getInstance(context).addBodySyncRequest(account, folder, serverIds, null);
                            }
                            // An existing local row for this UID is updated in place; otherwise a
                            // new row is made.
                            MessageRow localRow = localMessages.get(remoteMessage.getUid());
                            EmailContent.MessageBody localMessage = null;
                            if (localRow == null) {
                                localMessage = new EmailContent.MessageBody();
                            } else {
                                localMessage = EmailContent.MessageBody.restoreById(
                                        context, localRow.id);
                            }
                            MessageConverter.populateMessage(localMessage, remoteMessage, account.mId,
                                    folder.mId);
                            // Read after saveContent so that the junk move below applies only to
                            // rows this call has just created.
                            boolean existed = localMessage.isSaved();
                            MailUtils.saveContent(localMessage, context);
                            if (ContactHelper.isEmailRealJunk4Sync(localMessage.fromAddress, account.mEmailAddress)
                                    && !existed) {
                                MailUtils.updateMessageMailboxByAccount(
                                        context,
                                        localMessage.mId,
                                        account,
                                        String.valueOf(localMessage.mailboxKey));
                            }
                            if (localMessage != null) {
                                // Messages the server reports as unread are collected by local id
                                // for the caller.
                                if (!remoteMessage.isSet(Flag.SEEN) && unSynsMessageIds != null) {
                                    unSynsMessageIds.add(localMessage.mId);
                                }
                            }

                            // Filtered messages keep only the header row written above. The others
                            // also have their fetched content written with load state 5.
                            if (!remoteMessage.isFiltered()) {
                                MailUtils.storeMessageByServerId(context, remoteMessage, account,
                                        folder, 5);
                            }
                        } catch (Exception e) {
                            // Errors are logged per message, so one bad message does not stop the
                            // rest of the fetch.
                            LogUtils.e("Error while storing downloaded message." + e.toString());
                            LogUtils.sLog(SYNC_TAG, "Error while storing downloaded message." + e.toString());
                        }
                    }
                    @Override
                    public void onProgress(int status, int progress) {
                    }
                });
    }

    /**
     * Removes the message with the same uid from a list of unsynchronized messages
     */
    private static void removeFromUnSynchronizedMessages(ArrayList<Message2> unSynchronizesMessages,
            Message2 remoteMessage) {
        // Removes only the first entry with a matching UID and stops, so any duplicate UIDs stay
        // in the list.
        for (int index = 0; index < unSynchronizesMessages.size(); index++) {
            Message2 fullfilled = unSynchronizesMessages.get(index);
            if (fullfilled.getUid().equals(
                    remoteMessage.getUid())) {
                unSynchronizesMessages.remove(fullfilled);
                break;
            }
        }
    }

    /**
     * get uid and timestamp in local.
     *
     * @param context
     * @param mailboxId
     * @param startTime
     * @param boundaryTime
     * @return
     */
    private static HashMap<String, Long> getUidTimestamp(Context context, long mailboxId,
            long startTime, long boundaryTime) {
        // Returns a map from UID string to stored timestamp for a mailbox. A bound of 0 or less
        // means no bound, and the query runs only when at least one bound is set and, if both are,
        // start is before boundary. For example, start 100 with boundary 50 returns an empty map
        // without querying.
        HashMap<String, Long> uidTimestamps = new HashMap<String, Long>();
        if ((0 < startTime || 0 < boundaryTime)
                && (startTime <= 0 || boundaryTime <= 0 || startTime < boundaryTime)) {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = null;
            try {
                StringBuilder selection = new StringBuilder();
                // The selection is built from the numeric values directly, with no selection
                // arguments.
                selection.append("mailboxId=" + mailboxId);

                if (0 < startTime) {
                    selection.append(" AND timeStamp>=" + startTime);
                }

                if (0 < boundaryTime) {
                    selection.append(" AND timeStamp<" + boundaryTime);
                }

                // Start is inclusive and boundary exclusive: rows with start <= timeStamp <
                // boundary are returned.
                cursor = cr.query(
                        UidTimestamp.baseUri,
                        UidTimestamp.PROJECTION,
                        selection.toString(),
                        null,
                        null);
                while(cursor.moveToNext()) {
                    long uidLong = cursor.getLong(0);
                    long timeStampLong = cursor.getLong(1);
                    // UIDs are stored as numbers, so they are turned back into strings to match
                    // Message2.getUid keys.
                    uidTimestamps.put(String.valueOf(uidLong), timeStampLong);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uidTimestamps;
    }

    /**
     * save uid and timestamp into database
     *
     * @param context
     * @param mailboxId
     * @param messages
     */
    private static void saveUidTimestamp(Context context, long mailboxId, Message2[] messages) {
        // Does nothing for a null or empty array. Otherwise it writes one row per message in a
        // single bulkInsert.
        if (messages != null && messages.length > 0) {
            ContentValues[] contentValuesList = new ContentValues[messages.length];
            UidTimestamp uidTimestamp = new UidTimestamp();
            // The mailbox id is narrowed to int for the stored row.
            uidTimestamp.mailboxId = (int)mailboxId;
            for (int i = 0; i < messages.length; i ++) {
                uidTimestamp.uid = Long.valueOf(messages[i].getUid());
                uidTimestamp.timeStamp = getDateTime(messages[i]);
                contentValuesList[i] = uidTimestamp.toContentValues();
            }
            // Timestamps come from getDateTime, so a message without any date is stored with 0.
            context.getContentResolver().bulkInsert(UidTimestamp.baseUri, contentValuesList);
        }
    }

    /**
     * delete uid and timestamp in local
     *
     * @param context
     * @param mailboxId
     * @param startTime
     */
    private static void deleteUidTimestamp(Context context, long mailboxId, long startTime) {
        // delete uid and timestamp
        StringBuilder selection = new StringBuilder();
        selection.append("mailboxId=" + mailboxId);
        selection.append(" AND timeStamp>=" + startTime);

        // Deletes every cached timestamp row of the mailbox from startTime on, inclusive.
        context.getContentResolver().delete(UidTimestamp.baseUri, selection.toString(), null);
    }

    /**
     * get server Messages when first sync.
     *
     * @param context
     * @param remoteFolder
     * @param remoteMessageCount
     * @param accountManagerKey
     * @return
     * @throws MessagingException
     */
    private static Message2[] getRemoteMessagesFirst(Context context, Folder2 remoteFolder,
            int remoteMessageCount, String accountManagerKey, long mailboxId)
                    throws MessagingException {
        Message2[] remoteMessages = null;
        // Chooses the first-sync message set. It uses date search when the server supports it or
        // its support is unknown, and the last 25 messages by sequence number otherwise. Probe
        // results are stored per account address so later syncs skip the probe.
        int dateSearchSupport = UnifiedEmailPreferences.getInstance(context).getImapServerSupportDateSearch(accountManagerKey);
        //the message within one week
        final int range = 7;
        long currentTimeMillis = System.currentTimeMillis();
        // As used here, searchByDate takes an upper bound first and a lower bound second, with 0
        // meaning none; this asks for messages from the last seven days.
        long messageTime = currentTimeMillis - 1000L * 24 * 3600 * range;
        // Keeps the bound positive if the clock is set so early that subtracting a week leaves
        // nothing.
        if (messageTime < 1) {
            messageTime = currentTimeMillis;
        }
        // An unknown server is tried with date search too, so its result can feed the probe below.
        if (dateSearchSupport == DATE_SEARCH_UNIDENTIFIED
                || dateSearchSupport == DATE_SEARCH_SUPPORTED) {
            remoteMessages = remoteFolder.searchByDate(0, messageTime, null);
        }

        if (dateSearchSupport == DATE_SEARCH_UNIDENTIFIED) {
            // Find out whether the server supports date search
            dateSearchSupport = DATE_SEARCH_NOT_SUPPORTED;
            // A one-week search that returns every message could mean the server ignores dates. A
            // search from two days in the future must return nothing on a server that honours
            // dates, so an empty result marks support.
            if (remoteMessages.length == remoteMessageCount) {
                Message2[] oldestMessages = remoteFolder.searchByDate(0,
                        (3600*24*2*1000L + System.currentTimeMillis()), null);
                if (0 == oldestMessages.length) {
                    dateSearchSupport = DATE_SEARCH_SUPPORTED;
                }
            } else if (remoteMessages.length == 0) {
                // With nothing found in the last week, the highest-numbered message is fetched
                // with its date, and a search from that date must return at least that message for
                // support to be assumed.
                Message2[] tempMessages = remoteFolder.getMessagesInRange(
                        remoteMessageCount, remoteMessageCount, null);
                if (0 < tempMessages.length) {
                    FetchProfile fp = new FetchProfile() {
                        {
                            add(FetchProfile.Item.DATE);
                        }
                    };
                    remoteFolder.fetch(tempMessages, fp, null);
                    // If the last message has no internal date, the server is left marked as not
                    // supporting date search.
                    Date firstMessageDate = tempMessages[0].getInternalDate();
                    if (firstMessageDate != null
                            && remoteFolder.searchByDate(0, (firstMessageDate.getTime()), null).length != 0) {
                        dateSearchSupport = DATE_SEARCH_SUPPORTED;
                    }
                }
            } else {
                // Some but not all messages in the last week is taken as evidence that dates are
                // honoured.
                dateSearchSupport = DATE_SEARCH_SUPPORTED;
            }
            // Saved even when the probe fails, so a server found unsupportive is not probed again.
            UnifiedEmailPreferences.getInstance(context).setImapServerSupportDateSearch(accountManagerKey,
                    dateSearchSupport);
        }

        if (dateSearchSupport == DATE_SEARCH_NOT_SUPPORTED) {
            //Fetch the last 25 messages in sequence mode
            remoteMessages = remoteFolder.getMessagesInRange(Math.max(1,
                    remoteMessageCount - FIRST_SYNC_MAXIMUM_TO_SYNC + 1),
                    remoteMessageCount, null);
            // The first and last UIDs of the range are stored under the key address_mailboxId as
            // the window getRemoteMessages extends on later syncs.
            if (remoteMessages.length > 0) {
                UnifiedEmailPreferences.getInstance(context).setImapServerLastSyncMinUid(
                        accountManagerKey + "_"
                        + Long.toString(mailboxId),
                        remoteMessages[0].getUid());
                UnifiedEmailPreferences.getInstance(context).setImapServerLastSyncMaxUid(
                        accountManagerKey + "_"
                        + Long.toString(mailboxId),
                        remoteMessages[remoteMessages.length - 1].getUid());
            } else {
                // An empty folder stores Long.MAX_VALUE as the minimum and "0" as the maximum, so
                // no real UID counts as synced.
                UnifiedEmailPreferences.getInstance(context).setImapServerLastSyncMinUid(
                        accountManagerKey + "_"
                        + Long.toString(mailboxId),
                        Long.toString(Long.MAX_VALUE));
                UnifiedEmailPreferences.getInstance(context).setImapServerLastSyncMaxUid(
                        accountManagerKey + "_"
                        + Long.toString(mailboxId),
                        "0");
            }
        } else {
            // Nothing in the last week: a folder of at most 25 messages is taken whole; a larger
            // one has its lower bound pushed back further each time.
            if (0 == remoteMessages.length) {
                //Search for "older" messages
                if (remoteMessageCount <= FIRST_SYNC_MAXIMUM_TO_SYNC) {
                    remoteMessages = remoteFolder.getMessagesInRange(1, remoteMessageCount, null);
                } else  {
                    // The step doubles each time, so the lower bound moves back 7, 21, 49, 105
                    // days and so on from now until something is found or the bound reaches 0,
                    // which searches with no lower bound.
                    long tmpLong = range * 24 * 3600 * 1000L;
                    while (0 == remoteMessages.length && messageTime > 0) {
                        messageTime -= tmpLong;
                        if (messageTime < 0) {
                            messageTime = 0;
                        }
                        remoteMessages = remoteFolder.searchByDate(0, messageTime, null);
                        tmpLong = tmpLong * 2;
                    }
                }
            }

            // With more than 25 hits, dates are fetched so the newest 25 can be kept. The
            // timestamps of the older rest are cached in the provider, so later load-more passes
            // need not fetch their dates.
            if (remoteMessages.length > FIRST_SYNC_MAXIMUM_TO_SYNC) {
                fetchDateAdapter(remoteFolder, remoteMessages);
                Arrays.sort(remoteMessages, new MessageComparator(SortType.INTERNAL_DATE));
                //we should save uid and timestamp in database.
                saveUidTimestamp(context, mailboxId,
                        Arrays.copyOfRange(
                                remoteMessages,
                                FIRST_SYNC_MAXIMUM_TO_SYNC, remoteMessages.length));
                // Keeps the 25 newest after the newest-first sort.
                remoteMessages = Arrays.copyOfRange(remoteMessages, 0, FIRST_SYNC_MAXIMUM_TO_SYNC);
            }
        }
        return remoteMessages;
    }

    /**
     * get server Messages.
     *
     * @param context
     *            context
     * @param remoteFolder
     *            remoteFolder
     * @param remoteMessageCount
     *            remoteMessageCount
     * @param loadMore
     *            loadMore
     * @param localMessageMap
     *            localMessageMap
     * @param accountManagerKey
     *            accountManagerKey
     * @param mailboxId
     *            mailboxId
     * @param earlistUpdateTime
     *            earlistUpdateTime
     * @return  Message2[]
     * @throws MessagingException
     *             MessagingException
     */
    private static Message2[] getRemoteMessages(Context context, Folder2 remoteFolder,
            int remoteMessageCount, boolean loadMore,
            Map<String, MessageRow> localMessageMap, String accountManagerKey, long mailboxId,
            long earlistUpdateTime) throws MessagingException {
        Message2[] remoteMessages = null;
        // Chooses the sync set for a mailbox that has already synced. On date-capable servers it
        // returns the remote messages from earlistUpdateTime on, plus any load-more batch, and
        // updates the timestamp cache. Otherwise it uses the sequence-number window stored in
        // preferences. The result always holds the remote messages already known locally, so the
        // caller's flag refresh and deletion checks see them.
        boolean isPerform = (UnifiedEmailPreferences.getInstance(context)
                .getImapServerSupportDateSearch(accountManagerKey)) == DATE_SEARCH_SUPPORTED;

        if (isPerform) {
            // for from date, make sure not lose message because of sync status.
            remoteMessages = remoteFolder.searchByDate(0, earlistUpdateTime, null);

            // Buckets used below: messages already stored locally, messages newer than the sync
            // point, and the ones chosen to download now.
            ArrayList<Message2> alreadySynsMessages = new ArrayList<Message2>();
            ArrayList<Message2> unSynchronizedMessages = new ArrayList<Message2>();
            ArrayList<Message2> unSynBeforeTwoDaysMessages = new ArrayList<Message2>();
            //store the messages whose uid and timestamp should be saved.
            ArrayList<Message2> needSaveTimestampMessages = new ArrayList<Message2>();
            ArrayList<Message2> tempRemoteMessages = new ArrayList<Message2>();
            ArrayList<Message2> needSaveMessages = new ArrayList<Message2>();
            //store the messages whose date is still unknown.
            ArrayList<Message2> needGetTimestampMessages = new ArrayList<Message2>();

            long timeInterval = 86400000L;
            // Rounds the sync point down to a whole day and moves it back two days. For a sync
            // point 3.5 days after the epoch in milliseconds, twoDaystime is 3 and findTimestamp
            // is one day's worth of milliseconds.
            long twoDaystime = earlistUpdateTime / timeInterval;
            long findTimestamp = (twoDaystime - 2) * timeInterval;
            //get 2 at least days ago in local
            HashMap<String, Long> timestamps = getUidTimestamp(context, mailboxId, findTimestamp, 0);

            //select messages we need.
            for (Message2 remoteMessage : remoteMessages) {
                // Remote messages already stored locally go straight into the result; only the
                // others need dates.
                if (localMessageMap.containsKey(remoteMessage.getUid())) {
                    alreadySynsMessages.add(remoteMessage);
                } else {
                    tempRemoteMessages.add(remoteMessage);
                    String uid = remoteMessage.getUid();
                    // Cached timestamps save a server round trip; the remaining dates are fetched
                    // in one batched call below.
                    if (!timestamps.containsKey(uid)) {
                        needGetTimestampMessages.add(remoteMessage);
                    } else {
                        long time = timestamps.get(uid);
                        remoteMessage.setInternalDate(new Date(time));
                    }
                }
            }

            // Fills in internal dates on the listed messages, so getDateTime works for them below.
            if (0 < needGetTimestampMessages.size()) {
                fetchDateAdapter(
                        remoteFolder,
                        needGetTimestampMessages
                        .toArray(new Message2[needGetTimestampMessages.size()]));
                needGetTimestampMessages.clear();
            }

            //get messages which we really need.
            if (0 == localMessageMap.size()) {
                // With no local rows every new remote message is a download candidate.
                needSaveMessages.addAll(tempRemoteMessages);
            } else {
                for (Message2 remoteMessage : tempRemoteMessages) {
                    // Candidates are dated messages at or before the sync point. Undated messages
                    // and those after it are kept in the result only as remote messages to compare
                    // against.
                    if ((0 != getDateTime(remoteMessage))
                            && (getDateTime(remoteMessage) <= earlistUpdateTime)) {
                        needSaveMessages.add(remoteMessage);
                    } else {
                        unSynchronizedMessages.add(remoteMessage);
                    }
                }
            }
            tempRemoteMessages.clear();

            // Newest first, so the result keeps a stable order for the caller.
            if (0 < unSynchronizedMessages.size()) {
                Collections.sort(unSynchronizedMessages, new MessageComparator(SortType.INTERNAL_DATE));
            }

            //beginning LOAD MORE.
            boolean isLoadMore = loadMore
                    && ((needSaveMessages.size()) < LOAD_MORE_MAX_INCREMENT)
                    && (remoteMessages.length < remoteMessageCount);

            HashMap<String, Long> loadTimestamp = null;
            Message2[] loadMesssages;
            // Extra loading runs only when asked for, when fewer than 25 candidates were found,
            // and when the date search did not already return every remote message.
            if (isLoadMore) {
                // For example, with 5 candidates and 100 of 130 remote messages returned, 20 more
                // are wanted and 30 remain unseen, so the window is widened step by step rather
                // than searching everything before the sync point.
                int remainLoadCount = LOAD_MORE_MAX_INCREMENT - needSaveMessages.size();
                int remainNotLoadCount = remoteMessageCount - remoteMessages.length;

                loadMesssages = new Message2[] { };
                long lastTime;
                if (remainLoadCount < remainNotLoadCount) {
                    long tmpLong = 7 * timeInterval;
                    lastTime = earlistUpdateTime;
                    // Searches messages before the sync point, with the lower bound moved back 7,
                    // 21, 49 days and so on, until enough are found or the bound reaches 0.
                    while (loadMesssages.length < remainLoadCount && lastTime > 0) {
                        lastTime -= tmpLong;
                        if (lastTime < 0) {
                            lastTime = 0;
                        }
                        loadMesssages = remoteFolder.searchByDate(earlistUpdateTime, lastTime, null);
                        tmpLong = tmpLong * 2;
                    }
                } else {
                    // When no more remain than are wanted, everything before the sync point is
                    // searched in one call with no lower bound.
                    loadMesssages = remoteFolder.searchByDate(earlistUpdateTime, 0, null);
                    lastTime = 0;
                }

                // For the one literal domain checked here, the cache lookup has no lower bound;
                // for other domains it starts two days before the day-rounded lower bound of the
                // search.
                if (accountManagerKey.split("@")[1].equalsIgnoreCase("qq.com")){
                    loadTimestamp = getUidTimestamp(context, mailboxId, 0, findTimestamp);
                } else {
                    loadTimestamp = getUidTimestamp(context, mailboxId,
                            (lastTime / timeInterval - 2) * timeInterval, findTimestamp);
                }
                // Each extra message gets its date from the first cache, then the second, then a
                // server fetch as a last resort.
                for (Message2 mimeMessage : loadMesssages) {
                    needSaveMessages.add(mimeMessage);
                    String uid = mimeMessage.getUid();
                    Long uidTimeLong = timestamps.get(uid);
                    if (uidTimeLong != null) {
                        mimeMessage.setInternalDate(new Date(uidTimeLong));
                    } else {
                        uidTimeLong = loadTimestamp.get(uid);
                        if (uidTimeLong != null){
                            mimeMessage.setInternalDate(new Date(uidTimeLong));
                        } else {
                            needGetTimestampMessages.add(mimeMessage);
                        }
                    }
                }

                if (0 < needGetTimestampMessages.size()) {
                    fetchDateAdapter(
                            remoteFolder,
                            needGetTimestampMessages
                            .toArray(new Message2[needGetTimestampMessages.size()]));
                    needGetTimestampMessages.clear();
                }
            }

            // if the number of messages > FIRST_SYNC_MAXIMUM_TO_SYNC we should
            // choice the latest n messages to sync.
            int toSyncCount = 0;
            // When loading more or syncing an empty mailbox, at most 25 candidates are downloaded.
            // The sync point moves to the date of the oldest one kept. For 40 candidates, the 25th
            // newest sets the new point and the other 15 stay undownloaded.
            if ((loadMore || (0 == localMessageMap.size())) && (0 < needSaveMessages.size())) {
                if ((0 < needSaveMessages.size())
                        && (needSaveMessages.size() < LOAD_MORE_MAX_INCREMENT)) {
                    toSyncCount = needSaveMessages.size();
                } else {
                    toSyncCount = FIRST_SYNC_MAXIMUM_TO_SYNC;
                }
                Collections.sort(needSaveMessages, new MessageComparator(SortType.INTERNAL_DATE));
                // For 1 to 24 candidates the last one is used, so the index stays inside the list.
                earlistUpdateTime = (getDateTime(needSaveMessages.get(toSyncCount - 1)));
            }

            // Candidates past the download count are not downloaded; their timestamps are cached
            // unless either cache map already has them.
            for (int index = 0; index < needSaveMessages.size(); index++) {
                Message2 tempMessage = needSaveMessages.get(index);
                if (index < toSyncCount) {
                    unSynBeforeTwoDaysMessages.add(tempMessage);
                } else {
                    String uid = tempMessage.getUid();
                    if (!timestamps.containsKey(uid)
                            && (null == loadTimestamp || !loadTimestamp.containsKey(uid))) {
                        needSaveTimestampMessages.add(tempMessage);
                    }
                }
            }
            // delete stored uids from the new sync point on, and save the uids
            // that are not synchronized
            if (0 != earlistUpdateTime) {
                // Cached rows from the new sync point on are dropped, because those messages are
                // now synced or listed again by the next date search.
                deleteUidTimestamp(context, mailboxId, earlistUpdateTime);
            }
            saveUidTimestamp(context, mailboxId,
                    needSaveTimestampMessages.toArray(
                            new Message2[needSaveTimestampMessages.size()]));

            //get result
            alreadySynsMessages.addAll(unSynchronizedMessages);
            alreadySynsMessages.addAll(unSynBeforeTwoDaysMessages);
            // Order of the result: messages already known locally, then newer unsynced ones, then
            // those chosen for download.
            remoteMessages = alreadySynsMessages.toArray(
                    new Message2[alreadySynsMessages.size()]);
        } else {
            // The names are used as stored: localEarliestUID reads the saved maximum UID and
            // localFirstInsertedUID reads the saved minimum UID.
            String localEarliestUID = UnifiedEmailPreferences.getInstance(context).
                    getImapServerLastSyncMaxUid(accountManagerKey + "_" + Long.toString(mailboxId));
            String localFirstInsertedUID = UnifiedEmailPreferences.getInstance(context).
                    getImapServerLastSyncMinUid(accountManagerKey + "_" + Long.toString(mailboxId));
            // Looks up the sequence number of the saved maximum UID; -1 means the server no longer
            // has it, so the full list is used instead.
            int minSequenceNumber = remoteFolder.getSequenceNumber(localEarliestUID);
            if (-1 != minSequenceNumber) {
                // Load more moves the start back 25 sequence numbers, but not below 1. For a start
                // at 40 the range becomes 15 to the message count.
                if (loadMore) {
                    minSequenceNumber = minSequenceNumber - LOAD_MORE_MAX_INCREMENT;
                    remoteMessages = remoteFolder.getMessagesInRange(Math.max(1, minSequenceNumber),
                            remoteMessageCount, null);
                } else {
                    remoteMessages = remoteFolder.getMessagesInRange(minSequenceNumber, remoteMessageCount, null);
                }
            } else {
                //To find out all messages in remote folder.
                remoteMessages = remoteFolder.getMessages((String[])null, null);
                // Without the saved UID, the cut point is the index of the first remote message
                // already stored locally. If none is found and the saved minimum UID is positive,
                // it is the index of the first UID not below that minimum.
                int lastMessageSequenceNumber = remoteMessages.length;

                if (0 < remoteMessages.length) {
                    int localMessageNum = localMessageMap.size();
                    if (localMessageNum > 0) {
                        // The loop body is empty; the loop only advances the index to the first
                        // UID held locally, or to the list end.
                        for (lastMessageSequenceNumber = 0;
                                lastMessageSequenceNumber < remoteMessages.length
                                && !localMessageMap.containsKey(
                                        remoteMessages[lastMessageSequenceNumber].getUid());
                                lastMessageSequenceNumber ++);
                     }
                    // compatible UID to get current messages
                    long uid = Long.parseLong(localFirstInsertedUID);
                    // Needs numeric UIDs, since each is parsed and compared as a long against the
                    // saved minimum.
                    if (lastMessageSequenceNumber == remoteMessages.length && uid > 0) {
                        for (lastMessageSequenceNumber = 0;
                                lastMessageSequenceNumber < remoteMessages.length
                                && Long.parseLong(remoteMessages[lastMessageSequenceNumber].getUid()) < uid;
                                lastMessageSequenceNumber ++);
                    }
                    if (loadMore) {
                        // Load more keeps 25 messages before the cut point. When the cut point is
                        // 25 or less, the whole list is kept.
                        if (lastMessageSequenceNumber > LOAD_MORE_MAX_INCREMENT) {
                            lastMessageSequenceNumber = lastMessageSequenceNumber
                                    - LOAD_MORE_MAX_INCREMENT;
                            remoteMessages = Arrays.copyOfRange(remoteMessages,
                                    lastMessageSequenceNumber, remoteMessages.length);
                        }
                    } else {
                        // A normal sync keeps messages from the cut point to the end.
                        remoteMessages = Arrays.copyOfRange(remoteMessages,
                                lastMessageSequenceNumber, remoteMessages.length);
                    }
                }
            }

            String tempFirstUid = Long.toString(Long.MAX_VALUE);
            String tempEarliestUid = "0";

            // The stored window is the first and last UID of the list as returned; an empty list
            // stores Long.MAX_VALUE and "0".
            if (remoteMessages.length > 0) {
                tempFirstUid = remoteMessages[0].getUid();
                tempEarliestUid = remoteMessages[remoteMessages.length - 1].getUid();
            }
            UnifiedEmailPreferences.getInstance(context).setImapServerLastSyncMinUid(
                    accountManagerKey + "_" + Long.toString(mailboxId),
                    tempFirstUid);
            UnifiedEmailPreferences.getInstance(context).setImapServerLastSyncMaxUid(
                    accountManagerKey + "_" + Long.toString(mailboxId),
                    tempEarliestUid);
        }
        return remoteMessages;
    }

    /**
     * Fetches internal dates for the given messages. At most 300 messages go in one fetch. Larger
     * sets are split so the UIDs of one fetch, counted with one separator character each, reach
     * about 5000 characters. With five-digit UIDs, each message counts 6, so a batch closes at the
     * 834th message (5004 characters).
     */
    private static void fetchDateAdapter(Folder2 remoteFolder, Message2[] remoteMessages)
            throws MessagingException {
        if ((remoteFolder == null) || (remoteMessages == null) || (remoteMessages.length == 0)) {
            return;
        }
        // Null or empty input returns early without contacting the server.
        if (remoteMessages.length <= BATCH_FETCH_POINT) {
            FetchProfile fp = new FetchProfile() {
                {
                    add(FetchProfile.Item.DATE);
                }
            };
            remoteFolder.fetch(remoteMessages, fp, null);
        } else {
            // The threshold is checked after adding a message, so a batch can end slightly above
            // UID_MAX_LENGTH.
            ArrayList<Message2> candidates = new ArrayList<Message2>();
            int uidCount = 0;

            for (Message2 message : remoteMessages) {
                candidates.add(message);
                uidCount += message.getUid().length() + 1;
                if (uidCount >= UID_MAX_LENGTH) {
                    FetchProfile fp = new FetchProfile() {
                        {
                            add(FetchProfile.Item.DATE);
                        }
                    };
                    remoteFolder.fetch(candidates.toArray(
                            new Message2[candidates.size()]), fp, null);
                    candidates.clear();
                    uidCount = 0;
                }
            }
            // Sends the last partial batch. uidCount is 0 only when the last message closed a full
            // batch.
            if (uidCount > 0) {
                FetchProfile fp = new FetchProfile() {
                    {
                        add(FetchProfile.Item.DATE);
                    }
                };
                remoteFolder.fetch(candidates.toArray(
                        new Message2[candidates.size()]), fp, null);
            }
        }
    }

    /**
     * Lightweight class to provide primitive access to the messages in the local datastore as well
     * as a reference back to this message's row in EmailProvider.
     */
    public static class MessageRow {
        /**
         * Column order must match the indexes read in the constructor, and every sync-time query
         * for MessageRow uses this projection.
         */
        private static final String[] PROJECTION =
            { "_id", "flagRead", "flagFavorite", "flagLoaded", "syncServerId", "flags",
                "syncServerTimeStamp", "fromList"};
        final long id;
        final boolean read;
        final boolean favorite;
        final int loaded;
        final String serverId;
        final int flags;
        final long serverTimeStamp;
        final String fromList;

        /**
         * Reads one row of PROJECTION: the flag columns become booleans when non-zero, and loaded
         * keeps its raw int value.
         */
        public MessageRow(Cursor cursor) {
            id = cursor.getLong(0);
            read = cursor.getInt(1) != 0;
            favorite = cursor.getInt(2) != 0;
            loaded = cursor.getInt(3);
            serverId = cursor.getString(4);
            flags = cursor.getInt(5);
            serverTimeStamp = cursor.getLong(6);
            fromList = cursor.getString(7);
        }
    }

    /**
     * Records, per account address and UID, flag changes and deletions just pushed to the server,
     * with a window of 30000 ms. While isFresh reports a UID, the sync neither overwrites its
     * local flags nor treats it as a new message.
     */
    static ExpiringKeyCache _flagChangedSet = new ExpiringKeyCache(30000L); // 30s
    static ExpiringKeyCache _flagDeletedSet = new ExpiringKeyCache(30000L); // 30s

    /**
     * Generic synchronization of one mailbox: downloads new messages, refreshes flags and
     * removes local messages that no longer exist on the server.
     *
     * @param account
     * @param mailbox
     * @param loadMore
     * @param uiRefresh
     * @param flagsOnly
     *
     * @throws MessagingException
     */
    private synchronized static void synchronizeMailboxGeneric(final Context context,
            final Account account, final Mailbox mailbox, boolean loadMore, boolean uiRefresh,
            boolean flagsOnly) throws MessagingException {
        // Runs one full sync pass over a mailbox. The remote folder is opened once and closed in
        // the finally block, even when a step throws. The sync key is written only after the
        // folder is closed and only on a first sync.
        LogUtils.pStart("sync_header","sync_header");
        LogUtils.pData("sync_header", "mailbox",mailbox.mDisplayName);
        LogUtils.d("synchronizeMailboxGeneric  account:[" + account + "]   mailbox:[" + mailbox + "]   loadmore:[" + loadMore + "]   uirefresh:[" + uiRefresh + "]");
        LogUtils.sLog(SYNC_TAG, "synchronizeMailboxGeneric  account:[" + account
                + "]   mailbox:[" + mailbox + "]   loadmore:[" + loadMore + "]   uirefresh:["
                + uiRefresh + "]");

        // Collects local ids of new messages the server reports as unread; downloadFlagAndEnvelope
        // fills it.
        final ArrayList<Long> unSynsMessageIds = new ArrayList<Long>();
        final ContentResolver resolver = context.getContentResolver();
        // Drafts (3) and outbox (4) are not synchronized
        if (mailbox.mType == Mailbox.TYPE_OUTBOX || mailbox.mType == Mailbox.TYPE_DRAFTS) {
            // These mailbox types are returned from before any server contact.
            return;
        }
        LogUtils.sLog(SYNC_TAG, "### 1: Figure out what our sync window should be.");
        LogUtils.sLog(SYNC_TAG, "### 2: Open the remote folder and create the remote folder if necessary.");
        // A null store is taken to mean the account is gone, and the sync stops quietly.
        Store remoteStore = Store.getInstance(account, context);
        if (null == remoteStore) {
            LogUtils.d("account is apparently deleted");
            LogUtils.sLog(SYNC_TAG,"account is apparently deleted");
            return;
        }
        Folder2 remoteFolder = remoteStore.getFolder(mailbox.mServerId);

        // Trash (6) and sent (5) folders are created on the server if missing
        if ((mailbox.mType == Mailbox.TYPE_TRASH || mailbox.mType == Mailbox.TYPE_SENT)
                && !remoteFolder.exists()
                && !remoteFolder.create(Folder2.Attribute.HOLDS_MESSAGES)) {
            // If a trash or sent folder cannot be created on the server, the sync of that mailbox
            // is skipped.
            LogUtils.w("could not create remote folder type %d", mailbox.mType);
            LogUtils.sLog(SYNC_TAG,"could not create remote folder [type %d], [name %s]", mailbox.mType, mailbox.mDisplayName);
            return;
        }

        // Open the remote folder.
        LogUtils.d("ImapService.synchronizeMailboxGeneric()", "open()");
        LogUtils.sLog(SYNC_TAG, "ImapService.synchronizeMailboxGeneric()   open()");
        // Opened for writing because later steps change flags on it.
        remoteFolder.open(Folder2.OpenMode.READ_WRITE);
        boolean isFirstSync;
        try {

        LogUtils.sLog(SYNC_TAG, "### 3: Trash any remote messages that are marked as trashed locally.");

        LogUtils.sLog(SYNC_TAG, "### 4: Get the number of messages on the server.");
        // Remember this for later
        int remoteMessageCount = remoteFolder.getMessageCount();
        // The server's message count is saved on the mailbox before any download, so it is updated
        // even if a later step fails.
        LogUtils.sLog(SYNC_TAG, "### 5: Save folder message count locally.");
        // Save the message count
        mailbox.updateMessageCount(context, remoteMessageCount);
        LogUtils.sLog(SYNC_TAG, "### 6: Get the all of the local messages within the sync window, and create an index of the uids.");
        // Create a list of all local messages within the sync window (so we can delete
        // those that have been deleted remotely but not locally)
        final HashMap<String, MessageRow> localMessageMap = new HashMap<String, MessageRow>();
        // The earliest accepted date for mail in the sync window
        long earliestDate = Long.MAX_VALUE;
        Cursor localUidCursor = null;
        try {
            // The timeStamp>=0 bound takes in rows with a non-negative timeStamp.
            localUidCursor = resolver.query(
                    EmailContent.MessageBody.SYNCED_MESSAGE_URI,
                    MessageRow.PROJECTION,
                    "accountKey=? AND mailboxKey=? AND timeStamp>=?",
                    new String[] { String.valueOf(account.mId), String.valueOf(mailbox.mId),
                    String.valueOf(0L) },
                    null);
            // A null cursor leaves the index empty, which makes this look like a first sync if the
            // sync key allows it.
            if (localUidCursor != null) {
                ArrayList<String> messageIds = new ArrayList<String>();
                earliestDate = Long.MAX_VALUE;
                while (localUidCursor.moveToNext()) {
                    MessageRow row = new MessageRow(localUidCursor);
                    // Rows with no server id were never synced, so they are left out of the index
                    // and of remote-deletion cleanup.
                    if (!TextUtils.isEmpty(row.serverId)) {
                        localMessageMap.put(row.serverId, row);
                        // Keep track of the earliest date seen in the sync
                        // window, so that we can expire older messages
                        if ((row.serverTimeStamp < earliestDate) && (0 != row.serverTimeStamp)) {
                            earliestDate = row.serverTimeStamp;
                        }
                        // Rows still at load state 5 whose sender is an auto-load sender for this
                        // account have their bodies queued in one request after the loop.
                        if (row.loaded == 5 && account != null && ToastUtils.isAutoLoadSender(context,
                                        account.getEmailAddress(), row.fromList)) {
                            messageIds.add(row.serverId);
                        }
                    }
                }
                if (messageIds.size() > 0) {
                    BodySyncManager.getInstance(context).addBodySyncRequest(account, mailbox, messageIds,
                            null);
                }
            }
        } finally {
            if (localUidCursor != null) {
                localUidCursor.close();
            }
        }
        // With no dated local row, the sync point defaults to seven days before now.
        if (earliestDate == Long.MAX_VALUE) {
            earliestDate = System.currentTimeMillis() - 604800000L;
        }

        // A first sync needs an empty local index and a sync key that is empty or "0".
        isFirstSync = (localMessageMap.isEmpty())
                && (TextUtils.isEmpty(account.mSyncKey) || account.mSyncKey.equals("0"));
       LogUtils.sLog(SYNC_TAG, "### 7: Get all message Ids in our sync window.");
        Message2[] remoteMessages = Message2.EMPTY_ARRAY;
        if(0 == remoteMessageCount){
            remoteMessages = Message2.EMPTY_ARRAY ;
        } else if (isFirstSync) {
            remoteMessages = getRemoteMessagesFirst(context, remoteFolder, remoteMessageCount,
                    account.getEmailAddress(), mailbox.mId);
            // Set in memory now and saved to the account after the folder closes, so a failed
            // first sync is not marked done.
            account.mSyncKey = "1";
        } else {
            // earliestDate is the oldest non-zero server timestamp among local rows, used as the
            // date-search sync point.
            remoteMessages = getRemoteMessages(context, remoteFolder,
                    remoteMessageCount, loadMore, localMessageMap,
                    account.getEmailAddress(), mailbox.mId, earliestDate);
        }

        LogUtils.d("received "+remoteMessages.length+" messages");
        LogUtils.sLog(SYNC_TAG,"received "+remoteMessages.length+" messages");
        LogUtils.sLog(SYNC_TAG,"### 9: Get a list of the messages that are in the remote list but not on"
                + " the local store, or messages that are in the local store but failed to download on"
                + " the last sync. These are the new messages that we will download.");
        // unSynchronizesMessages receives the new messages to download; remoteMessageMap indexes
        // the whole remote list by UID for the cleanup in step 13.
        final ArrayList<Message2> unSynchronizesMessages = new ArrayList<Message2>();
        final HashMap<String, Message2> remoteMessageMap = new HashMap<String, Message2>();
        // Server ids of messages with pending local updates or deletions
        HashMap<String, String> destMap = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            // Server ids with a pending update or a pending delete for this account are collected,
            // so such messages are not downloaded again as new.
            cursor = resolver.query(EmailContent.MessageBody.UPDATED_MESSAGE_URI, new String[] {
                    "syncServerId"
            },
            "accountKey=?",
                    new String[] {
                String.valueOf(account.mId)
            }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String messageBKey = cursor.getString(0);
                    destMap.put(messageBKey, messageBKey);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            cursor = resolver.query(EmailContent.MessageBody.DELETED_MESSAGE_URI, new String[] {
                    "syncServerId"
            },
            "accountKey=?",
                    new String[] {
                String.valueOf(account.mId)
            }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String destMessageId = cursor.getString(0);
                    destMap.put(destMessageId, destMessageId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A remote message is new only if it is not stored locally, has no pending action and was
        // not deleted within the last 30 seconds.
        for (int i = 0; i < remoteMessages.length; i++) {
            final Message2 remoteMessage = remoteMessages[i];
            LogUtils.d("remote message " + remoteMessage.getUid());
            LogUtils.sLog(SYNC_TAG,"remote message " + remoteMessage.getUid());
            remoteMessageMap.put(remoteMessage.getUid(), remoteMessage);
            MessageRow localRow = localMessageMap.get(remoteMessage.getUid());
            if (localRow == null && !destMap.containsKey(remoteMessage.getUid())
                    && !_flagDeletedSet.isFresh(account.getEmailAddress(), remoteMessage.getUid())) {
                unSynchronizesMessages.add(remoteMessage);
            }
        }

        LogUtils.sLog(SYNC_TAG,"### 10: Download basic info about the new/unloaded messages (if any)");
        // When there are no new messages, the mailbox status and sync time are not updated here
        // and the cancel flag is not checked.
        if (unSynchronizesMessages.size() > 0) {
            LogUtils.sLog(SYNC_TAG,"We have %d unsync messages", unSynsMessageIds.size());
            // 1 download basic data;
            // 2 store
            downloadFlagAndEnvelope(context, account, mailbox, remoteFolder,
                    unSynchronizesMessages, localMessageMap, unSynsMessageIds);
            // Sync status and sync time are written straight to the mailbox row, not to the
            // in-memory Mailbox.
            ContentValues cv = new ContentValues();
            Uri mailboxUri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.mId);
            cv.put("uiSyncStatus", 0);
            cv.put("syncTime", System.currentTimeMillis());
            resolver.update(mailboxUri, cv, null, null);
            // A cancel request ends the sync here, after new headers are stored; the finally block
            // still closes the folder.
            if (mCancelSync) {
                mCancelSync = false;
                return;
            }
            // Counts new messages only for regular syncs of a mailbox that has synced before:
            // inbox and mail types under one statistics key, sent under another.
            if (mailbox.mSyncTime != 0 && !loadMore) {
                if( (mailbox.mType == Mailbox.TYPE_INBOX) ||
                    (mailbox.mType == Mailbox.TYPE_MAIL) ) {
                    KsoStat.recordCount("WPSMAIL_B1E", unSynchronizesMessages.size(), account.mEmailAddress);
                } else if (mailbox.mType == Mailbox.TYPE_SENT) {
                    KsoStat.recordCount("WPSMAIL_B2D", unSynchronizesMessages.size(), account.mEmailAddress);
                }
            }
        }
        LogUtils.pEnd("sync_header");
        LogUtils.sLog(SYNC_TAG,
                "### 11: Refresh the flags for any messages in the local store that we didn't just download.");
        // Flag refresh is skipped when flagsOnly is true.
        if (!flagsOnly) {
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.FLAGS);
            // Fetches flags for the whole remote list, including the messages just downloaded.
            remoteFolder.fetch(remoteMessages, fp, null);

            boolean remoteSupportsSeen = false;
            boolean remoteSupportsFlagged = false;
            boolean remoteSupportsAnswered = false;
            // Only flags the folder keeps permanently are compared, so a server that cannot store
            // a flag never clears the local copy.
            for (Flag flag : remoteFolder.getPermanentFlags()) {
                if (flag == Flag.SEEN) {
                    remoteSupportsSeen = true;
                }
                if (flag == Flag.FLAGGED) {
                    remoteSupportsFlagged = true;
                }
                if (flag == Flag.ANSWERED) {
                    remoteSupportsAnswered = true;
                }
            }
            LogUtils.sLog(SYNC_TAG,"### 12: Update SEEN/FLAGGED/ANSWERED (star) flags (if supported remotely - e.g. not for POP3).");
            // Ids of every pending update row, queried without an account filter, are collected so
            // local edits not yet pushed are not overwritten by server state.
            if (remoteSupportsSeen || remoteSupportsFlagged || remoteSupportsAnswered) {
                // Ids of messages with pending local updates
                HashMap<String, String> savedMessageMap = new HashMap<String, String>();
                try {
                    cursor = resolver.query(EmailContent.MessageBody.UPDATED_MESSAGE_URI, new String[] {
                            "_id"
                    },
                            null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String saveMessageId = String.valueOf(cursor.getLong(0));
                            savedMessageMap.put(saveMessageId, saveMessageId);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Messages absent from the local index were just downloaded with current flags, so
                // only already-known rows are compared.
                for (Message2 remoteMessage : remoteMessages) {
                    MessageRow localMessageRow = localMessageMap.get(remoteMessage.getUid());
                    if (localMessageRow == null) {
                        continue;
                    }
                    // Update the SEEN/FLAGGED/ANSWERED star flag (if we or the remote
                    // server supports them).
                    boolean localSeen = localMessageRow.read;
                    boolean remoteSeen = remoteMessage.isSet(Flag.SEEN);
                    boolean newSeen = (remoteSupportsSeen && (remoteSeen != localSeen));
                    boolean localFlagged = localMessageRow.favorite;
                    boolean remoteFlagged = remoteMessage.isSet(Flag.FLAGGED);
                    boolean newFlagged = (remoteSupportsFlagged && (localFlagged != remoteFlagged));
                    // Bit 1 << 18 of the flags column is the local answered state compared with
                    // the server's ANSWERED flag.
                    boolean localAnswered = (0 != (localMessageRow.flags & 1 << 18));
                    boolean remoteAnswered = remoteMessage.isSet(Flag.ANSWERED);
                    boolean newAnswered = (remoteSupportsAnswered && (localAnswered != remoteAnswered));
                    if (newSeen || newFlagged || newAnswered) {
                        // A row is left alone if its flags were pushed within the last 30 seconds
                        // or it has a pending local update.
                        if (!_flagChangedSet.isFresh(account.getEmailAddress(),
                                remoteMessage.getUid())
                                && !savedMessageMap.containsKey(String
                                        .valueOf(localMessageRow.id))) {
                            Uri uri = ContentUris.withAppendedId(
                                    EmailContent.MessageBody.SYNCED_MESSAGE_URI, localMessageRow.id);
                            ContentValues updateValues = new ContentValues();
                            updateValues.put(
                                    "flagRead", remoteSeen);
                            updateValues.put(
                                    "flagFavorite", remoteFlagged);
                            // The processTime column is set to 0 when the message is flagged on
                            // the server and to -1 otherwise.
                            if (remoteFlagged){
                                updateValues.put("processTime", 0L);
                            } else {
                                updateValues.put("processTime", -1L);
                            }
                            // Only the answered bit is changed; the other bits of the stored flags
                            // are kept.
                            int tempFlags = localMessageRow.flags;
                            if (remoteAnswered) {
                                tempFlags |= 1 << 18;
                            } else {
                                tempFlags &= ~(1 << 18);
                            }
                            updateValues.put("flags", tempFlags);
                            resolver.update(uri, updateValues, null, null);
                        }
                    }
                }
            }
        }

        LogUtils.sLog(SYNC_TAG,"### 13: Remove messages that are in the local store and in the current sync window, but no longer on the remote store.");
        // Cleanup uses the local index built before the download, so messages stored in this pass
        // are not checked.
        for (MessageRow localRow : localMessageMap.values()) {
            if (remoteMessageMap.containsKey(localRow.serverId)) {
                // We have seen this message on the server
                continue;
            }
            // This message isn't on the server. See if it's within the sync
            // window
            if (earliestDate <= localRow.serverTimeStamp) {
                // A row missing from the remote list is deleted only if its server timestamp is at
                // or after the sync point, so undated rows with timestamp 0 are kept unless
                // earliestDate is 0 or less. Attachments go first, then the synced row and any
                // pending update or delete rows for that id.
                AttachmentUtilities.deleteAttachments(context, account.mId, localRow.id);
                resolver.delete(
                        ContentUris.withAppendedId(EmailContent.MessageBody.SYNCED_MESSAGE_URI, localRow.id),
                        null, null);
                resolver.delete(
                        ContentUris.withAppendedId(
                                EmailContent.MessageBody.UPDATED_MESSAGE_URI, localRow.id),
                        null, null);
                resolver.delete(
                        ContentUris.withAppendedId(EmailContent.MessageBody.DELETED_MESSAGE_URI, localRow.id),
                        null, null);
            }
        }

        // When the remote list covers every message on the server, the mailbox state refresh runs;
        // otherwise only the in-memory UI sync status is reset to 0.
        if (remoteMessages.length == remoteMessageCount) {
            ToastUtils.refreshMailboxState(context, account.getEmailAddress(), mailbox);
        }else {
            mailbox.mUiSyncStatus = 0;
        }

        LogUtils.sLog(SYNC_TAG,"### 14: mail content part download feature start.");
        // The account's load strategy, with 3 passed to getEffectiveMessageLoad, picks the body
        // loading: strategies 2 and 3 fetch text parts of the new messages now, and 4 queues every
        // unloaded message of the mailbox for body sync.
        int loadStrategy = AccountPreferences.getAccount(context,
                account.mEmailAddress).getEffectiveMessageLoad(account.mEmailAddress,
                        3);
        if (2 == loadStrategy
                || 3 == loadStrategy) {
            loadUnsyncedMessages(context, account, remoteFolder,
                    unSynchronizesMessages, mailbox, loadStrategy);
        } else if (4 == loadStrategy) {
            ArrayList<String> messageIds = ToastUtils
                    .collectUnloadedIds(context, account, mailbox);
            if (messageIds.size() > 0) {
                BodySyncManager.getInstance(context).addBodySyncRequest(account, mailbox, messageIds,
                        null);
            }
        }
        } finally {
            // Closed without expunging; any expunge is done by the methods that delete on the
            // server.
            remoteFolder.close(false);
        }

        // Runs after the folder is closed, so an exception during the sync skips it and the next
        // sync is again treated as a first sync.
        if (isFirstSync) {
            ContentValues syncKeyValues = new ContentValues(1);
            syncKeyValues.put("syncKey", account.mSyncKey);
            account.update(context, syncKeyValues);
        }
    }

    /**
     * Returns true only when the first From address belongs to a contact that ContactHelper
     * reports as type 2 for this account.
     */
    private static boolean isVip(Context contex, Account account, Message2 remoteMessage) throws MessagingException {
        Address[] from = remoteMessage.getFrom();
        // Sender type 2 marks a VIP sender
        if (from != null && from.length > 0 && account != null
                && 2 == ContactHelper.getContactVip(contex, from[0].getAddress(), account.getEmailAddress())) {
            return true;
        }
        return false;
    }

    /**
     * Find messages in the updated table that need to be written back to server.
     *
     * Handles: - Read/unread - Flagged - Append (upload) - Move To Trash - Empty trash - Move
     *
     * @param account
     */
    private static void processPendingActionsSynchronous(Context context, Account account, Mailbox folder)
    {
        /** 设置http线程流量 */
        TrafficStats.setThreadStatsTag(TrafficTagUtils.getThreadStatsTag(context, account));
        // Handle deletes first, it's always better to get rid of things first
        String[] accountIdArgs = new String[] { Long.toString(account.mId) };

        // The same account id argument array is reused by the delete, upload and update queries.
        processPendingDeletesSynchronous(context, account, accountIdArgs);

        // Handle uploads next
        if (folder.mType == Mailbox.TYPE_SENT) {
            // Pending uploads are pushed only while a sent-type mailbox is being synced.
            processPendingUploadsSynchronous(context, account, accountIdArgs);
        }

        // Now handle updates / upsyncs
        processPendingUpdatesSynchronous(context, account, accountIdArgs);
    }

    /**
     * Using the searchInfo in a message, find the mailbox for loading the message bodies
     *
     * @param message
     *        message Message by which to return the Mailbox
     * @return the mailbox for saving the found message
     */
    private static Mailbox getRemoteMailboxForMessage(Context context,
            EmailContent.MessageBody message) {
        // Because search results can be paged, we'll need to be able to re-use the same
        // mailbox for the second and subsequent paged results.
        if (TextUtils.isEmpty(message.protocolSearchInfo)) {
            // If this is a local search, return the mailbox that it came from
            return Mailbox.restoreMailboxWithId(context, message.mailboxKey);
        }
        // Otherwise, first the "most recent" case, then do a database lookup
        long accountId = message.accountKey;
        // Search results store the source folder's server id in protocolSearchInfo; the local
        // mailbox with that server id in the same account is the one to use.
        String remoteMailboxName = message.protocolSearchInfo;
        Mailbox mailbox;
        // Paged search results repeat the same account and folder, so this cache skips the
        // database query for them.
        if (accountId == mLastSearchAccountKey &&
                remoteMailboxName.equals(mLastSearchServerId)) {
            // If this is the same as the last-used search, use it and return
            mailbox = mLastSearchRemoteMailbox;
        } else {
            ContentResolver resolver = context.getContentResolver();
            Cursor c = resolver.query(Mailbox.CONTENT_URI, Mailbox.PROJECTION,
                    "serverId=? and accountKey=?",
                    new String[] { remoteMailboxName, Long.toString(accountId) }, null);
            try {
                // Only the first matching mailbox is used, and only a found mailbox is cached.
                if (c != null && c.moveToNext()) {
                    // If this mailbox exists, save it and return it
                    mailbox = new Mailbox();
                    mailbox.restore(c);
                    // Store in the cache
                    mLastSearchAccountKey = accountId;
                    mLastSearchServerId = remoteMailboxName;
                    mLastSearchRemoteMailbox = mailbox;
                } else {
                    // The finally block still closes the cursor on this return.
                    return null;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return mailbox;
    }

    /**
     * Deletes on the server the messages in the pending delete table for this account. Rows are
     * read in mailboxKey order, the store is created only when a mailbox is found, and a row is
     * removed only after its server delete.
     */
    private static void processPendingDeletesSynchronous(Context context, Account account,
            String[] accountIdArgs) {
        ContentResolver resolver = context.getContentResolver();
        Cursor deletes = resolver.query(EmailContent.MessageBody.DELETED_MESSAGE_URI,
                EmailContent.MessageBody.FULL_PROJECTION,
                "accountKey=?",
                accountIdArgs,
                "mailboxKey");
        if (deletes == null) {
            return;
        }
        // Kept so the log can name the row that failed.
        long lastMessageId = -1;
        try {
            // Defer setting up the store until we know we need to access it
            Store remoteStore = null;
            while (deletes.moveToNext()) {
                EmailContent.MessageBody update =
                    EmailContent.getContent(deletes, EmailContent.MessageBody.class);
                if (update != null) {
                    lastMessageId = update.mId;
                    // Rows whose mailbox cannot be found keep their pending delete row.
                    Mailbox mailbox = getRemoteMailboxForMessage(context, update);
                    if (mailbox != null) {
                        if (remoteStore == null) {
                            remoteStore = Store.getInstance(account, context);
                        }
                        // Rows with no server message in the folder are not checked here; the row
                        // is removed only if this call returns without throwing.
                        processPendingDeleteFromTrash(remoteStore, mailbox, update);
                        // ... and no longer need it
                        Uri uri = ContentUris.withAppendedId(
                                EmailContent.MessageBody.DELETED_MESSAGE_URI, update.mId);
                        resolver.delete(uri, null, null);
                    }
                }
            }
        } catch (MessagingException me) {
            // The catch is outside the loop, so the first MessagingException stops the rest of the
            // rows; they stay pending for the next run.
            LogUtils.d("Unable to process pending delete for id=" + lastMessageId + ": " + me);
            LogUtils.sLog(SYNC_TAG, "Unable to process pending delete for id=" + lastMessageId + ": " + me);
        } finally {
            deletes.close();
        }
    }

    /**
     * Find outgoing messages and upload them to the server folder
     */
    private static void processPendingUploadsSynchronous(Context context, Account account,
            String[] accountIdArgs) {
        ContentResolver resolver = context.getContentResolver();
        // Type 5 is the sent type, as the trash and sent comment in synchronizeMailboxGeneric
        // shows.
        Cursor mailboxes = resolver.query(
                Mailbox.CONTENT_URI,
                EmailContent.ID_PROJECTION,
                "accountKey=? and type=5",
                accountIdArgs, null);
        if (mailboxes == null) {
            return;
        }
        // Defer setting up the store until we know we need to access it
        Store remoteStore = null;
        long lastMessageId = -1;
        try {
            while (mailboxes.moveToNext()) {
                long mailboxId = mailboxes.getLong(0);
                String[] mailboxIdArgs = new String[] { Long.toString(mailboxId) };
                // Candidates are messages with no server id yet whose encryptFlag has bit value 4
                // clear.
                Cursor totals = resolver.query(
                        MessageExtView.messageExtViewUri,
                        EmailContent.ID_PROJECTION,
                        "mailboxKey=? and (syncServerId is null or syncServerId='') and encryptFlag & 4 = 0",
                        mailboxIdArgs, null);
                if (totals == null) {
                    continue;
                }
                // Demand load mailbox
                Mailbox outbox = null;
                try {
                    while (totals.moveToNext()) {
                        // The store and mailbox are loaded lazily, once per run and once per
                        // mailbox, only when a message is found.
                        if (remoteStore == null) {
                            remoteStore = Store.getInstance(account, context);
                        }
                        // If the mailbox cannot be restored, outbox stays null, so it is tried
                        // again for each remaining message and every message is skipped.
                        if (outbox == null) {
                            outbox = Mailbox.restoreMailboxWithId(context, mailboxId);
                            if (outbox == null) {
                                continue;
                            }
                        }
                        lastMessageId = totals.getLong(0);
                        // A MessagingException from one upload ends the whole loop via the outer
                        // catch.
                        processUploadMessage(context, remoteStore, outbox, lastMessageId);
                    }
                } finally {
                    totals.close();
                }
            }
        } catch (MessagingException me) {
            LogUtils.d("Unable to process pending upsync for id=" + lastMessageId + ": " + me);
            LogUtils.sLog(SYNC_TAG, "Unable to process pending upsync for id=" + lastMessageId + ": " + me);
        } finally {
            mailboxes.close();
        }
    }

    /**
     * Process one pending message for upload
     *
     * @param context the context
     * @param remoteStore the remote store to which to upload the message
     * @param mailbox the mailbox holding the message
     * @param messageId the id of the message to upload
     * @throws MessagingException
     */
    private static void processUploadMessage(Context context, Store remoteStore,
            Mailbox mailbox, long messageId) throws MessagingException {
        // The pending update row is removed when the message is gone or when processPendingAppend
        // returns true. For skipped mailbox types or a mailbox change the row stays pending.
        EmailContent.MessageBody message =
                EmailContent.MessageBody.restoreById(context, messageId);
        boolean deleteMessage = false;
        if (message == null) {
            deleteMessage = true;
            LogUtils.d("Upsync failed for null message, id=" + messageId);
            LogUtils.sLog(SYNC_TAG, "Upsync failed for null message, id=" + messageId);
        } else if (mailbox.mType == Mailbox.TYPE_DRAFTS) {
            LogUtils.d("Upsync skipped for mailbox=drafts, id=" + messageId);
            LogUtils.sLog(SYNC_TAG,"Upsync skipped for mailbox=drafts, id=" + messageId);
        } else if (mailbox.mType == Mailbox.TYPE_OUTBOX) {
            LogUtils.d("Upsync skipped for mailbox=outbox, id=" + messageId);
            LogUtils.sLog(SYNC_TAG,"Upsync skipped for mailbox=outbox, id=" + messageId);
        } else if (mailbox.mType == Mailbox.TYPE_TRASH) {
            LogUtils.d("Upsync skipped for mailbox=trash, id=" + messageId);
            LogUtils.sLog(SYNC_TAG,"Upsync skipped for mailbox=trash, id=" + messageId);
        } else if (message.mailboxKey != mailbox.mId) {
            LogUtils.d("Upsync skipped; mailbox changed, id=" + messageId);
            LogUtils.sLog(SYNC_TAG,"Upsync skipped; mailbox changed, id=" + messageId);
        } else {
            LogUtils.d("Upsyc triggered for message id=" + messageId);
            LogUtils.sLog(SYNC_TAG,"Upsyc triggered for message id=" + messageId);
            // processPendingAppend returns true once the folder is open for writing, so only an
            // unreachable folder keeps the row.
            deleteMessage = processPendingAppend(context, remoteStore, mailbox, message);
        }
        if (deleteMessage) {
            Uri uri = ContentUris.withAppendedId(
                    EmailContent.MessageBody.UPDATED_MESSAGE_URI, messageId);
            context.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * Upsync changes to read, flagged, answered and mailbox
     */
    private static void processPendingUpdatesSynchronous(Context context, Account account,
            String[] accountIdArgs) {
        // Pushes pending read, favorite, answered and folder changes of this account to the
        // server, in mailboxKey order. The update row gives the server-side state (source mailbox
        // and UID), and the restored message gives the current local values to push.
        ContentResolver resolver = context.getContentResolver();
        Cursor updates =
                resolver.query(EmailContent.MessageBody.UPDATED_MESSAGE_URI,
                        EmailContent.MessageBody.FULL_PROJECTION,
                        "accountKey=?",
                        accountIdArgs,
                        "mailboxKey");
        if (updates == null) {
            return;
        }
        long lastMessageId = -1;
        try {
            // Defer setting up the store until we know we need to access it
            Store remoteStore = null;
            while (updates.moveToNext()) {
                boolean changeMoveToTrash = false;
                boolean changeRead = false;
                boolean changeFavorite = false;
                boolean changeMailbox = false;
                boolean changeAnswer = false;
                // Get the message keys and mailbox keys
                EmailContent.MessageBody update =
                        EmailContent.getContent(updates,
                                EmailContent.MessageBody.class);
                // Updates for messages that no longer exist, or whose mailbox is gone, are skipped
                // and their update rows are left in place.
                lastMessageId = update.mId;
                // Load the stored message and the mailbox it's in
                EmailContent.MessageBody oldMessage =
                        EmailContent.MessageBody.restoreById(context, update.mId);
                if (oldMessage == null) {
                    continue;
                }
                Mailbox folder =
                        Mailbox.restoreMailboxWithId(context, oldMessage.mailboxKey);
                if (folder == null) {
                    continue;
                }
                // A changed mailbox is a move to trash when the message now sits in a trash
                // mailbox, and a plain move otherwise; the two are handled separately below.
                if (update.mailboxKey != oldMessage.mailboxKey) {
                    if (folder.mType == Mailbox.TYPE_TRASH) {
                        changeMoveToTrash = true; // Mark that it moved to trash
                    } else {
                        changeMailbox = true;
                    }
                }
                // Check for read or flagged changes
                if (update.flagRead != oldMessage.flagRead) {
                    changeRead = true;
                }
                if (update.flagFavorite != oldMessage.flagFavorite) {
                    changeFavorite = true;
                }
                // Compares only the answered bit (1 << 18) of the two flag values.
                if ((update.flags & 1 << 18) != (oldMessage.flags & 1 << 18)) {
                    changeAnswer = true;
                }
                // Load the remote store if it will be needed
                if (remoteStore == null && (changeMoveToTrash || changeRead || changeFavorite
                        || changeMailbox || changeAnswer)) {
                    // The store is created only on the first row that actually changed.
                    remoteStore = Store.getInstance(account, context);
                }
                // Do the upsync to server
                if (changeMoveToTrash) {
                    // The deleted UID is recorded so the next sync does not download it again from
                    // the source folder while the server catches up.
                    processPendingMoveToTrash(context, remoteStore, folder, update, oldMessage);
                    // Mark delete handled
                    _flagDeletedSet.record(account.getEmailAddress(), update.syncServerId);
                } else if (changeRead || changeFavorite || changeMailbox || changeAnswer) {
                    // All changes of one message are pushed in one folder open; the UID is then
                    // recorded as recently changed so the flags just pushed are not reverted by
                    // the next sync.
                    processPendingDataChange(context, remoteStore, folder, changeRead,
                            changeFavorite, changeMailbox, changeAnswer, update, oldMessage);
                    // Mark change handled
                    _flagChangedSet.record(account.getEmailAddress(), update.syncServerId);
                }
                // Clean up
                Uri uri = ContentUris.withAppendedId(
                        EmailContent.MessageBody.UPDATED_MESSAGE_URI, update.mId);
                // The update row is deleted even when nothing was pushed, so an update with no
                // real change is dropped.
                resolver.delete(uri, null, null);
                // we store a server Id in loca deletion for deletion message
                if (changeMoveToTrash) {
                    // The move-to-trash callback may have replaced oldMessage.syncServerId with
                    // the UID in trash, so the pending delete row gets that UID and the trash
                    // mailbox key for the next processPendingDeletesSynchronous.
                    ContentValues values = new ContentValues();
                    values.put("syncServerId",
                            oldMessage.syncServerId);
                    values.put("mailboxKey", oldMessage.mailboxKey);
                    context.getContentResolver().update(
                            EmailContent.MessageBody.DELETED_MESSAGE_URI, values,
                            "_id=?", new String[] {
                                String.valueOf(update.mId)
                            });
                }
            }
        } catch (MessagingException me) {
            LogUtils.d("Unable to process pending update for id=" + lastMessageId + ": " + me);
            LogUtils.sLog(SYNC_TAG,
                    "Unable to process pending update for id=" + lastMessageId + ": " + me);
        } finally {
            updates.close();
        }
    }

    /**
     * Pushes flag changes and a folder move for one message while the source folder is open. It
     * returns without doing anything for local or never-synced messages, unknown or draft and
     * outbox mailboxes, a missing folder or a folder not open for writing.
     */
    private static void processPendingDataChange(final Context context, Store remoteStore,
            Mailbox newMailbox, boolean changeRead, boolean changeFavorite, boolean changeMailbox,
            boolean changeAnswer, EmailContent.MessageBody update, final EmailContent.MessageBody oldMessage)
            throws MessagingException {
        // We have to open the source folder to update the message
        Mailbox remoteMailbox = getRemoteMailboxForMessage(context, update);
        // Messages whose server id starts with LOCAL_SERVERID_PREFIX exist only locally, so there
        // is nothing to change on the server.
        if (oldMessage.syncServerId == null || oldMessage.syncServerId.equals("")
                || oldMessage.syncServerId.startsWith(LOCAL_SERVERID_PREFIX)
                || remoteMailbox == null || remoteMailbox.mType == Mailbox.TYPE_DRAFTS
                || remoteMailbox.mType == Mailbox.TYPE_OUTBOX) {
            // 1. is a local message
            // 2. has not been synced YET
            // 3. No remote mailbox
            // 4. Mailbox is drafts or outbox folder
            return;
        }
        Folder2 remoteFolder = remoteStore.getFolder(remoteMailbox.mServerId);
        if (!remoteFolder.exists()) {
            return;
        }

        LogUtils.d("ImapService.processPendingDataChange()", "open()");
        LogUtils.sLog(SYNC_TAG, "ImapService.processPendingDataChange()    open()");
        // The finally block closes the folder on every return below, including the early ones.
        remoteFolder.open(Folder2.OpenMode.READ_WRITE);
        try {
        if (remoteFolder.getMode() != Folder2.OpenMode.READ_WRITE) {
            return;
        }
        // Looks up the message by the UID saved on the local message.
        Message2 remoteMessage = remoteFolder.getMessage(oldMessage.syncServerId);

        LogUtils.d("Update for msg id=" + oldMessage.mId + " read=" + oldMessage.flagRead +
                " flagged=" + oldMessage.flagFavorite +
                " answered=" + ((oldMessage.flags & (1 << 18)) != 0) +
                " new mailbox=" + oldMessage.mailboxKey);
        LogUtils.sLog(SYNC_TAG, "Update for msg id=" + oldMessage.mId + " read=" + oldMessage.flagRead +
                " flagged=" + oldMessage.flagFavorite +
                " answered=" + ((oldMessage.flags & (1 << 18)) != 0)+
                " new mailbox=" + oldMessage.mailboxKey);
        Message2 oldMessages[] = new Message2[] {remoteMessage};

        if (changeRead) {
            // Each flag is set to the current local value of the restored message.
            remoteFolder.setFlags(oldMessages, FLAG_LIST_SEEN, oldMessage.flagRead);
        }
        if (changeFavorite) {
            remoteFolder.setFlags(oldMessages, FLAG_LIST_FLAGGED, oldMessage.flagFavorite);
        }
        if (changeAnswer) {
            remoteFolder.setFlags(oldMessages, FLAG_LIST_ANSWERED,
                    (oldMessage.flags & (1 << 18)) != 0);
        }
        if (changeMailbox) {
            // Move the message to its new folder
            Folder2 newRemoteFolder = remoteStore.getFolder(newMailbox.mServerId);
            if (!newRemoteFolder.exists()) {
                return;
            }
            // The Message-ID is set on the remote message before copying, using the local
            // message's value.
            remoteMessage.setMessageId(oldMessage.messageId);
            // A move is copy plus delete. The callback writes the UID the copy got in the new
            // folder to the local row, so later syncs match it.
            remoteFolder.copyMessages(oldMessages, newRemoteFolder,
                    new Folder2.MessageUpdateCallback() {
                        @Override
                        public void onMessageUidChange(Message2 newMessage, String newUid) {
                            ContentValues cv = new ContentValues();
                            cv.put("syncServerId", newUid);
                            context.getContentResolver().update(
                                    ContentUris.withAppendedId(
                                            EmailContent.MessageBody.SYNCED_MESSAGE_URI,
                                            oldMessage.mId), cv, null, null);
                        }
                    });
            // The source copy is removed only after the copy call returns; an exception from the
            // copy leaves it in place.
            remoteMessage.setFlag(Flag.DELETED, true);
            remoteFolder.expunge();
        }
        } finally {
            remoteFolder.close(false);
        }
    }

    /**
     * Moves one message from its server folder to the server trash folder, creating the trash
     * folder if needed. The copy's new UID goes onto the local message in memory and in the
     * provider. The source copy is deleted only after the copy, and nothing is deleted if the
     * trash folder cannot be opened for writing.
     */
    private static void processPendingMoveToTrash(final Context context, Store remoteStore,
            Mailbox oldBox, EmailContent.MessageBody update, final EmailContent.MessageBody oldMessage)
                    throws MessagingException {
        // 1. Skip local messages and messages that were never synced
        if (oldMessage.syncServerId == null || oldMessage.syncServerId.equals("")
                || oldMessage.syncServerId.startsWith(LOCAL_SERVERID_PREFIX)) {
            return;
        }
        // The source folder comes from the update row, which still holds the mailbox the message
        // left; a message whose source is already trash is left alone.
        Mailbox remoteMailbox = getRemoteMailboxForMessage(context, update);
        // 2. We have to open the mailbox to do any work
        if (remoteMailbox == null || remoteMailbox.mType == Mailbox.TYPE_TRASH) {
            return;
        }
        Folder2 remoteFolder = remoteStore.getFolder(remoteMailbox.mServerId);
        if (!remoteFolder.exists()) {
            return;
        }
        LogUtils.d("ImapService.processPendingMoveToTrash()", "open()");
        LogUtils.sLog(SYNC_TAG, "ImapService.processPendingMoveToTrash()    open()");
        remoteFolder.open(Folder2.OpenMode.READ_WRITE);
        try {
        if (remoteFolder.getMode() != Folder2.OpenMode.READ_WRITE) {
            return;
        }
        // Looks up the message by the update row's UID, the UID in the source folder.
        Message2 remoteMessage = remoteFolder.getMessage(update.syncServerId);
        // 3. Find or create the trash folder on the server
        Folder2 remoteTrashFolder = remoteStore.getFolder(oldBox.mServerId);
        // oldBox is the message's current local mailbox, which is trash here, so its server id
        // names the server trash folder.
        if (!remoteTrashFolder.exists()) {
            remoteTrashFolder.create(Folder2.Attribute.HOLDS_MESSAGES);
        }
        if (remoteTrashFolder.exists()) {
            remoteTrashFolder.open(Folder2.OpenMode.READ_WRITE);
            try {
            if (remoteTrashFolder.getMode() != Folder2.OpenMode.READ_WRITE) {
                return;
            }
            // 4. Try to copy the message into the remote trash folder
            Message2 messages[] = new Message2[] {
                remoteMessage
            };
            // The callback changes oldMessage.syncServerId; processPendingUpdatesSynchronous then
            // writes that UID into the pending delete row.
            remoteFolder.copyMessages(messages, remoteTrashFolder, new Folder2.MessageUpdateCallback() {
                @Override
                public void onMessageUidChange(Message2 newMessage, String uid) {
                    oldMessage.syncServerId = uid;
                    ContentValues cv = new ContentValues();
                    cv.put(
                            "syncServerId",
                            uid);
                    context.getContentResolver().update(oldMessage.getUri(), cv, null,
                            null);
                }
            });
            } finally {
                remoteTrashFolder.close(false);
            }
        } else {
            return;
        }
        // 5. Delete remote message.
        remoteMessage.setFlag(Flag.DELETED, true);
        // Reached only when the copy returned normally; exceptions from it leave the source copy
        // untouched.
        remoteFolder.expunge();
        } finally {
            remoteFolder.close(false);
        }
    }

    /**
     * Removes one message from its server folder by setting DELETED and expunging. It does nothing
     * when the folder is missing or cannot be opened for writing.
     */
    private static void processPendingDeleteFromTrash(Store remoteStore,
            Mailbox remoteMailbox, EmailContent.MessageBody update)
                    throws MessagingException {
        // This message needs to be deleted remotely, because it is marked as pending
        // delete (in trash) in the local store.
        Folder2 remoteFolder = remoteStore.getFolder(remoteMailbox.mServerId);
        if (!remoteFolder.exists()) {
            return;
        }
        remoteFolder.open(Folder2.OpenMode.READ_WRITE);
        try {
        if (remoteFolder.getMode() != Folder2.OpenMode.READ_WRITE) {
            return;
        }
        // The UID is recorded as deleted before the server call, so the next sync does not
        // download it again during the 30-second window.
        Message2 remoteMessage = remoteFolder.getMessage(update.syncServerId);

        // Mark this message as "handled"
        _flagDeletedSet.record(remoteStore.getAccount().getEmailAddress(), update.syncServerId);

        // Mark message for deletion
        remoteMessage.setFlag(Flag.DELETED, true);

        // Expunge the folder
        remoteFolder.expunge();
        } finally {
            remoteFolder.close(false);
        }
    }

    /**
     * Uploads one local message to the folder of the given mailbox and updates the local row from
     * the result. It returns false only when the folder cannot be found, created or opened for
     * writing; otherwise it returns true and the caller drops the pending row. If the server
     * already has a newer copy, the local message is deleted instead.
     */
    private static boolean processPendingAppend(Context context, Store remoteStore,
            Mailbox folder,
            EmailContent.MessageBody update)
                    throws MessagingException {
        boolean updateInternalDate = false;
        boolean updateMessage = false;
        boolean deleteMessage = false;

        // 1. Get remote folder
        Folder2 remoteFolder = remoteStore.getFolder(folder.mServerId);

        // 2. If the folder can neither be found nor created, leave the message pending
        if (!remoteFolder.exists()
                && !remoteFolder.create(Folder2.Attribute.HOLDS_MESSAGES)) {
            // Returning false keeps the pending row so a later sync can try again.
            return false;
        }
        LogUtils.d("ImapService.processPendingAppend()", "open()");
        LogUtils.sLog(SYNC_TAG, "ImapService.processPendingAppend()   open()");
        remoteFolder.open(Folder2.OpenMode.READ_WRITE);
        try {
        if (remoteFolder.getMode() != Folder2.OpenMode.READ_WRITE) {
            return false;
        }

        // 3. If we have a server id, we know we have already been here, so we'd like to
        // update the existing message if possible.
        Message2 remoteMessage = null;
        // Only a non-empty server id can point at an existing server copy.
        if (null != update.syncServerId && 0 < update.syncServerId.length()) {
            remoteMessage = remoteFolder.findMessage(update.syncServerId);
        }

        // 4. If the remote message exists we need to determine which copy to keep.
        if (remoteMessage == null) {
            // If the remote message doesn't exist just create it
            Message2 newMessage = MessageConverter.createRemoteMessage(context, update);
            // appendMessages sets the new UID on newMessage, which is read back just below.
            remoteFolder.appendMessages(new Message2[] {
                newMessage
            });
            update.syncServerId = newMessage.getUid();
            updateMessage = true;
            updateInternalDate = true;
            // An append that gives no UID leads to the local row being deleted at the end.
            if (TextUtils.isEmpty(update.syncServerId)) {
                deleteMessage = true;
            }
        } else {
            // At this point, we have a URI and a message on the server.
            // We're potentially out of date, so we need to figure out which is newer -
            // the message on the server, or our version with updates
            FetchProfile fp = new FetchProfile();
            fp.add(FetchProfile.Item.ENVELOPE);
            Message2[] messages = new Message2[] {
                remoteMessage
            };
            remoteFolder.fetch(messages, fp, null);
            // 5. If the remote is newer, just delete the local message,
            // otherwise replace the remote copy
            Date localDate = new Date(update.syncServerTimeStamp);
            Date remoteDate = remoteMessage.getInternalDate();
            // The server copy wins when its internal date is after the local syncServerTimeStamp;
            // the local row is deleted and the server copy is left as is.
            if (null != remoteDate && remoteDate.compareTo(localDate) > 0) {
                deleteMessage = true;
            } else {
                Message2 newMessage = MessageConverter.createRemoteMessage(context, update);
                remoteFolder.appendMessages(new Message2[] {
                    newMessage
                });
                update.syncServerId = newMessage.getUid();
                updateMessage = true;
                updateInternalDate = true;
                if (null == update.syncServerId) {
                    deleteMessage = true;
                }
                // Otherwise the local version is appended as a new message and the older server
                // copy is deleted and expunged.
                remoteMessage.setFlag(Flag.DELETED, true);
                remoteFolder.expunge();
            }
        }
        // 6. Read the server timestamp of the uploaded message
        if (updateMessage && update.syncServerId != null) {
            // Failures while reading back the uploaded message are ignored, so the stored UID is
            // still saved without a new timestamp.
            try {
                Message2 updatedMessage = remoteFolder.getMessage(update.syncServerId);
                FetchProfile fp = new FetchProfile();
                fp.add(FetchProfile.Item.ENVELOPE);
                remoteFolder.fetch(new Message2[] {updatedMessage}, fp, null);
                if (updatedMessage.getInternalDate() != null) {
                    long time = getDateTime(updatedMessage);
                    if (0 < time) {
                        update.syncServerTimeStamp = time;
                        updateInternalDate = true;
                    }
                }
            } catch (MessagingException me) {
            }
        }
        // Delete takes priority: a message marked for deletion is removed even if its timestamp
        // was refreshed.
        if (deleteMessage || updateInternalDate) {
            Uri uri = ContentUris.withAppendedId(
                    EmailContent.MessageBody.SYNCED_MESSAGE_URI, update.mId);
            ContentResolver resolver = context.getContentResolver();
            if (deleteMessage) {
                resolver.delete(uri, null, null);
            } else if (updateInternalDate) {
                ContentValues cv = new ContentValues();
                cv.put(
                        "syncServerId",
                        update.syncServerId);
                cv.put("syncServerTimeStamp",
                        update.syncServerTimeStamp);
                resolver.update(uri, cv, null, null);
            }
        }
        // The finally block closes the folder after this return.
        return true;
        } finally {
            remoteFolder.close(false);
        }
    }

    /** search mailbox implement method for EmailService searchMessage
     * @param context
     * @param accountId
     * @param searchParams
     * @param destMailboxId
     * @return searchResultCount;result count of search action
     * @throws MessagingException
     */
    private static int searchMailboxImpl(final Context context, final long accountId,
            final SearchParams searchParams, final long destMailboxId) throws MessagingException {
        // Runs a search and stores the hits in the destination mailbox. The destination's
        // uiSyncStatus is 2 while it runs, and syncTime with status 0 is written in the finally
        // block even if the search throws. Missing account or mailbox data gives 0 without any
        // status change.
        final Account account = Account.restoreAccountWithId(context, accountId);
        final Mailbox mailbox = Mailbox.restoreMailboxWithId(context, searchParams.mailboxId);
        final Mailbox destMailbox = Mailbox.restoreMailboxWithId(context, destMailboxId);
        int searchResultCount;
        if (account == null || mailbox == null || destMailbox == null) {
            LogUtils.d("Attempted search for " + searchParams
                    + " but account or mailbox information was missing");
            return 0;
        }

        ContentValues cv = new ContentValues(2);
        cv.put("uiSyncStatus", 2);
        destMailbox.update(context, cv);

        try {
        // Gmail addresses use the Gmail search handler; all other accounts use an IMAP SEARCH on
        // the folder.
        if (com.velberia.mail.utils.MailUtils.isGmailAddress(account.mEmailAddress)) {
            searchResultCount = searchMailboxImplForGmail(context, account, searchParams, mailbox, destMailbox);
        } else {
            searchResultCount = searchMailboxImplForGeneral(context, account, searchParams, mailbox, destMailbox);
        }

        } finally {
            // The same ContentValues is reused, so the status 2 written earlier is overwritten by
            // 0 here.
            cv.put("syncTime", System.currentTimeMillis());
            cv.put("uiSyncStatus", 0);
            destMailbox.update(context, cv);
        }

        return searchResultCount;
    }

    /**
     * Saves each Gmail result's headers as a row in the destination mailbox.
     * searchParams.totalCount goes up only for rows saved without error, while the return value
     * counts every result.
     */
    private static int searchMailboxImplForGmail(final Context context, final Account account,
            final SearchParams searchParams, final Mailbox mailbox, final Mailbox destMailbox)
            throws MessagingException {
        GmailSearchHandler searchHandler = GmailSearchHandler.getInstance(context);
        List<GmailSearchHandler.SearchResult> results = searchHandler.search(
                account, mailbox.mServerId, searchParams);
        // A null result list counts as no hits.
        if (results == null) {
            return 0;
        }

        // handle the result.
        for (GmailSearchHandler.SearchResult result : results) {
            try {
                EmailContent.MessageBody localMessage = new EmailContent.MessageBody();
                try {
                    MessageConverter.populateMessage(localMessage, result.headers,
                            account.mId,
                            mailbox.mId);
                    // The row keeps its source mailbox in mainMailboxKey but is shown in the
                    // destination. protocolSearchInfo lets getRemoteMailboxForMessage find the
                    // source folder later.
                    localMessage.mainMailboxKey = localMessage.mailboxKey;
                    localMessage.mailboxKey = destMailbox.mId;
                    localMessage.syncServerId = result.messageId;
                    localMessage.messageSize = result.size;
                    localMessage.flagLoaded = 2;
                    localMessage.protocolSearchInfo = mailbox.mServerId;
                    MailUtils.saveContent(localMessage, context);
                    searchParams.totalCount++;
                } catch (MessagingException e) {
                    LogUtils.e("Error while copying downloaded message." + e);
                }
            } catch (Exception e) {
                LogUtils.e("Error while storing downloaded message." + e.toString());
            }
        }

        // Returns the number of results received, including any that failed to store.
        return results.size();
    }

    private static int searchMailboxImplForGeneral(final Context context, final Account account,
            final SearchParams searchParams, final Mailbox mailbox, final Mailbox destMailbox)
            throws MessagingException {
        // Maximum number of results to load in this batch
        final int batchSize = searchParams.limit;
        // Returned serverIds from each sub-search
        SearchResult[] searchResults = new SearchResult[0];
        // Get the remote store, so we can get the folder
        final Store remoteStore = Store.getInstance(account, context);
        // The remote folder is opened once; the finally block closes it after every return.
        final Folder2 remoteFolder = remoteStore.getFolder(mailbox.mServerId);

        LogUtils.d("ImapService.searchMailboxImpl()", "open()");
        remoteFolder.open(Folder2.OpenMode.READ_WRITE);
        try {

        // Remote search
        if (searchParams.offset == 0) {
            // Search the (theoretical) entire mailbox, storing results into searchResults
            Message2[] results = remoteFolder.search(searchParams, null);
            // Only a search at offset 0 contacts the server; later pages reuse the cached results
            // of the same account.
            final int numResults = results.length;
            if (numResults > 0) {
                searchResults = new SearchResult[numResults];
                int i = 0;
                for (Message2 message : results) {
                    searchResults[i] = new SearchResult(message, Long.parseLong(message.getUid()));
                    i++;
                }

                // Results are sorted by UID, highest first, so pages run from the newest UID to
                // older ones.
                Arrays.sort(searchResults, new Comparator<Object>() {
                    public int compare(Object arg0, Object arg1) {
                        return compareUidDesc((SearchResult) arg0, (SearchResult) arg1);
                    }

                    public int compareUidDesc(SearchResult lhs, SearchResult rhs) {
                        return (lhs.uid > rhs.uid ? -1
                                : (lhs.uid < rhs.uid ? 1 : 0));
                    }
                });

                // Save the search results, for further loads
                synchronized (sSearchResults) {
                    // A search with no hits leaves the earlier cache entry in place and uses the
                    // empty local array.
                    sSearchResults.put(account.mId, searchResults);
                }
            }
        } else {
            // Retrieve a previously-recorded result for the extended load
            synchronized (sSearchResults) {
                // With no cached entry the array is null and the page is empty.
                searchResults = sSearchResults.get(account.mId);
            }
        }

        // Now that searchResults is filled in (or retrieved), process results
        final int totalResults = searchResults != null ? searchResults.length : 0;
        // Page size is the remainder after the offset, capped at the limit. With 60 results,
        // offset 50 and limit 25, this page holds 10 messages.
        final int numResults = Math.min(totalResults - searchParams.offset, batchSize);
        // The destination's message count is set to the total number of hits, not the page size.
        destMailbox.updateMessageCount(context, totalResults);

        if (numResults <= 0) {
            return 0;
        }

        // Start by accumulating the desired old and new search results into a list,
        // then operating on the list (for the common fetch).
        ArrayList<Message2> messageList = new ArrayList<Message2>();
        // Messages are taken in sorted order from the offset.
        for (int i = searchParams.offset; i < searchParams.offset + numResults; i++) {
            messageList.add(searchResults[i].message);
        }

        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.FLAGS);
        fp.add(FetchProfile.Item.ENVELOPE);

        final Message2[] remoteMessages = messageList.toArray(new Message2[messageList.size()]);
        // Flags and envelopes come first, and the callback saves a row in the destination mailbox
        // for each message as it arrives.
        remoteFolder.fetch(remoteMessages, fp, new Folder2.MessageRetrievalListener() {
            @Override
            public void messageRetrieved(Message2 message) {
                 try {
                     EmailContent.MessageBody localMessage = new EmailContent.MessageBody();
                     try {
                         MessageConverter.populateMessage(localMessage, message, account.mId, mailbox.mId);
                         localMessage.mainMailboxKey = localMessage.mailboxKey;
                         localMessage.mailboxKey = destMailbox.mId;
                         localMessage.protocolSearchInfo = mailbox.mServerId;
                         MailUtils.saveContent(localMessage, context);
                     } catch (MessagingException e) {
                         LogUtils.e("Error while copying downloaded message." + e);
                     }
                 } catch (Exception e) {
                     LogUtils.e("Error while storing downloaded message." + e.toString());
                }
            }

            @Override
            public void onProgress(int status, int progress) {
                LogUtils.d("status: " + status + "|progress:  " + progress);
            }
        });

        // A second pass fetches structure so the text parts can be found and fetched one by one
        // below.
        fp.clear();
        fp.add(FetchProfile.Item.STRUCTURE);
        remoteFolder.fetch(remoteMessages,fp,null);
        for (Message2 message : remoteMessages) {
            ArrayList<MailPart> viewables = new ArrayList<MailPart>();
            ArrayList<MailPart> attachment = new ArrayList<MailPart>();
            MimeUtility.collectParts(message, viewables, attachment);
            Message2[] messages = new Message2[1];
            messages[0] = message;
            // Every viewable part is fetched in full; there is no size budget on search results.
            for(MailPart part : viewables) {
                fp.clear();
                fp.add(part);
                remoteFolder.fetch(messages, fp, null);
            }
            // Each message is stored against its destination row with load state 1.
            MailUtils.storeMessageByServerId(context, message, account, destMailbox, 1);
        }
        // Returns the total hit count, not the number stored on this page.
        return totalResults;
        } finally {
            remoteFolder.close(false);
        }
    }

    /**
     * Milliseconds of the internal date, else of the sent date, else 0. A MessagingException from
     * either getter also gives 0, which callers treat as undated.
     */
    private static long getDateTime(Message2 message) {
        try {
            if (null != message.getInternalDate()) {
                return message.getInternalDate().getTime();
            } else if (null != message.getSentDate()) {
                return message.getSentDate().getTime();
            }
        } catch (MessagingException e) {
        }
        return 0;
    }
}
