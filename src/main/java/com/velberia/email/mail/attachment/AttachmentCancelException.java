package com.velberia.email.mail.attachment;

/**
 * The user cancelled the download of an attachment while its bytes were being read.
 */
public class AttachmentCancelException extends ErrorCodeException {
    public AttachmentCancelException(int code) {
        super(code);
    }
}
