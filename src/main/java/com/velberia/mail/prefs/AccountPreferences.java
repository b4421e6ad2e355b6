/*
 * Stores per-account settings in a SharedPreferences file named "Account-" plus the account
 * string, on top of PreferencesBase. getAccount and getCloudSmtpAccount keep one instance per
 * account in a static map, so repeat callers share the same prefs object and editor. Typed getters
 * and setters wrap fixed keys with defaults. Only some setters also call notifyBackupDataChanged.
 * The static idle-support methods skip the cache and the account file and use a separate file per
 * account.
 */
package com.velberia.mail.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.google.common.collect.Maps;
import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;

import java.util.Map;

/**
 * Account-specific preferences
 *
 */
public class AccountPreferences extends PreferencesBase {

    /** Map of all account preferences */
    private static Map<String, AccountPreferences> instances = Maps.newHashMap();

    /**
     * Each key constant is the stored key name, so renaming one loses the value already saved
     * under the old name.
     */
    private static final String PREF_KEY_SMTP_INDEPENDENT_VERIFICATION = "smtp-independent-verification";

    /**
     * The number of times that the account sync off dialog has been dismissed, not accepted
     */
    private static final String PREF_KEY_NUM_OF_ACCOUNT_SYNC_DISMISSES = "num-of-dismisses-account-sync-off";

    private static final String PREF_KEY_OUTBOX_COUNT = "last-seen-outbox-count";

    private static final String PREF_KEY_AUTOSYNC_TOASTBAR_SHOW = "show-autosync_notopen-toastbar";

    /**
     * Whether the first authentication failed
     */
    private static final String PREF_KEY_FIRST_AUTHENTICATION_FAILED = "first-authentication-failed";
    /**不再提醒修改掉密码*/
    private static final String PREF_KEY_NO_LONGER_SHOW_CHANGE_PASSWORD = "no-longer-show-change-pw-notify";
    /**account's icon*/
    private static final String PREF_KEY_ACCOUNT_ICON_INDEX = "account-icon-index";
    private static final String PREF_KEY_ACCOUNT_COLOR_INDEX = "account-icon-color-index";

    private static final String PREF_KEY_ANONYMOUS_LOGIN_ACCOUNT = "anonymous_login_account";
    /** 表明通讯录是否已经从云端下载回来*/
    private static final String PREF_KEY_CONTACT_FETCHED_FROM_CLOUD = "down_contacts_from_cloud_success";
    /** 上次拉取联系人号码时间 */
    private static final String PREF_KEY_CONTACT_LAST_FETCH_TIME = "contact_last_fetch_time";
    /** 是否显示打开账单功能 */
    private static final String PREF_KEY_BILL_SWITCH = "bill_switch";
    /** 是否显示酒店识别功能 */
    private static final String PREF_KEY_HOTEL_RECOGNIZE_SWITCH = "hotel_recognize_switch";

    /**
     * The base constructor runs the version check. Calling this directly creates a second instance
     * over the same file instead of reusing the cached one.
     */
    public AccountPreferences(Context context, String account) {
        super(context, accountPrefsName(account));
    }

    /**
     * Example: the account "user@host" uses the file "Account-user@host". The base class replaces
     * any "/" with a backslash.
     */
    private static String accountPrefsName(String account) {
        return "Account-" + account;
    }

    /**
     * Synchronized on the class to guard the shared map. The context of the first caller builds
     * the instance, and later calls return it whatever context they pass.
     */
    public static synchronized AccountPreferences getAccount(Context context, String account) {
        AccountPreferences prefs = instances.get(account);
        if (null == prefs) {
            prefs = new AccountPreferences(context, account);
            instances.put(account, prefs);
        }
        return prefs;
    }

    /**
     * Shares the cache under the fixed key "cloud_smtp" and uses the application instance as
     * context, so getAccount(ctx, "cloud_smtp") returns the same object.
     */
    public static synchronized AccountPreferences getCloudSmtpAccount() {
        AccountPreferences prefs = instances.get("cloud_smtp");
        if (null == prefs) {
            prefs = new AccountPreferences(EmailApplication.getInstance(), "cloud_smtp");
            instances.put("cloud_smtp", prefs);
        }
        return prefs;
    }

    @Override
    protected void onVersionUpgrade(int oldVersion, int newVersion) {
        // Do prefs upgrades here
        if (oldVersion > newVersion) {
            // Thrown when the stored version exceeds the new version. It propagates out of the
            // base constructor, so getAccount fails for that account.
            throw new IllegalStateException("You appear to have downgraded your app. Please clear app data.");
        }
    }

    /**
     * Returns false for every key, so hasBackupKeys is false for account prefs.
     */
    @Override
    protected boolean isBackupKey(String key) {
        // No account key is backed up
        return false;
    }

    /**
     * Returns whether SMTP independent verification is enabled
     */
    public boolean isSmtpIndependentVerification() {
        return getPrefs().getBoolean(PREF_KEY_SMTP_INDEPENDENT_VERIFICATION, false);
    }

    /**
     * Generic key access with a default of false; setBooleanPref and removePref write through the
     * same shared editor.
     */
    public boolean getBooleanPref(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public void setSmtpIndependentVerification(boolean value) {
        // apply writes to disk asynchronously, and the new value is visible to getPrefs at once.
        getPrefsEditor().putBoolean(PREF_KEY_SMTP_INDEPENDENT_VERIFICATION, value).apply();
        notifyBackupDataChanged();
    }

    public void removePref(String key) {
        getPrefsEditor().remove(key).apply();
        notifyBackupDataChanged();
    }

    public void setBooleanPref(String key, boolean value) {
        getPrefsEditor().putBoolean(key, value).apply();
        notifyBackupDataChanged();
    }


    public int getNumOfDismissesForAccountSyncOff() {
        return getPrefs().getInt(PREF_KEY_NUM_OF_ACCOUNT_SYNC_DISMISSES, 0);
    }

    /**
     * Skips the write when the count is already zero.
     */
    public void resetSyncOffDismissCount() {
        int dismisses = getPrefs().getInt(PREF_KEY_NUM_OF_ACCOUNT_SYNC_DISMISSES, 0);
        if(dismisses != 0)
            getPrefsEditor().putInt(PREF_KEY_NUM_OF_ACCOUNT_SYNC_DISMISSES, 0).apply();
    }

    /**
     * Reads the count, adds one and writes it back. An absent key counts as 0, so the first call
     * stores 1.
     */
    public void incrementSyncOffDismissCount() {
        int dismisses = getPrefs().getInt(PREF_KEY_NUM_OF_ACCOUNT_SYNC_DISMISSES, 0);
        getPrefsEditor().putInt(PREF_KEY_NUM_OF_ACCOUNT_SYNC_DISMISSES, ++dismisses).apply();
    }

    public int getLastSeenOutboxCount() {
        return getPrefs().getInt(PREF_KEY_OUTBOX_COUNT, 0);
    }

    public void setLastSeenOutboxCount(int outboxCount) {
        getPrefsEditor().putInt(PREF_KEY_OUTBOX_COUNT, outboxCount).apply();
    }


    /**
     * The key is "MessageLoad_" plus the suffix, so each suffix keeps its own value, with defaults
     * returned when unset.
     */
    public int getMessageLoad(String suffix, int defaults) {
        int value = 0;
        String key = "MessageLoad_";

        key += suffix;
        value = getPrefs().getInt(key, defaults);
        return value;
    }

    public void setMessageLoad(String suffix, int value) {
        SharedPreferences.Editor prefs = getPrefsEditor();
        String key = "MessageLoad_";

        key += suffix;
        // Uses commit, which writes synchronously, unlike the apply calls elsewhere in this class.
        prefs.putInt(key, value).commit();
        notifyBackupDataChanged();
    }

    /**
     * On Wi-Fi the result is always 4 whatever is stored; otherwise it is the stored value or
     * defaults. Example: stored 2 returns 2 on mobile and 4 on Wi-Fi.
     */
    public int getEffectiveMessageLoad(String suffix, int defaults) {
        int value = getMessageLoad(suffix, defaults);
        boolean wifi = false;
        if (EmailConnectivityManager.getActiveNetworkType(appContext) == ConnectivityManager.TYPE_WIFI) {
            wifi = true;
        }
        if (wifi) {
            // On Wi-Fi the message load is fixed
            value = 4;
        }
        return value;
    }

    public void setShowAutosyncToastBar(boolean show) {
        getPrefsEditor().putBoolean(PREF_KEY_AUTOSYNC_TOASTBAR_SHOW, show).apply();
    }

    public boolean isShowAutosyncToastBar() {
        // Defaults to true, so the toast bar shows until it is explicitly turned off.
        return getPrefs().getBoolean(PREF_KEY_AUTOSYNC_TOASTBAR_SHOW, true);
    }


    public void setFirstAuthenticationFailed(boolean b) {
        getPrefsEditor().putBoolean(PREF_KEY_FIRST_AUTHENTICATION_FAILED, b).apply();
    }

    public boolean isFirstAuthenticationFailed() {
        return getPrefs().getBoolean(PREF_KEY_FIRST_AUTHENTICATION_FAILED, false);
    }

    public void setNoLongerShowChangePwNotify(boolean b) {
        getPrefsEditor().putBoolean(PREF_KEY_NO_LONGER_SHOW_CHANGE_PASSWORD, b).apply();
    }

    public boolean isNoLongerShowChangePwNotify() {
        return getPrefs().getBoolean(PREF_KEY_NO_LONGER_SHOW_CHANGE_PASSWORD, false);
    }

    public int getAccountIconIndex() {
        // -1 means no icon index has been chosen yet; the color index below uses the same
        // convention.
        return getPrefs().getInt(PREF_KEY_ACCOUNT_ICON_INDEX, -1);
    }

    public void setAccountIconIndex(int index){
        getPrefsEditor().putInt(PREF_KEY_ACCOUNT_ICON_INDEX, index).apply();
    }

    public int getAccountIconColorIndex() {
        return getPrefs().getInt(PREF_KEY_ACCOUNT_COLOR_INDEX, -1);
    }

    public void setAccountIconColorIndex(int index){
        getPrefsEditor().putInt(PREF_KEY_ACCOUNT_COLOR_INDEX, index).apply();
    }

    public boolean isAnonymousLoginAccount() {
        return getPrefs().getBoolean(PREF_KEY_ANONYMOUS_LOGIN_ACCOUNT, false);
    }

    public void setAnonymousLoginAccount(boolean value) {
        getPrefsEditor().putBoolean(PREF_KEY_ANONYMOUS_LOGIN_ACCOUNT, value).apply();
    }

    public void setContactsDownloadedFromCloud(boolean value) {
        getPrefsEditor().putBoolean(PREF_KEY_CONTACT_FETCHED_FROM_CLOUD, value).apply();
    }
    public boolean isContactsDownloadedFromCloud() {
        return getPrefs().getBoolean(PREF_KEY_CONTACT_FETCHED_FROM_CLOUD, false);
    }

    public void setContactLastFetchTime(long timeInMillis) {
        getPrefsEditor().putLong(PREF_KEY_CONTACT_LAST_FETCH_TIME, timeInMillis).apply();
    }

    public long getContactLastFetchTime() {
        // -1 means contacts have never been fetched.
        return getPrefs().getLong(PREF_KEY_CONTACT_LAST_FETCH_TIME, -1);
    }
    public boolean isBillSwitchOn() {
        return getPrefs().getBoolean(PREF_KEY_BILL_SWITCH, false);
    }

    public void setBillSwitch(boolean value) {
        getPrefsEditor().putBoolean(PREF_KEY_BILL_SWITCH, value).apply();
    }
    public boolean isHotelRecognizeSwitchOn() {
        return getPrefs().getBoolean(PREF_KEY_HOTEL_RECOGNIZE_SWITCH, false);
    }

    public void setHotelRecognizeSwitch(boolean value) {
        getPrefsEditor().putBoolean(PREF_KEY_HOTEL_RECOGNIZE_SWITCH, value).apply();
    }

    /**
     * Uses a separate file per account named account + "SUPPORT_IDEL", with the same string as the
     * key. Example: account "x" gives file and key "xSUPPORT_IDEL". Defaults to true.
     */
    public static boolean isSupportIdle(Context context,String account){
        String tag = account + "SUPPORT_IDEL";
        SharedPreferences sharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(tag, true);
    }

    public static void setSupportIdle(Context context,String account,boolean isSupport){
        String tag = account + "SUPPORT_IDEL";
        SharedPreferences.Editor editor = context.getSharedPreferences(tag, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(tag, isSupport).apply();
    }

    /**
     * Removing the key makes isSupportIdle return its default of true again.
     */
    public static void clearSupportIdle(Context context,String account){
        String tag = account + "SUPPORT_IDEL";
        SharedPreferences.Editor editor = context.getSharedPreferences(tag, Context.MODE_PRIVATE)
                .edit();
        editor.remove(tag).apply();
    }
}
