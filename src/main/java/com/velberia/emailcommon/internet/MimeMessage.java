package com.velberia.emailcommon.internet;

import com.velberia.emailcommon.mail.Address;
import com.velberia.emailcommon.mail.Body;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.Message2;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Multipart;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * A MIME message: built in memory to be sent or appended, read from a stream (an .eml file, a
 * POP3 RETR), or filled piece by piece by the IMAP folder from FETCH responses.
 */
public class MimeMessage extends Message2 {
    private static final String[] DATE_FORMATS = {
            "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z",
            "EEE, d MMM yyyy HH:mm:ss z", "d-MMM-yyyy HH:mm:ss Z"
    };

    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;
    protected int mSize;

    public MimeMessage() {
    }

    public MimeMessage(InputStream in) throws IOException, MessagingException {
        parse(in);
    }

    /**
     * Parses the message from the stream; decodeBodies false keeps no part bodies, only the
     * headers and the structure.
     */
    public MimeMessage(InputStream in, boolean decodeBodies) throws IOException, MessagingException {
        parse(in, decodeBodies);
    }

    protected void parse(InputStream in) throws IOException, MessagingException {
        parse(in, true);
    }

    private void parse(InputStream in, final boolean keepBodies)
            throws IOException, MessagingException {
        mHeader.clear();
        mBody = null;
        final ArrayDeque<Object> stack = new ArrayDeque<Object>();
        MimeStreamParser parser = new MimeStreamParser(MimeConfig.PERMISSIVE);
        parser.setContentDecoding(true);
        parser.setContentHandler(new AbstractContentHandler() {
            @Override
            public void startMessage() throws MimeException {
                if (stack.isEmpty()) {
                    stack.push(MimeMessage.this);
                } else {
                    // A message/rfc822 part: its own MimeMessage becomes the part's body.
                    MailPart part = (MailPart) stack.peek();
                    MimeMessage inner = new MimeMessage();
                    try {
                        part.setBody(inner.asBody());
                    } catch (MessagingException me) {
                        throw new MimeException(me);
                    }
                    stack.push(inner);
                }
            }

            @Override
            public void endMessage() {
                stack.pop();
            }

            @Override
            public void startBodyPart() {
                Multipart multipart = (Multipart) stack.peek();
                MimeBodyPart part = new MimeBodyPart();
                multipart.addBodyPart(part);
                stack.push(part);
            }

            @Override
            public void endBodyPart() {
                stack.pop();
            }

            @Override
            public void field(Field field) throws MimeException {
                try {
                    ((MailPart) stack.peek()).addHeader(field.getName(),
                            MimeUtility.unfold(field.getBody()));
                } catch (MessagingException me) {
                    throw new MimeException(me);
                }
            }

            @Override
            public void startMultipart(BodyDescriptor bd) throws MimeException {
                MailPart part = (MailPart) stack.peek();
                try {
                    MimeMultipart multipart = new MimeMultipart(part.getContentType());
                    part.setBody(multipart);
                    stack.push(multipart);
                } catch (MessagingException me) {
                    throw new MimeException(me);
                }
            }

            @Override
            public void endMultipart() {
                stack.pop();
            }

            @Override
            public void body(BodyDescriptor bd, InputStream is) throws MimeException, IOException {
                if (!keepBodies) {
                    return;
                }
                MailPart part = (MailPart) stack.peek();
                BinaryTempFileBody body = new BinaryTempFileBody();
                body.setBody(is);
                try {
                    part.setBody(body);
                    if (part instanceof MimeBodyPart) {
                        ((MimeBodyPart) part).setSize((int) body.getSize());
                    }
                } catch (MessagingException me) {
                    throw new MimeException(me);
                }
            }
        });
        try {
            parser.parse(in);
        } catch (MimeException me) {
            throw new MessagingException(me.getMessage(), me);
        }
    }

    /**
     * Reads a header block ("Name: value" lines up to an empty line) and sets each field, replacing
     * fields of the same name; the body is kept.
     */
    public void parseHeaders(InputStream in) throws IOException {
        java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
        java.util.ArrayList<String> fields = new java.util.ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null && line.length() > 0) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && !fields.isEmpty()) {
                fields.set(fields.size() - 1, fields.get(fields.size() - 1) + line);
            } else {
                fields.add(line);
            }
        }
        for (String field : fields) {
            int colon = field.indexOf(':');
            if (colon > 0) {
                mHeader.setHeader(field.substring(0, colon).trim(), field.substring(colon + 1).trim());
            }
        }
    }

    /**
     * This message as the body of a message/rfc822 part.
     */
    Body asBody() {
        return new Body() {
            @Override
            public InputStream getInputStream() {
                return null;
            }

            @Override
            public void writeTo(OutputStream out) throws IOException, MessagingException {
                MimeMessage.this.writeTo(out);
            }
        };
    }

    @Override
    public Date getSentDate() {
        String date = mHeader.getFirstHeader("Date");
        return date == null ? null : parseDate(MimeUtility.unfold(date));
    }

    static Date parseDate(String date) {
        date = date.trim();
        int comment = date.indexOf('(');
        if (comment > 0) {
            date = date.substring(0, comment).trim();
        }
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(date);
            } catch (java.text.ParseException e) {
                // try the next format
            }
        }
        return null;
    }

    @Override
    public void setSentDate(Date sentDate) {
        setHeader("Date", new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(sentDate));
    }

    @Override
    public String getSubject() {
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    @Override
    public void setSubject(String subject) {
        setHeader("Subject", subject);
    }

    @Override
    public Address[] getRecipients(RecipientType type) {
        switch (type) {
            case TO:
                return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("To")));
            case CC:
                return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("CC")));
            default:
                return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("BCC")));
        }
    }

    @Override
    public void setRecipients(RecipientType type, Address[] addresses) {
        String name = type == RecipientType.TO ? "To" : type == RecipientType.CC ? "CC" : "BCC";
        if (addresses == null || addresses.length == 0) {
            removeHeader(name);
        } else {
            setHeader(name, Address.toHeader(addresses));
        }
    }

    @Override
    public Address[] getFrom() {
        String from = mHeader.getFirstHeader("From");
        if (from == null) {
            from = mHeader.getFirstHeader("Sender");
        }
        return Address.parse(MimeUtility.unfold(from));
    }

    @Override
    public void setFrom(Address from) {
        if (from != null) {
            setHeader("From", from.toHeader());
        } else {
            removeHeader("From");
        }
    }

    @Override
    public Address[] getReplyTo() {
        return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("Reply-to")));
    }

    @Override
    public void setReplyTo(Address[] replyTo) {
        if (replyTo == null || replyTo.length == 0) {
            removeHeader("Reply-to");
        } else {
            setHeader("Reply-to", Address.toHeader(replyTo));
        }
    }

    @Override
    public String getMessageId() {
        return mHeader.getFirstHeader("Message-ID");
    }

    @Override
    public void setMessageId(String messageId) {
        setHeader("Message-ID", messageId);
    }

    /**
     * Gives the message a new Message-ID of the form <uuid@host>.
     */
    public void generateMessageId(String host) {
        setMessageId("<" + UUID.randomUUID().toString() + "@" + (host == null ? "localhost" : host)
                + ">");
    }

    @Override
    public void addHeader(String name, String value) throws MessagingException {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    @Override
    public String[] getHeader(String name) {
        return mHeader.getHeader(name);
    }

    @Override
    public void removeHeader(String name) {
        mHeader.removeHeader(name);
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    @Override
    public void setBody(Body body) throws MessagingException {
        mBody = body;
        if (body instanceof Multipart) {
            Multipart multipart = (Multipart) body;
            multipart.setParent(this);
            setHeader(MimeHeader.HEADER_CONTENT_TYPE, multipart.getContentType());
            setHeader("MIME-Version", "1.0");
        }
    }

    @Override
    public String getContentType() {
        String contentType = mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_TYPE);
        return contentType == null ? "text/plain" : MimeUtility.unfold(contentType);
    }

    @Override
    public String getContentTypeHeader() {
        return mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_TYPE);
    }

    @Override
    public String getDisposition() {
        String disposition = mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_DISPOSITION);
        return disposition == null ? null : MimeUtility.unfold(disposition);
    }

    @Override
    public String getDispositionHeader() {
        return mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_DISPOSITION);
    }

    @Override
    public String getContentId() {
        return MimeUtility.stripContentId(mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_ID));
    }

    @Override
    public String getMimeType() {
        return MimeUtility.getMimeType(getContentType());
    }

    @Override
    public boolean hasMimeType(String mimeType) {
        return getMimeType().equalsIgnoreCase(mimeType);
    }

    @Override
    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        mHeader.writeTo(out);
        out.write("\r\n".getBytes());
        if (mBody != null) {
            mBody.writeTo(out);
        }
    }
}
