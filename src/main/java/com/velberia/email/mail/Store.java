package com.velberia.email.mail;

import android.content.Context;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.mail.store.EasStore;
import com.velberia.email.mail.store.ImapStore;
import com.velberia.email.mail.store.Pop3Store;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * The incoming server of an account (IMAP, POP3 or Exchange): its folders and the settings check.
 */
public abstract class Store {
    /** Bundle keys of checkSettings; a result code of -1 means the settings work. */
    public static final String VALIDATE_RESULT_CODE = "validate_result_code";
    public static final String VALIDATE_ERROR_MESSAGE = "validate_error_message";
    public static final String VALIDATE_BUNDLE_IDLE = "validate_bundle_idel";
    public static final String VALIDATE_PROTOCOL_VERSION = "validate_protocol_version";

    protected final Context mContext;
    protected final Account mAccount;

    protected Store(Context context, Account account) {
        mContext = context;
        mAccount = account;
    }

    /**
     * The store for the account's incoming protocol, or null without an account or host auth.
     */
    public static Store getInstance(Account account, Context context) throws MessagingException {
        if (account == null) {
            return null;
        }
        String protocol = account.getProtocol(context);
        if (protocol == null) {
            return null;
        }
        if (context.getString(R.string.protocol_pop3).equals(protocol)) {
            return Pop3Store.newInstance(account, context);
        }
        if (context.getString(R.string.protocol_imap).equals(protocol)
                || context.getString(R.string.protocol_legacy_imap).equals(protocol)) {
            return ImapStore.newInstance(account, context);
        }
        if (context.getString(R.string.protocol_eas).equals(protocol)) {
            return EasStore.newInstance(account, context);
        }
        throw new MessagingException("No store for protocol " + protocol);
    }

    public Context getContext() {
        return mContext;
    }

    public Account getAccount() {
        return mAccount;
    }

    public abstract Folder2 getFolder(String name) throws MessagingException;

    /**
     * Logs in to the server. The result is in the bundle (VALIDATE_RESULT_CODE -1, or the
     * MessagingException code with VALIDATE_ERROR_MESSAGE).
     */
    public abstract Bundle checkSettings() throws MessagingException;

    /**
     * Brings the account's mailbox rows in line with the server's folders.
     */
    public abstract void updateFolders() throws MessagingException;

    protected static Bundle resultBundle(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(VALIDATE_RESULT_CODE, code);
        if (message != null) {
            bundle.putString(VALIDATE_ERROR_MESSAGE, message);
        }
        return bundle;
    }
}
