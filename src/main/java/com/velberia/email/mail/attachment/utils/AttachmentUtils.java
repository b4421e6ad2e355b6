/*
 * Static helpers for attachment screens: icons, categories, date groups and index letters, SQL
 * selection fragments, content-provider lookups of attachments, folders, accounts and
 * conversations, storage-space checks, and opening attachments in a viewer app, a zip viewer or a
 * loaded PDF plugin. The static numeric fields are the only shared state. Opening a PDF runs in
 * order: openAttachment checks read permission, copyAttachmentAsync copies through
 * copyPdfWithSignature on a worker thread, the URI is posted to the main thread, openPdfWithPlugin
 * loads the plugin and launchPdfPlugin starts it. updateMessageAttachments and
 * refreshAttachmentState demote attachments the HTML does not reference, and CidImageCheckTask
 * queues downloads for cid: images.
 */
package com.velberia.email.mail.attachment.utils;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.MessageExtView;
import com.velberia.stats.core.util.DeviceInfo;
import com.velberia.dynamicloader.internal.DLIntent;
import com.velberia.dynamicloader.internal.PluginManager;
import com.velberia.dynamicloader.utils.PluginLoadListener;
import com.velberia.dynamicloader.utils.PluginLoader;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.OutputTarget;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.mail.attachment.AttachmentManagerUtilities;
import com.velberia.email.mail.attachment.AttachmentConstants;
import com.velberia.email.mail.attachment.AttachmentContants;
import com.velberia.email.mail.attachment.ZipViewerActivity;
import com.velberia.email.permissons.PermissionCallback;
import com.velberia.email.permissons.PermissionCallbackHost;
import com.velberia.email.permissons.PermissionUtil;
import com.velberia.email.provider.EmailProvider;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.emailcommon.utility.FileUtils2;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Attachment;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailProjections;
import com.velberia.mail.secureconversation.host.HostListener;
import com.velberia.mail.utils.ActivityHelper;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.utils.WpsDownloadConfig;
import com.velberia.pdf.update.PluginUpdater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttachmentUtils {
    public static final int EMPTY_HASH = "".hashCode();

    /**
     * Binary size units: MEGA_FLOAT is 1024 × 1024 = 1,048,576 and GIGA_FLOAT is 1,073,741,824.
     * MEGA_FLOAT divides block sizes in getAvailableMegabytes, and KILO is the fallback target
     * size in hasEnoughSpace. These are plain static fields, so MEGA_FLOAT and GIGA_FLOAT are
     * computed once, from the value KILO_FLOAT holds when the class is initialized.
     */
    public static int KILO = 1024;
    public static float KILO_FLOAT = 1024.0f;
    public static float MEGA_FLOAT = KILO_FLOAT * KILO_FLOAT;
    public static float GIGA_FLOAT = MEGA_FLOAT * KILO_FLOAT;

    /**
     * Tells the user that the system download manager is switched off; OK opens its settings page
     * so it can be switched on again.
     */
    public static void buildEnableDownloadManagerAlertDialog(final Activity activity) {
        final EditDialog dialog = new EditDialog.SimpleDialogBuilder(activity)
                .setTitle(R.string.download_manager_disabled_title)
                .setMessage(R.string.download_manager_disabled_message).create();
        // The dialog is shown before its buttons are attached. Both listeners capture the same
        // final dialog, so either button can dismiss it.
        dialog.show();
        dialog.setOkButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Opens the application-details settings screen for the downloads provider
                // package, the screen where a disabled app can be enabled again. The dialog has
                // already been dismissed at this point.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.android.providers.downloads"));
                // On a device without such a settings screen, only a warning is logged and the
                // click otherwise does nothing.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.w("AttachmentUtils", "no settings page for the download manager");
                }
            }
        });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Looks up the icon resource at the index getTypeIndex picks. Every index returned there must
     * therefore be in range for AttachmentContants.ATTACHMENT_FORMART_ICON_RES, and adding a new
     * type means extending both.
     */
    public static int getAttachmentIcon(String mimetype, String filename) {
        return AttachmentContants.ATTACHMENT_FORMART_ICON_RES[getTypeIndex(mimetype, filename)];
    }

    /**
     * Derives the MIME type from the file name alone through FileUtils2.getMimeType, with a null
     * second argument. It then passes the same name on for getTypeIndex's file-name checks.
     */
    public static int getAttachmentIconByName(String filename) {
        return getAttachmentIcon(FileUtils2.getMimeType(filename, null), filename);
    }

    /**
     * Chooses between the two entries of DOWNLOAD_ICON_IDS: true gives index 1 and false gives
     * index 0.
     */
    public static int getIconByFlag(boolean flag) {
        if (flag) {
            return AttachmentConstants.DOWNLOAD_ICON_IDS[1];
        } else {
            return AttachmentConstants.DOWNLOAD_ICON_IDS[0];
        }
    }

    /**
     * Maps a MIME type to an icon index by exact, case-sensitive string comparison. Branches are
     * tested top to bottom, so the first match wins. Any type not listed, including null, ends at
     * the final return of 3. Only the vnd.ms-powerpoint branch reads fileName, so a null name
     * causes no problem for every other type.
     */
    private static int getTypeIndex(String mimetype ,String fileName) {
        if ("audio/amr".equals(mimetype)) {
            return 0;
        } else if ("application/vnd.android.package-archive".equals(mimetype)) {
            return 1;
        } else if ("application/audio".equals(mimetype)) {
            return 2;
        } else if ("".equals(mimetype)) {
            return 3;
        } else if ("application/msword".equals(mimetype)) {
            return 4;
        }else if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(mimetype)){
             return 31;
         }
        else if ("application/dps".equals(mimetype)) {
            return 5;
        } else if ("application/dpt".equals(mimetype)) {
            return 6;
        } else if ("application/et".equals(mimetype)) {
            return 7;
        } else if ("application/ett".equals(mimetype)) {
            return 8;
        } else if ("application/fav".equals(mimetype)) {
            return 9;
        } else if ("application/folder".equals(mimetype)) {
            return 10;
        } else if ("audio/midi".equals(mimetype)) {
            return 11;
        } else if ("audio/mpeg".equals(mimetype)) {
            return 12;
        } else if ("application/pdf".equals(mimetype)) {
            return 13;
        } else if ("application/pic".equals(mimetype)) {
            // JPEG, BMP, GIF and PNG share index 14 with application/pic, so all of them get one
            // common picture icon.
            return 14;
        } else if ("image/jpeg".equals(mimetype)) {
            return 14;
        } else if ("image/x-ms-bmp".equals(mimetype)) {
            return 14;
        } else if ("image/gif".equals(mimetype)) {
            return 14;
        }  else if ("image/png".equals(mimetype)) {
            return 14;
        } else if ("text/xml".equals(mimetype)) {
            return 26;
        } else if ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(mimetype)) {
            return 30;
        } else if ("text/html".equals(mimetype)) {
            return 27;
        } else if ("application/zip".equals(mimetype)) {
            // Both zip MIME spellings map to index 28.
            return 28;
        } else if ("application/x-zip-compressed".equals(mimetype)) {
            return 28;
        } else if ("application/vnd.ms-excel".equals(mimetype)) {
            return 29;
        } else if ("application/vnd.ms-powerpoint".equals(mimetype)) {
            if (fileName.endsWith("")) {
                return 15;
            } else if (fileName.endsWith("")) {
                return 16;
            } else if (fileName.endsWith("")) {
                return 16;
            }
        } else if ("application/rar".equals(mimetype)) {
            return 17;
        } else if ("application/theme".equals(mimetype)) {
            return 18;
        } else if ("text/plain".equals(mimetype)) {
            return 19;
        } else if ("text/x-vcard".equals(mimetype)) {
            return 20;
        } else if ("application/video".equals(mimetype)) {
            return 21;
        } else if ("audio/x-wav".equals(mimetype)) {
            return 22;
        } else if ("".equals(mimetype)) {
            return 23;
        } else if ("application/wps".equals(mimetype)) {
            return 24;
        } else if ("application/wpt".equals(mimetype)) {
            return 25;
        }else if ("application/eml".equals(mimetype)){
            // application/eml and message/rfc822 share index 32.
            return 32;
        }else if ("message/rfc822".equals(mimetype)){
            return 32;
        } else if ("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimetype)){

             return 33;
        }else if("text/comma-separated-values".equals(mimetype)){
            return 34;
        }else if("video/mp4".equals(mimetype)){
            return  35;
        }
        return 3;
    }

    /**
     * Returns a new array holding all of a followed by all of b; for example, {"x"} and {"y","z"}
     * give {"x","y","z"}. Neither input is changed, and both must be non-null or System.arraycopy
     * throws.
     */
    public static String[] concatArrays(String[] a, String[] b) {
        final String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Builds a WHERE clause over attachment rows with four tests: no content id (the state
     * updateMessageAttachments gives non-inline attachments), file-name filters on
     * UPPER(fileName), not flagged deleted, and an EXISTS test tying the attachment to a message
     * in the selected mailboxes. mailBoxKeyClause is pasted unquoted inside an IN ( ) list, so the
     * caller must pass a valid SQL list or subquery and must not let raw user text into it.
     */
    public static String getMailboxAttachmentWhere(String mailBoxKeyClause) {
        StringBuilder where = new StringBuilder();
        where.append("contentId").append(" IS NULL ");
        where.append("AND ").append("UPPER(fileName)");
        where.append(" NOT LIKE ").append("");
        where.append("AND ").append("UPPER(fileName)");
        where.append(" NOT LIKE '%").append(".safewpsmail").append("'");
        where.append(" AND isDeleted != 1");
        where.append(" AND exists(select * from ").append("Message").append(" where ");
        where.append("mailboxKey").append(" in (SELECT ").append("").append(" FROM ");
        where.append("Mailbox").append(" where mailboxKey in (").append(mailBoxKeyClause).append(")").append(") and ");
        where.append("").append(" = ").append("messageKey").append(")");
        return where.toString();
    }

    /**
     * Returns a selection prefix that ends in " AND ", so the caller must append one more
     * condition before use. Used alone, it is not complete SQL.
     */
    public static String getBaseSelection() {
        StringBuilder selection = new StringBuilder();
        selection.append("contentId").append(" IS NULL ");
        selection.append("AND ").append("UPPER(fileName)");
        selection.append(" NOT LIKE ").append("");
        return selection.append(" AND ").toString();
    }

    /**
     * Builds " senderAddress = '<value>'" with single quotes doubled; for example, a'b becomes
     * 'a''b'. StringBuilder appends a null sender as the text null, giving senderAddress = 'null'.
     */
    public static String getSenderWhere(String senderAddress) {
        StringBuilder where = new StringBuilder();
        // Single quotes are doubled so the value stays inside the SQL string literal
        String escaped = senderAddress == null ? null : senderAddress.replace("'", "''");
        where.append(" ").append("senderAddress").append(" = '").append(escaped).append("'");
        return where.toString();
    }

    /**
     * Queries the message view with subject bound as the selection argument. It then formats the
     * row's raw subject and account id into " rawSubject = '...' And accountKey='...' ". Any
     * exception, including one from a null cursor, is printed and the method returns an empty
     * string. The cursor is closed in every case.
     */
    public static String getSubjectSelection(Context context, String subject) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MessageExtView.messageExtViewUri,
                    MessageExtView.projection, "", new String[] { subject }, null);
            // Columns are read by the fixed positions 27 and 13, so they depend on the order of
            // MessageExtView.projection. Reordering that projection silently changes what is read
            // here.
            String rawSubject = cursor.getString(27);
            long accountId = cursor.getLong(13);
            // Single quotes are doubled so the value stays inside the SQL string literal
            String escapedSubject = rawSubject == null ? null : rawSubject.replace("'", "''");
            StringBuilder selection = new StringBuilder();
            // String.format inserts the long account id through %s, so it appears as its decimal
            // digits inside quotes; for example, account 7 gives accountKey='7'.
            selection.append(" ").append(String.format("rawSubject = '%s' And accountKey='%s' ", escapedSubject, accountId));
            return selection.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Produces LIKE tests on fileName and senderDisplayName, each with '/' as its escape
     * character, so the caller binds two arguments. Patterns escaped by escapePathChars use the
     * same '/' escape character, which makes % and _ in user text match literally.
     */
    public static String getFileNameSearchClause() {
        StringBuilder selection = new StringBuilder();
        selection.append(" (").append("fileName").append(" LIKE ? escape '").append("/").append("'");
        selection.append("").append("senderDisplayName").append(" LIKE ? escape '").append("/").append("'").append(")");
        return selection.toString();
    }

    /**
     * An empty or null key yields " 1=1 ", a test that is always true, so the result can still be
     * joined with AND without a branch in the caller. Otherwise the key text is inserted unquoted
     * and must already be valid SQL.
     */
    public static String getMessageKeyClause(String messageKey) {
        StringBuilder where = new StringBuilder();
        if (!TextUtils.isEmpty(messageKey)) {
            where.append(" ").append("messageKey").append("").append(messageKey).append(") ");
        } else {
            where.append(" 1=1 ");
        }
        return where.toString();
    }

    /**
     * Only null falls back to the always-true " 1=1 "; an empty string still produces an equality
     * test against an empty literal. Single quotes inside the address are doubled, as in
     * getSenderWhere.
     */
    public static String getAccountEmailClause(String accountEmail) {
        StringBuilder where = new StringBuilder();
        if (accountEmail != null) {
            // Single quotes are doubled so the value stays inside the SQL string literal
            where.append(" ").append("accountEmail").append(" = '").append(accountEmail.replace("'", "''")).append("'");
        } else {
            where.append(" 1=1 ");
        }
        return where.toString();
    }

    /**
     * Concatenates the five parts as given into a SELECT that starts with a parenthesis. Nothing
     * is quoted or checked, so every argument must already be valid SQL text for its position.
     */
    public static String buildSubquery(String subProjection, String subTable, String subWhere, String subOrderBy, String subLimit) {
        return ("(SELECT " + subProjection + " FROM " + subTable + " WHERE " + subWhere + " ORDER BY " + subOrderBy + "" + subLimit);
    }

    /**
     * True only when uiState equals 3.
     */
    public static boolean isUiStateDownloading(EmailContent.Attachment att) {
        return 3 == att.uiState;
    }

    /**
     * True when the type appears in AttachmentConstants.ZIP_MIME_TYPES. The test is exact
     * collection membership, so the case and any parameters in the MIME string must match the
     * stored entries.
     */
    public static boolean isInlineImageType(String mimetype) {
        return AttachmentConstants.ZIP_MIME_TYPES.contains(mimetype);
    }

    /**
     * Membership test against AttachmentConstants.RAR_MIME_TYPES, exact and case-sensitive like
     * isInlineImageType.
     */
    public static boolean isAllowedAttachmentType(String mimetype) {
        return AttachmentConstants.RAR_MIME_TYPES.contains(mimetype);
    }

    /**
     * Probes the URI by opening an input stream through the ContentResolver and closing it at
     * once. A null URI, a FileNotFoundException or any RuntimeException gives false. A null stream
     * also gives false, because closing it throws NullPointerException, which the RuntimeException
     * handler catches. Only a stream that actually opens counts as existing.
     */
    public static boolean attachmentExists(final Context context, final Uri uri) {
        if (uri != null) {
            InputStream istream;
            try {
                istream = context.getContentResolver().openInputStream(uri);
                try {
                    // Close errors are ignored, since the stream was opened only to prove that the
                    // content can be read.
                    istream.close();
                } catch (IOException e) { /* ignore */
                }
                return true;
            } catch (final FileNotFoundException fnf) {
                // return false if no such file exists
            } catch (final RuntimeException re) {
                // If attachment loading fails, we return false
                LogUtils.w("attachmentExists RuntimeException=" + re);
            }
        }
        return false;
    }

    /**
     * Prefixes every character with '/', the escape character declared in getFileNameSearchClause,
     * so LIKE matches each character of the path literally; for example, 50%_a becomes /5/0/%/_/a.
     * A null path throws NullPointerException.
     */
    public static String escapePathChars(String path) {
        StringBuffer sb = new StringBuffer();
        char[] arrayOfChar;
        int m = (arrayOfChar = path.toCharArray()).length;
        for (int i = 0; i < m; i++) {
            char c = arrayOfChar[i];
            sb.append("/"
                    + c);
        }
        return sb.toString();
    }

    /**
     * Loads the animation from the view's own context and starts it. A null view is ignored.
     */
    public static void startViewAnimation(final View view, final int animId) {
        if (view != null) {
            final Context c = view.getContext();
            view.startAnimation(AnimationUtils.loadAnimation(c, animId));
        }
    }

    /**
     * Treats the last segment of the attachment URI as its numeric id; for example, a URI whose
     * last segment is 42 gives 42. A null attachment or URI logs a warning and returns -1.
     */
    public static long getIdFromPath(Attachment attachment) {
        long attId = -1;
        if (attachment == null || attachment.uri == null) {
            LogUtils.w("AttachmentUtils",
                    "This attachment is invalid!");
        } else {
            String pathStr = attachment.uri.toString();
            // File.separator serves as the URI segment separator here; on Android it is '/'.
            pathStr = pathStr.substring(pathStr.lastIndexOf(File.separator) + 1);
            // A non-numeric last segment makes Long.parseLong throw NumberFormatException, which
            // is not caught here.
            attId = Long.parseLong(pathStr);
        }
        return attId;
    }

    /**
     * Finds the attachment row whose contentUri column equals the argument, passed as a bound
     * parameter. When several rows match, only the first is restored. Returns null for a null
     * context, a null cursor or no match.
     */
    public static EmailContent.Attachment getAttachmentByContentUri(Context context, String contentUri) {

        EmailContent.Attachment attachment = null;
        if (context == null) {
            LogUtils.w("AttachmentUtils", "Invalid context");
        } else {
            Cursor c = context.getContentResolver().query(EmailContent.Attachment.ATTACHMENT_URI,
                    EmailContent.Attachment.PROJECTION, "contentUri= ?",
                    new String[] { contentUri }, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        attachment = new EmailContent.Attachment();
                        attachment.restore(c);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return attachment;
    }

    /**
     * Queries the provider's uifolder URI for the id and builds a Folder from the first row.
     * Returns null when the cursor is null or empty. The cursor is always closed.
     */
    public static Folder getFolderById(Context context, long id) {
        Folder folder = null;
        Cursor cursor = context.getContentResolver().query(
                EmailProvider.uiUri("uifolder", id),
                MailProjections.FOLDERS_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    folder = new Folder(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return folder;

    }

    /**
     * Follows the same pattern as getFolderById, using the uiaccount URI and returning an Account
     * or null.
     */
    public static Account getAccountById(Context context, long id) {
        Account account = null;
        Cursor cursor = context.getContentResolver().query(
                EmailProvider.uiUri("uiaccount", id),
                MailProjections.ACCOUNTS_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    account = new Account(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return account;
    }

    /**
     * Appends messageKey as a query parameter to the folder's conversation-list URI, reads the
     * first conversation row and builds a view intent from it with that same URI. Returns null
     * when nothing matches. A null messageKey becomes the text null in the parameter. The finally
     * block closes the cursor even on the early return.
     */
    public static Intent createViewIntent(Context context, Folder mFolder, Integer messageKey, Account account) {
        Uri.Builder uriBuilder = mFolder.conversationListUri.buildUpon();
        uriBuilder.appendQueryParameter("messageKey", String.valueOf(messageKey));
        Cursor cursor = context.getContentResolver().query(uriBuilder.build(), MailProjections.CONVERSATION_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return MailUtils.createViewConversationIntent(context, mFolder, account, new Conversation(cursor), uriBuilder.build());
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Runs the same conversation query as createViewIntent but returns the Conversation itself, or
     * null when no row comes back.
     */
    public static Conversation getConversationByMessage(Context context, Folder mFolder, Integer messageKey, Account account) {
        Uri.Builder uriBuilder = mFolder.conversationListUri.buildUpon();
        uriBuilder.appendQueryParameter("messageKey", String.valueOf(messageKey));
        Cursor cursor = context.getContentResolver().query(uriBuilder.build(), MailProjections.CONVERSATION_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    Conversation conversation = new Conversation(cursor);
                    return conversation;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Scans img tags whose src uses the android.resource, content or file scheme. For each URI
     * found, it loads the attachment row with that contentUri that also has a content id. The
     * inline (?-i) turns case-insensitive matching off after the scheme group, so the tag, src and
     * scheme still match in any case. The map is keyed by URI; a repeated URI is queried again and
     * overwrites its entry.
     */
    public static Map<String, EmailContent.Attachment> getInlineAttachments(String htmlContent, Context context) {
        Matcher matcher = Pattern.compile("<img[^>]*src=\"((android[.]resource|content|file)(?-i):[^\"]*)\"",
                Pattern.CASE_INSENSITIVE).matcher(htmlContent);
        Map<String, EmailContent.Attachment> attachmentMap = new HashMap<String, EmailContent.Attachment>();
        while (matcher.find()) {
            String contentUri = matcher.group(1);
            EmailContent.Attachment temp;
            // One provider query runs per matched image, so a message with many images costs that
            // many queries.
            Cursor c = context.getContentResolver().query(EmailContent.Attachment.ATTACHMENT_URI,
                    EmailContent.Attachment.PROJECTION, "contentUri= ? and contentId is not null ",
                    new String[] { contentUri }, null);
            EmailContent.Attachment attachment = new EmailContent.Attachment();
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        temp = attachment;
                        temp.restore(c);
                        attachmentMap.put(contentUri, temp);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return attachmentMap;
    }

    /**
     * Returns true as soon as one img tag has a src beginning with cid:, with the tag and scheme
     * matched case-insensitively. Null or empty content gives false without compiling the pattern.
     */
    public static boolean containsCidImage(StringBuffer htmlContent) {
        if (htmlContent != null && htmlContent.length() > 0) {
            Pattern compile = Pattern.compile("<img[^>]*src=\"cid(?-i):([^\"]*)\"", Pattern
                    .MULTILINE | Pattern.CASE_INSENSITIVE);
            Matcher matcher = compile.matcher(htmlContent);
            return matcher.find();
        } else {
            return false;
        }
    }

    public static String toFileUri(Context context, Uri contentUri) {
        String fileUri = null;
        if (contentUri != null) {
            String str = contentUri.toString();
            if (str.trim().startsWith("content://") &&
                    str.trim().endsWith("RAW")) {
                StringBuffer fileUriBuffer = new StringBuffer("file://");
                List<String> pathList = contentUri.getPathSegments();
                int len = pathList.size();
                String service = pathList.get(len - 3);
                String account = pathList.get(len - 2);
                fileUriBuffer.append(AttachmentManagerUtilities.getMappedAppStorageDirectoryPerAccount(context, service + "").getAbsolutePath()).
                        append(File.separator).append(account);
                fileUri = fileUriBuffer.toString();
            } else {
                LogUtils.d("AttachmentUtils",
                        "this uri is not an internal uri : %s", str);
                fileUri = contentUri.toString();
            }
        }
        return fileUri;
    }

    /**
     * Copy data from an input stream to an output stream.
     * Gives up with an IOException once copying has taken more than an hour.
     *
     * @param in  The stream to read data from
     * @param out The stream to write data to
     * @return amount of data that has been copied
     */
    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        int copiedBytes = 0;
        // The deadline is one hour of elapsedRealtime after the copy starts. That clock keeps
        // counting while the device is asleep.
        long startTime = SystemClock.elapsedRealtime();
        long endTime = startTime + DateUtils.HOUR_IN_MILLIS;
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            copiedBytes += read;
            // The deadline is checked only after each chunk is written, so a read that blocks is
            // not interrupted. Bytes already written stay in out when the IOException is thrown.
            if (SystemClock.elapsedRealtime() > endTime) {
                throw new IOException("Timed out copying attachment.");
            }
        }
        return copiedBytes;
    }

    /**
     * True only for MEDIA_MOUNTED; read-only mounts and every other state count as not mounted.
     */
    public static boolean isExternalStorageMounted() {
	return Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED);
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Wraps StatFs construction, which throws for a path it cannot stat. In that case it returns
     * null, so the getters below report zero.
     */
    public static StatFs createStatFs(String path) {
	StatFs sdStatFs = null;
	try {
	    sdStatFs = new StatFs(path);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return sdStatFs;
    }

    /**
     * Divides the block size first: for example, 1000 free blocks of 4096 bytes give 1000 × (4096
     * / 1,048,576) = 3.90625 MB. A null StatFs gives 0.
     */
    public static float getAvailableMegabytes(StatFs stat) {
	return stat != null ? stat.getAvailableBlocks() * (stat.getBlockSize() / MEGA_FLOAT) : 0;
    }

    /**
     * Multiplying by 1.0f first turns the product into float arithmetic. For example, 1,000,000
     * blocks of 4096 bytes give about 4.1e9 instead of overflowing int. A float keeps about seven
     * significant digits, so large results are approximate.
     */
    public static float getAvailableBytes(StatFs stat) {
	return stat != null ? 1.0f * stat.getAvailableBlocks() * stat.getBlockSize() : 0;
    }

    /**
     * Measures the primary external storage in the requested unit. The result is 0 when storage is
     * not mounted or when StatFs cannot be created.
     */
    public static float getAvailableSpace(SizeUnit sizeUnit) {
	float availSize = 0.0f;
	if (!AttachmentUtils.isExternalStorageMounted()) {
	    LogUtils.e("AttachmentUtils", "sdcard is not exist");
	} else {
	    StatFs sdStatFs = AttachmentUtils.createStatFs(AttachmentUtils
		    .getExternalStoragePath());
	    availSize = sizeUnit.equals(SizeUnit.BYTE) ? AttachmentUtils.getAvailableBytes(sdStatFs)
		    : AttachmentUtils.getAvailableMegabytes(sdStatFs);
	}
	return availSize;
    }

    /**
     * Compares free bytes on external storage with targetSize. Unmounted storage reports 0 bytes,
     * so any positive target fails, while a target of exactly 0 still passes because 0 < 0 is
     * false.
     */
    public static boolean hasEnoughSpace(long targetSize) {
	boolean hasSpace = false;
	float availSize = AttachmentUtils.getAvailableSpace(SizeUnit.BYTE);
	LogUtils.i("AttachmentUtils",
		"SD card size:%f bytes, target size:%d", availSize, targetSize);
	// A negative size is replaced by KILO, so at least 1024 free bytes are required; for example,
	// -1 becomes 1024.
	targetSize = targetSize < 0 ? KILO : targetSize;
	if (availSize < targetSize) {
	    LogUtils.i("AttachmentUtils", "Ineligible for downloading to external");
	} else {
	    hasSpace = true;
	}
	return hasSpace;
    }


    // Asks the provider to refresh the related mailbox, if one is found
    public static void notifyMailboxRefresh(long folderId, Context context) {
        // A result of -1 from findMailboxOfType skips the refresh. Otherwise the refresh is
        // triggered by querying the provider's uirefresh URI with the mailbox id; the query is
        // made only for this effect, and its result is not read.
        final long mailboxId = Mailbox.findMailboxOfType(context, folderId, Mailbox.TYPE_OUTBOX);
        if (mailboxId != -1L) {
            final Uri refreshUri = Uri.parse(EmailContent.CONTENT_URI + "/uirefresh/" + mailboxId);
            context.getContentResolver().query(refreshUri, null, null, null, null);
        }
    }

    /**
     * Shows a dialog offering network settings and returns it already shown. A null activity only
     * logs a warning and returns null, so callers must check the result. The OK button opens the
     * system settings screen before dismissing the dialog.
     */
    public static EditDialog buildNetworkAlertDialog(final Activity activity) {
        final EditDialog dialogRef;
        if (null == activity) {
            LogUtils.w("AttachmentUtils", "build Net Work Alert Dialog with null activity instance");
            dialogRef = null;
        } else {
            dialogRef = new EditDialog.SimpleDialogBuilder(activity).setTitle(R.string.send_att_title)
                    .setMessage(R.string.net_check_title).create();
            dialogRef.show();
            final EditDialog dialog = dialogRef;
            dialog.setOkButton(R.string.set_network, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton(R.string.cancel_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialogRef;
    }

    /**
     * Builds the .thumbnails directory path under FileUtils2's storage root and hands it to
     * AttachmentManagerUtilities.buildFile with true. The context argument is not used.
     */
    public static File getThumbnailDir(Context context) {
        final File thumbnailDir = AttachmentManagerUtilities.buildFile(new
                File(
                FileUtils2.getStorageRoot().getAbsolutePath()
                + File.separator + ".thumbnails").
                        getAbsolutePath()
                , true);
        return thumbnailDir;
    }

    /**
     * Null or empty names become Unknown.
     */
    public static String orUnknown(String name) {
        return TextUtils.isEmpty(name) ? "Unknown" : name;
    }

    /**
     * Caps progress at 98, so this method never returns 99 or 100; for example, 100 becomes 98.
     * Values below 98, including negative ones, pass through unchanged.
     */
    public static int clampPercent(int progress) {
        if(progress > 98) {
            progress = 98;
        }
        return progress;
    }
    /**
     * Selects the unit in getAvailableSpace: BYTE uses getAvailableBytes, and MB uses
     * getAvailableMegabytes.
     */
    public enum SizeUnit {
	BYTE,
       MB
    }

    /**
     * The regex \\ matches one backslash, so a\b\c becomes a/b/c. The replacement text contains no
     * $ or \, so it is used literally.
     */
    public static String toForwardSlashes(String pathString) {
        return pathString.replaceAll("\\\\", "/");
    }

    /**
     * Shows a short toast when a connectivity broadcast reports that no network is left. Other
     * actions are ignored, as are broadcasts without EXTRA_NO_CONNECTIVITY, because that extra
     * defaults to false.
     */
    public static class NetWorkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    Toast.makeText(context, R.string.net_check_title, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Tells whether two strings differ, treating null as empty; two nulls count as equal.
     */
    public static boolean stringsDiffer(String stringA, String stringB) {
        if (stringA == null && stringB == null) {
            return false;
        }
        if (stringA == null) {
            stringA = "";
        }
        if (stringB == null) {
            stringB = "";
        }
        return !stringA.equals(stringB);
    }

    /**
     * Starts CidImageCheckTask with AsyncTask.execute, which must be called on the main thread.
     * messageId is unboxed in the task constructor, so a null Long throws NullPointerException
     * here.
     */
    public static void checkCidImagesAsync(Activity activity, Long messageId, StringBuffer htmlContent, HostListener listener) {
        new CidImageCheckTask(activity, messageId, htmlContent, listener).execute();
    }

    /**
     * Scans the HTML for cid: images off the main thread. Then, on the main thread, it starts one
     * AttachmentDownloadService request per cid reference, checking the network before each one.
     * The activity is held only weakly, so a finished activity can be collected while the task
     * runs; if it is gone by onPostExecute, nothing is downloaded.
     */
    private static class CidImageCheckTask extends AsyncTask<Void, Void, Boolean> {
        WeakReference<Activity> activityRef;
        long messageId;
        StringBuffer htmlContent;
        HostListener listener;

        CidImageCheckTask(Activity activity, Long messageId, StringBuffer htmlContent, HostListener listener) {
            this.activityRef = new WeakReference<>(activity);
            // Each field is written once here; onCheckResult later reads the same htmlContent
            // buffer on the main thread.
            this.messageId = messageId;
            this.htmlContent = htmlContent;
            this.listener = listener;
        }
            
        @Override
        protected Boolean doInBackground(Void... voids) {
            // The varargs are forwarded to checkHtml, which ignores them. The result is never
            // null, so onCheckResult can unbox it.
            return checkHtml(voids);
        }

        @Override
        protected void onPostExecute (Boolean containsCidImage){
            onCheckResult(containsCidImage);
        }

        protected Boolean checkHtml(Void... voids) {
            return containsCidImage(htmlContent);
        }

        protected void onCheckResult(Boolean containsCidImage) {
            Activity activity = activityRef.get();
            if (containsCidImage && activity != null) {
                int netType = EmailConnectivityManager.getActiveNetworkType(activity);
                Pattern pattern = Pattern.compile("<img[^>]*src=\"cid(?-i):([^\"]*)\"", Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(htmlContent);
                // With no active network (-1) and a listener present, the listener is told once
                // and no download starts. Otherwise matching restarts from the beginning of the
                // HTML with a fresh matcher.
                if (netType == -1 && listener != null) {
                    listener.onUpdate();
                } else {
                    while (matcher.find()) {
                        String contentId = matcher.group(1);
                        // The network is rechecked before every download. If it is lost partway
                        // through, the listener is notified once and no further downloads are
                        // started.
                        int newType = EmailConnectivityManager.getActiveNetworkType(activity);
                        if (newType == -1 && listener != null) {
                            listener.onUpdate();
                            break;
                        }
                        startDownloadService(activity, contentId, messageId);
                    }
                }
            }
        }

    }

    /**
     * Sends messageKey as a String extra, not a long, and contentId as given, then starts the
     * service.
     */
    public static void startDownloadService(Context context, String contentId, Long messageId) {
        Intent intent = new Intent(context, AttachmentDownloadService.class);
        intent.putExtra("messageKey", String.valueOf(messageId));
        intent.putExtra("contentId", contentId);
        context.startService(intent);
    }


    /**
     * 打开内部文件
     */
    public static void openWithViewer(final Context context, Uri uri, String mimeType) {
        // Read permission on the URI is granted to whichever viewer opens it.
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the viewer to be cleared from the task when
        // that task is reset.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        MailUtils.setIntentDataAndType(i, uri, mimeType);
        // When FileUtils2.shouldSetViewerPackage returns true, the intent is pinned to a fixed
        // package and launched without checking that any app can handle it. The
        // ActivityNotFoundException handler below covers a missing handler.
        if (FileUtils2.shouldSetViewerPackage()) {
            i.setPackage("");
        } else {
            boolean isOnlyQQ = false;
            PackageManager pm = context.getPackageManager();
            // Only default-category activities that can handle this data and type are counted.
            List<ResolveInfo> packages = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : packages) {
                // The flag is set only when exactly one resolver exists and it is the package
                // named here. With two or more resolvers, it stays false.
                if ("com.tencent.mobileqq".equals(info.activityInfo.packageName) && ( packages.size() == 1 ) ){
                    isOnlyQQ = true;
                    break;
                }
            }
            // With no usable viewer, the user is offered a download of the configured APK instead
            // of a launch. This branch always returns, so it never reaches startActivity below.
            // When the context is not an Activity, or the activity is finishing, nothing is shown
            // at all.
            if (isOnlyQQ || packages.size() == 0) {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    MailStatistics.onEvent("WPSMAIL_A10");
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is built inside runOnUiThread, so this method can be
                            // called off the main thread.
                            final EditDialog dialog = new EditDialog.SimpleDialogBuilder(context).hideTitle().setMessage(R.string.dialog_message_body_wpsoffice_down).create();
                            dialog.show();
                            dialog.setCancelButton(R.string.dialog_negativie_text_wpsoffice_down, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            dialog.setOkButton(R.string.dialog_positive_text_wpsoffice_down, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every failure during download setup is caught and printed,
                                    // leaving the dialog open. The dialog is dismissed only after
                                    // the request has been queued.
                                    try {
                                        MailStatistics.onEvent("WPSMAIL_A11");
                                        int type = EmailConnectivityManager.getActiveNetworkType(context);
                                        // Without an active network, only a toast is shown, and
                                        // the dialog stays open so the user can try again.
                                        if (type == -1) {
                                            ToastUtils.showToast(context, R.string.network_unconnect);
                                        } else {
                                            // The public Downloads directory is created first
                                            // because the request writes its file there. Any
                                            // earlier file at the configured APK path is deleted
                                            // before the new download is queued.
                                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                                            File apkForWps = new File(WpsDownloadConfig.APK_FILE_PATH);
                                            if (apkForWps.exists()) {
                                                apkForWps.delete();
                                            }
                                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(WpsDownloadConfig.DOWNLOAD_URL));
                                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, WpsDownloadConfig.APK_FILE_NAME);
                                            // The download is hidden from the system downloads
                                            // list, and its completion is not handled in this
                                            // method.
                                            request.setVisibleInDownloadsUi(false);
                                            DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                            mgr.enqueue(request);
                                            // One manufacturer on API levels above M gets the
                                            // start_and_only_download text; every other device
                                            // gets start_download.
                                            if (TextUtils.equals(DeviceInfo.getManufacturer().toUpperCase(),"OPPO" ) && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                                Toast.makeText(context, R.string.start_and_only_download, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, R.string.start_download, Toast.LENGTH_LONG).show();
                                            }
                                            dialog.dismiss();
                                        }
                                    } catch (Throwable th) {
                                        th.printStackTrace();
                                    }
                                }
                            });
                        }

                    });
                }
                return;
            }

        }
        // Reached when at least one viewer resolved or the package was pinned. A missing handler
        // shows no_application_found instead of crashing.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, R.string.no_application_found);
            LogUtils.d("AttachmentUtils", e.getMessage());
        }

    }


    //open pdf file

    public static void openAttachment(final Context context, final Uri uri,final long id,final int flags,final boolean openWithPlugin){
        // Without READ_EXTERNAL_STORAGE, the permission is requested with code 102, and opening
        // continues only from the callback. The context is cast to Activity here, so a
        // non-Activity context throws ClassCastException.
        if (!PermissionUtil.hasPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
            // The callback can be registered only when the context implements
            // PermissionCallbackHost. Otherwise, granting the permission opens nothing, and the
            // user must start the action again.
            if (context instanceof PermissionCallbackHost) {
                ((PermissionCallbackHost) context).setPermissionCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions,
                                                   int[] grantResults) {
                        // Results for other request codes are ignored. A denial shows a toast
                        // about the storage permission.
                        if (requestCode == 102) {
                            if (PermissionUtil.allGranted(grantResults)) {
                                AttachmentUtils.copyAttachmentAsync(context, uri, new UriCallback() {
                                    @Override
                                    public void onUriReady(final Uri copiedUri) {
                                        ToastUtils.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Open with plugin
                                                AttachmentUtils.openPdfWithPlugin(context, copiedUri, id, flags,
                                                        openWithPlugin);
                                            }
                                        });
                                    }
                                });
                            } else {
                                ToastUtils.showToast(context,
                                        R.string.open_write_or_read_external_storage_permission);
                            }
                        }
                    }
                });
            }
        } else {
            // Both branches copy on a worker thread and post openPdfWithPlugin to the main
            // handler, so it always starts on the main thread.
            AttachmentUtils.copyAttachmentAsync(context, uri, new UriCallback() {
                @Override
                public void onUriReady(final Uri copiedUri) {
                    ToastUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Open with plugin
                            AttachmentUtils.openPdfWithPlugin(context, copiedUri, id, flags, openWithPlugin);
                        }
                    });
                }
            });
        }
    }


    /**
     * Holder that openPdfWithPlugin fills from the plugin archive and launchPdfPlugin reads: the
     * PackageInfo, the archive path, and the first declared activity and service names. Those
     * names stay null when the package declares none.
     */
    public static class PluginInfo {

        public PackageInfo packageInfo;
        public String filePath;
        public String activityName;
        public String serviceName;
    }

    //open with Plugin
    public static void copyAttachmentAsync(final Context context, final Uri attachmentUri, final UriCallback callback) {
        // Copies on a new named thread and calls the callback on that same thread, passing null
        // when nothing was copied. Callers must move to the main thread themselves for UI work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri resultUri = copyPdfWithSignature(context, attachmentUri);
                if (callback != null) {
                    callback.onUriReady(resultUri);
                }
            }
        }, "copyPDFAttachmentInOpenWithPlugin").start();
    }

    /**
     * Opens the copied PDF through the plugin archive at the path PluginUpdater reports. A null
     * uri, which is what a failed copy produces, shows a copy-error toast. A missing archive shows
     * pdf_is_not_exist.
     */
    public static void openPdfWithPlugin(final Context context, final Uri uri, final long id,final int flags, final boolean openWithPlugin) {
        try {
            String filePath = PluginUpdater.getInstance().getZipPath(context);
            File pluginFile = new File(filePath);
            if (uri == null) {
                ToastUtils.showToast(EmailApplication.getInstance(), R.string.pdf_open_attachment_plugin_copy_file_error);
                LogUtils.e(AttachmentUtils.class.getSimpleName(), "attachment file not exits:  ");
            } else if (pluginFile.exists()) {
                final PluginInfo info = new PluginInfo();
                info.filePath = pluginFile.getAbsolutePath();
                // Only the first activity and first service of the archive's package are recorded,
                // so launching depends on the entry activity being listed first.
                info.packageInfo = PluginLoader.getPackageInfo(context, info.filePath);
                if (info.packageInfo.activities != null && info.packageInfo.activities.length > 0) {
                    info.activityName = info.packageInfo.activities[0].name;
                }
                if (info.packageInfo.services != null && info.packageInfo.services.length > 0) {
                    info.serviceName = info.packageInfo.services[0].name;
                }
                    PluginManager.getInstance(context).loadPlugin(info.filePath, new PluginLoadListener() {
                        @Override
                        public void onLoadSuccess() {
                            // The listener may be called on any thread. A callback off the main
                            // looper is posted to the main handler before launching; on the main
                            // thread, it launches directly.
                            if ( Looper.myLooper() != Looper.getMainLooper()) {
                                // run on main
                                ToastUtils.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        launchPdfPlugin(context, info, uri, id, flags, openWithPlugin);
                                    }
                                });
                            } else {
                                launchPdfPlugin(context, info, uri, id, flags, openWithPlugin);
                            }
                        }

                        @Override
                        public void onLoadFail() {
                            LogUtils.e(AttachmentUtils.class.getSimpleName(), "mupdf copySOLibraryFail");
                            ToastUtils.showToast(context, R.string.pdf_loading_fail);
                        }
                    });
            } else {
                LogUtils.e(AttachmentUtils.class.getSimpleName(), "mupdf plug is not exist");
                ToastUtils.showToast(context, R.string.pdf_is_not_exist);
             }
        } catch (Exception e) {
            // Any exception is handled as a broken plugin, including the NullPointerException from
            // a null PackageInfo. A toast is shown, the recorded version is cleared and the zip is
            // deleted through PluginUpdater.
            LogUtils.e(AttachmentUtils.class.getSimpleName(), "mupdf plug has destroyed");
            e.printStackTrace();
            ToastUtils.showToast(context, R.string.pdf_plugin_has_destroyed);
            PluginUpdater.getInstance().clearLocalVersion(context);
            PluginUpdater.getInstance().deleteZip(context);
        }
    }

    /**
     * Starts the plugin activity through PluginManager with a DLIntent built from the package
     * name, activity name and URI. It adds the attachmentID, FLAGS and open_with_plugin extras and
     * passes 20 as the request code. activityName may be null when the package declares no
     * activity.
     */
    public static void launchPdfPlugin(final Context context, PluginInfo info,final Uri uri,final long id,final int flags,final boolean openWithPlugin ) {
        PluginManager pm = PluginManager.getInstance(context);
        DLIntent intent = new DLIntent(info.packageInfo.packageName, info.activityName, uri);
        intent.putExtra("attachmentID", id);
        intent.putExtra("FLAGS", flags);
        intent.putExtra("open_with_plugin", openWithPlugin);
        pm.startPluginActivity(context, intent, 20);
    }

    /**
     * Copies a .pdf attachment into a new output target whose name adds -signed before the
     * extension, and returns the target's URI. A URI whose text does not end in .pdf, ignoring
     * case, returns null without copying. Failures are printed and also return null.
     */
    public static Uri copyPdfWithSignature(Context context, Uri attachmentUri) {
        Uri resultUri = null;
        String ext = null;
        ContentResolver resolver = null;
        InputStream in = null;
        OutputStream out = null;
        BufferedInputStream bufIn = null;
        BufferedOutputStream bufOut = null;
        if (attachmentUri != null && (!TextUtils.isEmpty(attachmentUri.toString())) && attachmentUri.toString().toLowerCase().endsWith(".pdf")) {
            try {
                resolver = context.getContentResolver();
                OutputTarget target = null;
                try {
                    String fileName = attachmentUri.getLastPathSegment();
                    // The extension is taken from the last dot of the last path segment; for
                    // example, report.v2.pdf gives ext .pdf. That suffix is cut from the buffer
                    // and -signed plus ext is appended, giving report.v2-signed.pdf.
                    ext = fileName.substring(fileName.lastIndexOf("."));
                    StringBuffer buffer = new StringBuffer(fileName);
                    buffer.replace(buffer.lastIndexOf(ext), buffer.length(), "");
                    buffer.append("-signed").append(ext);
                    // When FileUtils2.createOutputTarget returns null, nothing is copied and null
                    // is returned.
                    target = FileUtils2.createOutputTarget(context, buffer.toString());
                    if (target != null) {
                        in = resolver.openInputStream(attachmentUri);
                        bufIn = new BufferedInputStream(in);
                        out = target.openOutputStream2(context);
                        bufOut = new BufferedOutputStream(out);
                        int len = -1;
                        // Copies in 64 KiB chunks through buffered streams; flush pushes out the
                        // last buffered bytes before the URI is taken.
                        byte[] buffer2 = new byte[64 * 1024];
                        while ((len = bufIn.read(buffer2)) != -1) {
                            bufOut.write(buffer2, 0, len);
                        }
                        bufOut.flush();
                        resultUri = target.getUri();
                    }
                    // The finally block still runs after this return, so the streams are closed
                    // before the caller sees the URI.
                    return resultUri;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            } finally {
                // Closing a buffered wrapper also closes the stream it wraps, so the later closes
                // of out and in act on streams that are already closed.
                try {
                    if (null != bufIn) {
                        bufIn.close();
                    }
                    if (null != bufOut) {
                        bufOut.close();
                    }
                    if (null != out) {
                        out.close();
                    }
                    if (null != in) {
                        in.close();
                    }
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
            }

        }
        return resultUri;
    }

    //zip file
    public static Intent createZipViewerIntent(Context context, EmailContent.Attachment attachment) {
        // Builds an explicit intent for ZipViewerActivity carrying the attachment id and its
        // account URI. A null context or attachment logs a warning and returns null.
        Intent intent = null;
        if (context == null || attachment == null) {
            LogUtils.w("AttachmentUtils", "Invalid context or attachment!");
        } else {

            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setClass(context, ZipViewerActivity.class);
            intent.putExtra("attachmentId", attachment.mId);
            final Uri attAccountUri = Uri.parse(Account.getAccountUriString(attachment.accountKey));
            intent.putExtra("extra_account_uri", attAccountUri);
        }
        return intent;
    }

    /**
     * Launches the zip viewer only after attachmentExists confirms that the resolved content URI
     * can be opened. A null context or attachment, an empty URI or an unopenable file only logs a
     * warning.
     */
    public static void viewAttachment(Context context, EmailContent.Attachment attachment) {
        if (context == null || attachment == null || TextUtils.isEmpty(attachment.getResolvedContentUri())) {
            LogUtils.w("AttachmentUtils", "Invalid context or attachment!");
        } else {
            final Uri uri = Uri.parse(attachment.getResolvedContentUri());
            if (!AttachmentUtils.attachmentExists(context, uri)) {
                LogUtils.w("AttachmentUtils", "Attachment is missing: " + attachment.mId);
            } else {
                context.startActivity(AttachmentUtils.createZipViewerIntent(context, attachment));
            }
        }
    }

    /**
     * Binds both contentId and messageKey as parameters, so a row with the same content id in
     * another message is not picked up. Returns the first matching row, or null.
     */
    public static EmailContent.Attachment getAttachmentByContentId(Context context, String contentId, long messageId) {
        EmailContent.Attachment attachment = null;
        if (context == null) {
            LogUtils.w("AttachmentUtils", "Invalid context");
        } else {
            final String selection = "contentId= ? AND messageKey = ? ";
            Cursor c = context.getContentResolver().query(
                    EmailContent.Attachment.ATTACHMENT_URI,
                    EmailContent.Attachment.PROJECTION,
                    selection,
                    new String[] { contentId, String.valueOf(messageId) }, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        attachment = new EmailContent.Attachment();
                        attachment.restore(c);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return attachment;
    }

    /**
     * Returns every attachment row of the message in cursor order. The list is empty when nothing
     * matches or the cursor is null; the result is null only for a null context.
     */
    public static ArrayList<EmailContent.Attachment> getAttachmentsForMessage(Context context, long messageId) {
        ArrayList<EmailContent.Attachment> result = null;
        if (context == null) {
            LogUtils.w("AttachmentUtils", "An invalid context");
        } else {
            result = new ArrayList<EmailContent.Attachment>();
            Cursor c = context.getContentResolver().query(EmailContent.Attachment.ATTACHMENT_URI,
                    EmailContent.Attachment.PROJECTION, "messageKey = ?",
                    new String[] { String.valueOf(messageId) }, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        EmailContent.Attachment attachment = new EmailContent.Attachment();
                        attachment.restore(c);
                        result.add(attachment);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return result;
    }

    /**
     * Reconciles a message's attachments with the cid: references in its HTML and writes each
     * change back with saveOrUpdate. A null list is first read from the database. A tiff image is
     * always removed from the HTML and made a regular attachment. An unreferenced content id is
     * cleared and uiDestination is set to 1, while a referenced one stays inline. flagAttachment
     * becomes true when any attachment ends without a content id.
     */
    public static void updateMessageAttachments(EmailContent.MessageBody message, Context context, ArrayList<EmailContent.Attachment> attachments) {
        if (message == null || context == null) {
            LogUtils.w("AttachmentUtils", "message or its HTML content is null");
        } else {
            if (attachments == null) {
                attachments = getAttachmentsForMessage(context, message.mId);
            }
            if (attachments == null || attachments.isEmpty()) {
                LogUtils.w("AttachmentUtils",
                        "can't find any attachment belong to the message: " + message.mId );
            } else {
                if (message.htmlContent != null) {
                    final ArrayList<String> cidNames = com.velberia.email.provider.MailUtils.extractCidReferences(message.htmlContent);
                    for (EmailContent.Attachment attachment : attachments) {
                        if (attachment.mId == -1) {
                            LogUtils.d("AttachmentUtils", new Throwable("This shouldn't happen since the attachment is restored from DB, watch on it!"));
                        }
                        // The tiff check runs before the content-id check, so a tiff attachment
                        // skips that check with its id already cleared and is counted as a regular
                        // attachment below.
                        if (attachment.getMimeType().equals("image/tiff")) {
                            message.htmlContent = com.velberia.emailcommon.utility.AttachmentUtilities.removeImgTag(message.htmlContent, attachment.contentId);
                            attachment.contentId = null;
                            attachment.saveOrUpdate(context, attachment.toContentValues());
                        }
                        if (!TextUtils.isEmpty(attachment.contentId)) {
                            if ((cidNames != null) && cidNames.contains(attachment.contentId)) {
                                // A referenced inline image in a sent-type mailbox gets flags 2
                                // when its flags were 0. This is the only change made to a
                                // referenced attachment.
                                if (attachment.flags == 0 && Mailbox.isMailboxType(context, message.mailboxKey, Mailbox.TYPE_SENT)) {
                                    attachment.flags = 2;
                                    attachment.saveOrUpdate(context, attachment.toContentValues());
                                }
                            } else {
                                // Example: the HTML references cid a, and the attachments have ids
                                // a, b and none. Attachment a stays inline, and b loses its id and
                                // gets uiDestination 1. flagAttachment is set because b and the
                                // third attachment have no id.
                                attachment.contentId = null;
                                attachment.uiDestination = 1;
                                attachment.saveOrUpdate(context, attachment.toContentValues());
                            }
                        }
                        if (attachment.contentId == null) {
                            message.flagAttachment = true;
                        }
                    }
                } else {
                    // Without HTML, no cid reference can exist, so every attachment is made
                    // regular and saved, and flagAttachment is set.
                    for (EmailContent.Attachment attachment : attachments) {
                        attachment.contentId = null;
                        attachment.uiDestination = 1;
                        attachment.saveOrUpdate(context, attachment.toContentValues());
                    }
                    message.flagAttachment = true;
                }

                // The list is stored on the message even when it was loaded here, so
                // refreshAttachmentState can later work on it without a query.
                message.attachments = attachments;
            }
        }
    }

    /**
     * In-memory counterpart of updateMessageAttachments that works only on message.attachments. It
     * applies the same tiff and unreferenced-cid demotions and sets flagAttachment. Unlike
     * updateMessageAttachments, it saves nothing, never loads attachments from the database and
     * never sets flags 2 for sent mail.
     */
    public static void refreshAttachmentState(EmailContent.MessageBody message, Context context) {
        if (message == null || context == null) {
            LogUtils.w("AttachmentUtils", "message or its HTML content is null");
        } else {
            final ArrayList<EmailContent.Attachment> attachments = message.attachments;
            if (attachments == null || attachments.isEmpty()) {
                LogUtils.w("AttachmentUtils",
                        "can't find any attachment belong to the message: " + message.mId );
            } else {
                if (message.htmlContent != null) {
                    final ArrayList<String> cidNames = com.velberia.email.provider.MailUtils.extractCidReferences(message.htmlContent);
                    for (EmailContent.Attachment attachment : attachments) {
                        if (attachment.getMimeType().equals("image/tiff")) {
                            message.htmlContent = com.velberia.emailcommon.utility.AttachmentUtilities.removeImgTag(message.htmlContent, attachment.contentId);
                            attachment.contentId = null;
                        }
                        if (!TextUtils.isEmpty(attachment.contentId)) {
                            // A null cid list clears every content id, as in
                            // updateMessageAttachments.
                            if ((cidNames == null) || !cidNames.contains(attachment.contentId)) {
                                attachment.contentId = null;
                                attachment.uiDestination = 1;
                            }
                        }
                        if (attachment.contentId == null) {
                            message.flagAttachment = true;
                        }
                    }
                } else {
                    for (EmailContent.Attachment attachment : attachments) {
                        attachment.contentId = null;
                        attachment.uiDestination = 1;
                    }
                    message.flagAttachment = true;
                }

                message.attachments = attachments;
            }
        }
    }

    /**
     * Receives the URI produced by copyAttachmentAsync on its worker thread; the URI is null when
     * nothing was copied.
     */
    public interface UriCallback {
        void onUriReady(Uri result);
    }

    /**
     * Takes the suffix from the last dot, dot included (a.b.docx gives .docx), and compares it
     * case-sensitively with AttachmentConstants.EMPTY_STRINGS_15. A null or empty name, or one
     * without a dot, gives false.
     */
    public static boolean isDocumentFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int pos = fileName.lastIndexOf(".");
            if (pos != -1) {
                String tmpSuffix = fileName.substring(pos);
                String[] fileSuffix = AttachmentConstants.EMPTY_STRINGS_15;
                // The suffix list is sorted, so the search can stop at the first greater entry
                for (String fs : fileSuffix) {
                    int value = fs.compareTo(tmpSuffix);
                    if (value == 0) {
                        return true;
                    } else if (value > 0) {
                        return false;
                    }
                }
            }
        }
        return false;

    }

    /**
     * Uses the same suffix extraction as isDocumentFile but scans all of
     * AttachmentConstants.EMPTY_STRINGS_3 with equalsIgnoreCase, so the list needs no order and
     * the suffix may be in any case.
     */
    public static boolean isPreviewableFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            int pos = fileName.lastIndexOf(".");
            if (pos != -1) {
                String tmpSuffix = fileName.substring(pos);
                String[] fileSuffix = AttachmentConstants.EMPTY_STRINGS_3;
                for (String fs : fileSuffix) {
                    boolean ret = fs.equalsIgnoreCase(tmpSuffix);
                    if (ret) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Passes the argument to FileUtils2.getMimeType (getAttachmentCategory supplies a file name)
     * and checks whether the resulting type starts with image, ignoring case. Empty input, or an
     * empty looked-up type, gives false.
     */
    public static boolean isImageMime(String mime) {
        if (!TextUtils.isEmpty(mime)) {
            String type = FileUtils2.getMimeType(mime, null);
            if (!TextUtils.isEmpty(type)) {
                return type != null ? type.toLowerCase().startsWith("image") : false;
            }
        }
        return false;
    }

    /**
     * Does the same lookup as isImageMime, testing for an audio prefix.
     */
    public static boolean isAudioMime(String mime) {
        if (!TextUtils.isEmpty(mime)) {
            String type = FileUtils2.getMimeType(mime, null);
            if (!TextUtils.isEmpty(type)) {
                return type != null ? type.toLowerCase().startsWith("audio") : false;
            }
        }
        return false;
    }

    /**
     * Does the same lookup as isImageMime, testing for a video prefix.
     */
    public static boolean isVideoMime(String mime) {
        if (!TextUtils.isEmpty(mime)) {
            String type = FileUtils2.getMimeType(mime, null);
            if (!TextUtils.isEmpty(type)) {
                return type != null ? type.toLowerCase().startsWith("video") : false;
            }
        }
        return false;
    }

    /**
     * Returns the character code of the upper-cased first character when it is A–Z, and otherwise
     * '{' (123), which sorts after every letter code. For example, report.pdf gives 'R' (82), and
     * 3d.png, empty and null names give 123. Letters outside A–Z, such as accented ones, also give
     * 123.
     */
    public static int getFirstLetterIndex(String fileName) {
        int nFirstLetter = '{';
        if (!TextUtils.isEmpty(fileName)) {
            String upperName = fileName.toUpperCase();
            nFirstLetter = upperName.charAt(0);
            if (nFirstLetter < 'A' || nFirstLetter > 'Z') {
                nFirstLetter = '{';
            }
        }
        return nFirstLetter;
    }

    /**
     * Returns the upper-cased name, prefixed with { when it does not start with A–Z, so string
     * sorting puts such names after lettered ones. For example, 3d.png becomes {3D.PNG, and null
     * becomes {.
     */
    public static String getIndexTitle(String fileName) {
        String title = fileName;
        int nFirstLetter = AttachmentUtils.getFirstLetterIndex(fileName);
        if (!TextUtils.isEmpty(fileName)) {
            title = fileName.toUpperCase();
        }
        if (nFirstLetter < 'A' || nFirstLetter > 'Z') {
            title = Character.toString('{') + (title !=null ? title : "");
        }
        return title;
    }

    /**
     * Maps the first letter to its section: A–Z give that letter, and everything else gives #.
     */
    public static String getSectionLetter(String fileName) {
        int nFirstLetter = AttachmentUtils.getFirstLetterIndex(fileName);
        if (nFirstLetter >= 'A' && nFirstLetter <= 'Z') {
            return Character.toString((char) nFirstLetter);
        }
        return Character.toString('#');
    }

    /**
     * Applies the same mapping to a code as returned by getFirstLetterIndex, so 123 gives #.
     */
    public static String getSectionLetter(int section) {
        if (section >= 'A' && section <= 'Z') {
            return Character.toString((char) section);
        }
        return Character.toString('#');
    }

    /**
     * Tests run in a fixed order and the first match wins: documents give 0, images 1,
     * EMPTY_STRINGS_3 suffixes 2, audio 3, video 4 and anything else 5. A name matching more than
     * one test is placed only in the earliest category.
     */
    public static int getAttachmentCategory(String fileName) {
        if (isDocumentFile(fileName)) {
            return 0;
        } else if (isImageMime(fileName)) {
            return 1;
        } else if (isPreviewableFile(fileName)) {
            return 2;
        } else if (isAudioMime(fileName)) {
            return 3;
        } else if (isVideoMime(fileName)) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Resolves getAttachmentCategory's number to its label string; category 2 uses
     * attachment_compressed_file. A null context returns an empty string.
     */
    public static String getCategoryName(Context context, String fileName) {
        if (context == null) {
            return "";
        }
        String categoryName = null;
        switch (getAttachmentCategory(fileName)) {
            case 0:
                categoryName = context.getResources().getString(R.string.attachment_document);
                break;
            case 1:
                categoryName = context.getResources().getString(R.string.attachment_image);
                break;
            case 2:
                categoryName = context.getResources().getString(R.string.attachment_compressed_file);
                break;
            case 3:
                categoryName = context.getResources().getString(R.string.attachment_audio);
                break;
            case 4:
                categoryName = context.getResources().getString(R.string.attachment_video);
                break;
            default:
                categoryName = context.getResources().getString(R.string.attachment_other);
                break;
        }
        return categoryName;
    }

    /**
     * Gives the same labels for a category number that is already computed; values outside 0–4 get
     * attachment_other.
     */
    public static String getCategoryName(Context context, int category) {
        if (context == null) {
            return "";
        }
        String categoryName = null;
        switch (category) {
            case 0:
                categoryName = context.getResources().getString(R.string.attachment_document);
                break;
            case 1:
                categoryName = context.getResources().getString(R.string.attachment_image);
                break;
            case 2:
                categoryName = context.getResources().getString(R.string.attachment_compressed_file);
                break;
            case 3:
                categoryName = context.getResources().getString(R.string.attachment_audio);
                break;
            case 4:
                categoryName = context.getResources().getString(R.string.attachment_video);
                break;
            default:
                categoryName = context.getResources().getString(R.string.attachment_other);
                break;
        }
        return categoryName;
    }

    /**
     * @param time a time in millis
     * @return how long ago the time was: 0 within a day, 1 a week, 2 thirty days, 3 ninety days, 4 longer
     */
    public static int getDateGroup(long time) {
        Date now = new Date();
        // The age is now minus time, so a future time gives a negative age and group 0. The
        // thresholds are 86,400,000 ms (1 day), 604,800,000 (7 days), 2,592,000,000 (30 days) and
        // 7,776,000,000 (90 days). For example, ten days ago is 864,000,000 ms, which is group 2.
        long timestamp = now.getTime() - time;
        if (timestamp < 86400000L) {
            return 0;
        } else if (timestamp < 604800000L) {
            return 1;
        } else if (timestamp < 2592000000L) {
            return 2;
        } else if (timestamp < 7776000000L) {
            return 3;
        }
        return 4;
    }

    /**
     * Converts a timestamp to its date-group label through getDateGroup. The default branch is
     * never reached, because getDateGroup returns only 0–4.
     */
    public static String getDateGroupName(Context context, long time) {
        if (context == null) {
            return "";
        } else {
            int group = AttachmentUtils.getDateGroup(time);
            String groupName = null;
            switch (group) {
                case 0:
                    groupName = context.getResources().getString(R.string.attachment_date_group_today);
                    break;
                case 1:
                    groupName = context.getResources().getString(R.string.attachment_date_group_week);
                    break;
                case 2:
                    groupName = context.getResources().getString(R.string.attachment_date_group_1_month);
                    break;
                case 3:
                    groupName = context.getResources().getString(R.string.attachment_date_group_3_month);
                    break;
                case 4:
                    groupName = context.getResources().getString(R.string.attachment_date_group_long_ago);
                    break;
                default:
                    break;
            }
            return groupName;
        }
    }

    /**
     * Returns the label for a group number that is already computed. Numbers outside 0–4 return
     * null, while a null context returns an empty string.
     */
    public static String getDateGroupName(Context context, int group) {
        if (context == null) {
            return "";
        } else {
            String groupName = null;
            switch (group) {
                case 0:
                    groupName = context.getResources().getString(R.string.attachment_date_group_today);
                    break;
                case 1:
                    groupName = context.getResources().getString(R.string.attachment_date_group_week);
                    break;
                case 2:
                    groupName = context.getResources().getString(R.string.attachment_date_group_1_month);
                    break;
                case 3:
                    groupName = context.getResources().getString(R.string.attachment_date_group_3_month);
                    break;
                case 4:
                    groupName = context.getResources().getString(R.string.attachment_date_group_long_ago);
                    break;
                default:
                    break;
            }
            return groupName;
        }
    }

    /**
     * Reads the MediaStore DATA column from the URI's first row. The result is null when the
     * cursor is null or empty, and also when the column is missing, since the exception from
     * getColumnIndexOrThrow is caught. The cursor is closed in every case.
     */
    public static String getDataPath(Context context, Uri uri) {
        String[] projection = new String[] { MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String res = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    res = cursor.getString(column_index);
                }
            } catch (Exception e) {
                return res;
            } finally {
                cursor.close();
            }
        }
        return res;
    }
}
