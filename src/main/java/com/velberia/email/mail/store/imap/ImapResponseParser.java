package com.velberia.email.mail.store.imap;

import com.velberia.email.FixedLengthInputStream;
import com.velberia.email.PeekableInputStream;
import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.emailcommon.mail.Folder2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the responses of an IMAP connection, one line (with its literals) at a time.
 */
public class ImapResponseParser {
    private final PeekableInputStream mIn;

    /** Attachment whose bytes the next literals carry, for the cancel check; -1 for none. */
    private long mAttachmentId = -1;
    private Folder2.MessageRetrievalListener mListener;

    public ImapResponseParser(InputStream in) {
        mIn = new PeekableInputStream(in);
    }

    /**
     * Literals read from now on belong to this attachment download: they report their progress
     * to the listener and stop when the download is cancelled.
     */
    public void setLiteralTarget(long attachmentId, Folder2.MessageRetrievalListener listener) {
        mAttachmentId = attachmentId;
        mListener = listener;
    }

    private int read() throws IOException {
        int ch = mIn.read();
        if (ch == -1) {
            throw new IOException("End of stream reached");
        }
        return ch;
    }

    private int peek() throws IOException {
        int ch = mIn.peekByte();
        if (ch == -1) {
            throw new IOException("End of stream reached");
        }
        return ch;
    }

    private String readUntil(char end) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ch;
        while ((ch = read()) != end) {
            out.write(ch);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private String readRestOfLine() throws IOException {
        String s = readUntil('\n');
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    public ImapResponse readResponse() throws IOException, AttachmentCancelException {
        int ch = peek();
        ImapResponse response;
        if (ch == '+') {
            read();
            response = new ImapResponse(null, true);
            response.add(new ImapSimpleString(readRestOfLine().trim()));
            return response;
        }
        String tag = readUntil(' ');
        response = new ImapResponse("*".equals(tag) ? null : tag, false);
        readStatusOrElements(response);
        return response;
    }

    /**
     * Status responses ("OK [code] text") keep their text as one string, since it may hold
     * anything; other responses are parsed element by element.
     */
    private void readStatusOrElements(ImapResponse response)
            throws IOException, AttachmentCancelException {
        if (peek() != '(' && peek() != '"' && peek() != '{') {
            String first = readAtom();
            response.add(new ImapSimpleString(first));
            if (isStatus(first)) {
                if (peek() == ' ') {
                    read();
                }
                if (peek() == '[') {
                    response.add(new ImapSimpleString(readAtom()));
                    if (peek() == ' ') {
                        read();
                    }
                }
                String text = readRestOfLine();
                if (text.length() > 0) {
                    response.add(new ImapSimpleString(text));
                }
                return;
            }
        }
        readElements(response, true);
    }

    private static boolean isStatus(String s) {
        return "OK".equalsIgnoreCase(s) || "NO".equalsIgnoreCase(s) || "BAD".equalsIgnoreCase(s)
                || "BYE".equalsIgnoreCase(s) || "PREAUTH".equalsIgnoreCase(s);
    }

    /**
     * Reads elements into the list until the end of the line (top level) or the closing ')'.
     */
    private void readElements(ImapList list, boolean topLevel)
            throws IOException, AttachmentCancelException {
        while (true) {
            int ch = peek();
            if (ch == ' ') {
                read();
            } else if (ch == '\r') {
                read();
            } else if (ch == '\n') {
                read();
                if (topLevel) {
                    return;
                }
            } else if (ch == ')') {
                read();
                if (!topLevel) {
                    return;
                }
            } else if (ch == '(') {
                read();
                ImapList sub = new ImapList();
                readElements(sub, false);
                list.add(sub);
            } else if (ch == '"') {
                read();
                list.add(new ImapSimpleString(readQuoted()));
            } else if (ch == '{') {
                read();
                int length = Integer.parseInt(readUntil('}'));
                readRestOfLine();
                FixedLengthInputStream literal = new FixedLengthInputStream(mIn, length);
                list.add(new ImapMemoryLiteral(literal, mAttachmentId, mListener));
                while (literal.read() != -1) {
                    // a cancelled download leaves the rest of the literal to skip
                }
            } else {
                String atom = readAtom();
                list.add(new ImapSimpleString("NIL".equalsIgnoreCase(atom) ? "" : atom));
            }
        }
    }

    private String readQuoted() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ch;
        while ((ch = read()) != '"') {
            if (ch == '\\') {
                ch = read();
            }
            out.write(ch);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * An atom ends at a space, a parenthesis or the line end; text in brackets belongs to it
     * whole, so "BODY[HEADER.FIELDS (DATE)]" and "[READ-WRITE]" are one atom each.
     */
    private String readAtom() throws IOException {
        StringBuilder sb = new StringBuilder();
        int depth = 0;
        while (true) {
            int ch = peek();
            if (depth == 0 && (ch == ' ' || ch == '(' || ch == ')' || ch == '\r' || ch == '\n')) {
                break;
            }
            read();
            if (ch == '[') {
                depth++;
            } else if (ch == ']' && depth > 0) {
                depth--;
            }
            sb.append((char) ch);
        }
        return sb.toString();
    }
}
