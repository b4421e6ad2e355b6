package com.velberia.emailcommon.utility;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.AppInfo;
import com.velberia.email.Preferences;
import com.velberia.email.device.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's helper facade: the Utility helpers under the names its callers use, plus toasts,
 * edition switches, account and sender checks and the message body builders.
 */
public class ToastUtils extends Utility {
    private static final String CHANNEL_EXP = "exp";
    private static final String CHECK_PROGRESS_DIALOG_TAG = "CheckProgressDialog";
    /** Below this much free internal storage the device counts as low on storage. */
    private static final long LOW_STORAGE_BYTES = 10L * 1024 * 1024;
    /** Bodies at or above this size are shown cut down to it. */
    private static final int LARGE_BODY_LIMIT = 1500000;

    // ------------------------------------------------------------------ toasts

    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static void showText(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        showErrorToast(context, message);
    }

    public static void showToastText(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessageToast(Context context, String message) {
        showToast(context, message);
    }

    public static void postToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessageRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showDefaultToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showPermissionTip(Context context, int resId) {
        showToast(context, context.getString(resId), android.widget.Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static boolean isToastShowing(Activity activity) {
        return isToastShowing();
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static void runInBackground(Runnable runnable) {
        runAsync(runnable);
    }

    public static void cancelTask(AsyncTask<?, ?, ?> task) {
        cancelTaskInterrupt(task);
    }

    /**
     * Closes the account check's progress dialog, if the activity shows one.
     */
    public static void dismissProgress(Activity activity) {
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(CHECK_PROGRESS_DIALOG_TAG);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }
    }

    // ------------------------------------------------------------------ edition switches

    public static boolean isOverseasVersion(Context context) {
        return isInternational(context);
    }

    public static boolean isOverseasUser(Context context) {
        return isInternational(context);
    }

    public static boolean isInternationalType(Context context) {
        return isInternational(context);
    }

    public static boolean isInternationalVersion(Context context) {
        return isInternational(context);
    }

    /** The international build stores attachments in Dropbox instead of the WPS cloud. */
    public static boolean isDropboxEdition(Context context) {
        return isInternational(context);
    }

    public static boolean isDropboxEnabled(Context context) {
        return isDropboxEdition(context);
    }

    public static boolean isDropboxMode(Context context) {
        return isDropboxEdition(context);
    }

    public static boolean isDropboxAvailable(Context context) {
        return isDropboxEdition(context);
    }

    public static boolean useDropbox(Context context) {
        return isDropboxEdition(context);
    }

    public static boolean isWpsAvailable(Context context) {
        return !isDropboxEdition(context);
    }

    /** The reduced international build leaves out the domestic-only features below. */
    public static boolean isLiteMode(Context context) {
        return isInternational(context);
    }

    public static boolean isSimpleMode(Context context) {
        return isLiteMode(context);
    }

    public static boolean isSimplifiedMode(Context context) {
        return isLiteMode(context);
    }

    public static boolean isCloudHidden(Context context) {
        return isLiteMode(context);
    }

    public static boolean isInvoiceHidden(Context context) {
        return isLiteMode(context);
    }

    public static boolean isInvoiceServiceDisabled(Context context) {
        return isLiteMode(context);
    }

    public static boolean isRecognizeDisabled(Context context) {
        return isLiteMode(context);
    }

    public static boolean isPhoneLoginUnsupported(Context context) {
        return isLiteMode(context);
    }

    public static boolean isFeatureLimited(Context context) {
        return isLiteMode(context);
    }

    public static boolean isUpdateHidden(Context context) {
        return isLiteMode(context);
    }

    public static boolean isRestricted(Context context) {
        return isLiteMode(context);
    }

    public static boolean isRestrictedDevice(Context context) {
        return isLiteMode(context);
    }

    public static boolean shouldHideAddMailbox(Context context) {
        return isLiteMode(context);
    }

    public static boolean shouldSkipArchive(Context context) {
        return isLiteMode(context);
    }

    /** The experience build, named by the "exp" channel. */
    public static boolean isExpVersion(Context context) {
        return CHANNEL_EXP.equalsIgnoreCase(getChannel(context));
    }

    public static boolean isTestServer(Context context) {
        return isDebug(context);
    }

    public static boolean isDebugMode(Context context) {
        return isDebug(context);
    }

    /** Detailed logging to the log file, as switched on in the debug settings. */
    public static boolean isLogEnabled(Context context) {
        return Preferences.getPreferences(context).getEnableDebugLogging();
    }

    /** Auto receipt: sent mail is filed by the account's server rules, so no moving by hand. */
    public static boolean isAutoReceiptEnabled(Context context) {
        return false;
    }

    /**
     * Accounts from another app can be taken over only while this app has none of its own.
     */
    public static boolean isMigrationDone(Context context) {
        Cursor c = context.getContentResolver().query(Account.CONTENT_URI, EmailContent.ID_PROJECTION,
                null, null, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    // ------------------------------------------------------------------ device

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isOffline(Context context) {
        return !isNetworkConnected(context);
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isEnglishLocale(Context context) {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isChineseLanguage(Context context) {
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static boolean isInBackground(Context context) {
        return !isAppOnForeground(context);
    }

    public static boolean isStorageLow(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return stat.getAvailableBytes() < LOW_STORAGE_BYTES;
    }

    public static String getExternalFilesRoot(Context context) {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Fields added to every statistics event: the device and the app build.
     */
    public static Map<String, Object> getDeviceExtras(Context context) {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("device_id", DeviceInfo.getInstance(context).getDeviceId());
        extras.put("brand", Build.BRAND);
        extras.put("model", Build.MODEL);
        extras.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        extras.put("app_version", AppInfo.getInstance(context).getVersionName());
        return extras;
    }

    public static int dipToPx(Context context, float dip) {
        return dp2px(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** A dimension already in pixels, as a whole number of pixels. */
    public static int convertDimension(Context context, float pixels) {
        return Math.round(pixels);
    }

    public static int[] getScreenSize(Activity activity) {
        return getWindowParam(activity);
    }

    public static int getMaxBitmapDimension() {
        return getBitmapMaxDimension();
    }

    public static void scrollListToPosition(Activity activity, final ListView listView, final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(position);
            }
        });
    }

    /**
     * Starts the activity for the action. Without an app for it, or with that app turned off, a
     * toast says so.
     */
    public static void startIntentWithDialogs(String action, int requestCode, Activity activity,
            int notInstalledResId, int disabledResId) {
        Intent intent = new Intent(action);
        PackageManager pm = activity.getPackageManager();
        if (pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            List<ResolveInfo> all = pm.queryIntentActivities(intent, PackageManager.MATCH_DISABLED_COMPONENTS);
            showToast(activity, all.isEmpty() ? notInstalledResId : disabledResId);
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast(activity, notInstalledResId);
        }
    }

    // ------------------------------------------------------------------ web views

    public static void runJavascript(WebView webView, String script) {
        evaluateJavascript(webView, script);
    }

    public static void evaluateJs(WebView webView, String script) {
        evaluateJavascript(webView, script);
    }

    public static void loadJavascript(WebView webView, String script) {
        evaluateJavascript(webView, script);
    }

    public static void loadJavaScript(WebView webView, String script) {
        evaluateJavascript(webView, script);
    }

    public static void executeScript(WebView webView, String script) {
        evaluateJavascript(webView, script);
    }

    public static void runScript(WebView webView, String script) {
        evaluateJavascript(webView, script);
    }

    public static void injectScript(WebView webView, String script) {
        evaluateJavascript(webView, script);
    }

    // ------------------------------------------------------------------ digests

    public static String digestFile(String algorithm, File file) {
        return digest(algorithm, file);
    }

    public static String getFileDigest(String algorithm, File file) {
        return digest(algorithm, file);
    }

    public static String digestStrings(String algorithm, String... texts) {
        return digest(algorithm, texts);
    }

    /** HmacSHA1 signature of the text with the secret, in Base64. */
    public static String sign(String text, String secret) {
        return hmac("HmacSHA1", secret, text);
    }

    // ------------------------------------------------------------------ database and text

    public static Long queryLong(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column) {
        return getFirstRowLong(context, uri, projection, selection, selectionArgs, sortOrder, column);
    }

    public static Long queryLong(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column, Long defaultValue) {
        return getFirstRowLong(context, uri, projection, selection, selectionArgs, sortOrder, column, defaultValue);
    }

    public static Integer queryInt(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column, Integer defaultValue) {
        return getFirstRowInt(context, uri, projection, selection, selectionArgs, sortOrder, column, defaultValue);
    }

    /**
     * The given columns of the row with this id, as strings; null if there is no such row.
     */
    public static String[] getRowColumns(Context context, Uri baseUri, long id, String[] projection) {
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(baseUri, id), projection,
                null, null, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] values = new String[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        } finally {
            c.close();
        }
    }

    public static String escapeSql(String value) {
        return preProcessSql(value);
    }

    public static String escapeLike(String value) {
        return preProcessSql4Like(value);
    }

    public static String escapeLikeFilter(String value) {
        return preProcessSql4Like(value);
    }

    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static void highlightMatches(Context context, SpannableStringBuilder builder, String text, String filter) {
        highlightFilterString(context, builder, text, filter);
    }

    public static void highlightQuery(Context context, SpannableStringBuilder builder, String text, String filter) {
        highlightFilterString(context, builder, text, filter);
    }

    public static boolean isChineseChar(char c) {
        return isChineseByBlock(c);
    }

    public static boolean isCjkCharacter(char c) {
        return isChineseByBlock(c);
    }

    /** Latin letters may still be composing into another script, so the search waits. */
    public static boolean shouldDelaySearch(char c) {
        return isEnglishByBlock(c);
    }

    public static long parseTime(String dateTime) {
        return parseEmailDateTimeToMillis(dateTime);
    }

    public static long parseDateTimeToMillis(String dateTime) {
        return parseEmailDateTimeToMillis(dateTime);
    }

    // ------------------------------------------------------------------ files

    /**
     * Creates a new empty file in the folder under the name, or under "name-1.ext", "name-2.ext"
     * and so on when the name is taken.
     */
    public static File createFile(File directory, String name) throws IOException {
        if (!directory.exists()) {
            directory.mkdirs();
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        File file = new File(directory, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(directory, base + "-" + i + extension);
        }
        file.createNewFile();
        return file;
    }

    /**
     * Downloads the file at the address into the app's files folder, under the last part of the
     * address, and returns its path; null if the download fails.
     */
    public static String resolveFileUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File target = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return target.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The text of a file in the app's files folder; null if it cannot be read.
     */
    public static String readFileContent(Context context, String fileName) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(context.getFilesDir(), fileName));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    // ------------------------------------------------------------------ accounts and senders

    public static Account findAccountByAddress(Context context, String address) {
        return Account.restoreAccountWithAddress(context, address);
    }

    public static String findDuplicateAccount(Context context, String address) {
        return findExistingAccount(context, address);
    }

    public static com.velberia.mail.providers.Account getCurrentAccount() {
        return getLastViewedAccount();
    }

    public static boolean matchesSender(Context context, String accountEmail, String fromList) {
        return isVip(context, accountEmail, fromList);
    }

    public static boolean isAutoLoadSender(Context context, String accountEmail, String fromList) {
        return isVip(context, accountEmail, fromList);
    }

    /** The archive tip is offered on mail from the account's VIP senders. */
    public static boolean shouldShowArchiveGuide(Context context, String accountEmail, String senderAddress) {
        return isVip(context, accountEmail, senderAddress);
    }

    public static boolean isExempt(Account account, EmailContent.MessageBody message) {
        return isAdOrJunkSender(account.getEmailAddress(), message.fromList);
    }

    public static boolean isSyncExcluded(Account account, EmailContent.MessageBody message) {
        return isAdOrJunkSender(account.getEmailAddress(), message.fromList);
    }

    public static boolean isRestricted(Account account, EmailContent.MessageBody body) {
        return isAdOrJunkSender(account.getEmailAddress(), body.fromList);
    }

    public static boolean isQqAddress(String address) {
        return isInDomains(address, new String[] { "qq.com", "foxmail.com", "vip.qq.com" });
    }

    public static boolean isSinaAddress(String address) {
        return isInDomains(address, new String[] { "sina.com", "sina.cn", "vip.sina.com" });
    }

    public static boolean isQqOrNetEaseAddress(String address) {
        return isQqAddress(address)
                || isInDomains(address, new String[] { "163.com", "126.com", "yeah.net", "vip.163.com", "vip.126.com", "188.com" });
    }

    public static boolean isPrimaryWebmailAddress(String address) {
        return isPrimaryWebmail(address);
    }

    public static boolean isSecondaryWebmailAddress(String address) {
        return isSecondaryWebmail(address);
    }

    // ------------------------------------------------------------------ messages and attachments

    /**
     * Server ids of the mailbox's messages whose bodies are not loaded yet, newest first.
     */
    public static ArrayList<String> collectUnloadedIds(Context context, Account account, Mailbox mailbox) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] { "syncServerId" }, "flagLoaded<>1 AND mailboxKey=? AND accountKey=?",
                new String[] { String.valueOf(mailbox.mId), String.valueOf(account.mId) }, "timeStamp DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (!TextUtils.isEmpty(c.getString(0))) {
                        ids.add(c.getString(0));
                    }
                }
            } finally {
                c.close();
            }
        }
        return ids;
    }

    /**
     * After a pass that listed every server message, the mailbox's sync state is cleared and
     * stored, so the folder shows as synced.
     */
    public static void refreshMailboxState(Context context, String accountEmail, Mailbox mailbox) {
        mailbox.mUiSyncStatus = 0;
        ContentValues values = new ContentValues();
        values.put("uiSyncStatus", 0);
        context.getContentResolver().update(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.mId),
                values, null, null);
    }

    public static boolean isAttachmentReady(Context context, EmailContent.Attachment attachment) {
        return attachmentExists(context, attachment);
    }

    public static boolean needDownloadAttachments(Context context, com.velberia.mail.providers.Message message,
            com.velberia.mail.providers.Account account) {
        return hasUnloadedAttachments(context, message, account);
    }

    /** Attachments kept in the cloud carry flag 0x2000. */
    public static boolean isCloudAttachment(Context context, com.velberia.mail.providers.Attachment attachment) {
        return (attachment.flags & 0x2000) != 0;
    }

    /**
     * The body as the message view shows it. Mail from an ad sender shows no remote images.
     */
    public static String buildBody(com.velberia.mail.providers.Message message, boolean blockImages) {
        String html = message.getBodyHtml();
        if (html == null) {
            return null;
        }
        return blockImages ? html.replaceAll("(?i)<img[^>]*>", "") : html;
    }

    public static String buildBodyHtml(com.velberia.mail.providers.Message message, boolean blockImages) {
        return buildBody(message, blockImages);
    }

    /**
     * A body too large to show whole: its first LARGE_BODY_LIMIT characters, from the HTML part
     * or else from the text part shown as plain text.
     */
    public static String buildLargeBody(com.velberia.mail.providers.Message message) {
        String html = message.getBodyHtml();
        if (!TextUtils.isEmpty(html)) {
            return html.length() > LARGE_BODY_LIMIT ? html.substring(0, LARGE_BODY_LIMIT) : html;
        }
        String text = message.getBodyText();
        if (text == null) {
            return null;
        }
        if (text.length() > LARGE_BODY_LIMIT) {
            text = text.substring(0, LARGE_BODY_LIMIT);
        }
        return "<pre>" + TextUtils.htmlEncode(text) + "</pre>";
    }

    public static String buildLargeBodyHtml(com.velberia.mail.providers.Message message) {
        return buildLargeBody(message);
    }
}
