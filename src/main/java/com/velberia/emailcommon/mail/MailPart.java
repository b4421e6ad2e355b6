package com.velberia.emailcommon.mail;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One MIME part: headers plus a Body, which is a Multipart for containers.
 */
public interface MailPart {
    void addHeader(String name, String value) throws MessagingException;

    void setHeader(String name, String value) throws MessagingException;

    /** All values of the header, or null when it is absent. */
    String[] getHeader(String name) throws MessagingException;

    void removeHeader(String name) throws MessagingException;

    Body getBody() throws MessagingException;

    void setBody(Body body) throws MessagingException;

    /** The unfolded Content-Type header, "text/plain" when absent. */
    String getContentType() throws MessagingException;

    /** The raw Content-Type header, or null. */
    String getContentTypeHeader() throws MessagingException;

    /** The unfolded Content-Disposition header, or null. */
    String getDisposition() throws MessagingException;

    /** The raw Content-Disposition header, or null. */
    String getDispositionHeader() throws MessagingException;

    /** The Content-ID without its angle brackets, or null. */
    String getContentId() throws MessagingException;

    /** The lower-case MIME type without parameters. */
    String getMimeType() throws MessagingException;

    boolean hasMimeType(String mimeType) throws MessagingException;

    /** The size the server reports for the part, in bytes. */
    int getSize() throws MessagingException;

    void writeTo(OutputStream out) throws IOException, MessagingException;
}
