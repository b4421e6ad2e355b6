package com.velberia.email.mail;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.velberia.email.mail.transport.SmtpSender;
import com.velberia.emailcommon.mail.MessagingException;

/**
 * The outgoing server of an account.
 */
public abstract class Sender {
    public static Sender getInstance(Context context, Account account) throws MessagingException {
        return new SmtpSender(context, account);
    }

    /**
     * Connects and logs in; a refused login throws AuthenticationFailedException.
     */
    public abstract void open() throws MessagingException;

    /**
     * Sends the stored message with this id to its recipients.
     */
    public abstract void sendMessage(long messageId) throws MessagingException;

    public abstract void close();
}
