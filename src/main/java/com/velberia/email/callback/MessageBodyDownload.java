/*
 * When call is invoked, starts a background thread that finds messages whose bodies are not
 * loaded, groups their server ids into one MessageBodySync request per mailbox, and passes each
 * request to the MessageBodySync singleton. The grouping map is local to each run, so concurrent
 * runs share no state here.
 */
package com.velberia.email.callback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.EmailApplication;
import com.velberia.mail.ui.MessageBodySync;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * make new a thread to loading message body
 *
 */
public class MessageBodyDownload implements WifiConnectedCallback{

    @Override
    public void call() {
        // A separate named thread keeps the provider query and the account lookups off the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadMessageBody();
            }
        }, "MeDownloadMessageBody").start();
    }

    public void downloadMessageBody() {
        if (EmailContent.Message.CONTENT_URI == null) {
            return;
        }
        HashMap<String, MessageBodySync.MessageBodyRequest> idMap = new HashMap<String, MessageBodySync.MessageBodyRequest>();
        Cursor c = null;
        Context ctx = EmailApplication.getInstance().getApplicationContext();
        ContentResolver cr = ctx.getContentResolver();
        try {
            // Keeps rows whose flagLoaded and messageType both differ from 1; sorting by account,
            // mailbox, then timestamp descending adds each mailbox's ids newest first.
            c = cr.query(EmailContent.Message.CONTENT_URI, new String[] { "syncServerId", "mailboxKey",
                    "accountKey", "fromAddress" }, "flagLoaded" + "<>?" + " and " + "messageType" + " <>?", new String[] {
                    Integer.toString(1), String.valueOf(1) }, "accountKey" + " ASC, "
                    + "mailboxKey" + " ASC, " + "timeStamp" + " DESC");
            if (c == null || c.getCount() == 0) {
                return;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String serverId = c.getString(0);
                String mailboxKey = c.getString(1);
                String accountKey = c.getString(2);
                // The map is keyed by mailbox id: the first row of a mailbox builds the request,
                // and later rows only append their server id.
                if (idMap.containsKey(mailboxKey)) {
                    MessageBodySync.MessageBodyRequest tem = idMap.get(mailboxKey);
                    tem.mServiceIds.add(serverId);
                } else {
                    Mailbox mailbox = Mailbox.getCachedMailbox(ctx, Long.parseLong(mailboxKey));
                    Account account = Account.restoreAccountWithId(ctx, Long.parseLong(accountKey));
                    // A missing account or mailbox stores nothing, so each further row of that
                    // mailbox repeats these lookups and is skipped too.
                    if (account == null || mailbox == null) {
                        c.moveToNext();
                        continue;
                    }
                    String protocol = account.getProtocol(ctx);
                    if (!TextUtils.isEmpty(protocol)) {
                        MessageBodySync.MessageBodyRequest tem = new MessageBodySync.MessageBodyRequest(ctx, protocol, account, mailbox, null);
                        tem.mServiceIds.add(serverId);
                        idMap.put(mailboxKey, tem);
                    }
                }
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Requests are submitted only after the cursor is closed, and HashMap iteration gives no
        // fixed order across mailboxes.
        MessageBodySync body = MessageBodySync.getInstance(ctx);
        Iterator<Map.Entry<String, MessageBodySync.MessageBodyRequest>> it = idMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MessageBodySync.MessageBodyRequest> entry = it.next();
            MessageBodySync.MessageBodyRequest req = entry.getValue();
            body.add2BodySyncRequests(req.mAccount, req.mMailbox, req.mServiceIds, null);
        }
    }
}
