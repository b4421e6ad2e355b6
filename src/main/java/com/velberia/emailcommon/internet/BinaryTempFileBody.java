package com.velberia.emailcommon.internet;

import com.velberia.emailcommon.TempDirectory;
import com.velberia.emailcommon.mail.Body;
import com.velberia.emailcommon.mail.MessagingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A decoded body kept in a file ("body*.tmp") of the temp directory, so large parts do not sit
 * in memory. Callers delete those files once the message is stored; writeTo sends base64.
 */
public class BinaryTempFileBody implements Body {
    private File mFile;

    /**
     * Stores the (already decoded) stream into a new temp file.
     */
    public void setBody(InputStream in) throws IOException {
        mFile = File.createTempFile("body", null, TempDirectory.getTempDirectory());
        OutputStream out = new FileOutputStream(mFile);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    public long getSize() {
        return mFile == null ? 0 : mFile.length();
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        try {
            return new FileInputStream(mFile);
        } catch (IOException ioe) {
            throw new MessagingException("Unable to open body", ioe);
        }
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        InputStream in = getInputStream();
        try {
            MimeUtility.writeBase64(in, out);
        } finally {
            in.close();
        }
    }
}
