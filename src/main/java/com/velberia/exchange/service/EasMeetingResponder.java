package com.velberia.exchange.service;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.exchange.EasResponse;
import com.velberia.exchange.adapter.Serializer;
import com.velberia.exchange.sync.MeetingResponseParser;

import java.io.IOException;

/**
 * Answers the meeting request of an Exchange message (EAS MeetingResponse): 1 accept, 2
 * tentative, 3 decline.
 */
public class EasMeetingResponder {

    public static void send(Context context, long messageId, int response) throws IOException {
        EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(context, messageId);
        if (message == null) {
            throw new IOException("no message " + messageId);
        }
        Account account = Account.restoreAccountWithId(context, message.accountKey);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, message.mailboxKey);
        if (account == null || mailbox == null) {
            throw new IOException("no account or mailbox for message " + messageId);
        }
        Serializer s = new Serializer();
        s.start(519).start(521); // MeetingResponse, Request
        s.data(524, Integer.toString(response)); // UserResponse
        s.data(518, mailbox.mServerId); // CollectionId
        s.data(520, message.syncServerId); // RequestId
        s.end().end().done();
        EasResponse resp = EasResponse.post(context, account, "MeetingResponse", s.toByteArray());
        try {
            if (resp.getStatus() != 200) {
                throw new IOException("MeetingResponse answered " + resp.getStatus());
            }
            if (!resp.isEmpty()) {
                new MeetingResponseParser(resp.getInputStream()).parse();
            }
        } finally {
            resp.close();
        }
    }
}
