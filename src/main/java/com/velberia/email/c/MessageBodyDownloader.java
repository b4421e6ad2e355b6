/*
 * Finds messages whose bodies are not yet loaded and queues them for body sync. Each startDownload
 * call runs downloadMessageBodies on a new background thread. The query rows are grouped into one
 * BodySyncRequest per mailbox, and each request holds the server ids of that mailbox's pending
 * messages. Only after the cursor is closed are the requests handed to the BodySyncManager
 * singleton.
 */
package com.velberia.email.c;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageMarkCategory;
import com.velberia.email.EmailApplication;
import com.velberia.mail.ui.BodySyncManager;

import java.util.HashMap;
import java.util.Map;

public class MessageBodyDownloader implements MessageLoadable{

    @Override
    public void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                downloadMessageBodies();
            }
        }, "MeDownloadMessageBody").start();
    }
    public void downloadMessageBodies() {
        // Without a message URI there is nothing to query, so the method returns before touching
        // the resolver.
        if(EmailContent.MessageBody.MESSAGE_URI == null) {
            return;
        }
        // Keyed by mailbox id as text, so each mailbox gets at most one request.
        HashMap<String/*mailboxKey*/, BodySyncManager.BodySyncRequest> bodySyncRequestMap = new HashMap<String, BodySyncManager.BodySyncRequest>();
        Cursor cursor = null;
        Context context = EmailApplication.getInstance().getApplicationContext();
        ContentResolver resolver = context.getContentResolver();
        try {
            // Selects rows whose flagLoaded is not 1 and that meet the mark-category high-bits
            // condition. Ordering by time descending within each mailbox puts newer server ids
            // first in each request's list.
            cursor = resolver.query(EmailContent.MessageBody.MESSAGE_URI,
                    new String[]{
                            "syncServerId",
                            "mailboxKey",
                            "accountKey",
                            "fromAddress"
                    },
                    "flagLoaded<>? and "
                            + MessageMarkCategory.sqlHighBitsCondition(false),
                    new String[]{
                            Integer.toString(1)
                    },
                    "accountKey ASC, mailboxKey ASC, timeStamp DESC");

            // Nothing to load: the body sync manager is not touched at all
            if (cursor == null || cursor.getCount() == 0) {
                return;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String serverId = cursor.getString(0);
                String mailboxKey = cursor.getString(1);
                String accountKey = cursor.getString(2);
                // Example: rows (s1, m5), (s2, m5), (s3, m7) give two requests, m5 with [s1, s2]
                // and m7 with [s3].
                if (bodySyncRequestMap.containsKey(mailboxKey)) {
                    BodySyncManager.BodySyncRequest bodySyncRequest = bodySyncRequestMap.get(mailboxKey);
                    bodySyncRequest.serverIds.add(serverId);
                } else {
                    // Only the first row of a mailbox restores the Mailbox and Account. If either
                    // is missing, or the account has no email, no entry is stored, so later rows
                    // of that mailbox repeat the lookup and are dropped as well. Long.parseLong
                    // throws on a null or non-numeric key.
                    Mailbox mail = Mailbox.restoreMailboxWithId(context, Long.parseLong(mailboxKey));
                    Account ac = Account.restoreAccountWithId(context, Long.parseLong(accountKey));
                    if (ac != null && mail != null) {
                        String accountEmail = ac.getEmailAddress();
                        if(!TextUtils.isEmpty(accountEmail)) {
                            BodySyncManager.BodySyncRequest bodySyncRequest =
                                    new BodySyncManager.BodySyncRequest(context, accountEmail, ac, mail, null);
                            bodySyncRequest.serverIds.add(serverId);
                            bodySyncRequestMap.put(mailboxKey, bodySyncRequest);
                        }
                    }
                }
                cursor.moveToNext();
            }
        } finally {
            // Runs in finally so the cursor is released even when a lookup or parse throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        BodySyncManager bodySyncManager =
                BodySyncManager.getInstance(context);
        // HashMap iteration order is unspecified, so mailboxes are submitted in no fixed order;
        // only account, mailbox and server ids are passed on.
        for (Map.Entry<String, BodySyncManager.BodySyncRequest> entry : bodySyncRequestMap
                .entrySet()) {
            BodySyncManager.BodySyncRequest value = entry
                    .getValue();
            bodySyncManager.addBodySyncRequest(value.account,
                    value.mailbox, value.serverIds, null);
        }
    }
}
