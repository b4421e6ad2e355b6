package com.velberia.exchange.sync;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.mail.Address;
import com.velberia.exchange.EasResponse;
import com.velberia.exchange.adapter.Parser;
import com.velberia.exchange.adapter.Serializer;
import com.velberia.mail.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server search of an Exchange account (EAS Search, store Mailbox): the messages found land in
 * the search mailbox.
 */
public class ExchangeSearchHelper {

    /** The number of messages the server found (0 when none or when the search failed). */
    public static int search(Context context, long accountKey, SearchParams params, long searchMailboxId) {
        Account account = Account.restoreAccountWithId(context, accountKey);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(context, params.mailboxId);
        if (account == null || mailbox == null) {
            return 0;
        }
        EasResponse resp = null;
        try {
            if (params.offset == 0) {
                // A new search starts from an empty search mailbox.
                context.getContentResolver().delete(EmailContent.MessageBody.SYNCED_MESSAGE_URI,
                        "mailboxKey=?", new String[] { String.valueOf(searchMailboxId) });
            }
            Serializer s = new Serializer();
            s.start(965).start(967).data(968, "Mailbox"); // Search, Store, Name
            s.start(969).start(979); // Query, And
            s.data(18, mailbox.mServerId).data(981, params.mFilter); // CollectionId, FreeText
            s.end().end();
            s.start(970).data(971, params.offset + "-" + (params.offset + params.limit - 1)); // Options, Range
            s.end().end().end().done();
            resp = EasResponse.post(context, account, "Search", s.toByteArray());
            if (resp.getStatus() != 200 || resp.isEmpty()) {
                return 0;
            }
            ResultParser parser = new ResultParser(resp.getInputStream(), context, account, mailbox,
                    searchMailboxId);
            parser.parse();
            params.totalCount = parser.total;
            return parser.count;
        } catch (IOException e) {
            LogUtils.w("Exchange", "search failed: %s", e.getMessage());
            return 0;
        } finally {
            if (resp != null) {
                resp.close();
            }
        }
    }

    private static class ResultParser extends Parser {
        private final Context context;
        private final Account account;
        private final Mailbox mailbox;
        private final long searchMailboxId;
        int count;
        int total;

        ResultParser(InputStream in, Context context, Account account, Mailbox mailbox,
                long searchMailboxId) throws IOException {
            super(in);
            this.context = context;
            this.account = account;
            this.mailbox = mailbox;
            this.searchMailboxId = searchMailboxId;
        }

        @Override
        public boolean parse() throws IOException {
            while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                if (tag == 976) { // Total
                    total = getValueInt();
                } else if (tag == 974) { // Result
                    parseResult();
                }
            }
            return count > 0;
        }

        private void parseResult() throws IOException {
            EmailContent.MessageBody message = new EmailContent.MessageBody();
            while (nextTag(974) != END) {
                if (tag == 984) { // LongId
                    message.protocolSearchInfo = getValue();
                } else if (tag == 975) { // Properties
                    parseProperties(message);
                } else {
                    skipTag();
                }
            }
            if (message.protocolSearchInfo == null) {
                return;
            }
            message.accountKey = account.mId;
            message.mainMailboxKey = mailbox.mId;
            message.mailboxKey = searchMailboxId;
            message.syncServerId = message.protocolSearchInfo;
            message.flagLoaded = 2;
            // the key the meetings, praise and archive find the mail by, as EmailDatabaseSchema.fillMailHashkeys fills it
            message.mailHashkey = MailUtils.computeRecipientHash(message.subject, message.fromList,
                    message.toList, message.ccList);
            MailUtils.saveContent(message, context);
            count++;
        }

        private void parseProperties(EmailContent.MessageBody message) throws IOException {
            while (nextTag(975) != END) {
                switch (tag) {
                    case 148: // Subject
                        message.subject = getValue();
                        break;
                    case 152: { // From
                        Address[] from = Address.parse(getValue());
                        message.fromList = Address.pack(from);
                        if (from.length > 0) {
                            message.fromAddress = from[0].getAddress();
                            message.displayName = from[0].getPersonal();
                        }
                        break;
                    }
                    case 150: // To
                        message.toList = Address.pack(Address.parse(getValue()));
                        break;
                    case 143: // DateReceived
                        message.timeStamp = parseDate(getValue());
                        break;
                    case 149: // Read
                        message.flagRead = "1".equals(getValue());
                        break;
                    default:
                        skipTag();
                }
            }
        }

        private static long parseDate(String date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(date).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
    }
}
