package com.velberia.emailcommon.internet;

import com.velberia.emailcommon.mail.Body;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text body, sent as UTF-8 in base64.
 */
public class TextBody implements Body {
    private final String mBody;

    public TextBody(String body) {
        mBody = body == null ? "" : body;
    }

    public String getText() {
        return mBody;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(mBody.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        MimeUtility.writeBase64(getInputStream(), out);
    }
}
