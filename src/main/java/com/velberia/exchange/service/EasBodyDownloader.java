package com.velberia.exchange.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.attachment.ErrorCodeException;
import com.velberia.email.provider.MailUtils;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.MeetingInfo;
import com.velberia.emailcommon.mail.PackedString;
import com.velberia.emailcommon.utility.AttachmentUtilities;
import com.velberia.exchange.EasResponse;
import com.velberia.exchange.adapter.EmailSyncAdapter;
import com.velberia.exchange.adapter.Parser;
import com.velberia.exchange.adapter.Serializer;
import com.velberia.exchange.sync.AttachmentResponseParser;
import com.velberia.mail.ui.BodySyncManager;
import com.velberia.mail.utils.LogUtils;
import com.velberia.meeting.util.MeetingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The EAS handler of one mailbox: syncs its mail headers (Sync) and loads full bodies on demand
 * (ItemOperations Fetch; AttachmentResponseParser stores what comes back).
 */
public class EasBodyDownloader {

    private final Context mContext;
    private final Account mAccount;
    private final Mailbox mMailbox;

    public EasBodyDownloader(Context context, Account account, Mailbox mailbox) {
        mContext = context;
        mAccount = account;
        mMailbox = mailbox;
    }

    /** True when the server answered the fetch of the message with this server id. */
    public boolean downloadBody(String serverId, Mailbox mailbox, Account account) {
        EasResponse resp = null;
        try {
            Serializer s = new Serializer();
            s.start(1285).start(1286); // ItemOperations, Fetch
            s.data(1287, "Mailbox"); // Store
            s.data(18, mailbox.mServerId); // CollectionId
            s.data(13, serverId); // ServerId
            s.start(1288).start(1093).data(1094, "2"); // Options, BodyPreference, Type html
            s.end().end().end().end().done();
            resp = EasResponse.post(mContext, account, "ItemOperations", s.toByteArray());
            if (resp.getStatus() != 200 || resp.isEmpty()) {
                return false;
            }
            AttachmentResponseParser parser = new AttachmentResponseParser(resp.getInputStream(),
                    serverId, mailbox, account, mContext);
            parser.parse();
            return parser.getStatus() == 1;
        } catch (IOException e) {
            LogUtils.w("Exchange", "body fetch failed: %s", e.getMessage());
            return false;
        } catch (ErrorCodeException e) {
            return false;
        } finally {
            if (resp != null) {
                resp.close();
            }
        }
    }

    /**
     * Brings the mailbox's new, changed and deleted mail in from the server; the bodies of new
     * mail are queued for BodySyncManager.
     */
    public void sync() throws IOException {
        ArrayList<String> added = new ArrayList<String>();
        boolean again = true;
        while (again) {
            String key = mMailbox.mSyncKey == null ? "0" : mMailbox.mSyncKey;
            Serializer s = new Serializer();
            s.start(5).start(28).start(15); // Sync, Collections, Collection
            s.data(11, key).data(18, mMailbox.mServerId); // SyncKey, CollectionId
            if (!"0".equals(key)) {
                s.data(19, "1").data(21, "50"); // GetChanges, WindowSize
                s.start(23).data(24, EmailSyncAdapter.getEmailFilter(mAccount, mMailbox)).end(); // Options, FilterType
            }
            s.end().end().end().done();
            EasResponse resp = EasResponse.post(mContext, mAccount, "Sync", s.toByteArray());
            try {
                if (resp.getStatus() != 200) {
                    throw new IOException("Sync answered " + resp.getStatus());
                }
                if (resp.isEmpty()) {
                    break;
                }
                SyncParser parser = new SyncParser(resp.getInputStream(), added);
                parser.parse();
                if (parser.status != 1 || parser.syncKey == null) {
                    throw new IOException("Sync status " + parser.status);
                }
                again = parser.moreAvailable || "0".equals(key);
                mMailbox.mSyncKey = parser.syncKey;
                ContentValues values = new ContentValues(1);
                values.put("syncKey", mMailbox.mSyncKey);
                mMailbox.update(mContext, values);
            } finally {
                resp.close();
            }
        }
        if (!added.isEmpty()) {
            BodySyncManager.getInstance(mContext).addBodySyncRequest(mAccount, mMailbox, added, null);
        }
    }

    private class SyncParser extends Parser {
        final ArrayList<String> added;
        String syncKey;
        int status;
        boolean moreAvailable;

        SyncParser(InputStream in, ArrayList<String> added) throws IOException {
            super(in);
            this.added = added;
        }

        @Override
        public boolean parse() throws IOException {
            while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                switch (tag) {
                    case 11: // SyncKey
                        syncKey = getValue();
                        break;
                    case 14: // Status
                        status = getValueInt();
                        break;
                    case 20: // MoreAvailable
                        moreAvailable = true;
                        break;
                    case 7: // Add
                    case 8: // Change
                        parseItem(tag);
                        break;
                    case 9: // Delete
                    case 33: // SoftDelete
                        parseDelete(tag);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        private void parseItem(int itemTag) throws IOException {
            EmailContent.MessageBody message = new EmailContent.MessageBody();
            ArrayList<EmailContent.Attachment> attachments = new ArrayList<EmailContent.Attachment>();
            boolean read = false;
            boolean hasRead = false;
            while (nextTag(itemTag) != END) {
                if (tag == 13) {
                    message.syncServerId = getValue();
                } else if (tag == 29) { // ApplicationData
                    while (nextTag(29) != END) {
                        switch (tag) {
                            case 148: // Subject
                                message.subject = getValue();
                                break;
                            case 152: { // From
                                Address[] from = Address.parse(getValue());
                                message.fromList = Address.pack(from);
                                if (from.length > 0) {
                                    message.fromAddress = from[0].getAddress();
                                    message.displayName = from[0].getPersonal() == null
                                            ? from[0].getAddress() : from[0].getPersonal();
                                }
                                break;
                            }
                            case 150: // To
                                message.toList = Address.pack(Address.parse(getValue()));
                                break;
                            case 151: // Cc
                                message.ccList = Address.pack(Address.parse(getValue()));
                                break;
                            case 143: // DateReceived
                                message.timeStamp = parseDate(getValue());
                                break;
                            case 149: // Read
                                read = "1".equals(getValue());
                                hasRead = true;
                                break;
                            case 1102: // Attachments
                                parseAttachments(attachments);
                                break;
                            case 147: // MessageClass: an invitation has the invitation bit, as METHOD:REQUEST gives it
                                if (getValue().startsWith("IPM.Schedule.Meeting.Request")) {
                                    message.flags |= 4;
                                }
                                break;
                            case 162: // MeetingRequest
                                message.meetingInfo = parseMeetingRequest(message.subject);
                                break;
                            default:
                                skipTag();
                        }
                    }
                } else {
                    skipTag();
                }
            }
            if (message.syncServerId == null) {
                return;
            }
            String[] args = { message.syncServerId, String.valueOf(mMailbox.mId) };
            if (itemTag == 8) {
                if (hasRead) {
                    ContentValues values = new ContentValues(1);
                    values.put("flagRead", read);
                    mContext.getContentResolver().update(EmailContent.MessageBody.SYNCED_MESSAGE_URI, values,
                            "syncServerId=? and mailboxKey=?", args);
                }
                return;
            }
            Cursor c = mContext.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                    new String[] { "_id" }, "syncServerId=? and mailboxKey=?", args, null);
            try {
                if (c != null && c.moveToFirst()) {
                    return;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            message.flagRead = read;
            message.accountKey = mAccount.mId;
            message.mailboxKey = mMailbox.mId;
            message.mainMailboxKey = mMailbox.mId;
            message.flagAttachment = !attachments.isEmpty();
            // the key the meetings, praise and archive find the mail by, as EmailDatabaseSchema.fillMailHashkeys fills it
            message.mailHashkey = MailUtils.computeRecipientHash(message.subject, message.fromList,
                    message.toList, message.ccList);
            MailUtils.saveContent(message, mContext);
            if (message.meetingInfo != null) {
                MeetingUtils.parseMeeting4Sync(mContext, message, mAccount);
            }
            for (EmailContent.Attachment attachment : attachments) {
                attachment.messageKey = message.mId;
                attachment.accountKey = mAccount.mId;
                attachment.save(mContext);
            }
            added.add(message.syncServerId);
        }

        /** The attachments of a message as the server lists them; location is the file reference. */
        private void parseAttachments(ArrayList<EmailContent.Attachment> attachments) throws IOException {
            while (nextTag(1102) != END) {
                if (tag != 1103) { // Attachment
                    skipTag();
                    continue;
                }
                EmailContent.Attachment attachment = new EmailContent.Attachment();
                while (nextTag(1103) != END) {
                    switch (tag) {
                        case 1104: // DisplayName
                            attachment.fileName = getValue();
                            break;
                        case 1105: // FileReference
                            attachment.location = getValue();
                            break;
                        case 1100: // EstimatedDataSize
                            attachment.size = getValueInt();
                            break;
                        case 1107: // ContentId
                            attachment.contentId = getValue();
                            break;
                        default:
                            skipTag();
                    }
                }
                attachment.mimeType = AttachmentUtilities.inferMimeType(attachment.fileName, null);
                attachments.add(attachment);
            }
        }

        /** The meeting of an invitation as a PackedString under the MeetingInfo keys; its title is the subject. */
        private String parseMeetingRequest(String subject) throws IOException {
            StringBuilder packed = new StringBuilder(MeetingInfo.MEETING_TITLE).append(PackedString.DELIMITER_TAG).append(subject);
            while (nextTag(162) != END) {
                String key;
                switch (tag) {
                    case 154: // AllDayEvent
                        key = MeetingInfo.MEETING_ALL_DAY;
                        break;
                    case 177: // StartTime
                        key = MeetingInfo.MEETING_DTSTART;
                        break;
                    case 158: // EndTime
                        key = MeetingInfo.MEETING_DTEND;
                        break;
                    case 157: // DTStamp
                        key = MeetingInfo.MEETING_DTSTAMP;
                        break;
                    case 161: // Location
                        key = MeetingInfo.MEETING_LOCATION;
                        break;
                    case 163: // Organizer
                        key = MeetingInfo.MEETING_ORGANIZER_EMAIL;
                        break;
                    case 166: // ResponseRequested
                        key = MeetingInfo.MEETING_RESPONSE_REQUESTED;
                        break;
                    case 180: // GlobalObjId
                        key = MeetingInfo.MEETING_UID;
                        break;
                    default:
                        skipTag();
                        continue;
                }
                String value = getValue();
                if (key.equals(MeetingInfo.MEETING_ORGANIZER_EMAIL) && Address.parse(value).length > 0) {
                    value = Address.parse(value)[0].getAddress(); // "Ann <ann@test.local>": the address
                }
                packed.append(PackedString.DELIMITER_ELEMENT).append(key).append(PackedString.DELIMITER_TAG).append(value);
            }
            return packed.toString();
        }

        private void parseDelete(int itemTag) throws IOException {
            String serverId = null;
            while (nextTag(itemTag) != END) {
                if (tag == 13) {
                    serverId = getValue();
                } else {
                    skipTag();
                }
            }
            if (serverId != null) {
                mContext.getContentResolver().delete(EmailContent.MessageBody.SYNCED_MESSAGE_URI,
                        "syncServerId=? and mailboxKey=?", new String[] { serverId, String.valueOf(mMailbox.mId) });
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
