package com.velberia.email.mail.transport;

import android.content.Context;
import android.util.Base64;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.mail.Sender;
import com.velberia.emailcommon.internet.Rfc822Output;
import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Sends mail over SMTP with the account's outgoing host auth.
 */
public class SmtpSender extends Sender {
    private static final String TAG = "SmtpSender";

    private final Context mContext;
    private final HostAuth mHostAuth;
    private MailTransport mTransport;

    public SmtpSender(Context context, Account account) {
        mContext = context;
        mHostAuth = account.getOrCreateHostAuthSend(context);
    }

    @Override
    public void open() throws MessagingException {
        mTransport = new MailTransport(TAG, mHostAuth);
        mTransport.open();
        try {
            executeSimpleCommand(null, null);
            String capabilities = executeSimpleCommand("EHLO localhost", null);
            if (mTransport.canTryTlsSecurity()) {
                if (!capabilities.contains("STARTTLS")) {
                    throw new MessagingException(MessagingException.TLS_REQUIRED);
                }
                executeSimpleCommand("STARTTLS", null);
                mTransport.reopenTls();
                capabilities = executeSimpleCommand("EHLO localhost", null);
            }
            String login = mHostAuth.mLogin;
            String password = mHostAuth.mPassword == null ? "" : mHostAuth.mPassword;
            if (login != null && login.length() > 0) {
                try {
                    if (capabilities.matches("(?s).*AUTH[ =][^\\n]*PLAIN.*")) {
                        String credentials = Base64.encodeToString(("\0" + login + "\0" + password)
                                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                        executeSimpleCommand("AUTH PLAIN " + credentials, "AUTH PLAIN [credentials]");
                    } else {
                        executeSimpleCommand("AUTH LOGIN", null);
                        executeSimpleCommand(Base64.encodeToString(login.getBytes(StandardCharsets.UTF_8),
                                Base64.NO_WRAP), "[login]");
                        executeSimpleCommand(Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8),
                                Base64.NO_WRAP), "[password]");
                    }
                } catch (MessagingException me) {
                    throw new AuthenticationFailedException(me.getMessage());
                }
            }
        } catch (IOException e) {
            close();
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        } catch (MessagingException e) {
            close();
            throw e;
        }
    }

    /**
     * Sends a command (none for the greeting) and returns the reply in upper case, its lines
     * joined by "\n".
     * A reply code of 4xx or 5xx throws with the reply as message.
     */
    private String executeSimpleCommand(String command, String sensitiveReplacement)
            throws IOException, MessagingException {
        if (command != null) {
            mTransport.writeLine(command, sensitiveReplacement);
        }
        String line = mTransport.readLine();
        StringBuilder reply = new StringBuilder(line);
        while (line.length() > 3 && line.charAt(3) == '-') {
            line = mTransport.readLine();
            reply.append('\n').append(line);
        }
        char code = line.length() > 0 ? line.charAt(0) : '5';
        if (code == '4' || code == '5') {
            throw new MessagingException(reply.toString());
        }
        return reply.toString().toUpperCase(Locale.US);
    }

    @Override
    public void sendMessage(long messageId) throws MessagingException {
        close();
        open();
        EmailContent.MessageBody message = EmailContent.MessageBody.restoreById(mContext, messageId);
        if (message == null) {
            throw new MessagingException("Trying to send non-existent message id=" + messageId);
        }
        Address from = Address.unpackFirst(message.fromList);
        ArrayList<Address> recipients = new ArrayList<Address>();
        recipients.addAll(Arrays.asList(Address.unpack(message.toList)));
        recipients.addAll(Arrays.asList(Address.unpack(message.ccList)));
        recipients.addAll(Arrays.asList(Address.unpack(message.bccList)));
        try {
            executeSimpleCommand("MAIL FROM:<" + (from == null ? "" : from.getAddress()) + ">", null);
            for (Address recipient : recipients) {
                executeSimpleCommand("RCPT TO:<" + recipient.getAddress() + ">", null);
            }
            executeSimpleCommand("DATA", null);
            OutputStream out = new DotStuffingOutputStream(mTransport.getOutputStream());
            Rfc822Output.writeTo(mContext, message, out, false, false,
                    Arrays.asList(EmailContent.Attachment.restoreByMessageId(mContext, messageId, true)),
                    false, true);
            out.flush();
            executeSimpleCommand("\r\n.", null);
        } catch (IOException e) {
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    /**
     * Doubles a '.' that starts a line, as DATA needs.
     */
    private static class DotStuffingOutputStream extends FilterOutputStream {
        private int mLast = '\n';

        DotStuffingOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(int b) throws IOException {
            if (b == '.' && mLast == '\n') {
                out.write('.');
            }
            out.write(b);
            mLast = b;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                write(b[i]);
            }
        }
    }

    @Override
    public void close() {
        if (mTransport != null) {
            try {
                if (mTransport.isOpen()) {
                    mTransport.writeLine("QUIT", null);
                }
            } catch (IOException e) {
                // closing anyway
            }
            mTransport.close();
            mTransport = null;
        }
    }
}
