package com.velberia.emailcommon.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.statistics.AppDeviceInfoBasic;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.ContactHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers shared by the whole app: toasts and the main-thread handler, the edition checks (read
 * from the "channel" meta-data of the manifest), digests and signatures, and small database,
 * text and address helpers.
 */
public class Utility {
    private static final String TAG = "Utility";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String JAVASCRIPT_PREFIX = "javascript:";

    /** Channel names that select a build variant. */
    private static final String CHANNEL_INTERNATIONAL = "international";
    private static final String CHANNEL_BAIDU = "baidu";
    private static final String CHANNEL_YINGYONGBAO = "yingyongbao";
    private static final String CHANNEL_TEST = "test001";

    /** Toast.LENGTH_SHORT and LENGTH_LONG as the system shows them, in milliseconds. */
    private static final long SHORT_TOAST_MILLIS = 2000L;
    private static final long LONG_TOAST_MILLIS = 3500L;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static volatile long sToastShownUntil;

    /**
     * VIP look-ups by sender and account, kept because sync asks for every message.
     * ContactHelper drops and refreshes an entry whenever the pair's VIP mark changes.
     */
    private static final Map<String, Boolean> sVipCache = new HashMap<String, Boolean>();

    public static Handler getMainThreadHandler() {
        return sMainHandler;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    // ------------------------------------------------------------------ toasts

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the toast on the main thread, whatever thread calls, with the application context so
     * that a finishing activity is not held.
     */
    public static void showToast(Context context, final String message, final int duration) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        sToastShownUntil = System.currentTimeMillis()
                + (duration == Toast.LENGTH_LONG ? LONG_TOAST_MILLIS : SHORT_TOAST_MILLIS);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, message, duration).show();
            }
        });
    }

    public static void showErrorToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * True while a toast shown through this class is still on screen.
     */
    static boolean isToastShowing() {
        return System.currentTimeMillis() < sToastShownUntil;
    }

    static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runAsync(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    public static void cancelTaskInterrupt(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    // ------------------------------------------------------------------ edition and device

    static String getChannel(Context context) {
        return AppDeviceInfoBasic.getTheAppDeviceInfoBasic(context).getAppChannelName();
    }

    /**
     * The international build is the one whose manifest names the "international" channel.
     */
    public static boolean isInternational(Context context) {
        return CHANNEL_INTERNATIONAL.equalsIgnoreCase(getChannel(context));
    }

    public static boolean isBaiDu(Context context) {
        return CHANNEL_BAIDU.equalsIgnoreCase(getChannel(context));
    }

    public static boolean isYingyongbao(Context context) {
        return CHANNEL_YINGYONGBAO.equalsIgnoreCase(getChannel(context));
    }

    public static boolean isTest001(Context context) {
        return CHANNEL_TEST.equalsIgnoreCase(getChannel(context));
    }

    /**
     * Debug builds are those with the "DEBUG" channel or none.
     */
    public static boolean isDebug(Context context) {
        return com.velberia.email.common.Utility.isDebug(context);
    }

    public static boolean isMiui() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The developer option that destroys every activity as soon as the user leaves it.
     */
    public static boolean isAlwaysFinishActivities(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2Px(Context context, int dip) {
        return dp2px(context, dip);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The window size in pixels, width first.
     */
    public static int[] getWindowParam(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    /**
     * The largest edge a decoded picture may have: twice the longer screen edge, so a picture can
     * still be zoomed in.
     */
    public static int getBitmapMaxDimension() {
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) * 2;
    }

    // ------------------------------------------------------------------ web views

    /**
     * Runs a script in the page, on the main thread. A leading "javascript:" is accepted.
     */
    public static void evaluateJavascript(final WebView webView, String script) {
        if (webView == null || script == null) {
            return;
        }
        final String js = script.startsWith(JAVASCRIPT_PREFIX) ? script.substring(JAVASCRIPT_PREFIX.length()) : script;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    // ------------------------------------------------------------------ digests

    public static String digest(String algorithm, File file) {
        return com.velberia.email.common.Utility.digest(algorithm, file);
    }

    /**
     * Lower-case hex digest of the texts, taken one after the other with nothing between them;
     * null texts are skipped. Null if the algorithm is unknown.
     */
    public static String digest(String algorithm, String... texts) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            for (String text : texts) {
                if (text != null) {
                    digest.update(text.getBytes(UTF_8));
                }
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            LogUtils.e(TAG, e, "digest error");
            return null;
        }
    }

    /**
     * Base64 form of a file's digest, as a Content-MD5 header carries it.
     */
    public static String digestToBase64(String algorithm, File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            in = new FileInputStream(file);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "digest error");
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Base64 of the keyed hash of data, e.g. hmac("HmacSHA1", secret, stringToSign).
     */
    public static String hmac(String algorithm, String key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), algorithm));
            return Base64.encodeToString(mac.doFinal(data.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e(TAG, e, "hmac error");
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String fromGB18030(byte[] bytes) {
        return new String(bytes, Charset.forName("GB18030"));
    }

    public static String fromAscii(byte[] bytes) {
        return new String(bytes, Charset.forName("US-ASCII"));
    }

    // ------------------------------------------------------------------ database

    public static Long getFirstRowLong(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column) {
        return getFirstRowLong(context, uri, projection, selection, selectionArgs, sortOrder, column, null);
    }

    /**
     * The long in the given column of the first row, or defaultValue when there is no row.
     */
    public static Long getFirstRowLong(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column, Long defaultValue) {
        Cursor c = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(column);
                }
            } finally {
                c.close();
            }
        }
        return defaultValue;
    }

    public static Integer getFirstRowInt(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int column, Integer defaultValue) {
        Long value = getFirstRowLong(context, uri, projection, selection, selectionArgs, sortOrder, column, null);
        return value == null ? defaultValue : Integer.valueOf(value.intValue());
    }

    /**
     * Doubles single quotes, for a value put between quotes in a selection.
     */
    public static String preProcessSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Escapes a value for a LIKE pattern written with "escape '/'": '/', '%' and '_' get a '/'
     * before them, and single quotes are doubled.
     */
    public static String preProcessSql4Like(String value) {
        if (value == null) {
            return null;
        }
        return preProcessSql(value.replace("/", "//").replace("%", "/%").replace("_", "/_"));
    }

    // ------------------------------------------------------------------ accounts and senders

    /**
     * The name of the account already set up with this address, or null if there is none.
     */
    public static String findExistingAccount(Context context, String address) {
        Account account = Account.restoreAccountWithAddress(context, address);
        if (account == null) {
            return null;
        }
        return TextUtils.isEmpty(account.mDisplayName) ? account.mEmailAddress : account.mDisplayName;
    }

    public static com.velberia.mail.providers.Account getLastViewedAccount() {
        return MailAppProvider.getLastViewedAccount();
    }

    /**
     * The address of the first sender in an address list such as a message's fromList.
     */
    static String firstAddress(String addressList) {
        if (TextUtils.isEmpty(addressList)) {
            return null;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressList);
        return tokens.length == 0 ? null : tokens[0].getAddress();
    }

    private static String vipKey(String accountEmail, String senderEmail) {
        return (senderEmail + "|" + accountEmail).toLowerCase(Locale.US);
    }

    /**
     * True if the first sender of fromList carries the VIP mark for the account.
     */
    public static boolean isVip(Context context, String accountEmail, String fromList) {
        String sender = firstAddress(fromList);
        if (sender == null || TextUtils.isEmpty(accountEmail)) {
            return false;
        }
        String key = vipKey(accountEmail, sender);
        synchronized (sVipCache) {
            Boolean cached = sVipCache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        return cacheVip(context, sender, accountEmail);
    }

    private static boolean cacheVip(Context context, String sender, String accountEmail) {
        boolean vip = ContactHelper.isVip(context, sender, accountEmail);
        synchronized (sVipCache) {
            sVipCache.put(vipKey(accountEmail, sender), vip);
        }
        return vip;
    }

    /**
     * Drops the cached VIP state of the sender for the account, after its mark changed.
     */
    public static void cacheVIPChanged(String senderEmail, String accountEmail) {
        synchronized (sVipCache) {
            sVipCache.remove(vipKey(accountEmail, senderEmail));
        }
    }

    /**
     * Caches the sender's current VIP state for the account.
     */
    public static void cacheVIPSign(String senderEmail, String accountEmail) {
        if (!TextUtils.isEmpty(senderEmail) && !TextUtils.isEmpty(accountEmail)) {
            cacheVip(com.velberia.email.EmailApplication.getInstance(), senderEmail, accountEmail);
        }
    }

    /**
     * True if the first sender of fromList is an ad or junk sender for the account, in which case
     * its mail is not downloaded in full automatically.
     */
    static boolean isAdOrJunkSender(String accountEmail, String fromList) {
        String sender = firstAddress(fromList);
        if (sender == null || TextUtils.isEmpty(accountEmail)) {
            return false;
        }
        return ContactHelper.isEmailRealAD4Sync(sender, accountEmail)
                || ContactHelper.isEmailRealJunk4Sync(sender, accountEmail);
    }

    public static boolean isMessageFromAdJunkSender(Account account, EmailContent.MessageBody message) {
        return isAdOrJunkSender(account.getEmailAddress(), message.fromList);
    }

    /**
     * The value a contact group keeps in its email column: the members' addresses separated by
     * commas (one member's ends with a comma, so it is not that contact's own address), or a name
     * made from the group id while it has no member.
     */
    public static String getNames(long groupId, Collection<EmailSmallBean> members) {
        StringBuilder sb = new StringBuilder();
        for (EmailSmallBean member : members) {
            if (member == null || TextUtils.isEmpty(member.email)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(member.email);
        }
        if (sb.length() > 0 && sb.indexOf(",") < 0) {
            sb.append(',');
        }
        return sb.length() > 0 ? sb.toString() : "group" + groupId;
    }

    // ------------------------------------------------------------------ mail domains

    private static final String[] PRIMARY_WEBMAIL_DOMAINS = { "qq.com", "foxmail.com", "163.com", "126.com", "yeah.net" };
    private static final String[] SECONDARY_WEBMAIL_DOMAINS = { "sina.com", "sina.cn", "sohu.com", "139.com", "aliyun.com", "189.cn" };
    private static final String[] PAID_WEBMAIL_DOMAINS = { "vip.qq.com", "vip.163.com", "vip.126.com", "vip.sina.com", "188.com" };

    static String domainOf(String address) {
        if (address == null) {
            return "";
        }
        int at = address.lastIndexOf('@');
        return address.substring(at + 1).trim().toLowerCase(Locale.US);
    }

    static boolean isInDomains(String address, String[] domains) {
        String domain = domainOf(address);
        for (String d : domains) {
            if (d.equals(domain)) {
                return true;
            }
        }
        return false;
    }

    static boolean isPrimaryWebmail(String address) {
        return isInDomains(address, PRIMARY_WEBMAIL_DOMAINS);
    }

    static boolean isSecondaryWebmail(String address) {
        return isInDomains(address, SECONDARY_WEBMAIL_DOMAINS);
    }

    /**
     * Domains of the free webmail services whose settings the app knows.
     */
    public static boolean isSupportedDomain(String address) {
        return isPrimaryWebmail(address) || isSecondaryWebmail(address);
    }

    /**
     * The paid tiers of those services, which are set up differently.
     */
    public static boolean isExcludedDomain(String address) {
        return isInDomains(address, PAID_WEBMAIL_DOMAINS);
    }

    // ------------------------------------------------------------------ attachments

    /**
     * True if the attachment's content can be opened where its content URI points.
     */
    public static boolean attachmentExists(Context context, EmailContent.Attachment attachment) {
        String contentUri = attachment.contentUri;
        if (TextUtils.isEmpty(contentUri)) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(Uri.parse(contentUri));
            return in != null;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * True if the message carries an attachment whose content is not on this device yet, so it
     * must be downloaded before the message can be sent on.
     */
    public static boolean hasUnloadedAttachments(Context context, com.velberia.mail.providers.Message message,
            com.velberia.mail.providers.Account account) {
        if (message == null || account == null) {
            return false;
        }
        for (com.velberia.mail.providers.Attachment attachment : message.getAttachments()) {
            if (!attachment.isPresentLocally()) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ text

    /**
     * Marks every case-insensitive occurrence of filter in text, which the builder holds.
     */
    public static void highlightFilterString(Context context, SpannableStringBuilder builder, String text,
            String filter) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(filter)) {
            return;
        }
        int color = context.getResources().getColor(android.R.color.holo_blue_dark);
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerFilter = filter.toLowerCase(Locale.getDefault());
        int from = 0;
        int index;
        while ((index = lowerText.indexOf(lowerFilter, from)) >= 0 && index + lowerFilter.length() <= builder.length()) {
            builder.setSpan(new ForegroundColorSpan(color), index, index + lowerFilter.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + lowerFilter.length();
        }
    }

    public static boolean isChineseByBlock(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Latin letters, as typed while an input method is still composing.
     */
    public static boolean isEnglishByBlock(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Millisecond time of a calendar date-time such as "20240131T083000Z" (UTC),
     * "20240131T083000" (local time) or "20240131"; 0 when it cannot be read.
     */
    public static long parseEmailDateTimeToMillis(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0L;
        }
        String value = date.trim();
        String pattern;
        boolean utc = value.endsWith("Z");
        if (utc) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.indexOf('-') > 0) {
            pattern = value.indexOf('.') > 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSS" : "yyyy-MM-dd'T'HH:mm:ss";
        } else {
            pattern = value.indexOf('T') > 0 ? "yyyyMMdd'T'HHmmss" : "yyyyMMdd";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            LogUtils.w(TAG, "unparsable date " + date);
            return 0L;
        }
    }
}
