package com.velberia.mail.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Attachment;

/** Attachment helpers of the mail screens. */
public class AttachmentUtils {
    private AttachmentUtils() {
    }

    /** The size as the lists show it ("1.5 MB"). */
    public static String convertToHumanReadableSize(Context context, long size) {
        return Formatter.formatFileSize(context, Math.max(0, size));
    }

    /** The size shortened to fewer digits ("2 MB"). */
    public static String convertToHumanReadableFloorSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, Math.max(0, size));
    }

    /** The UI form of an attachment row of the mail store. */
    public static Attachment convertAttachmentToUiAttachment(EmailContent.Attachment att) {
        final Attachment attachment = new Attachment();
        attachment.setName(att.fileName);
        attachment.setContentType(att.mimeType);
        attachment.size = (int) att.size;
        attachment.contentId = att.contentId;
        attachment.contentUri = TextUtils.isEmpty(att.contentUri) ? null : Uri.parse(att.contentUri);
        attachment.flags = att.flags;
        attachment.state = att.uiState;
        attachment.destination = att.uiDestination;
        attachment.downloadedSize = att.uiDownloadedSize;
        attachment.location = att.location;
        attachment.expiredDate = att.expiredDate;
        attachment.downloadFailureReason = att.downloadFailureReason;
        attachment.iDownloadFailureReason = att.downloadFailureReason;
        attachment.errorCode = att.downloadFailureReason;
        attachment.uri = EmailProvider.uiUri("uiattachment", att.mId);
        return attachment;
    }

    /**
     * Copies the attachment's content into a file of cacheDir (the app's cache directory when
     * null), so that it stays readable after the source goes away. Returns the uri of the copy,
     * or null when the content cannot be read.
     */
    public static String cacheAttachmentUri(Context context, Attachment attachment, java.io.File cacheDir) {
        if (attachment == null || attachment.contentUri == null) {
            return null;
        }
        java.io.File dir = cacheDir != null ? cacheDir : context.getCacheDir();
        String name = TextUtils.isEmpty(attachment.getName()) ? "attachment" : attachment.getName();
        java.io.File cached = new java.io.File(dir, System.currentTimeMillis() + "_" + name);
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(attachment.contentUri);
            if (in == null) {
                return null;
            }
            out = new java.io.FileOutputStream(cached);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Uri.fromFile(cached).toString();
        } catch (java.io.IOException e) {
            cached.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (java.io.IOException ignored) {
            }
        }
    }
}
