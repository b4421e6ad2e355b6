package com.velberia.mail.utils;

/** MIME type checks of the viewers. */
public class MimeType {
    private static final String EML_ATTACHMENT_CONTENT_TYPE = "application/eml";
    private static final String EML_CONTENT_TYPE = "message/rfc822";

    private MimeType() {
    }

    /** A saved mail (.eml). */
    public static boolean isEmlMimeType(String mimeType) {
        return EML_CONTENT_TYPE.equalsIgnoreCase(mimeType)
                || EML_ATTACHMENT_CONTENT_TYPE.equalsIgnoreCase(mimeType);
    }
}
