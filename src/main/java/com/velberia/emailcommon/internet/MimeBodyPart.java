package com.velberia.emailcommon.internet;

import com.velberia.emailcommon.mail.Body;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a MIME message: its header fields and its body.
 */
public class MimeBodyPart implements MailPart {
    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;
    protected int mSize;

    public MimeBodyPart() {
    }

    public MimeBodyPart(Body body, String mimeType) throws MessagingException {
        if (mimeType != null) {
            setHeader(MimeHeader.HEADER_CONTENT_TYPE, mimeType);
        }
        setBody(body);
    }

    @Override
    public void addHeader(String name, String value) {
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
