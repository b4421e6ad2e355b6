package com.velberia.emailcommon.internet;

import com.velberia.emailcommon.mail.Body;
import com.velberia.emailcommon.mail.MailPart;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.emailcommon.mail.Multipart;

import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.codec.Base64OutputStream;
import org.apache.james.mime4j.codec.DecodeMonitor;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.codec.EncoderUtil;
import org.apache.james.mime4j.codec.QuotedPrintableInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Header and part helpers of the MIME classes.
 */
public class MimeUtility {

    /**
     * Joins the lines of a folded header value.
     */
    public static String unfold(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("\r|\n", "");
    }

    /**
     * Decodes RFC 2047 encoded words ("=?utf-8?B?...?=").
     */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        return DecoderUtil.decodeEncodedWords(s, DecodeMonitor.SILENT);
    }

    public static String unfoldAndDecode(String s) {
        return decode(unfold(s));
    }

    /**
     * Encodes a header value that is not plain ASCII, as UTF-8 encoded words.
     */
    public static String foldAndEncode(String s, int usedCharacters) {
        if (s == null) {
            return "";
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 127) {
                return EncoderUtil.encodeEncodedWord(s, EncoderUtil.Usage.TEXT_TOKEN, usedCharacters);
            }
        }
        return s;
    }

    /**
     * The value of a parameter of a header value ("text/plain; charset=utf-8" and "charset" give
     * "utf-8"), or for a null name the value before the first ';'. Null when absent.
     */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        String[] parts = unfold(header).split(";");
        if (name == null) {
            return parts[0].trim();
        }
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return decode(value);
            }
        }
        return null;
    }

    /**
     * The lower-case type/subtype of a Content-Type value.
     */
    public static String getMimeType(String contentType) {
        String mimeType = getHeaderParameter(contentType, null);
        return mimeType == null ? "text/plain" : mimeType.toLowerCase(Locale.US);
    }

    public static String stripContentId(String contentId) {
        if (contentId == null) {
            return null;
        }
        return contentId.trim().replaceAll("^<|>$", "");
    }

    /**
     * Sorts the leaf parts of a message: text without a file name is viewable, everything else
     * (files, inline images, forwarded messages) is an attachment.
     */
    public static void collectParts(MailPart part, ArrayList<MailPart> viewables,
            ArrayList<MailPart> attachments) throws MessagingException {
        Body body = part.getBody();
        if (body instanceof Multipart) {
            Multipart multipart = (Multipart) body;
            for (int i = 0; i < multipart.getCount(); i++) {
                collectParts(multipart.getBodyPart(i), viewables, attachments);
            }
            return;
        }
        String disposition = part.getDisposition();
        String fileName = getHeaderParameter(disposition, "filename");
        if (fileName == null) {
            fileName = getHeaderParameter(part.getContentType(), "name");
        }
        boolean attachment = disposition != null
                && getHeaderParameter(disposition, null).equalsIgnoreCase("attachment");
        if (part.getMimeType().startsWith("text/") && !attachment && fileName == null) {
            viewables.add(part);
        } else {
            attachments.add(part);
        }
    }

    /**
     * The text of a part body in its charset (UTF-8 when none is given), or null without a body.
     */
    public static String getTextFromPart(MailPart part) throws MessagingException {
        Body body = part.getBody();
        if (body == null) {
            return null;
        }
        InputStream in = body.getInputStream();
        if (in == null) {
            return null;
        }
        Charset charset = StandardCharsets.UTF_8;
        String name = getHeaderParameter(part.getContentType(), "charset");
        if (name != null) {
            try {
                charset = Charset.forName(name);
            } catch (RuntimeException e) {
                // unknown charset: read as UTF-8
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset);
        } catch (IOException ioe) {
            throw new MessagingException("Unable to read body", ioe);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /**
     * The decoded stream of a body sent in the given Content-Transfer-Encoding.
     */
    public static InputStream decodeBody(InputStream in, String contentTransferEncoding) {
        String encoding = contentTransferEncoding == null ? ""
                : getHeaderParameter(contentTransferEncoding, null).toLowerCase(Locale.US);
        if ("base64".equals(encoding)) {
            return new Base64InputStream(in, DecodeMonitor.SILENT);
        } else if ("quoted-printable".equals(encoding)) {
            return new QuotedPrintableInputStream(in, DecodeMonitor.SILENT);
        }
        return in;
    }

    /**
     * Writes the stream in base64, lines of 76 characters ending in CRLF.
     */
    public static void writeBase64(InputStream in, OutputStream out) throws IOException {
        OutputStream base64 = new Base64OutputStream(new NoCloseOutputStream(out));
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            base64.write(buffer, 0, n);
        }
        base64.close();
    }

    private static class NoCloseOutputStream extends java.io.FilterOutputStream {
        NoCloseOutputStream(OutputStream out) {
            super(out);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
        }

        @Override
        public void close() throws IOException {
            flush();
        }
    }
}
