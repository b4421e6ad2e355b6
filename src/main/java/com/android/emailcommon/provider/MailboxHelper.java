package com.android.emailcommon.provider;

import android.content.Context;

/**
 * Creates the user's own folders. A local folder (TYPE_LOCAL) stays on the device; a mail folder
 * carries its name as serverId and is taken to the server by the account's sync.
 */
public final class MailboxHelper {
    private MailboxHelper() {
    }

    public static Mailbox createLocalMailbox(Context context, long accountId, String name) {
        return create(context, accountId, name, Mailbox.TYPE_LOCAL, null);
    }

    public static Mailbox createMailbox(Context context, long accountId, String name) {
        return create(context, accountId, name, Mailbox.TYPE_MAIL, name);
    }

    private static Mailbox create(Context context, long accountId, String name, int type,
            String serverId) {
        final Mailbox mailbox = new Mailbox();
        mailbox.mAccountKey = accountId;
        mailbox.mType = type;
        mailbox.mDisplayName = name;
        mailbox.mServerId = serverId;
        mailbox.mFlagVisible = true;
        mailbox.mFlags = Mailbox.FLAG_HOLDS_MAIL | Mailbox.FLAG_ACCEPTS_MOVED_MAIL;
        mailbox.save(context);
        return mailbox;
    }
}
