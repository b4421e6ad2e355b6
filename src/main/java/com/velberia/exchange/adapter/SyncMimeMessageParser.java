package com.velberia.exchange.adapter;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.mail.attachment.AttachmentCancelException;
import com.velberia.exchange.service.EasAttachmentLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the answer to a Sync Fetch of one message in MIME form and takes the attachment out of it.
 */
public class SyncMimeMessageParser extends MimeMessageParser {

    public SyncMimeMessageParser(Context context, InputStream in, OutputStream mimeOutputStream,
            EmailContent.Attachment attachment, EasAttachmentLoader.ProgressCallback callback,
            File emlFile) throws IOException {
        super(context, in, mimeOutputStream, attachment, callback, emlFile);
    }

    /** True when the message's MIME data (Body Data) was found and its attachment taken out. */
    @Override
    public boolean parse() throws IOException, AttachmentCancelException {
        if (nextTag(START_DOCUMENT) != 5) { // Sync
            throw new IOException();
        }
        while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
            if (tag == 14) { // Status
                mStatus = getValueInt();
            } else if (tag == 1099) { // Body Data
                parseAttachment();
                return true;
            }
        }
        return false;
    }
}
