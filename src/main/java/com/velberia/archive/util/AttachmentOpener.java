package com.velberia.archive.util;

import android.content.Context;
import android.net.Uri;

import com.velberia.email.mail.attachment.utils.AttachmentUtils;

import java.io.File;

/**
 * Opens a downloaded archive file in a viewer app, as attachments are opened.
 */
public class AttachmentOpener {

    public static void openAttachment(Context context, String mimeType, String path) {
        AttachmentUtils.openWithViewer(context, Uri.fromFile(new File(path)), mimeType);
    }
}
