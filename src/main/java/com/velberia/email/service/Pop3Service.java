package com.velberia.email.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.store.Pop3Store;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The synchronization of a POP3 account's inbox.
 */
public class Pop3Service {
    private static final String TAG = "Pop3Service";

    /** New messages loaded by one sync, plus what "load more" asks for. */
    private static final int SYNC_MAXIMUM = 25;

    /** The account's delete policy that removes a message from the server with the local one. */
    private static final int DELETE_POLICY_ON_DELETE = 2;

    /**
     * Syncs the inbox: local deletions go to the server (when the account deletes there), new
     * messages are loaded newest first (SYNC_MAXIMUM plus deltaMessageCount of them), and local
     * messages the server no longer has are removed. Returns 0.
     */
    public static int synchronizeMailboxSynchronous(Context context, Account account,
            Mailbox mailbox, int deltaMessageCount) throws MessagingException {
        if (mailbox.mType != Mailbox.TYPE_INBOX) {
            return 0;
        }
        ContentResolver resolver = context.getContentResolver();
        Pop3Store.Pop3Folder remoteFolder = (Pop3Store.Pop3Folder) Pop3Store.newInstance(account,
                context).getFolder(mailbox.mServerId);
        remoteFolder.open(Folder2.OpenMode.READ_WRITE);
        try {
            processPendingDeletes(context, account, mailbox, remoteFolder);
            mailbox.updateMessageCount(context, remoteFolder.getMessageCount());

            HashMap<String, Long> localMessages = new HashMap<String, Long>();
            Cursor c = resolver.query(EmailContent.MessageBody.MESSAGE_URI,
                    new String[] { "_id", "syncServerId" }, "mailboxKey=?",
                    new String[] { Long.toString(mailbox.mId) }, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        if (c.getString(1) != null) {
                            localMessages.put(c.getString(1), c.getLong(0));
                        }
                    }
                } finally {
                    c.close();
                }
            }

            Message2[] remoteMessages = remoteFolder.getMessages(null, null);
            HashSet<String> remoteUids = new HashSet<String>();
            ArrayList<Pop3Store.Pop3Message> unsynced = new ArrayList<Pop3Store.Pop3Message>();
            int limit = SYNC_MAXIMUM + Math.max(0, deltaMessageCount);
            for (int i = remoteMessages.length - 1; i >= 0; i--) {
                remoteUids.add(remoteMessages[i].getUid());
                if (unsynced.size() < limit && !localMessages.containsKey(remoteMessages[i].getUid())) {
                    unsynced.add((Pop3Store.Pop3Message) remoteMessages[i]);
                }
            }
            for (String uid : localMessages.keySet()) {
                if (!remoteUids.contains(uid)) {
                    resolver.delete(ContentUris.withAppendedId(EmailContent.MessageBody.MESSAGE_URI,
                            localMessages.get(uid)), null, null);
                }
            }
            LogUtils.d(TAG, "%d new messages for %s", unsynced.size(), mailbox.mDisplayName);
            if (!unsynced.isEmpty()) {
                loadUnsyncedMessagesBody(context, account, remoteFolder, unsynced, mailbox, false);
            }
        } finally {
            remoteFolder.close(false);
        }
        return 0;
    }

    /**
     * Deletes on the server the messages deleted here, when the account's delete policy says so,
     * and drops their pending rows.
     */
    private static void processPendingDeletes(Context context, Account account, Mailbox mailbox,
            Pop3Store.Pop3Folder remoteFolder) throws MessagingException {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(EmailContent.MessageBody.DELETED_MESSAGE_URI,
                new String[] { "_id", "syncServerId" }, "mailboxKey=?",
                new String[] { Long.toString(mailbox.mId) }, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String uid = c.getString(1);
                if (uid != null && account.getDeletePolicy() == DELETE_POLICY_ON_DELETE) {
                    Message2 message = remoteFolder.findMessage(uid);
                    if (message != null) {
                        message.setFlag(Flag.DELETED, true);
                    }
                }
                resolver.delete(ContentUris.withAppendedId(EmailContent.MessageBody.DELETED_MESSAGE_URI,
                        c.getLong(0)), null, null);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Stores the messages in the mailbox: their envelope, and with envelopeOnly false also their
     * whole content (POP3 has no parts to load one by one).
     */
    public static void loadUnsyncedMessagesBody(Context context, Account account,
            Pop3Store.Pop3Folder remoteFolder, ArrayList<Pop3Store.Pop3Message> messages,
            Mailbox mailbox, boolean envelopeOnly) throws MessagingException {
        FetchProfile fp = new FetchProfile();
        fp.add(FetchProfile.Item.ENVELOPE);
        if (!envelopeOnly) {
            fp.add(FetchProfile.Item.BODY);
        }
        remoteFolder.fetch(messages.toArray(new Message2[messages.size()]), fp, null);
        for (Pop3Store.Pop3Message message : messages) {
            MailUtils.storeMessageByServerId(context, message, account, mailbox, 5);
            if (!envelopeOnly) {
                MailUtils.storeMessageByServerId(context, message, account, mailbox, 1);
            }
        }
    }
}
