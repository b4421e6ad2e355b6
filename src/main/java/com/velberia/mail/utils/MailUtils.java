package com.velberia.mail.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Process;
import android.os.Trace;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.secureconversation.SecureConversationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Helpers of the mail screens: intents that open a folder or a conversation, counts as the
 * lists show them, checks of addresses and devices.
 */
public class MailUtils {
    private static final String LOG_TAG = LogTag.getLogTag();

    /** The activity that shows folders and conversations. */
    private static final String MAIL_ACTIVITY = "com.velberia.email2.ui.MailActivityEmail";

    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern DOMAIN = Pattern.compile(
            "^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$");
    private static final Pattern STRICT_ADDRESS = Pattern.compile(
            "^[a-zA-Z0-9+._%\\-]{1,256}@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+$");

    /** Domains whose accounts sign in through the provider's own page, with no password here. */
    private static final String[] OAUTH_DOMAINS = {
            "gmail.com", "googlemail.com", "outlook.com", "hotmail.com", "live.com", "msn.com"
    };
    private static final String[] QQ_DOMAINS = {"qq.com", "foxmail.com", "vip.qq.com"};

    private static final int MAX_UNREAD_COUNT = 99;

    private MailUtils() {
    }

    /** Opens the folder in the mail screen. */
    public static Intent createViewFolderIntent(Context context, Uri folderUri, Account account) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(context, MAIL_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (account != null) {
            intent.putExtra("account", account.serialize());
        }
        if (folderUri != null) {
            intent.putExtra("folderUri", folderUri);
        }
        return intent;
    }

    public static Intent createFolderIntent(Context context, Uri folderUri, Account account) {
        return createViewFolderIntent(context, folderUri, account);
    }

    /** Opens the account's default inbox; mode tells the mail screen how it was reached. */
    public static Intent createViewFolderIntent(Context context, Account account, int mode) {
        final Intent intent = createViewFolderIntent(context,
                account == null ? null : account.settings.defaultInbox, account);
        intent.putExtra("extra_goto_view_mode", mode);
        return intent;
    }

    /**
     * Opens the conversation in the read view, as the list does (the extras of
     * SecureConversationActivity.startSecureConversationActivity), in the folder it was found in;
     * conversationUri is the list the read view's cursor loads. Starts from outside an activity too.
     */
    public static Intent createViewConversationIntent(Context context, Folder folder,
            Account account, Conversation conversation, Uri conversationUri) {
        final Intent intent = new Intent(context, SecureConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_account", account);
        intent.putExtra("extra_folder", folder);
        intent.putExtra("extra_conversation", conversation);
        intent.putExtra("extra_uri", conversationUri);
        return intent;
    }

    /** The folder's uri as a notification names it: without query parameters. */
    public static Uri getFolderUri(Context context, Uri folderUri) {
        return new FolderUri(folderUri).uri;
    }

    /** Back to the account's mail, from a screen started on its own. */
    public static Intent getAccountIntent(Context context, Account account) {
        if (account == null) {
            return null;
        }
        return createViewFolderIntent(context, account.settings.defaultInbox, account);
    }

    public static void openMasterSyncSettings(Context context) {
        final Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Runs the task once, after delayMs, on a timer thread of that name. */
    public static void scheduleTask(TimerTask task, int delayMs, String threadName) {
        new Timer(threadName).schedule(task, delayMs);
    }

    public static void beginTrace(String name) {
        Trace.beginSection(name);
    }

    public static void endTrace() {
        Trace.endSection();
    }

    public static void enableHardwareLayer(View view) {
        if (view != null && view.isHardwareAccelerated()) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            view.buildLayer();
        }
    }

    public static void prepareForAnimation(View view) {
        enableHardwareLayer(view);
    }

    /** The part after '@', lower case; null when there is none. */
    public static String getEmailDomain(String address) {
        if (address == null) {
            return null;
        }
        final int at = address.lastIndexOf('@');
        if (at < 0 || at == address.length() - 1) {
            return null;
        }
        return address.substring(at + 1).trim().toLowerCase(Locale.US);
    }

    public static String getDomain(String address) {
        return getEmailDomain(address);
    }

    public static String extractDomain(String address) {
        return getEmailDomain(address);
    }

    public static String normalizeEmail(String address) {
        return address == null ? null : address.trim().toLowerCase(Locale.US);
    }

    public static String formatAccountId(String address) {
        return normalizeEmail(address);
    }

    /** The address with most of its name hidden, for logs: "ab***@x.com". */
    public static String maskEmail(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        final int at = address.indexOf('@');
        final String name = at < 0 ? address : address.substring(0, at);
        final String rest = at < 0 ? "" : address.substring(at);
        return (name.length() <= 2 ? name : name.substring(0, 2)) + "***" + rest;
    }

    private static boolean hasDomain(String address, String[] domains) {
        final String domain = getEmailDomain(address);
        if (domain == null) {
            return false;
        }
        for (String d : domains) {
            if (d.equals(domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGmailAddress(String address) {
        final String domain = getEmailDomain(address);
        return "gmail.com".equals(domain) || "googlemail.com".equals(domain);
    }

    public static boolean isGmailAccount(String address) {
        return isGmailAddress(address);
    }

    public static boolean isQqAddress(String address) {
        return hasDomain(address, QQ_DOMAINS);
    }

    public static boolean isQqAccount(String address) {
        return isQqAddress(address);
    }

    public static boolean isOauthAccount(String address) {
        return hasDomain(address, OAUTH_DOMAINS);
    }

    /** Accounts signed in without a password (through the provider's page). */
    public static boolean isPasswordExempt(String address) {
        return isOauthAccount(address);
    }

    /** Accounts whose password the cloud account list does not ask for. */
    public static boolean isExcludedAddress(String address) {
        return isPasswordExempt(address);
    }

    public static boolean isStrictAddress(String address) {
        return address != null && STRICT_ADDRESS.matcher(address.trim()).matches();
    }

    public static boolean isValidDomain(String domain) {
        return domain != null && DOMAIN.matcher(domain.trim()).matches();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumber(String number) {
        return number != null && PHONE_NUMBER.matcher(number.trim()).matches();
    }

    public static boolean isValidPhoneNumber(String number) {
        return isPhoneNumber(number);
    }

    /** The count as the lists show it: up to 99, then "99+". */
    public static String formatUnreadCount(Context context, int count) {
        return count > MAX_UNREAD_COUNT ? MAX_UNREAD_COUNT + "+" : String.valueOf(count);
    }

    public static String getUnreadCountString(Context context, int count) {
        return count <= 0 ? "" : formatUnreadCount(context, count);
    }

    /** The count for a badge; an empty text for none when hideZero is set. */
    public static String formatCount(Context context, int count, boolean hideZero) {
        if (count <= 0 && hideZero) {
            return "";
        }
        return formatUnreadCount(context, count);
    }

    public static String formatQuantityString(Context context, int pluralsId, int count) {
        return context.getResources().getQuantityString(pluralsId, count, count);
    }

    public static String formatPlural(Context context, int pluralsId, int count) {
        return formatQuantityString(context, pluralsId, count);
    }

    /** A value for statistics: never null, lower case. */
    public static String formatValue(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    public static int getUnreadCount(Folder folder) {
        return folder == null ? 0 : folder.unreadCount;
    }

    /** What a folder's badge counts: drafts and waiting mail in total, unread mail elsewhere. */
    public static int getFolderUnreadDisplayCount(Folder folder) {
        if (folder == null) {
            return 0;
        }
        if (folder.isDraft() || folder.isOutbox()) {
            return folder.totalCount;
        }
        return folder.unreadCount;
    }

    /** The letter an account's icon shows: the first of its address, upper case. */
    public static String getAccountIconText(Context context, String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return address.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /** Days since the epoch in local time; the same all through a day. */
    public static int getDayStamp(Context context) {
        final Calendar c = Calendar.getInstance();
        final long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET)
                + c.get(Calendar.DST_OFFSET);
        return (int) (local / (24L * 60 * 60 * 1000));
    }

    public static String mapToJson(Map<Long, String> map) {
        final JSONObject json = new JSONObject();
        if (map != null) {
            try {
                for (Map.Entry<Long, String> e : map.entrySet()) {
                    json.put(String.valueOf(e.getKey()), e.getValue());
                }
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, e, "mapToJson");
            }
        }
        return json.toString();
    }

    public static int getStatusBarHeight(Context context) {
        final Resources res = context.getResources();
        final int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }

    public static int getVersionCode(Context context) {
        try {
            final PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True in the app's main process (not in a ":remote" one). */
    public static boolean isMainProcess(Context context) {
        final ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes =
                am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        final int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static boolean isRunningOnMiui() {
        try {
            final Class<?> properties = Class.forName("android.os.SystemProperties");
            final String version = (String) properties.getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(version);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEmpty(Uri uri) {
        return uri == null || Uri.EMPTY.equals(uri) || TextUtils.isEmpty(uri.toString());
    }

    public static boolean isEmptyUri(Uri uri) {
        return isEmpty(uri);
    }

    public static boolean isLandscape(Resources res) {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A large or extra large screen. */
    public static boolean isLargeScreen(Resources res) {
        final int size = res.getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet(Resources res) {
        return res.getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean useTabletUI(Resources res) {
        return isTablet(res);
    }

    /** Sets data and type together; setting one alone clears the other. */
    public static void setIntentDataAndType(Intent intent, Uri data, String type) {
        intent.setDataAndType(data, type);
    }

    public static void setIntentDataAndTypeAndNormalize(Intent intent, Uri data, String type) {
        intent.setDataAndTypeAndNormalize(data, type);
    }

    public static void setIntentTypeAndNormalize(Intent intent, String type) {
        intent.setTypeAndNormalize(type);
    }

    /** The MIME type, or one guessed from a file name's extension; octet-stream when unknown. */
    public static String inferMimeType(String typeOrFileName) {
        if (TextUtils.isEmpty(typeOrFileName)) {
            return "application/octet-stream";
        }
        if (typeOrFileName.indexOf('/') > 0) {
            return typeOrFileName.toLowerCase(Locale.US);
        }
        final int dot = typeOrFileName.lastIndexOf('.');
        final String extension = dot < 0 ? typeOrFileName : typeOrFileName.substring(dot + 1);
        final String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        return type == null ? "application/octet-stream" : type;
    }

    /** Asks the sync framework to sync the account now. */
    public static void requestSync(Context context, Account account) {
        if (account == null) {
            return;
        }
        final android.os.Bundle extras = new android.os.Bundle();
        extras.putBoolean(android.content.ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(android.content.ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        android.content.ContentResolver.requestSync(account.getAccountManagerAccount(),
                com.android.emailcommon.provider.EmailContent.AUTHORITY, extras);
    }

    /** Opens the settings screen of the account. */
    public static void openAccountSettings(Context context, Account account) {
        if (account == null) {
            return;
        }
        Intent intent = com.velberia.email.activity.setup.AccountSettings.createAccountSettingsIntent(
                context, account.getAccountId(), account.getEmailAddress());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Handles a link of a message body itself: a mailto link opens a new message from the
     * account. Returns false for every other link, which the caller then opens.
     */
    public static boolean interceptUri(android.app.Activity activity, Uri uri, Account account) {
        if (uri == null || !"mailto".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        com.velberia.mail.compose.util.ComposeOpenUtils.startComposeTo(activity, account, uri.toString());
        return true;
    }

    /**
     * True when the account's incoming server is not known yet, so fixing its sign-in needs the
     * server settings and not only a new password.
     */
    public static boolean needsServerSettings(com.android.emailcommon.provider.Account account) {
        return account != null && (account.mHostAuthRecv == null
                || TextUtils.isEmpty(account.mHostAuthRecv.mAddress));
    }

    /** The system account that syncs the account, or null. */
    public static android.accounts.Account getAndroidAccount(Context context, long accountId) {
        com.android.emailcommon.provider.Account account =
                com.android.emailcommon.provider.Account.restoreAccountWithId(context, accountId);
        if (account == null) {
            return null;
        }
        return com.velberia.emailcommon.utility.AndroidAccountUtils.getAndroidAccount(context,
                account.mEmailAddress, account.getProtocol(context));
    }

    /**
     * The uri another app is given for a file. The application turns off the file-uri exposure
     * check (EmailApplication.onCreate), so the file's own uri is handed over.
     */
    public static Uri getContentUri(Context context, Uri fileUri) {
        return fileUri;
    }

    /** The device's own phone number without the country prefix, or "" when it is unknown. */
    public static String getPhoneNumber(Context context) {
        String number = null;
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            number = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number;
    }

    /** The text the account's mails show in their header, set in the account settings. */
    public static String getAccountText(Context context, String address) {
        return context.getSharedPreferences("account_text", Context.MODE_PRIVATE).getString(address, "");
    }

    public static void saveAccountText(Context context, String address, String text) {
        context.getSharedPreferences("account_text", Context.MODE_PRIVATE).edit()
                .putString(address, text).apply();
    }

    /** The drawer leaves no room for the status bar where the window does not draw under it. */
    public static boolean noStatusBarPadding(Resources res) {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT;
    }

    /** Accounts of the company's own mail service, the ones that hold secure mail. */
    public static boolean isKingsoftAccount(String address) {
        String domain = getEmailDomain(address);
        return domain != null && (domain.equals("velberia.com") || domain.endsWith(".velberia.com"));
    }

    /** The sync hint (sync through the proxy) is offered for Gmail accounts. */
    public static boolean shouldShowSyncHint(String address) {
        return isGmailAddress(address);
    }

    /** Search results get their own pane only with the tablet layout. */
    public static boolean showTwoPaneSearchResults(Context context) {
        return useTabletUI(context.getResources());
    }

    /** Lets the account list reload, so a send failure shows in the accounts' state. */
    public static void refreshState(Context context) {
        context.getContentResolver().notifyChange(
                com.velberia.mail.providers.MailAppProvider.getAccountsUri(), null);
    }

    /** One line about a fragment for the log. */
    public static String dumpFragment(Object fragment) {
        if (!(fragment instanceof android.app.Fragment)) {
            return String.valueOf(fragment);
        }
        android.app.Fragment f = (android.app.Fragment) fragment;
        return f + " added=" + f.isAdded() + " visible=" + f.isVisible()
                + " detached=" + f.isDetached() + " removing=" + f.isRemoving();
    }

    /** Whether the one-time tip of that key was shown. */
    public static boolean isTipShown(android.content.Context context, String key) {
        return ActionTracker.isShown(context, key);
    }

    /** Shows the one-time tip of that key under the anchor; null when it is not shown. */
    public static ActionTracker showTip(android.app.Activity activity, View anchor, String key) {
        return ActionTracker.show(activity, anchor, key, null);
    }

    public static ActionTracker showTip(android.app.Activity activity, View anchor, String key,
            android.widget.PopupWindow.OnDismissListener listener) {
        return ActionTracker.show(activity, anchor, key, listener);
    }

    /** As above; a click on the tip runs {@code clickListener} and closes the tip. */
    public static ActionTracker showTip(android.app.Activity activity, View anchor, String key,
            final View.OnClickListener clickListener) {
        final ActionTracker tip = ActionTracker.show(activity, anchor, key, null);
        if (tip != null) {
            tip.getPopupWindow().getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v);
                    tip.dismiss();
                }
            });
        }
        return tip;
    }

    /**
     * Brings the list's cursor up to date: fresh rows waiting are shown; a change noted is
     * fetched. {@code folderChanged} fetches the rows of a folder just switched to.
     */
    public static void refreshCursor(com.velberia.mail.browse.ConversationCursor cursor,
            boolean listShown, boolean folderChanged) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        if (cursor.isRefreshReady() && listShown) {
            cursor.sync();
        } else if (cursor.isRefreshRequired() || folderChanged) {
            cursor.refresh();
        }
    }

    /** As {@link #refreshCursor}; a pending refresh asks for the rows again. */
    public static void refreshCursorUnread(com.velberia.mail.browse.ConversationCursor cursor,
            boolean listShown, boolean pendingRefresh) {
        refreshCursor(cursor, listShown, pendingRefresh);
    }

    /** Archives the conversation on show to the cloud drive. */
    public static void archiveConversation(android.app.Activity activity,
            com.velberia.mail.secureconversation.actionbar.SecureConversationController controller) {
        Conversation conversation = controller.getCurrentConversation();
        if (conversation != null) {
            com.velberia.cloudfile.wps.ArchiveManager.getInstance().archive(conversation.id, activity);
        }
    }

    /** The archive guide of a conversation view: archives the conversation its handler shows. */
    public static void startArchive(Context context, com.velberia.mail.ui.ConversationActionHandler handler) {
        if (handler instanceof com.velberia.mail.secureconversation.actionbar.SecureConversationController) {
            com.velberia.mail.secureconversation.actionbar.SecureConversationController controller =
                    (com.velberia.mail.secureconversation.actionbar.SecureConversationController) handler;
            archiveConversation(controller.getActivity(), controller);
        }
    }

    /** "Process later" with the archive choice: the message on show goes to the cloud drive. */
    public static void handleArchive(Context context, com.velberia.mail.ui.ConversationListActions controller,
            com.velberia.mail.browse.ConversationMessage message) {
        if (message != null && context instanceof android.app.Activity) {
            com.velberia.cloudfile.wps.ArchiveManager.getInstance().archive(message.id, (android.app.Activity) context);
        }
    }

    /** When the app was first installed on the device (ms), 0 if unknown. */
    public static long getFirstLaunchTime() {
        Context context = com.velberia.email.EmailApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
