package com.velberia.email.mail.store;

import android.database.Cursor;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.mail.store.imap.ImapElement;
import com.velberia.email.mail.store.imap.ImapList;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.email.mail.store.imap.ImapString;
import com.velberia.emailcommon.internet.BinaryTempFileBody;
import com.velberia.emailcommon.internet.MimeBodyPart;
import com.velberia.emailcommon.internet.MimeHeader;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.internet.MimeMultipart;
import com.velberia.emailcommon.internet.MimeUtility;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * A mailbox of an IMAP store. Its connection is opened by open() and kept until close().
 */
public class ImapFolder extends Folder2 {
    private static final String HEADER_FIELDS = "BODY.PEEK[HEADER.FIELDS (date subject from sender"
            + " to cc bcc reply-to message-id content-type content-transfer-encoding"
            + " content-disposition)]";

    private final ImapStore mStore;
    private final String mName;
    protected ImapConnection connection;
    private OpenMode mMode;
    private int mMessageCount = -1;
    private Flag[] mPermanentFlags = new Flag[0];

    /**
     * A message of this folder; setFlag also writes the flag to the server.
     */
    public static class ImapMessage extends MimeMessage {
        ImapMessage(String uid, Folder2 folder) {
            mUid = uid;
            mFolder = folder;
        }

        @Override
        public void setFlag(Flag flag, boolean set) throws MessagingException {
            super.setFlag(flag, set);
            mFolder.setFlags(new Message2[] { this }, new Flag[] { flag }, set);
        }

        void parseAll(java.io.InputStream in) throws IOException, MessagingException {
            parse(in);
        }
    }

    public ImapFolder(ImapStore store, String name) {
        mStore = store;
        mName = name;
    }

    public ImapStore getStore() {
        return mStore;
    }

    public String getFolderName() {
        return mName;
    }

    @Override
    public String getName() {
        return mName;
    }

    private String quotedName() {
        return ImapConnection.quote(ImapStore.encodeFolderName(mName));
    }

    @Override
    public void open(OpenMode mode) throws MessagingException {
        if (connection == null) {
            connection = mStore.createConnection();
        }
        try {
            connection.open();
            List<ImapResponse> responses;
            try {
                responses = connection.executeSimpleCommand(
                        (mode == OpenMode.READ_WRITE ? "SELECT " : "EXAMINE ") + quotedName());
            } catch (ImapStore.ImapStoreException e) {
                throw new MessagingException("Folder could not be found. " + mName);
            }
            mMode = mode;
            for (ImapResponse response : responses) {
                if (response.isDataResponse(1, "EXISTS")) {
                    mMessageCount = response.getStringOrEmpty(0).getNumberOrZero();
                } else if (response.isTagged()) {
                    if ("READ-ONLY".equalsIgnoreCase(response.getResponseCodeOrEmpty())) {
                        mMode = OpenMode.READ_ONLY;
                    }
                } else if (response.getResponseCodeOrEmpty().toUpperCase(Locale.US)
                        .startsWith("PERMANENTFLAGS")) {
                    ArrayList<Flag> flags = new ArrayList<Flag>();
                    String code = response.getResponseCodeOrEmpty().toLowerCase(Locale.US);
                    for (Flag flag : Flag.values()) {
                        if (code.contains(imapFlag(flag).toLowerCase(Locale.US))) {
                            flags.add(flag);
                        }
                    }
                    mPermanentFlags = flags.toArray(new Flag[flags.size()]);
                }
            }
        } catch (IOException e) {
            cleanUp();
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        } catch (MessagingException e) {
            cleanUp();
            throw e;
        }
    }

    @Override
    public void close(boolean expunge) {
        if (expunge && isOpen() && mMode == OpenMode.READ_WRITE) {
            try {
                expunge();
            } catch (MessagingException e) {
                // the folder is closed anyway
            }
        }
        cleanUp();
    }

    @Override
    public void cleanUp() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        mMode = null;
    }

    @Override
    public boolean isOpen() {
        return connection != null && connection.isOpen() && mMode != null;
    }

    @Override
    public OpenMode getMode() {
        return mMode;
    }

    private void checkOpen() throws MessagingException {
        if (!isOpen()) {
            throw new MessagingException("Folder " + mName + " is not open.");
        }
    }

    /**
     * Runs a command on the open connection, or on a connection of its own when the folder is
     * not open.
     */
    private List<ImapResponse> runCommand(String command) throws MessagingException {
        ImapConnection conn = isOpen() ? connection : mStore.createConnection();
        try {
            conn.open();
            return conn.executeSimpleCommand(command);
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        } finally {
            if (conn != connection) {
                conn.close();
            }
        }
    }

    @Override
    public boolean create(Attribute attribute) throws MessagingException {
        try {
            runCommand("CREATE " + quotedName());
            return true;
        } catch (ImapStore.ImapStoreException e) {
            return false;
        }
    }

    @Override
    public boolean exists() throws MessagingException {
        if (isOpen()) {
            return true;
        }
        try {
            runCommand("STATUS " + quotedName() + " (UIDVALIDITY)");
            return true;
        } catch (ImapStore.ImapStoreException e) {
            return false;
        }
    }

    @Override
    public int getMessageCount() {
        return mMessageCount;
    }

    @Override
    public Message2 getMessage(String uid) {
        return new ImapMessage(uid, this);
    }

    @Override
    public Message2 findMessage(String uid) throws MessagingException {
        for (String found : searchMessages("UID " + uid, true)) {
            if (found.equals(uid)) {
                return new ImapMessage(uid, this);
            }
        }
        return null;
    }

    /**
     * The uids of the messages that match the search criteria; bySequence false puts "UID"
     * before them, so "120:*" is a range of uids.
     */
    public String[] searchMessages(String criteria, boolean bySequence) throws MessagingException {
        checkOpen();
        return ImapConnection.getSearchResults(
                runCommand("UID SEARCH " + (bySequence ? "" : "UID ") + criteria));
    }

    private Message2[] messagesForUids(String[] uids) {
        Message2[] messages = new Message2[uids.length];
        for (int i = 0; i < uids.length; i++) {
            messages[i] = new ImapMessage(uids[i], this);
        }
        return messages;
    }

    /**
     * The messages with sequence numbers start..end that are not flagged deleted.
     */
    @Override
    public Message2[] getMessagesInRange(int start, int end, MessageRetrievalListener listener)
            throws MessagingException {
        checkOpen();
        ArrayList<String> uids = new ArrayList<String>();
        List<ImapResponse> responses = runCommand("FETCH " + start + ":" + end + " (UID FLAGS)");
        for (ImapResponse response : responses) {
            if (response.isDataResponse(1, "FETCH")) {
                ImapList data = response.getListOrEmpty(2);
                ImapElement flags = data.getKeyedValue("FLAGS");
                boolean deleted = false;
                if (flags != null && flags.isList()) {
                    for (int i = 0; i < ((ImapList) flags).size(); i++) {
                        deleted |= ((ImapList) flags).is(i, "\\Deleted");
                    }
                }
                ImapElement uid = data.getKeyedValue("UID");
                if (!deleted && uid != null) {
                    uids.add(((ImapString) uid).getString());
                }
            }
        }
        return messagesForUids(uids.toArray(new String[uids.size()]));
    }

    @Override
    public Message2[] getMessages(String[] uids, MessageRetrievalListener listener)
            throws MessagingException {
        if (uids == null) {
            return messagesForUids(searchMessages("NOT DELETED", true));
        }
        return messagesForUids(uids);
    }

    private static String searchDate(long time) {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new Date(time));
    }

    @Override
    public Message2[] searchByDate(long endTime, long startTime, MessageRetrievalListener listener)
            throws MessagingException {
        StringBuilder criteria = new StringBuilder();
        if (startTime > 0) {
            criteria.append("SINCE ").append(searchDate(startTime)).append(' ');
        }
        if (endTime > 0) {
            criteria.append("BEFORE ").append(searchDate(endTime)).append(' ');
        }
        criteria.append("NOT DELETED");
        return messagesForUids(searchMessages(criteria.toString(), true));
    }

    @Override
    public Message2[] search(SearchParams params, MessageRetrievalListener listener)
            throws MessagingException {
        checkOpen();
        StringBuilder criteria = new StringBuilder("UID SEARCH CHARSET UTF-8");
        if (params.mStartDate != null) {
            criteria.append(" SINCE ").append(searchDate(params.mStartDate.getTime()));
        }
        if (params.mEndDate != null) {
            criteria.append(" BEFORE ").append(searchDate(params.mEndDate.getTime()));
        }
        criteria.append(" NOT DELETED TEXT");
        String filter = params.mFilter == null ? "" : params.mFilter;
        try {
            return messagesForUids(ImapConnection.getSearchResults(connection.executeCommandWithLiteral(
                    criteria.toString(), filter.getBytes(StandardCharsets.UTF_8))));
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    @Override
    public int getSequenceNumber(String uid) throws MessagingException {
        if (uid == null) {
            return -1;
        }
        checkOpen();
        String[] results = ImapConnection.getSearchResults(runCommand("SEARCH UID " + uid));
        return results.length > 0 ? Integer.parseInt(results[0]) : -1;
    }

    /**
     * The highest uid stored for this mailbox, 0 for none.
     */
    public int getLastSyncedUid() {
        Cursor c = mStore.getContext().getContentResolver().query(
                EmailContent.MessageBody.MESSAGE_URI,
                new String[] { "MAX(CAST(syncServerId AS INTEGER))" },
                "accountKey=? AND mailboxKey IN (SELECT _id FROM Mailbox WHERE serverId=? AND accountKey=?)",
                new String[] { String.valueOf(mStore.getAccount().mId), mName,
                        String.valueOf(mStore.getAccount().mId) }, null);
        if (c == null) {
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static String uidSet(Message2[] messages) {
        StringBuilder sb = new StringBuilder();
        for (Message2 message : messages) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(message.getUid());
        }
        return sb.toString();
    }

    private static String imapFlag(Flag flag) {
        switch (flag) {
            case SEEN:
                return "\\Seen";
            case DELETED:
                return "\\Deleted";
            case ANSWERED:
                return "\\Answered";
            case FLAGGED:
                return "\\Flagged";
            case DRAFT:
                return "\\Draft";
            default:
                return "\\Recent";
        }
    }

    @Override
    public void fetch(Message2[] messages, FetchProfile fp, MessageRetrievalListener listener)
            throws MessagingException {
        if (messages == null || messages.length == 0) {
            return;
        }
        checkOpen();
        HashMap<String, Message2> byUid = new HashMap<String, Message2>();
        for (Message2 message : messages) {
            byUid.put(message.getUid(), message);
        }
        LinkedHashSet<String> items = new LinkedHashSet<String>();
        items.add("UID");
        if (fp.contains(FetchProfile.Item.FLAGS)) {
            items.add("FLAGS");
        }
        if (fp.contains(FetchProfile.Item.ENVELOPE)) {
            items.add("INTERNALDATE");
            items.add("RFC822.SIZE");
            items.add(HEADER_FIELDS);
        }
        if (fp.contains(FetchProfile.Item.STRUCTURE)) {
            items.add("BODYSTRUCTURE");
        }
        if (fp.contains(FetchProfile.Item.DATE)) {
            items.add("INTERNALDATE");
        }
        if (fp.contains(FetchProfile.Item.BODY)) {
            items.add("BODY.PEEK[]");
        }
        MailPart fetchPart = fp.getFirstPart();
        if (fetchPart != null) {
            String[] section = fetchPart.getHeader(MimeHeader.HEADER_STORE_DATA);
            if (section != null) {
                items.add("BODY.PEEK[" + section[0] + "]"
                        + (fp.sizeLimit > 0 ? "<0." + fp.sizeLimit + ">" : ""));
            }
        }
        StringBuilder command = new StringBuilder("UID FETCH ").append(uidSet(messages)).append(" (");
        boolean first = true;
        for (String item : items) {
            command.append(first ? "" : " ").append(item);
            first = false;
        }
        command.append(')');
        List<ImapResponse> responses;
        try {
            responses = connection.executeSimpleCommand(command.toString());
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
        try {
            for (ImapResponse response : responses) {
                if (!response.isDataResponse(1, "FETCH")) {
                    continue;
                }
                ImapList data = response.getListOrEmpty(2);
                ImapElement uidElement = data.getKeyedValue("UID");
                Message2 message = uidElement == null ? null
                        : byUid.get(((ImapString) uidElement).getString());
                if (message == null) {
                    continue;
                }
                readFetchData(data, (MimeMessage) message, fetchPart);
                if (listener != null) {
                    listener.messageRetrieved(message);
                }
            }
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        } finally {
            for (ImapResponse response : responses) {
                response.destroy();
            }
        }
    }

    private void readFetchData(ImapList data, MimeMessage message, MailPart fetchPart)
            throws IOException, MessagingException {
        ImapElement flags = data.getKeyedValue("FLAGS");
        if (flags != null && flags.isList()) {
            ImapList list = (ImapList) flags;
            for (Flag flag : Flag.values()) {
                boolean set = false;
                for (int i = 0; i < list.size(); i++) {
                    set |= list.is(i, imapFlag(flag));
                }
                message.setFlagLocally(flag, set);
            }
        }
        ImapElement internalDate = data.getKeyedValue("INTERNALDATE");
        if (internalDate != null) {
            try {
                message.setInternalDate(new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss Z", Locale.US)
                        .parse(((ImapString) internalDate).getString().trim()));
            } catch (ParseException e) {
                // a date the server wrote otherwise is left unset
            }
        }
        ImapElement size = data.getKeyedValue("RFC822.SIZE");
        if (size != null) {
            message.setSize(((ImapString) size).getNumberOrZero());
        }
        String headerKey = data.getKey("BODY[HEADER");
        if (headerKey != null) {
            message.parseHeaders(((ImapString) data.getKeyedValue(headerKey)).getAsStream());
        }
        ImapElement structure = data.getKeyedValue("BODYSTRUCTURE");
        if (structure != null && structure.isList()) {
            parseBodyStructure((ImapList) structure, message, "TEXT");
        }
        ImapElement whole = data.getKeyedValue("BODY[]");
        if (whole != null && message instanceof ImapMessage) {
            ((ImapMessage) message).parseAll(((ImapString) whole).getAsStream());
        }
        if (fetchPart != null) {
            String[] section = fetchPart.getHeader(MimeHeader.HEADER_STORE_DATA);
            ImapElement body = section == null ? null : data.getKeyedValue("BODY[" + section[0] + "]");
            if (body != null && body.isString()) {
                String[] encoding = fetchPart.getHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING);
                BinaryTempFileBody tempBody = new BinaryTempFileBody();
                tempBody.setBody(MimeUtility.decodeBody(((ImapString) body).getAsStream(),
                        encoding == null ? null : encoding[0]));
                fetchPart.setBody(tempBody);
            }
        }
    }

    /**
     * Builds the part tree of a BODYSTRUCTURE; each leaf keeps its section in
     * MimeHeader.HEADER_STORE_DATA for the later fetch of its body.
     */
    private static void parseBodyStructure(ImapList bs, MailPart part, String id)
            throws MessagingException {
        if (bs.getElementOrNone(0) != null && bs.get(0).isList()) {
            MimeMultipart multipart = new MimeMultipart();
            int i = 0;
            for (; i < bs.size() && bs.get(i).isList(); i++) {
                MimeBodyPart child = new MimeBodyPart();
                parseBodyStructure(bs.getListOrEmpty(i),
                        child, "TEXT".equals(id) ? String.valueOf(i + 1) : id + "." + (i + 1));
                multipart.addBodyPart(child);
            }
            multipart.setSubType(bs.getStringOrEmpty(i).getString().toLowerCase(Locale.US));
            part.setBody(multipart);
            return;
        }
        StringBuilder contentType = new StringBuilder()
                .append(bs.getStringOrEmpty(0).getString().toLowerCase(Locale.US)).append('/')
                .append(bs.getStringOrEmpty(1).getString().toLowerCase(Locale.US));
        ImapList params = bs.getListOrEmpty(2);
        for (int i = 0; i + 1 < params.size(); i += 2) {
            contentType.append(";\r\n ").append(params.getStringOrEmpty(i).getString().toLowerCase(Locale.US))
                    .append("=\"").append(params.getStringOrEmpty(i + 1).getString()).append('"');
        }
        part.setHeader(MimeHeader.HEADER_CONTENT_TYPE, contentType.toString());
        String contentId = bs.getStringOrEmpty(3).getString();
        if (contentId.length() > 0) {
            part.setHeader(MimeHeader.HEADER_CONTENT_ID, contentId);
        }
        String encoding = bs.getStringOrEmpty(5).getString();
        if (encoding.length() > 0) {
            part.setHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING, encoding);
        }
        int size = bs.getStringOrEmpty(6).getNumberOrZero();
        if (part instanceof MimeBodyPart) {
            ((MimeBodyPart) part).setSize(size);
        }
        for (int i = 7; i < bs.size(); i++) {
            ImapList disposition = bs.getListOrEmpty(i);
            if (disposition.size() > 0 && disposition.get(0).isString()
                    && !disposition.getStringOrEmpty(0).isEmpty()) {
                StringBuilder value = new StringBuilder(
                        disposition.getStringOrEmpty(0).getString().toLowerCase(Locale.US));
                ImapList dispositionParams = disposition.getListOrEmpty(1);
                for (int j = 0; j + 1 < dispositionParams.size(); j += 2) {
                    value.append(";\r\n ")
                            .append(dispositionParams.getStringOrEmpty(j).getString().toLowerCase(Locale.US))
                            .append("=\"").append(dispositionParams.getStringOrEmpty(j + 1).getString())
                            .append('"');
                }
                value.append(";\r\n size=").append(size);
                part.setHeader(MimeHeader.HEADER_CONTENT_DISPOSITION, value.toString());
                break;
            }
        }
        part.setHeader(MimeHeader.HEADER_STORE_DATA, id);
    }

    @Override
    public void appendMessages(Message2[] messages) throws MessagingException {
        checkOpen();
        try {
            for (Message2 message : messages) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                message.writeTo(out);
                StringBuilder flags = new StringBuilder();
                for (Flag flag : message.getFlags()) {
                    if (flag != Flag.RECENT) {
                        flags.append(flags.length() > 0 ? " " : "").append(imapFlag(flag));
                    }
                }
                List<ImapResponse> responses = connection.executeCommandWithLiteral(
                        "APPEND " + quotedName() + " (" + flags + ")", out.toByteArray());
                String uid = null;
                String code = responses.get(responses.size() - 1).getResponseCodeOrEmpty();
                if (code.toUpperCase(Locale.US).startsWith("APPENDUID")) {
                    String[] parts = code.split(" ");
                    uid = parts.length > 2 ? parts[2] : null;
                }
                if (uid == null && message.getMessageId() != null) {
                    String[] found = searchMessages(
                            "HEADER MESSAGE-ID " + ImapConnection.quote(message.getMessageId()), true);
                    uid = found.length > 0 ? found[found.length - 1] : null;
                }
                message.setUid(uid);
            }
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    @Override
    public void copyMessages(Message2[] messages, Folder2 folder, MessageUpdateCallback callback)
            throws MessagingException {
        checkOpen();
        List<ImapResponse> responses = runCommand("UID COPY " + uidSet(messages) + " "
                + ImapConnection.quote(ImapStore.encodeFolderName(folder.getName())));
        if (callback == null) {
            return;
        }
        String[] code = responses.get(responses.size() - 1).getResponseCodeOrEmpty().split(" ");
        if (code.length < 4 || !"COPYUID".equalsIgnoreCase(code[0])) {
            return;
        }
        List<String> sources = expandUidSet(code[2]);
        List<String> destinations = expandUidSet(code[3]);
        for (Message2 message : messages) {
            int index = sources.indexOf(message.getUid());
            if (index >= 0 && index < destinations.size()) {
                callback.onMessageUidChange(message, destinations.get(index));
            }
        }
    }

    private static List<String> expandUidSet(String set) {
        ArrayList<String> uids = new ArrayList<String>();
        for (String range : set.split(",")) {
            int colon = range.indexOf(':');
            if (colon < 0) {
                uids.add(range);
                continue;
            }
            long from = Long.parseLong(range.substring(0, colon));
            long to = Long.parseLong(range.substring(colon + 1));
            for (long uid = Math.min(from, to); uid <= Math.max(from, to); uid++) {
                uids.add(Long.toString(uid));
            }
        }
        return uids;
    }

    @Override
    public void setFlags(Message2[] messages, Flag[] flags, boolean value)
            throws MessagingException {
        checkOpen();
        StringBuilder names = new StringBuilder();
        for (Flag flag : flags) {
            names.append(names.length() > 0 ? " " : "").append(imapFlag(flag));
        }
        runCommand("UID STORE " + uidSet(messages) + " " + (value ? "+" : "-") + "FLAGS.SILENT ("
                + names + ")");
        for (Message2 message : messages) {
            for (Flag flag : flags) {
                message.setFlagLocally(flag, value);
            }
        }
    }

    @Override
    public Message2[] expunge() throws MessagingException {
        checkOpen();
        runCommand("EXPUNGE");
        return Message2.EMPTY_ARRAY;
    }

    /**
     * The part bodies fetched from now on belong to this attachment: their bytes are reported to
     * the listener, and the fetch stops when AttachmentDownloadService cancels the download.
     */
    public void setDownloadTarget(long attachmentId, MessageRetrievalListener listener) {
        if (connection != null) {
            connection.setLiteralTarget(attachmentId, listener);
        }
    }

    @Override
    public Flag[] getPermanentFlags() {
        return mPermanentFlags;
    }
}
