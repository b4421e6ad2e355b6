package com.velberia.emailcommon.internet;

import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A multipart body: child parts separated by a boundary.
 */
public class MimeMultipart extends Multipart {
    private String mBoundary;
    private String mSubType;

    public MimeMultipart() {
        mBoundary = "--_" + UUID.randomUUID().toString().replace("-", "");
        setSubType("mixed");
    }

    /**
     * For a parsed or fetched multipart: the Content-Type value gives sub type and boundary.
     */
    public MimeMultipart(String contentType) {
        mContentType = contentType;
        mSubType = MimeUtility.getMimeType(contentType).substring("multipart/".length());
        mBoundary = MimeUtility.getHeaderParameter(contentType, "boundary");
        if (mBoundary == null) {
            mBoundary = "--_" + UUID.randomUUID().toString().replace("-", "");
        }
    }

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String subType) {
        mSubType = subType;
        mContentType = "multipart/" + subType + "; boundary=\"" + mBoundary + "\"";
    }

    @Override
    public InputStream getInputStream() {
        return null;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        for (MailPart part : mParts) {
            out.write(("--" + mBoundary + "\r\n").getBytes());
            part.writeTo(out);
            out.write("\r\n".getBytes());
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes());
    }
}
