package com.velberia.exchange.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.exchange.EasResponse;
import com.velberia.exchange.adapter.Parser;
import com.velberia.exchange.adapter.Serializer;
import com.velberia.mail.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Exchange accounts' sync service. A sync of an account brings its folder list in (EAS
 * FolderSync) and then the mail of its folders; a sync of mailboxes (Mailbox.createSyncBundle)
 * syncs those; a folder whose sync is off (syncInterval 0) is left. Silence mode (SilenceManager)
 * stops it together with the accounts' ping (push) tasks and, when it ends, starts the pings again.
 */
public class EmailSyncAdapterService extends Service {

    private SyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        mSyncAdapter = new SyncAdapter(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }

    /** Stops the service, and with it the Exchange accounts' ping tasks. */
    public void stopServiceWithPingTask() {
        for (Account account : getExchangeAccounts()) {
            ContentResolver.cancelSync(account, EmailContent.AUTHORITY);
        }
        stopSelf();
    }

    /** Starts the ping of every Exchange account again: one sync request per account. */
    public void restartAllPingTask() {
        for (Account account : getExchangeAccounts()) {
            ContentResolver.requestSync(account, EmailContent.AUTHORITY, Bundle.EMPTY);
        }
    }

    private Account[] getExchangeAccounts() {
        return AccountManager.get(this).getAccountsByType(getString(R.string.account_manager_type_exchange));
    }

    private static class SyncAdapter extends AbstractThreadedSyncAdapter {
        SyncAdapter(Context context) {
            super(context, true /* autoInitialize */);
        }

        @Override
        public void onPerformSync(Account amAccount, Bundle extras, String authority,
                ContentProviderClient provider, SyncResult syncResult) {
            Context context = getContext();
            com.android.emailcommon.provider.Account account =
                    com.android.emailcommon.provider.Account.restoreAccountWithAddress(context, amAccount.name);
            if (account == null) {
                return;
            }
            try {
                long[] mailboxIds = Mailbox.getMailboxIdsFromBundle(extras);
                if (mailboxIds == null) { // none named: the account's syncable mailboxes
                    syncFolders(context, account);
                    Cursor c = Mailbox.getSyncableMailboxIds(context.getContentResolver(), account.mId);
                    try {
                        mailboxIds = new long[c.getCount()];
                        for (int i = 0; c.moveToNext(); i++) {
                            mailboxIds[i] = c.getLong(0);
                        }
                    } finally {
                        c.close();
                    }
                }
                for (long id : mailboxIds) {
                    Mailbox mailbox = Mailbox.restoreMailboxWithId(context, id);
                    if (mailbox == null) {
                        continue;
                    }
                    try {
                        if (mailbox.mSyncInterval != 0) { // 0: the folder's sync is off
                            EasServiceFactory.create(context, context.getContentResolver(), amAccount, account,
                                    mailbox, extras, syncResult).sync();
                        }
                    } finally { // the folder no longer shows a sync (a pull, uirefresh, marked it syncing)
                        ContentValues values = new ContentValues(1);
                        values.put("uiSyncStatus", 0);
                        mailbox.update(context, values);
                    }
                }
            } catch (IOException e) {
                LogUtils.w("Exchange", "sync of %s failed: %s", amAccount.name, e.getMessage());
                syncResult.stats.numIoExceptions++;
            }
        }
    }

    /** Brings the account's mail folders in line with the server's (EAS FolderSync). */
    public static void syncFolders(final Context context, final com.android.emailcommon.provider.Account account)
            throws IOException {
        Serializer s = new Serializer();
        s.start(470).data(466, account.mSyncKey == null ? "0" : account.mSyncKey).end().done(); // FolderSync, SyncKey
        EasResponse resp = EasResponse.post(context, account, "FolderSync", s.toByteArray());
        try {
            if (resp.getStatus() != 200 || resp.isEmpty()) {
                throw new IOException("FolderSync answered " + resp.getStatus());
            }
            new Parser(resp.getInputStream()) {
                @Override
                public boolean parse() throws IOException {
                    while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                        if (tag == 466) { // SyncKey
                            account.mSyncKey = getValue();
                        } else if (tag == 460) { // Status
                            int status = getValueInt();
                            if (status != 1) {
                                throw new IOException("FolderSync status " + status);
                            }
                        } else if (tag == 463) { // Add
                            addFolder(context, account, this);
                        } else if (tag == 464) { // Delete
                            String serverId = null;
                            while (nextTag(464) != END) {
                                if (tag == 456) {
                                    serverId = getValue();
                                } else {
                                    skipTag();
                                }
                            }
                            context.getContentResolver().delete(Mailbox.CONTENT_URI,
                                    "accountKey=? and serverId=?",
                                    new String[] { String.valueOf(account.mId), serverId });
                        } else if (tag == 465) { // Update
                            String serverId = null;
                            ContentValues update = new ContentValues(2);
                            while (nextTag(465) != END) {
                                if (tag == 456) { // ServerId
                                    serverId = getValue();
                                } else if (tag == 457) { // ParentId
                                    String parentId = getValue();
                                    update.put("parentServerId", "0".equals(parentId) ? null : parentId);
                                } else if (tag == 455) { // DisplayName
                                    update.put("displayName", getValue());
                                } else {
                                    skipTag();
                                }
                            }
                            context.getContentResolver().update(Mailbox.CONTENT_URI, update,
                                    "accountKey=? and serverId=?",
                                    new String[] { String.valueOf(account.mId), serverId });
                        }
                    }
                    return true;
                }
            }.parse();
        } finally {
            resp.close();
        }
        ContentValues values = new ContentValues(1);
        values.put("syncKey", account.mSyncKey);
        account.update(context, values);
    }

    /** Saves the folder of a FolderSync Add when it holds mail and is not stored yet. */
    private static void addFolder(Context context, com.android.emailcommon.provider.Account account,
            Parser parser) throws IOException {
        String serverId = null;
        String parentId = null;
        String name = null;
        int easType = 0;
        while (parser.nextTag(463) != Parser.END) {
            switch (parser.tag) {
                case 456: // ServerId
                    serverId = parser.getValue();
                    break;
                case 457: // ParentId
                    parentId = parser.getValue();
                    break;
                case 455: // DisplayName
                    name = parser.getValue();
                    break;
                case 458: // Type
                    easType = parser.getValueInt();
                    break;
                default:
                    parser.skipTag();
            }
        }
        int type;
        switch (easType) {
            case 2:
                type = Mailbox.TYPE_INBOX;
                break;
            case 3:
                type = Mailbox.TYPE_DRAFTS;
                break;
            case 4:
                type = Mailbox.TYPE_TRASH;
                break;
            case 5:
                type = Mailbox.TYPE_SENT;
                break;
            case 6:
                type = Mailbox.TYPE_OUTBOX;
                break;
            case 1:
            case 12:
                type = Mailbox.TYPE_MAIL;
                break;
            default:
                return; // calendar, contacts, tasks, notes, journal
        }
        Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, new String[] { "_id" },
                "accountKey=? and serverId=?", new String[] { String.valueOf(account.mId), serverId }, null);
        try {
            if (c != null && c.moveToFirst()) {
                return;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = account.mId;
        mailbox.mServerId = serverId;
        mailbox.mParentServerId = "0".equals(parentId) ? null : parentId;
        mailbox.mDisplayName = name;
        mailbox.mType = type;
        mailbox.mSyncInterval = type == Mailbox.TYPE_DRAFTS || type == Mailbox.TYPE_OUTBOX ? 0 : 1; // as ImapStore
        mailbox.save(context);
    }
}
