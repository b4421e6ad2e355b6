package com.velberia.emailcommon.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The content of a MailPart. getInputStream gives the decoded bytes; writeTo writes the content
 * in the transfer encoding it is sent with.
 */
public interface Body {
    InputStream getInputStream() throws MessagingException;

    void writeTo(OutputStream out) throws IOException, MessagingException;
}
