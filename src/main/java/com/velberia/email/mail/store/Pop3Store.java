package com.velberia.email.mail.store;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.transport.MailTransport;
import com.velberia.emailcommon.internet.MimeMessage;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.FetchProfile;
import com.velberia.emailcommon.mail.Flag;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The POP3 server of an account: one folder, the inbox.
 */
public class Pop3Store extends Store {
    private static final String TAG = "Pop3Store";

    private final HostAuth mHostAuth;

    private Pop3Store(Context context, Account account) {
        super(context, account);
        mHostAuth = account.getOrCreateHostAuthRecv(context);
    }

    public static Pop3Store newInstance(Account account, Context context) {
        return new Pop3Store(context, account);
    }

    @Override
    public Folder2 getFolder(String name) throws MessagingException {
        return new Pop3Folder(name);
    }

    @Override
    public Bundle checkSettings() throws MessagingException {
        Pop3Folder folder = new Pop3Folder("INBOX");
        try {
            folder.open(Folder2.OpenMode.READ_WRITE);
            return resultBundle(-1, null);
        } catch (MessagingException e) {
            return resultBundle(e.getExceptionType(), e.getMessage());
        } finally {
            folder.close(false);
        }
    }

    /**
     * POP3 has the inbox only; the local mailboxes the app needs are made sure of.
     */
    @Override
    public void updateFolders() {
        for (int type : new int[] { Mailbox.TYPE_INBOX, Mailbox.TYPE_DRAFTS, Mailbox.TYPE_OUTBOX,
                Mailbox.TYPE_SENT, Mailbox.TYPE_TRASH }) {
            if (Mailbox.findMailboxOfType(mContext, mAccount.mId, type) == Mailbox.NO_MAILBOX) {
                Mailbox mailbox = Mailbox.newSystemMailbox(mContext, mAccount.mId, type);
                if (type == Mailbox.TYPE_INBOX) {
                    mailbox.mSyncInterval = ImapStore.SYNC_INTERVAL_LOAD;
                }
                mailbox.save(mContext);
            }
        }
    }

    /**
     * A message of the POP3 inbox; its sequence number is valid for the open session only.
     */
    public static class Pop3Message extends MimeMessage {
        private int mNumber;

        Pop3Message(String uid, int number, Folder2 folder) {
            mUid = uid;
            mNumber = number;
            mFolder = folder;
        }

        void parseFrom(InputStream in) throws IOException, MessagingException {
            parse(in);
        }

        @Override
        public void setFlag(Flag flag, boolean set) throws MessagingException {
            super.setFlag(flag, set);
            mFolder.setFlags(new Message2[] { this }, new Flag[] { flag }, set);
        }
    }

    public class Pop3Folder extends Folder2 {
        private final String mName;
        private MailTransport mTransport;
        private int mMessageCount = -1;
        /** uid to message, in server order (oldest first). */
        private final LinkedHashMap<String, Pop3Message> mUidToMessage =
                new LinkedHashMap<String, Pop3Message>();
        private final ArrayList<Pop3Message> mDeleted = new ArrayList<Pop3Message>();

        Pop3Folder(String name) {
            mName = name;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public synchronized void open(OpenMode mode) throws MessagingException {
            if (isOpen()) {
                return;
            }
            mTransport = new MailTransport(TAG, mHostAuth);
            try {
                mTransport.open();
                executeSimpleCommand(null);
                if (mTransport.canTryTlsSecurity()) {
                    executeSimpleCommand("STLS");
                    mTransport.reopenTls();
                }
                try {
                    executeSimpleCommand("USER " + mHostAuth.mLogin, null);
                    executeSimpleCommand("PASS " + mHostAuth.mPassword, "PASS [password]");
                } catch (MessagingException me) {
                    throw new AuthenticationFailedException(me.getMessage(), me);
                }
                String[] stat = executeSimpleCommand("STAT").split(" ");
                mMessageCount = stat.length > 1 ? Integer.parseInt(stat[1]) : 0;
                mUidToMessage.clear();
                mDeleted.clear();
            } catch (IOException e) {
                mTransport.close();
                throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
            } catch (MessagingException e) {
                mTransport.close();
                throw e;
            }
        }

        /**
         * Sends a command (none for the greeting) and returns the "+OK" line; "-ERR" throws.
         */
        private String executeSimpleCommand(String command, String sensitiveReplacement)
                throws IOException, MessagingException {
            if (command != null) {
                mTransport.writeLine(command, sensitiveReplacement);
            }
            String response = mTransport.readLine();
            if (!response.startsWith("+OK")) {
                throw new MessagingException(response);
            }
            return response;
        }

        private String executeSimpleCommand(String command) throws IOException, MessagingException {
            return executeSimpleCommand(command, null);
        }

        /**
         * The lines of a multi-line response, dot-unstuffed, without the final ".".
         */
        private ArrayList<String> readMultiLine() throws IOException {
            ArrayList<String> lines = new ArrayList<String>();
            String line;
            while (!(line = mTransport.readLine()).equals(".")) {
                lines.add(line.startsWith("..") ? line.substring(1) : line);
            }
            return lines;
        }

        /**
         * Reads a multi-line response as bytes into a stream, ending lines in CRLF.
         */
        private InputStream readMultiLineData() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = mTransport.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int ch;
            while ((ch = in.read()) != -1) {
                if (ch == '\n') {
                    byte[] bytes = line.toByteArray();
                    int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r'
                            ? bytes.length - 1 : bytes.length;
                    if (length == 1 && bytes[0] == '.') {
                        break;
                    }
                    int start = length > 1 && bytes[0] == '.' && bytes[1] == '.' ? 1 : 0;
                    out.write(bytes, start, length - start);
                    out.write('\r');
                    out.write('\n');
                    line.reset();
                } else {
                    line.write(ch);
                }
            }
            return new java.io.ByteArrayInputStream(out.toByteArray());
        }

        /**
         * Reads the server's uid list (UIDL) once per session.
         */
        private void indexMessages() throws MessagingException {
            if (!mUidToMessage.isEmpty() || mMessageCount == 0) {
                return;
            }
            try {
                executeSimpleCommand("UIDL");
                for (String line : readMultiLine()) {
                    String[] parts = line.trim().split(" +");
                    if (parts.length == 2) {
                        int number = Integer.parseInt(parts[0]);
                        mUidToMessage.put(parts[1], new Pop3Message(parts[1], number, this));
                    }
                }
            } catch (IOException e) {
                throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
            }
        }

        @Override
        public synchronized void close(boolean expunge) {
            if (mTransport != null) {
                try {
                    if (isOpen()) {
                        executeSimpleCommand("QUIT");
                    }
                } catch (Exception e) {
                    // closing anyway
                }
                mTransport.close();
                mTransport = null;
            }
            mUidToMessage.clear();
        }

        @Override
        public void cleanUp() {
            close(false);
        }

        @Override
        public boolean isOpen() {
            return mTransport != null && mTransport.isOpen();
        }

        /**
         * True when the session must be reopened to see these uids: the folder is closed, or a
         * uid is not in this session's list (mail that came after it started).
         */
        public boolean needsRefresh(String[] uids) throws MessagingException {
            if (!isOpen()) {
                return true;
            }
            indexMessages();
            for (String uid : uids) {
                if (!mUidToMessage.containsKey(uid)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public OpenMode getMode() {
            return OpenMode.READ_WRITE;
        }

        @Override
        public boolean create(Attribute attribute) {
            return false;
        }

        @Override
        public boolean exists() {
            return "INBOX".equalsIgnoreCase(mName);
        }

        @Override
        public int getMessageCount() {
            return mMessageCount;
        }

        @Override
        public Message2 getMessage(String uid) throws MessagingException {
            return findMessage(uid);
        }

        @Override
        public Message2 findMessage(String uid) throws MessagingException {
            indexMessages();
            return mUidToMessage.get(uid);
        }

        @Override
        public Message2[] getMessagesInRange(int start, int end, MessageRetrievalListener listener)
                throws MessagingException {
            indexMessages();
            ArrayList<Message2> messages = new ArrayList<Message2>();
            for (Pop3Message message : mUidToMessage.values()) {
                if (message.mNumber >= start && message.mNumber <= end) {
                    messages.add(message);
                }
            }
            return messages.toArray(new Message2[messages.size()]);
        }

        @Override
        public Message2[] getMessages(String[] uids, MessageRetrievalListener listener)
                throws MessagingException {
            indexMessages();
            if (uids == null) {
                return mUidToMessage.values().toArray(new Message2[mUidToMessage.size()]);
            }
            ArrayList<Message2> messages = new ArrayList<Message2>();
            for (String uid : uids) {
                if (mUidToMessage.containsKey(uid)) {
                    messages.add(mUidToMessage.get(uid));
                }
            }
            return messages.toArray(new Message2[messages.size()]);
        }

        /**
         * POP3 cannot search; every message is returned.
         */
        @Override
        public Message2[] searchByDate(long endTime, long startTime, MessageRetrievalListener listener)
                throws MessagingException {
            return getMessages(null, listener);
        }

        @Override
        public Message2[] search(SearchParams params, MessageRetrievalListener listener) {
            return Message2.EMPTY_ARRAY;
        }

        @Override
        public int getSequenceNumber(String uid) throws MessagingException {
            Pop3Message message = (Pop3Message) findMessage(uid);
            return message == null ? -1 : message.mNumber;
        }

        /**
         * ENVELOPE reads headers (TOP n 0) and size (LIST n); any other item reads the whole
         * message (RETR n), since POP3 has no parts of its own.
         */
        @Override
        public void fetch(Message2[] messages, FetchProfile fp, MessageRetrievalListener listener)
                throws MessagingException {
            if (messages == null || messages.length == 0) {
                return;
            }
            try {
                for (Message2 m : messages) {
                    Pop3Message message = (Pop3Message) m;
                    if (fp.contains(FetchProfile.Item.ENVELOPE)) {
                        String[] list = executeSimpleCommand("LIST " + message.mNumber).split(" ");
                        if (list.length > 2) {
                            message.setSize(Integer.parseInt(list[2].trim()));
                        }
                    }
                    if (fp.contains(FetchProfile.Item.BODY) || fp.contains(FetchProfile.Item.STRUCTURE)
                            || fp.getFirstPart() != null) {
                        executeSimpleCommand("RETR " + message.mNumber);
                        message.parseFrom(readMultiLineData());
                    } else if (fp.contains(FetchProfile.Item.ENVELOPE)) {
                        executeSimpleCommand("TOP " + message.mNumber + " 0");
                        message.parseHeaders(readMultiLineData());
                    }
                    if (listener != null) {
                        listener.messageRetrieved(message);
                    }
                }
            } catch (IOException e) {
                throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
            }
        }

        @Override
        public void appendMessages(Message2[] messages) throws MessagingException {
            throw new MessagingException("POP3 cannot append messages");
        }

        @Override
        public void copyMessages(Message2[] messages, Folder2 folder, MessageUpdateCallback callback)
                throws MessagingException {
            throw new MessagingException("POP3 cannot copy messages");
        }

        /**
         * Only DELETED has a meaning: DELE, which the server carries out at QUIT.
         */
        @Override
        public void setFlags(Message2[] messages, Flag[] flags, boolean value)
                throws MessagingException {
            for (Flag flag : flags) {
                if (flag != Flag.DELETED || !value) {
                    continue;
                }
                try {
                    for (Message2 message : messages) {
                        Pop3Message pop3Message = (Pop3Message) findMessage(message.getUid());
                        if (pop3Message != null && !mDeleted.contains(pop3Message)) {
                            executeSimpleCommand("DELE " + pop3Message.mNumber);
                            mDeleted.add(pop3Message);
                        }
                        message.setFlagLocally(Flag.DELETED, true);
                    }
                } catch (IOException e) {
                    throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
                }
            }
        }

        @Override
        public Message2[] expunge() {
            return mDeleted.toArray(new Message2[mDeleted.size()]);
        }

        @Override
        public Flag[] getPermanentFlags() {
            return new Flag[] { Flag.DELETED };
        }
    }
}
