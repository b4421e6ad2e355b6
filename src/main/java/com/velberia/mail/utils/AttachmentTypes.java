package com.velberia.mail.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.common.collect.ImmutableSet;
import com.velberia.email.EmailApplication;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;

import java.util.List;
import java.util.Set;

public class AttachmentTypes {

    // These Mime types are treated as email messages by the mail app.
    private static final Set<String> emailMimeTypes = ImmutableSet.of(
        "message/rfc822",
        "application/eml",
        "application/*"
    );

    private static final Set<String> openableMimeTypes = ImmutableSet.of(
        "text/plain",
        "application/msexcel",
        "application/ms-excel",
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
        new String[]{
        "application/mspowerpoint", "application/ms-powerpoint",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/vnd.openxmlformats-officedocument.presentationml.template",
        "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
        "application/msword", "application/ms-word",
        "application/vnd.ms-word",
        "application/vnd.ms-works",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.template",
        "application/octet-stream",
        "application/log", "application/kswps", "application/kset", "application/ksdps",
        "application/wps", "application/et", "application/dps",
        "application/dpt", "application/wpt", "application/ett",
        "application/pdf", "text/comma-separated-values",
        "text/csv", "text/xml"}
    );

    // Attachment types we don't want to handle
    private static final Set<String> blockedMimeTypes = ImmutableSet.of();

    /**
     * @return {@code true} if the attachment is an Android installer package.
     */
    public static boolean isApkType(String mimeType) {
        // Exact string match; a null mimeType returns false.
        final String apkMimeType = "application/vnd.android.package-archive";
        return apkMimeType.equals(mimeType);
    }

    /**
     * @return {@code true} if the attachment can be opened
     */
    public static boolean canOpenAttachment(Context context, Uri uri, String mimeType) {
        // The literal string "null" is treated the same as a missing type.
        if (mimeType == null || mimeType.length() == 0 || "null".equals(mimeType)) {
            LogUtils.d("Attachment with null content type. '%s", uri);
            return false;
        }

        if (isBlockedType(mimeType)) {
            LogUtils.d("content type '%s' is blocked. '%s", mimeType, uri);
            return false;
        }

        // Try to figure out what we are going to launch.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Is there a content URI?
        if (uri != null) {
            // Intent.setData and setType each clear the other, so data and type must be set
            // together.
            MailUtils.setIntentDataAndTypeAndNormalize(intent, uri, mimeType);
        } else {
            MailUtils.setIntentTypeAndNormalize(intent, mimeType);
        }

        // Do we have anything that will handle this?
        final PackageManager pm;
        // A context that throws here is treated as unable to open anything.
        try {
            pm = context.getPackageManager();
        } catch (UnsupportedOperationException e) {
            return false;
        }
        // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, which an
        // implicit startActivity would pick from.
        final List<ResolveInfo> resolveInfos =
                pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Only logged; the zip rule below can still return true.
        if (resolveInfos.size() == 0) {
            LogUtils.w("Unable to find supporting activity. mime-type: %s, uri: %s, "
                    + "normalized mime-type: %s normalized uri: %s", mimeType, uri, intent
                    .getType(), intent.getData());
        }

        // zip attachments count as openable even without a handling activity
        return mimeType.equals("application/zip") || resolveInfos.size() > 0;
    }

    /**
     * @return {@code true} if this is a blocked Mime type
     */
    public static boolean isBlockedType(String mimeType) {
        return blockedMimeTypes.contains(mimeType);
    }

    /**
     * Helper to extract the file extension from an attachment name.
     *
     * @return The file extension or null if no extension exists.
     */
    private static String getFileExtension(String inputName) {
        if (!TextUtils.isEmpty(inputName)) {
            String name = inputName;
            int lastPeriodIndex = inputName.lastIndexOf('.');
            // Index > 0 excludes leading-dot names like ".profile", and the upper bound excludes a
            // trailing dot like "a.". "Report.PDF" yields "pdf".
            if (lastPeriodIndex > 0 && lastPeriodIndex < name.length() - 1) {
                return name.substring(lastPeriodIndex + 1).toLowerCase();
            }
        }
        return null;
    }

    /**
     * Without an extension, type is returned unchanged, even null. An extension lookup is tried
     * only when type is empty, text/plain or application/octet-stream; any other given type is
     * kept unless the eml/xlsm rules below apply.
     */
    public static String resolveMimeType(String filename, String type) {
        String extension = getFileExtension(filename);

        // resolve the file names which ends with .eml
        // and use their type as message/rfc822
        if (TextUtils.isEmpty(extension)) {
            return type;
        }

        // If the given mime type is null, text/plain or /octet-stream then we
        // use the mime type
        // from the file extension
        final boolean lookupByExtension = "text/plain".equalsIgnoreCase(type)
                || "application/octet-stream".equalsIgnoreCase(type);
        String newType = null;

        // First try to get the MIME type based on the file extension (if not
        // suspicious). If
        // that fails we use "application/" plus the extension as last resort.
        if (lookupByExtension || TextUtils.isEmpty(type)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            newType = mime.getMimeTypeFromExtension(extension);
        }

        if (!TextUtils.isEmpty(newType)) {
            type = newType;
        } else {
            // Reached both when the lookup found nothing and when it was skipped. So ("a.eml",
            // "image/png") yields "message/rfc822": these extensions override even a specific
            // given type.
            if (extension.equals("eml")) {
                type = "message/rfc822";
            } else if (extension.equals("xlsm")) {
                type = "application/vnd.ms-excel";
            }

            // If we still don't know the type now then use the file extension
            if (TextUtils.isEmpty(type)) {
                // ("notes.foo", null) yields "application/foo" when MimeTypeMap has no entry for
                // "foo".
                type = "application/" + extension;
            }
        }

        return type;
    }

    public static boolean isEmailMimeType(String type) {
        return emailMimeTypes.contains(type);
    }

    public static boolean isOpenableMimeType(String type) {
        return openableMimeTypes.contains(type);
    }
    
    public static boolean canPreviewPdfOffline(String type) {
    	Context context = EmailApplication.getInstance().getApplicationContext();
    	// True only when offline and the type is PDF-like. It relies on
    	// EmailApplication.getInstance() being available.
    	return !ToastUtils.isNetworkConnected(context) && isPdf(type);
    }

    private static boolean isPdf(String type) {
    	// This is a case-insensitive substring match, so "application/x-pdf" also counts.
    	return TextUtils.isEmpty(type) ? false : type.toLowerCase().contains("pdf");
    }
    
    public static boolean isImageType(String mimeType) {
		// Only these four exact types match, ignoring case; "image/jpg" or "image/webp" return
		// false.
		return TextUtils.isEmpty(mimeType) ? false : (mimeType
				.equalsIgnoreCase("image/jpeg")
				|| mimeType.equalsIgnoreCase("image/gif")
				|| mimeType.equalsIgnoreCase("image/png") || mimeType
				.equalsIgnoreCase("image/x-ms-bmp"));
    }
}
