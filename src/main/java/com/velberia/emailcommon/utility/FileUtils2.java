package com.velberia.emailcommon.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.EmailApplication;
import com.velberia.email.OutputTarget;
import com.velberia.email.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Where the app keeps its files, and the file and attachment helpers around them.
 *
 * Files the user keeps go under Download/wpsmail on the shared storage: attachments (in the
 * folder the user picked, by default that root), saved pictures and archives. Temporary and
 * cache files go to the app's own cache folder.
 */
public class FileUtils2 {
    private static final String ROOT_DIR_NAME = "wpsmail";
    private static final String IMAGE_DIR_NAME = "Image";
    private static final String TEMP_DIR_NAME = "temp";
    private static final String COMPRESS_DIR_NAME = "WpsPictureCache";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /** Package names of the office suite, the international one first. */
    static final String[] OFFICE_PACKAGES = { "cn.wps.moffice_eng", "cn.wps.moffice" };
    /** Where the office suite's installer is downloaded to. */
    public static final String APK_PATH = Environment.getExternalStorageDirectory().getPath() + "/"
            + Environment.DIRECTORY_DOWNLOADS + "/moffice.apk";

    private static final Set<String> OFFICE_EXTENSIONS = new HashSet<String>();
    static {
        for (String ext : new String[] { "doc", "docx", "dot", "dotx", "wps", "wpt", "xls", "xlsx", "xlt",
                "xltx", "et", "ett", "csv", "ppt", "pptx", "pot", "potx", "pps", "dps", "dpt", "pdf", "txt", "rtf" }) {
            OFFICE_EXTENSIONS.add(ext);
        }
    }

    private static Context appContext() {
        return EmailApplication.getInstance().getApplicationContext();
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // ------------------------------------------------------------------ folders

    /** Download/wpsmail on the shared storage. */
    public static File getRootDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ROOT_DIR_NAME);
    }

    public static File getStorageRoot() {
        return ensure(getRootDir());
    }

    public static File getAppStorageDir() {
        return getRootDir();
    }

    public static File getBaseDir() {
        return getStorageRoot();
    }

    public static String getStorageDir() {
        return getStorageRoot().getPath();
    }

    public static File getStorageDirectory(Context context) {
        return getStorageRoot();
    }

    /** The folder attachments are saved to, as the user set it. */
    public static File getAttachmentDirectory() {
        return ensure(new File(AttachmentUtilities.getCustomAttachmentDirectoryPath(appContext())));
    }

    public static String getAttachmentPath(Context context) {
        return AttachmentUtilities.getCustomAttachmentDirectoryPath(context);
    }

    public static String getDownloadLocation(Context context) {
        return AttachmentUtilities.getCustomAttachmentDirectoryPath(context);
    }

    /** Pictures saved from mail. */
    public static File getSaveDir() {
        return ensure(new File(getRootDir(), IMAGE_DIR_NAME));
    }

    public static File getSaveDirectory() {
        return getSaveDir();
    }

    public static String getImageSaveDir(Context context) {
        return getSaveDir().getPath();
    }

    public static File getCacheDir() {
        return appContext().getCacheDir();
    }

    public static File getCacheDirectory() {
        return getCacheDir();
    }

    /** Pictures made smaller before sending. */
    public static File getCompressCacheDir() {
        return ensure(new File(getCacheDir(), COMPRESS_DIR_NAME));
    }

    public static File getTempDirectory() {
        return ensure(new File(getCacheDir(), TEMP_DIR_NAME));
    }

    public static File getFile(File directory, String name) {
        return new File(directory, name);
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isInSdcard(String path) {
        return path != null && path.startsWith(Environment.getExternalStorageDirectory().getPath());
    }

    /** Folders can be picked through the system's document tree from Android 5 on. */
    public static boolean isSafSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The root of a removable card when asked for one and there is one; otherwise the primary
     * shared storage.
     */
    public static String getExternalSdCardPath(boolean removable) {
        if (removable) {
            for (File dir : appContext().getExternalFilesDirs(null)) {
                if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                    String path = dir.getPath();
                    int android = path.indexOf("/Android/");
                    return android > 0 ? path.substring(0, android) : path;
                }
            }
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The file path behind a file or media content URI; null if it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            // Providers without a data column answer with an exception.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ files

    /**
     * A file in the folder under the name, or "name-1.ext" and so on if that is taken; it is
     * created empty. Null if it cannot be created.
     */
    public static File createFile(File directory, String name) {
        if (directory == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return ToastUtils.createFile(directory, name);
        } catch (IOException e) {
            return null;
        }
    }

    public static File createTargetFile(File directory, String name) {
        return createFile(directory, name);
    }

    /** A new file for an attachment in the user's attachment folder. */
    public static OutputTarget createOutputTarget(Context context, String fileName) {
        File file = createFile(ensure(new File(AttachmentUtilities.getCustomAttachmentDirectoryPath(context))), fileName);
        return file == null ? null : new OutputTarget(file, fileName);
    }

    public static OutputTarget createAttachmentFile(Context context, String fileName) {
        return createOutputTarget(context, fileName);
    }

    /** The content URI of a downloaded attachment in the attachment provider. */
    public static Uri getAttachmentUri(long accountId, long attachmentId) {
        return AttachmentUtilities.getAttachmentUri(accountId, attachmentId);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    // ------------------------------------------------------------------ types and viewers

    /**
     * The MIME type of a file name or path, from its extension; a value that is already a MIME
     * type is returned as it is. Unknown types give defaultType, or application/octet-stream.
     */
    public static String getMimeType(String nameOrType, String defaultType) {
        String fallback = defaultType != null ? defaultType : DEFAULT_MIME_TYPE;
        if (TextUtils.isEmpty(nameOrType)) {
            return fallback;
        }
        int slash = nameOrType.indexOf('/');
        int dot = nameOrType.indexOf('.');
        if (slash > 0 && slash == nameOrType.lastIndexOf('/') && (dot < 0 || dot > slash)
                && nameOrType.indexOf(':') < 0) {
            return nameOrType.toLowerCase(Locale.US);
        }
        String extension = extensionOf(nameOrType);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : fallback;
    }

    public static String inferMimeType(String name, String defaultType) {
        return getMimeType(name, defaultType);
    }

    static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Documents the office suite opens: office, PDF and text files. */
    public static boolean isOfficeFile(String mimeType, String path) {
        if (path != null && OFFICE_EXTENSIONS.contains(extensionOf(path))) {
            return true;
        }
        return mimeType != null && (mimeType.startsWith("application/msword")
                || mimeType.startsWith("application/vnd.ms-") || mimeType.startsWith("application/vnd.openxmlformats")
                || mimeType.equals("application/pdf") || mimeType.equals("text/plain"));
    }

    public static boolean canOpenWithViewer(String mimeType, String path) {
        return isOfficeFile(mimeType, path);
    }

    public static boolean isViewerSupported(String mimeType, String name) {
        return isOfficeFile(mimeType, name);
    }

    public static boolean isWpsSupported(String mimeType, String uri) {
        return isOfficeFile(mimeType, uri);
    }

    /** The package of the installed office suite, or null. */
    static String getOfficePackage() {
        for (String pkg : OFFICE_PACKAGES) {
            if (ToastUtils.isAppInstalled(appContext(), pkg)) {
                return pkg;
            }
        }
        return null;
    }

    public static boolean isWpsInstalled() {
        return getOfficePackage() != null;
    }

    public static boolean isViewerInstalled() {
        return isWpsInstalled();
    }

    /** The viewer is off only when the office suite is installed but turned off. */
    public static boolean isViewerDisabled() {
        for (String pkg : OFFICE_PACKAGES) {
            try {
                if (!appContext().getPackageManager().getApplicationInfo(pkg, 0).enabled) {
                    return true;
                }
            } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /** The app has no viewer of its own to pin an intent to. */
    public static boolean shouldSetViewerPackage() {
        return false;
    }

    /**
     * Removes the img tags that show the inline part with this content id.
     */
    public static String replaceImageReference(String html, String contentId) {
        return AttachmentUtilities.removeImgTag(html, contentId);
    }

    // ------------------------------------------------------------------ mailboxes

    /**
     * Ids of the mailboxes whose attachments are listed: all but drafts (3), outbox (4),
     * trash (6), junk (7) and search results (8), comma separated. The cursor holds _id, type
     * and parentKey.
     */
    public static String getMailboxIds(Cursor cursor) {
        StringBuilder ids = new StringBuilder();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            int type = cursor.getInt(1);
            if (type == 3 || type == 4 || type == 6 || type == 7 || type == 8) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(cursor.getLong(0));
        }
        return ids.toString();
    }

    /**
     * Ids of the inboxes (type 0) and of every folder under one, comma separated. The cursor
     * holds _id, type and parentKey.
     */
    public static String buildInboxIdString(Cursor cursor) {
        Set<Long> inboxIds = new HashSet<Long>();
        List<long[]> rows = new ArrayList<long[]>();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            if (cursor.getInt(1) == 0) {
                inboxIds.add(id);
            } else {
                rows.add(new long[] { id, cursor.getLong(2) });
            }
        }
        boolean added = true;
        while (added) {
            added = false;
            for (long[] row : rows) {
                if (!inboxIds.contains(row[0]) && inboxIds.contains(row[1])) {
                    inboxIds.add(row[0]);
                    added = true;
                }
            }
        }
        return TextUtils.join(",", inboxIds);
    }

    // ------------------------------------------------------------------ downloads

    /** Download destinations of the attachment UI: the cache for inline parts, else the folder. */
    private static final int DESTINATION_CACHE = 0;
    private static final int DESTINATION_EXTERNAL = 1;
    /** Attachment UI states: none, downloading. */
    private static final int STATE_NOT_SAVED = 0;
    private static final int STATE_DOWNLOADING = 2;

    static Uri uiAttachmentUri(long attachmentId) {
        return Uri.parse("content://" + EmailContent.AUTHORITY + "/uiattachment/" + attachmentId);
    }

    /**
     * Asks the download service for the attachment, through the attachment's UI row.
     */
    public static void downloadAttachment(Context context, long attachmentId, boolean inline) {
        ContentValues values = new ContentValues(2);
        values.put("state", STATE_DOWNLOADING);
        values.put("destination", inline ? DESTINATION_CACHE : DESTINATION_EXTERNAL);
        context.getContentResolver().update(uiAttachmentUri(attachmentId), values, null, null);
    }

    public static void startDownload(Context context, long attachmentId, boolean inline) {
        downloadAttachment(context, attachmentId, inline);
    }

    /** True if there was something to download. */
    public static boolean downloadAttachments(Context context, ArrayList<Long> attachmentIds) {
        for (Long id : attachmentIds) {
            downloadAttachment(context, id, false);
        }
        return !attachmentIds.isEmpty();
    }

    public static void cancelDownload(Context context, long attachmentId) {
        ContentValues values = new ContentValues(1);
        values.put("state", STATE_NOT_SAVED);
        context.getContentResolver().update(uiAttachmentUri(attachmentId), values, null, null);
    }

    public static void cancelDownloads(Context context, ArrayList<Long> attachmentIds) {
        for (Long id : attachmentIds) {
            cancelDownload(context, id);
        }
    }

    /**
     * Opens a saved attachment with an app that shows its type; one not on the device yet is
     * downloaded first.
     */
    public static void openAttachment(Activity activity, long attachmentId, boolean inline) {
        EmailContent.Attachment attachment = EmailContent.Attachment.restoreById(activity, attachmentId);
        if (attachment == null) {
            return;
        }
        if (TextUtils.isEmpty(attachment.contentUri)) {
            downloadAttachment(activity, attachmentId, inline);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(attachment.contentUri), getMimeType(attachment.fileName, attachment.mimeType));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, R.string.no_application_found);
        }
    }
}
