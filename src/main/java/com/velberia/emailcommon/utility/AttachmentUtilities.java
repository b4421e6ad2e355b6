package com.velberia.emailcommon.utility;

import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.AttachmentFileInfo;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Attachment files: where they are kept, how new ones are named, and the download requests and
 * cancels sent to the download service.
 *
 * A downloaded attachment lives in the account's internal attachment folder
 * (databases/ACCOUNT.db_att/ID) and is served through the attachment provider; one the user
 * saves goes to the attachment folder the user picked.
 */
public class AttachmentUtilities {
    private static final String ATTACHMENT_DIR_NAME = "Attachment";
    private static final String ARCHIVE_DIR_NAME = "Archive";

    public static String inferMimeType(String name, String defaultType) {
        return FileUtils2.getMimeType(name, defaultType);
    }

    public static boolean isWPSOfficeDocument(String mimeType, String uri) {
        return FileUtils2.isOfficeFile(mimeType, uri);
    }

    /** The package of the installed office suite, or null. */
    public static String getWpsOfficeAppPackageName() {
        return FileUtils2.getOfficePackage();
    }

    // ------------------------------------------------------------------ folders

    /** The default folder for saved attachments, under the app's storage root. */
    public static File getAttachmentDefaultDirectory() {
        File dir = new File(FileUtils2.getRootDir(), ATTACHMENT_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getArchiveDefaultDirectory() {
        File dir = new File(FileUtils2.getRootDir(), ARCHIVE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The folder the user picked for saved attachments. */
    public static String getCustomAttachmentDirectoryPath(Context context) {
        return UnifiedEmailPreferences.getInstance(context).getAttachmentRoot();
    }

    public static File getAttachmentDirectoryExternal(Context context) {
        return new File(getCustomAttachmentDirectoryPath(context));
    }

    /** The account's internal attachment folder. */
    static File getAttachmentDirectory(Context context, long accountId) {
        return context.getDatabasePath(accountId + ".db_att");
    }

    public static File getAttachmentFilename(Context context, long accountId, Long attachmentId) {
        return new File(getAttachmentDirectory(context, accountId), Long.toString(attachmentId));
    }

    /** The content URI of a downloaded attachment in the attachment provider. */
    public static Uri getAttachmentUri(long accountId, long attachmentId) {
        return Uri.parse(EmailContent.Attachment.PROVIDER_BASE_URI).buildUpon()
                .appendPath(Long.toString(accountId))
                .appendPath(Long.toString(attachmentId))
                .appendPath("RAW")
                .build();
    }

    /**
     * A file in the folder under the name, or "name-1.ext" and so on if that is taken. The file
     * itself is not created.
     */
    public static File createUniqueAttachmentFilename(File directory, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        File file = new File(directory, filename);
        int dot = filename.lastIndexOf('.');
        String base = dot > 0 ? filename.substring(0, dot) : filename;
        String extension = dot > 0 ? filename.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(directory, base + "-" + i + extension);
        }
        return file;
    }

    /** A new, not yet existing file in the user's attachment folder. */
    public static AttachmentFileInfo getNewAttachmentFileInfo(Context context, String filename) {
        File dir = getAttachmentDirectoryExternal(context);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = createUniqueAttachmentFilename(dir, filename);
        return file == null ? null : new AttachmentFileInfo(file, file.getName());
    }

    /** Where the camera is to write a photo: a new file named after the time. */
    public static String buildUniqueCaptureFilePath(Context context) {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return createUniqueAttachmentFilename(getAttachmentDefaultDirectory(), name).getPath();
    }

    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        FileUtils2.copyStream(in, out);
    }

    // ------------------------------------------------------------------ deleting

    /** Deletes a saved copy, given by a file or content URI. */
    public static void deleteExternalAttachment(Context context, String contentUri) {
        if (TextUtils.isEmpty(contentUri)) {
            return;
        }
        Uri uri = Uri.parse(contentUri);
        if ("file".equals(uri.getScheme())) {
            new File(uri.getPath()).delete();
        } else if ("content".equals(uri.getScheme()) && !contentUri.startsWith(EmailContent.Attachment.PROVIDER_BASE_URI)) {
            try {
                context.getContentResolver().delete(uri, null, null);
            } catch (RuntimeException e) {
                // A provider that does not delete leaves the file where it is.
            }
        }
    }

    public static void deleteInternalAttachment(Context context, long accountId, long attachmentId) {
        getAttachmentFilename(context, accountId, attachmentId).delete();
    }

    /** Deletes a message's attachments: each one's file and its row. */
    public static void deleteAttachments(Context context, long accountId, long messageId) {
        for (EmailContent.Attachment attachment
                : EmailContent.Attachment.restoreByMessageId(context, messageId, true)) {
            deleteInternalAttachment(context, accountId, attachment.mId);
            context.getContentResolver().delete(ContentUris.withAppendedId(
                    EmailContent.Attachment.ATTACHMENT_URI, attachment.mId), null, null);
        }
    }

    /** Deletes the attachment's preview picture so that it is made again. */
    public static void deleteAttachmentSnapshot(Context context, Long attachmentId) {
        EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(context, attachmentId);
        if (attachment == null || TextUtils.isEmpty(attachment.snapshotPath)) {
            return;
        }
        new File(attachment.snapshotPath).delete();
        ContentValues values = new ContentValues(1);
        values.putNull("snapshotPath");
        attachment.update(context, values);
    }

    private static final String IMG_TAG_FORMAT = "<img[^>]*src\\s*=\\s*[\"']cid:%s[\"'][^>]*>";

    /** Removes the img tags that show the inline part with this content id. */
    public static String removeImgTag(String html, String contentId) {
        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(contentId)) {
            return html;
        }
        return Pattern.compile(String.format(IMG_TAG_FORMAT, Pattern.quote(contentId)), Pattern.CASE_INSENSITIVE)
                .matcher(html).replaceAll("");
    }

    // ------------------------------------------------------------------ downloads

    public static void downloadAttachment(Context context, long attachmentId) {
        FileUtils2.downloadAttachment(context, attachmentId, false);
    }

    public static void cancelAttachment(Context context, long attachmentId) {
        FileUtils2.cancelDownload(context, attachmentId);
    }

    /** Cancels every download still running or waiting. */
    public static void cancelAttachments(Context context) {
        for (Long id : queryAttachmentIds(context, "uiState=?", new String[] { "2" })) {
            FileUtils2.cancelDownload(context, id);
        }
    }

    public static boolean downloadAttachmentsByAttList(Context context, ArrayList<Long> attachmentIds) {
        return FileUtils2.downloadAttachments(context, attachmentIds);
    }

    public static void cancelAttachmentsByAttIds(Context context, ArrayList<Long> attachmentIds) {
        FileUtils2.cancelDownloads(context, attachmentIds);
    }

    public static void downloadAttachmentsByMsgId(Context context, long messageId) {
        FileUtils2.downloadAttachments(context,
                queryAttachmentIds(context, "messageKey=?", new String[] { Long.toString(messageId) }));
    }

    public static void cancelAttachmentsByMsgId(Context context, long messageId) {
        FileUtils2.cancelDownloads(context,
                queryAttachmentIds(context, "messageKey=?", new String[] { Long.toString(messageId) }));
    }

    private static ArrayList<Long> queryAttachmentIds(Context context, String selection, String[] args) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor c = context.getContentResolver().query(EmailContent.Attachment.ATTACHMENT_URI,
                EmailContent.ID_PROJECTION, selection, args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    ids.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }
}
