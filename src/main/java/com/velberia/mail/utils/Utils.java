package com.velberia.mail.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

/** Small helpers shared by the screens. */
public class Utils {
    private static final String LOG_TAG = LogTag.getLogTag();
    private static final Pattern DOMAIN = Pattern.compile(
            "^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$");
    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    private Utils() {
    }

    /** Opens the conversation of the folder (a "uifolder" uri) in the read view, over the folder's list. */
    public static Intent createViewConversationIntent(Context context, Conversation conversation,
            Uri folderUri, Account account) {
        final Folder folder = folderUri == null ? null : Folder.getById(context, ContentUris.parseId(folderUri));
        return MailUtils.createViewConversationIntent(context, folder, account, conversation,
                folder == null ? null : folder.conversationListUri);
    }

    public static void enableHardwareLayer(View view) {
        MailUtils.enableHardwareLayer(view);
    }

    public static String formatPlural(Context context, int pluralsId, int count) {
        return MailUtils.formatQuantityString(context, pluralsId, count);
    }

    /** The unread count as a badge shows it; empty for none when hideZero is set. */
    public static String getUnreadCountString(Context context, int count, boolean hideZero) {
        return MailUtils.formatCount(context, count, hideZero);
    }

    /**
     * The text made safe to put into html (escaped), with empty quotes ("") taken away when
     * removeEmptyDoubleQuotes is set, as a sender "\"\" &lt;a@b&gt;" has them.
     */
    public static String cleanUpString(String text, boolean removeEmptyDoubleQuotes) {
        if (text == null) {
            return null;
        }
        final String cleaned = removeEmptyDoubleQuotes ? text.replace("\"\"", "") : text;
        return TextUtils.htmlEncode(cleaned.trim());
    }

    /** Reads the map {@link MailUtils#mapToJson} wrote: mailbox id to name. */
    public static HashMap<Long, String> genMailboxsFromJson(String json) {
        final HashMap<Long, String> map = new HashMap<Long, String>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            final JSONObject object = new JSONObject(json);
            final Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                map.put(Long.valueOf(key), object.getString(key));
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtils.e(LOG_TAG, e, "genMailboxsFromJson");
        }
        return map;
    }

    public static String getDomain(String address) {
        return MailUtils.getEmailDomain(address);
    }

    public static boolean isDomain(String domain) {
        return domain != null && DOMAIN.matcher(domain.trim()).matches();
    }

    public static boolean isEmpty(Uri uri) {
        return MailUtils.isEmpty(uri);
    }

    public static boolean isGmail(String address) {
        return MailUtils.isGmailAddress(address);
    }

    public static boolean isPhoneNumber(String number) {
        return MailUtils.isPhoneNumber(number);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return MailUtils.isAppInstalled(context, packageName);
    }

    public static boolean isRunningOnMiui() {
        return MailUtils.isRunningOnMiui();
    }

    public static boolean isRunningOnLenovo() {
        return "lenovo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isTablet(Resources res) {
        return MailUtils.isTablet(res);
    }

    public static boolean useTabletUI(Resources res) {
        return MailUtils.useTabletUI(res);
    }

    /** The font scale the user chose in the system settings (1.0 is normal). */
    public static float getSystemFontSize() {
        return Resources.getSystem().getConfiguration().fontScale;
    }

    /** True when the device shows an on-screen navigation bar. */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        final boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /** False when the user switched the system download manager off. */
    public static boolean isDownloadManagerEnable(Context context) {
        try {
            final int state = context.getPackageManager()
                    .getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static String normalizeMimeType(String mimeType) {
        return Intent.normalizeMimeType(mimeType);
    }

    public static Uri normalizeUri(Uri uri) {
        return uri == null ? null : uri.normalizeScheme();
    }

    /** Account migration from the system mail app is offered only where that app exists (MIUI). */
    public static boolean isMigrationSupported() {
        return MailUtils.isRunningOnMiui();
    }

    /** The html as a tree of nodes, for cutting it by node index. */
    public static com.google.android.mail.common.html.parser.HtmlTree getHtmlTree(StringBuffer html) {
        com.google.android.mail.common.html.parser.HtmlDocument document =
                new com.google.android.mail.common.html.parser.HtmlParser().parse(html.toString());
        com.google.android.mail.common.html.parser.HtmlTreeBuilder builder =
                new com.google.android.mail.common.html.parser.HtmlTreeBuilder();
        document.accept(builder);
        return builder.getTree();
    }

    /**
     * Offers to archive the conversation on show to the cloud drive; without a sign-in the sign-in
     * screen opens for the fragment instead.
     */
    public static void showArchiveDialog(final Context context,
            final com.velberia.mail.ui.ActivityController controller, final android.app.Fragment fragment) {
        final com.velberia.email.ui.dialog2.EditDialog dialog =
                com.velberia.email.ui.dialog.DialogFactory2.createArchiveDialog(context);
        dialog.setOkButton(com.velberia.email.R.string.okay_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (com.velberia.wpsaccount.account.AccountManager2.getInstance().isLoggedIn()) {
                    Conversation conversation = controller.getCurrentConversation();
                    if (conversation != null && context instanceof Activity) {
                        com.velberia.cloudfile.wps.ArchiveManager.getInstance().archive(conversation.id,
                                (Activity) context);
                    }
                } else {
                    com.velberia.cloudfile.CloudFileHelper.startLoginWithDefault(context, fragment);
                }
            }
        });
        dialog.setCancelButton(com.velberia.email.R.string.cancel_action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Whether the list guide of that flag was shown once already. */
    public static boolean isShowedGuide(Context context, String guideFlag) {
        return ActionTracker.isShown(context, guideFlag);
    }

    /** Shows the list guide of that flag under the anchor, once; null when it is not shown. */
    public static CustomPopWindow showUserGuide(Activity activity, View anchor, String guideFlag) {
        return showUserGuide(activity, anchor, guideFlag, null);
    }

    public static CustomPopWindow showUserGuide(Activity activity, View anchor, String guideFlag,
            android.widget.PopupWindow.OnDismissListener dismissListener) {
        ActionTracker tip = ActionTracker.show(activity, anchor, guideFlag, dismissListener);
        return tip == null ? null : new CustomPopWindow(tip);
    }

    /** The circle screens' guide of that type (text "tip_circle_guide_TYPE"), once, at x, y px on the screen. */
    public static void showUserGuideDialog(Activity activity, int type, int y, int x) {
        ActionTracker tip = ActionTracker.show(activity, activity.findViewById(android.R.id.content),
                "circle_guide_" + type, null);
        if (tip != null) {
            tip.getPopupWindow().update(x, y, -1, -1);
        }
    }

    public static void showUserGuideDialog(Activity activity, int type) {
        showUserGuideDialog(activity, type, 0, 0);
    }
}
