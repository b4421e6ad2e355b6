package com.velberia.email.mail.store;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.mail.Store;
import com.velberia.email.mail.store.imap.ImapList;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The IMAP server of an account.
 */
public class ImapStore extends Store {
    /**
     * The server answered NO or BAD; the message holds its text.
     */
    public static class ImapStoreException extends MessagingException {
        public static final long serialVersionUID = -1;

        public ImapStoreException(String message) {
            super(MessagingException.UNSPECIFIED_EXCEPTION, message);
        }
    }

    /**
     * The sync interval of mailboxes whose mail is loaded from the server; the sync adapter
     * loads none for 0.
     */
    static final int SYNC_INTERVAL_LOAD = 1;

    private final HostAuth mHostAuth;

    private ImapStore(Context context, Account account) {
        super(context, account);
        mHostAuth = account.getOrCreateHostAuthRecv(context);
    }

    public static ImapStore newInstance(Account account, Context context) {
        return new ImapStore(context, account);
    }

    ImapConnection createConnection() {
        return new ImapConnection(this, mHostAuth);
    }

    @Override
    public Folder2 getFolder(String name) {
        return new ImapFolder(this, name);
    }

    @Override
    public Bundle checkSettings() throws MessagingException {
        ImapConnection connection = createConnection();
        try {
            connection.open();
            Bundle bundle = resultBundle(-1, null);
            bundle.putBoolean(VALIDATE_BUNDLE_IDLE, connection.isIdleCapable());
            return bundle;
        } catch (MessagingException e) {
            return resultBundle(e.getExceptionType(), e.getMessage());
        } finally {
            connection.close();
        }
    }

    /**
     * Lists the server's folders into the account's mailboxes: new folders are added, the
     * system mailboxes (inbox, drafts, outbox, sent, trash) are made sure of, and mailboxes of
     * folders the server no longer has are removed, but for those the app keeps locally (outbox,
     * local folders, and drafts, sent and trash while the server has none of that kind).
     */
    @Override
    public void updateFolders() throws MessagingException {
        ImapConnection connection = createConnection();
        HashMap<String, Mailbox> local = new HashMap<String, Mailbox>();
        for (Mailbox mailbox : Mailbox.getMailboxes(mContext.getContentResolver(), mAccount.mId)) {
            local.put(mailbox.mServerId, mailbox);
        }
        try {
            connection.open();
            List<ImapResponse> responses = connection.executeSimpleCommand("LIST \"\" \"*\"");
            HashMap<String, Mailbox> seen = new HashMap<String, Mailbox>();
            for (ImapResponse response : responses) {
                if (!response.isDataResponse(0, "LIST")) {
                    continue;
                }
                ImapList attributes = response.getListOrEmpty(1);
                String delimiter = response.getStringOrEmpty(2).getString();
                String serverId = response.getStringOrEmpty(3).getString();
                boolean selectable = true;
                for (int i = 0; i < attributes.size(); i++) {
                    if (attributes.is(i, "\\Noselect")) {
                        selectable = false;
                    }
                }
                if (!selectable || serverId.length() == 0) {
                    continue;
                }
                Mailbox mailbox = local.get(serverId);
                if (mailbox == null) {
                    mailbox = new Mailbox();
                    mailbox.mAccountKey = mAccount.mId;
                    mailbox.mServerId = serverId;
                    mailbox.mType = typeOf(serverId, attributes);
                    mailbox.mFlags = Mailbox.FLAG_HOLDS_MAIL | Mailbox.FLAG_ACCEPTS_MOVED_MAIL;
                    mailbox.mSyncInterval = SYNC_INTERVAL_LOAD;
                }
                int slash = delimiter.length() == 1 ? serverId.lastIndexOf(delimiter.charAt(0)) : -1;
                String name = decodeFolderName(serverId.substring(slash + 1));
                if (mailbox.isSaved() && !name.equals(mailbox.mDisplayName)) {
                    // Only a renamed mailbox is written: each write tells the folder's list that
                    // it changed, and a list whose pull header is open takes that as its sync's end.
                    ContentValues values = new ContentValues();
                    values.put("displayName", name);
                    mailbox.update(mContext, values);
                }
                mailbox.mDisplayName = name;
                if (delimiter.length() == 1) {
                    mailbox.mDelimiter = delimiter.charAt(0);
                }
                seen.put(serverId, mailbox);
            }
            for (Mailbox mailbox : seen.values()) {
                if (!mailbox.isSaved() && (mailbox.mType != Mailbox.TYPE_INBOX
                        || Mailbox.findMailboxOfType(mContext, mAccount.mId, Mailbox.TYPE_INBOX)
                                == Mailbox.NO_MAILBOX)) {
                    mailbox.save(mContext);
                }
            }
            HashSet<Integer> serverTypes = new HashSet<Integer>();
            for (Mailbox mailbox : seen.values()) {
                serverTypes.add(mailbox.mType);
            }
            for (Mailbox mailbox : local.values()) {
                // the app keeps Drafts, Sent and Trash itself while the server has none, and its local folders
                boolean keptLocally = mailbox.mType == Mailbox.TYPE_LOCAL
                        || (mailbox.mType == Mailbox.TYPE_DRAFTS || mailbox.mType == Mailbox.TYPE_SENT
                                || mailbox.mType == Mailbox.TYPE_TRASH) && !serverTypes.contains(mailbox.mType);
                if (!seen.containsKey(mailbox.mServerId) && mailbox.mType != Mailbox.TYPE_OUTBOX && !keptLocally
                        && mailbox.mType != Mailbox.TYPE_INBOX && mailbox.mType != Mailbox.TYPE_SEARCH) {
                    mContext.getContentResolver().delete(mailbox.getUri(), null, null);
                }
            }
            for (int type : new int[] { Mailbox.TYPE_INBOX, Mailbox.TYPE_DRAFTS, Mailbox.TYPE_OUTBOX,
                    Mailbox.TYPE_SENT, Mailbox.TYPE_TRASH }) {
                if (Mailbox.findMailboxOfType(mContext, mAccount.mId, type) == Mailbox.NO_MAILBOX) {
                    Mailbox mailbox = Mailbox.newSystemMailbox(mContext, mAccount.mId, type);
                    if (type != Mailbox.TYPE_DRAFTS && type != Mailbox.TYPE_OUTBOX) {
                        mailbox.mSyncInterval = SYNC_INTERVAL_LOAD;
                    }
                    mailbox.save(mContext);
                }
            }
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        } finally {
            connection.close();
        }
    }

    /**
     * The mailbox type of a server folder, from its special-use attribute or its usual name.
     */
    private static int typeOf(String serverId, ImapList attributes) {
        for (int i = 0; i < attributes.size(); i++) {
            String attribute = attributes.getStringOrEmpty(i).getString();
            if ("\\Sent".equalsIgnoreCase(attribute)) {
                return Mailbox.TYPE_SENT;
            } else if ("\\Drafts".equalsIgnoreCase(attribute)) {
                return Mailbox.TYPE_DRAFTS;
            } else if ("\\Trash".equalsIgnoreCase(attribute)) {
                return Mailbox.TYPE_TRASH;
            } else if ("\\Junk".equalsIgnoreCase(attribute)) {
                return Mailbox.TYPE_JUNK;
            }
        }
        String name = serverId.toLowerCase(Locale.US);
        if (name.equals("inbox")) {
            return Mailbox.TYPE_INBOX;
        } else if (name.endsWith("sent") || name.endsWith("sent messages")
                || name.endsWith("sent items")) {
            return Mailbox.TYPE_SENT;
        } else if (name.endsWith("drafts")) {
            return Mailbox.TYPE_DRAFTS;
        } else if (name.endsWith("trash") || name.endsWith("deleted messages")
                || name.endsWith("deleted items")) {
            return Mailbox.TYPE_TRASH;
        } else if (name.endsWith("junk") || name.endsWith("spam")) {
            return Mailbox.TYPE_JUNK;
        }
        return Mailbox.TYPE_MAIL;
    }

    /**
     * A folder name in IMAP's modified UTF-7 (RFC 3501 5.1.3), as commands send it.
     */
    static String encodeFolderName(String name) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            if (c >= 0x20 && c <= 0x7e) {
                sb.append(c == '&' ? "&-" : String.valueOf(c));
                i++;
                continue;
            }
            int start = i;
            while (i < name.length() && (name.charAt(i) < 0x20 || name.charAt(i) > 0x7e)) {
                i++;
            }
            byte[] utf16 = name.substring(start, i).getBytes(StandardCharsets.UTF_16BE);
            sb.append('&')
                    .append(Base64.getEncoder().withoutPadding().encodeToString(utf16).replace('/', ','))
                    .append('-');
        }
        return sb.toString();
    }

    static String decodeFolderName(String name) {
        if (name.indexOf('&') < 0) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            int end = name.indexOf('-', i);
            if (c != '&' || end < 0) {
                sb.append(c);
                i++;
                continue;
            }
            if (end == i + 1) {
                sb.append('&');
            } else {
                try {
                    byte[] utf16 = Base64.getDecoder().decode(name.substring(i + 1, end).replace(',', '/'));
                    sb.append(new String(utf16, StandardCharsets.UTF_16BE));
                } catch (IllegalArgumentException e) {
                    sb.append(name, i, end + 1);
                }
            }
            i = end + 1;
        }
        return sb.toString();
    }
}
