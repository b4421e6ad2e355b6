package com.velberia.email.mail.store;

import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.email.mail.store.imap.ImapElement;
import com.velberia.email.mail.store.imap.ImapList;
import com.velberia.email.mail.store.imap.ImapResponse;
import com.velberia.email.mail.store.imap.ImapResponseParser;
import com.velberia.email.mail.store.imap.ImapString;
import com.velberia.email.mail.transport.MailTransport;
import com.velberia.emailcommon.mail.AuthenticationFailedException;
import com.velberia.emailcommon.mail.Folder2;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One logged-in connection to the IMAP server of a store.
 */
public class ImapConnection {
    private static final String TAG = "ImapConnection";

    private final ImapStore mStore;
    private final HostAuth mHostAuth;
    private MailTransport mTransport;
    private ImapResponseParser mParser;
    private String mCapabilities = "";
    private final AtomicInteger mNextTag = new AtomicInteger(1);

    ImapConnection(ImapStore store, HostAuth hostAuth) {
        mStore = store;
        mHostAuth = hostAuth;
    }

    boolean isOpen() {
        return mTransport != null && mTransport.isOpen();
    }

    /**
     * Connects, upgrades to TLS when the host auth asks for it, and logs in. A refused login
     * throws AuthenticationFailedException.
     */
    void open() throws MessagingException {
        if (isOpen()) {
            return;
        }
        mTransport = new MailTransport(TAG, mHostAuth);
        mTransport.open();
        try {
            mParser = new ImapResponseParser(mTransport.getInputStream());
            readResponse();
            queryCapabilities();
            if (mTransport.canTryTlsSecurity()) {
                if (!hasCapability("STARTTLS")) {
                    throw new MessagingException(MessagingException.TLS_REQUIRED);
                }
                executeSimpleCommand("STARTTLS");
                mTransport.reopenTls();
                mParser = new ImapResponseParser(mTransport.getInputStream());
                queryCapabilities();
            }
            login();
        } catch (MessagingException e) {
            close();
            throw e;
        } catch (IOException e) {
            close();
            throw new MessagingException(MessagingException.IOERROR, e.getMessage(), e);
        }
    }

    private void queryCapabilities() throws IOException, MessagingException {
        for (ImapResponse response : executeSimpleCommand("CAPABILITY")) {
            if (response.isDataResponse(0, "CAPABILITY")) {
                StringBuilder sb = new StringBuilder();
                for (int i = 1; i < response.size(); i++) {
                    sb.append(' ').append(response.getStringOrEmpty(i).getString());
                }
                mCapabilities = sb.toString().toUpperCase(Locale.US) + " ";
            }
        }
    }

    boolean hasCapability(String capability) {
        return mCapabilities.contains(" " + capability.toUpperCase(Locale.US) + " ");
    }

    public boolean isIdleCapable() {
        return hasCapability("IDLE");
    }

    private void login() throws IOException, MessagingException {
        String login = mHostAuth.mLogin == null ? "" : mHostAuth.mLogin;
        String password = mHostAuth.mPassword == null ? "" : mHostAuth.mPassword;
        String command = "LOGIN " + quote(login) + " " + quote(password);
        try {
            executeSimpleCommand(command, "LOGIN " + quote(login) + " [password]");
        } catch (ImapStore.ImapStoreException e) {
            throw new AuthenticationFailedException(e.getMessage(), e);
        }
    }

    /**
     * A quoted IMAP string, backslash and quote escaped.
     */
    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public void setSoTimeout(int timeoutMilliseconds) throws IOException {
        mTransport.setSoTimeout(timeoutMilliseconds);
    }

    /**
     * Closes the socket; a command blocked in a read (IDLE) then fails.
     */
    public void close() {
        if (mTransport != null) {
            mTransport.close();
            mTransport = null;
        }
    }

    void setLiteralTarget(long attachmentId, Folder2.MessageRetrievalListener listener) {
        if (mParser != null) {
            mParser.setLiteralTarget(attachmentId, listener);
        }
    }

    private ImapResponse readResponse() throws IOException, MessagingException {
        try {
            return mParser.readResponse();
        } catch (AttachmentCancelException e) {
            throw new MessagingException(MessagingException.ATTACHMENT_DOWNLOAD_CANCELED,
                    e.getMessage(), e);
        }
    }

    /**
     * Sends a command and returns its tag.
     */
    String sendCommandTagged(String command, String sensitiveReplacement) throws IOException {
        String tag = Integer.toString(mNextTag.getAndIncrement());
        mTransport.writeLine(tag + " " + command,
                sensitiveReplacement == null ? null : tag + " " + sensitiveReplacement);
        return tag;
    }

    /**
     * Writes a raw line, such as the DONE that ends IDLE; errors are ignored since the reading
     * side reports them.
     */
    public void sendCommand(String line) {
        try {
            mTransport.writeLine(line, null);
        } catch (Exception e) {
            // the connection is gone; the IDLE reader sees it
        }
    }

    List<ImapResponse> executeSimpleCommand(String command) throws IOException, MessagingException {
        return executeSimpleCommand(command, null);
    }

    /**
     * Runs a command and returns its responses, the tagged one last. NO and BAD throw
     * ImapStoreException with the server's text.
     */
    List<ImapResponse> executeSimpleCommand(String command, String sensitiveReplacement)
            throws IOException, MessagingException {
        String tag = sendCommandTagged(command, sensitiveReplacement);
        return readUntilTagged(tag, null);
    }

    /**
     * Runs a command with one literal argument: the command line ends in {length}, the data
     * follows once the server asks for it.
     */
    List<ImapResponse> executeCommandWithLiteral(String command, byte[] literal)
            throws IOException, MessagingException {
        String tag = sendCommandTagged(command + " {" + literal.length + "}", null);
        ImapResponse response = readResponse();
        if (!response.isContinuationRequest()) {
            throw new ImapStore.ImapStoreException(response.getStatusResponseTextOrEmpty());
        }
        OutputStream out = mTransport.getOutputStream();
        out.write(literal);
        out.write("\r\n".getBytes());
        out.flush();
        return readUntilTagged(tag, null);
    }

    /**
     * Runs a long command (IDLE): every untagged response goes to the callback until the tagged
     * response ends it, which happens after sendCommand("DONE").
     */
    public List<ImapResponse> executeCommand(String command, EncryptionInfo callback)
            throws IOException, MessagingException {
        String tag = sendCommandTagged(command, null);
        return readUntilTagged(tag, callback);
    }

    private List<ImapResponse> readUntilTagged(String tag, EncryptionInfo callback)
            throws IOException, MessagingException {
        ArrayList<ImapResponse> responses = new ArrayList<ImapResponse>();
        while (true) {
            ImapResponse response = readResponse();
            if (response.isContinuationRequest()) {
                continue;
            }
            responses.add(response);
            if (!response.isTagged()) {
                if (callback != null) {
                    callback.onImapResponse(response);
                }
                continue;
            }
            if (!tag.equals(response.getTag())) {
                continue;
            }
            if (!response.isOk()) {
                throw new ImapStore.ImapStoreException(response.getStatusResponseTextOrEmpty());
            }
            return responses;
        }
    }

    /**
     * The strings of the untagged SEARCH responses.
     */
    static String[] getSearchResults(List<ImapResponse> responses) {
        ArrayList<String> results = new ArrayList<String>();
        for (ImapResponse response : responses) {
            if (response.isDataResponse(0, "SEARCH")) {
                for (int i = 1; i < response.size(); i++) {
                    ImapElement e = response.get(i);
                    if (e.isString()) {
                        results.add(((ImapString) e).getString());
                    }
                }
            }
        }
        return results.toArray(new String[results.size()]);
    }

    static ImapList firstList(ImapResponse response) {
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).isList()) {
                return (ImapList) response.get(i);
            }
        }
        return ImapList.EMPTY;
    }

    @Override
    public String toString() {
        return TAG + "[" + mHostAuth.mAddress + ":" + mHostAuth.mPort + "]";
    }
}
