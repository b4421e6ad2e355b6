/*
 * Persists app-wide settings, counters and timestamps in one private SharedPreferences file
 * through a single lazily created instance. Each getter reads one key with a fixed default, so an
 * unset value reads as false, 0, -1, an empty string or another stated default; each setter writes
 * one key with apply(), which updates the in-memory copy at once and writes to disk in the
 * background. Two setters can also start a cloud sync that takes both the agree-protocol flag and
 * the import-cloud-account flag, so those two values travel together. A few generic methods read,
 * set or remove any caller-supplied key in the same file.
 */
package com.velberia.email;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velberia.cloudfile.account.CloudAccountUtils;
import com.velberia.mail.utils.ProjectUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class MailPreferences {
    private final SharedPreferences preferences;
    /**
     * Name of the backing preferences file; changing it leaves every value stored under the old
     * name unread, so all getters fall back to their defaults.
     */
    private static final String PREFERENCES_NAME = "AndroidMail.Main";
    private static final String ACCOUNT_UUIDS_KEY = "accountUuids";
    private static final String TEXT_ZOOM_KEY = "textZoom";

    private static final String ENABLE_DEBUG_LOGGING_GLOBAL_KEY = "enableDebugLoggingGlobal";
    private static final String FORCE_FILE_LOGGING_GLOBAL_KEY = "forceFileLoggingGlobal";
    private static final String ENABLE_DEBUG_LOGGING_KEY = "enableDebugLogging";
    private static final String ENABLE_EXCHANGE_LOGGING_KEY = "enableExchangeLogging";
    private static final String ENABLE_EXCHANGE_FILE_LOGGING_KEY = "enableExchangeFileLogging";
    private static final String INHIBIT_GRAPHICS_ACCELERATION_KEY = "inhibitGraphicsAcceleration";
    private static final String ENABLE_STRICT_MODE_KEY = "enableStrictMode";
    private static final String SWITCH_PARSE_INVOICE_KEY = "switch_parse_invoice";
    private static final String ENABLE_VIP_PROXY_KEY = "enableVipProxy";
    private static final String ENABLE_STAT_ASSIST_KEY = "enableStatAssist";
    private static final String ENABLE_MONKEY_TEST_KEY = "enableMonkeyTest";
    private static final String LAST_ACCOUNT_USED_KEY = "lastAccountUsed";
    private static final String DEVICE_UUID_KEY = "deviceUID";
    private static final String AUTO_ADVANCE_KEY = "autoAdvance";
    private static final String CONVERSATION_LIST_ICONS_KEY = "conversation_list_icons";
    private static final String SWIPE_DELETE_KEY = "swipe_delete";
    private static final String REPLY_ALL_KEY = "reply_all";
    private static final String TRUSTED_SENDERS_KEY = "trustedSenders";
    private static final String CONTACT_LAST_FETCH_TIME = "contact_last_fetch_time";
    private static final String CONTACT_LAST_PUSH_TIME = "contact_last_push_time";
    private static final String LAST_SYNC_AD_TIME = "last_sync_ad_time";
    private static final String EMAIL_ITEM_SMIPPET_LINE_SIZE = "emailItemSmippetLineSize";
    private static final String EMAIL_ITEM_TXT_LINE_SIZE_UPDATED = "email_item_txt_line_size_updated";
    private static final String CHECK_NOTIFICATION_ENABLED = "check_notificationEnabled";
    private static final String APP_START_LAST_TIME = "app_start_last_time";
    private static final String APP_START_COUNTS_OF_CYCLE = "app_start_counts_of_cycle";
    private static final String IMPORT_CLOUD_ACCOUNT = "import_cloud_account";
    private static final String USER_AGREE_PROCOL = "user_agree_procol";
    private static final String SYSTEM_ACCOUNT_COUNTS = "system_account_counts";
    private static final String USER_CLICK_COUNTS = "user_click_counts";
    private static final String RECORD_USER_CLICK_COUNTS_FOR_LOGIN = "record_user_click_counts_for_login";
    /**
     * The stored key string carries a version suffix, so changing that suffix starts the flag
     * again from false and ignores anything written under the old string.
     */
    private static final String HAS_SYNC_AD_SYNC_VERSION = "has_sync_ad_sync_version1";
    private static final String WPS_APP_IS_CRASH = "wps_app_is_crash";
    private static final String WPS_VERSION_CODE = "wps_version_code";
    /**
     * The stored string, not the constant name, identifies existing data; renaming the constant is
     * harmless, but changing the string makes getOneTimeInitializationProgress read 0 again.
     */
    private static final String ONCE_TIME_INITIALIZATION_PROGRESS = "oneTimeInitializationProgress";
    private static final String IS_USE_ANONYMOUS_LOGIN = "use_anonymous_login";
    private static final String SHOW_PRAISE_GUIDE= "show_praise_guide";
    private static final String IMPORTANT_EMAIL_MODE = "important_email_mode";
    private static final String WPS_APK_INSTALL_TIME = "wps_apk_install_time";
    private static final String SHOW_WPS_CLOUDACCOUNT_PAGE = "show_wps_cloudaccount_page";
    private static final String OEM_UPLOAD_INFO= "oem_upload_info";
    private static final String TOAST_BAR_SEND_FAILD_ACCOUNT_ID = "toast_bar_send_faild_account_id";
    private static final String COLLECT_USERID_SWITCH = "collect_userid_switch";
    private static final String ACCOUNT_ALREADY_MIGRATED = "account_already_migrated";
    private static final String OPEN_COUNT = "open_count";
    private static final String OPEN_COUNT_DONE = "open_count_done";
    private static final String WPS_OPEN_COUNT = "wps_open_count";
    private static final String WPS_OPEN_COUNT_DONE = "wps_open_count_done";
    private static final String LIST_SETTING_CHANGED = "list_setting_changed";
    private static final String AD_FILTER_ENABLED = "ad_filter_enabled";
    private static final String SEND_CONFIRM_ENABLED = "send_confirm_enabled";
    private static final String SENT_COUNT = "sent_count";
    private static final String SURVEY_SHOWN = "survey_shown";
    private static final String SURVEY_DISABLED = "survey_disabled";
    /**
     * Private constructor to prevent direct instantiation.
     */
    private MailPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; only the SharedPreferences object is kept, not
        // the context it came from.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MailPreferences instance;

    /**
     * Returns the shared MailPreferences instance.
     */
    public static synchronized MailPreferences getInstance(Context context) {
        // The method holds the class lock, so concurrent first calls still build only one
        // instance; the context passed on any later call is ignored.
        if (instance == null) {
            instance = new MailPreferences(context);
        }
        return instance;
    }

    public static String getAccountUuids(Context context) {
        // Static shortcut through getInstance; returns null when no account list has been stored.
        return getInstance(context).preferences.getString(ACCOUNT_UUIDS_KEY, null);
    }

    public boolean isWpsAppCrash() {
        return preferences.getBoolean(WPS_APP_IS_CRASH, false);
    }

    public void setWpsAppCrash(boolean isCrash) {
        // apply() reports no failure; the new value is visible to readers at once, even before the
        // disk write finishes.
        preferences.edit().putBoolean(WPS_APP_IS_CRASH, isCrash).apply();;
    }

    public boolean isShowWpsCloudAccountPage() {
        return preferences.getBoolean(SHOW_WPS_CLOUDACCOUNT_PAGE, false);
    }

    public void setShowWpsCloudAccountPage(boolean show) {
        preferences.edit().putBoolean(SHOW_WPS_CLOUDACCOUNT_PAGE, show).apply();;
    }
    /**
     * An int count is stored under this key and read back as an int with default 0; reading the
     * same key with getBoolean or another type throws ClassCastException.
     */
    public void setUseAnonymousLogin(int usedCount) {
        preferences.edit().putInt(IS_USE_ANONYMOUS_LOGIN, usedCount).apply();
    }

    public int getUseAnonymousLogin() {
        return preferences.getInt(IS_USE_ANONYMOUS_LOGIN, 0);
    }

    public void setUserClickCounts(int clickCounts) {
        preferences.edit().putInt(USER_CLICK_COUNTS, clickCounts).apply();
    }

    public void setRecordUserClickCountsForLogin(int clickCounts) {
        preferences.edit().putInt(RECORD_USER_CLICK_COUNTS_FOR_LOGIN, clickCounts).apply();
    }

    public boolean isUserAgreeProtocol() {
        return preferences.getBoolean(USER_AGREE_PROCOL, false);
    }

    /**
     * Writes the flag first, then, only when isSync is true, starts a sync with the new agree
     * value and the stored import flag; with isSync false the value is just stored.
     */
    public void setUserAgreeProtocol(boolean agree, boolean isSync) {
        preferences.edit().putBoolean(USER_AGREE_PROCOL, agree).apply();
        if (isSync) {
            // agree is passed directly, while the import flag is read from the file, so the sync
            // always sees the new value of this flag and the current value of the other.
            CloudAccountUtils.startSync(agree, isImportCloudAccount());
        }
    }

    public void setShowPraiseGuide(boolean show) {
        preferences.edit().putBoolean(SHOW_PRAISE_GUIDE, show).apply();
    }

    public boolean isShowPraiseGuide() {
        return preferences.getBoolean(SHOW_PRAISE_GUIDE, false);
    }

    public void setSwitchParseInvoice(boolean enable) {
        preferences.edit().putBoolean(SWITCH_PARSE_INVOICE_KEY, enable).apply();
    }

    /**
     * Generic flag setter over arbitrary keys in this file; a key equal to one of the named
     * constants aliases that setting. Only true can be written here, so clearKey is the way back
     * to the false default.
     */
    public void setFlagEnabled(String key) {
        preferences.edit().putBoolean(key, true).apply();
    }

    /**
     * Returns false for an unset key; a key holding a non-boolean value makes getBoolean throw
     * ClassCastException.
     */
    public boolean getFlag(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * After removal every typed getter falls back to its own default for this key.
     */
    public void clearKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public boolean isSwitchParseInvoice() {
        return preferences.getBoolean(SWITCH_PARSE_INVOICE_KEY, false);
    }

    public void setAppStartLastTime(long time) {
        preferences.edit().putLong(APP_START_LAST_TIME, time).apply();
    }

    public long getAppStartLastTime() {
        // 0 means no start time has been recorded.
        return preferences.getLong(APP_START_LAST_TIME, 0);
    }

    public void setAppStartCountsOfCycle(int count) {
        preferences.edit().putInt(APP_START_COUNTS_OF_CYCLE, count).apply();
    }

    public int getAppStartCountsOfCycle() {
        // Reads 0 until a count is stored; the value changes only when the caller writes a new
        // one.
        return preferences.getInt(APP_START_COUNTS_OF_CYCLE, 0);
    }

    public boolean isImportCloudAccount() {
        return preferences.getBoolean(IMPORT_CLOUD_ACCOUNT, false);
    }

    /**
     * Mirrors setUserAgreeProtocol: stores the import flag, then, on isSync, starts a sync with
     * the stored agree-protocol flag and the new import value.
     */
    public void setImportCloudAccount(boolean agree, boolean isSync) {
        preferences.edit().putBoolean(IMPORT_CLOUD_ACCOUNT, agree).apply();
        if (isSync) {
            CloudAccountUtils.startSync(isUserAgreeProtocol(), agree);
        }
    }

    public int getSystemAccountCounts() {
        return preferences.getInt(SYSTEM_ACCOUNT_COUNTS, 0);
    }

    public void setSystemAccountCounts(int count) {
        preferences.edit().putInt(SYSTEM_ACCOUNT_COUNTS, count).apply();
    }

    public int getUserClickCounts() {
        return preferences.getInt(USER_CLICK_COUNTS, 0);
    }

    public int getRecordUserClickCountsForLogin() {
        return preferences.getInt(RECORD_USER_CLICK_COUNTS_FOR_LOGIN, 0);
    }

    public int getWpsVersionCode() {
        return preferences.getInt(WPS_VERSION_CODE, 0);
    }

    public void setWpsVersionCode(int versionCode) {
        preferences.edit().putInt(WPS_VERSION_CODE, versionCode).apply();
    }

    public void setEnableDebugLoggingGlobal(boolean enabled) {
        preferences.edit().putBoolean(ENABLE_DEBUG_LOGGING_GLOBAL_KEY, enabled).apply();
    }

    public boolean isEnableDebugLoggingGlobal() {
        return preferences.getBoolean(ENABLE_DEBUG_LOGGING_GLOBAL_KEY, false);
    }

    public void setForceFileLoggingGlobal(boolean enabled) {
        preferences.edit().putBoolean(FORCE_FILE_LOGGING_GLOBAL_KEY, enabled).apply();
    }

    public boolean isForceFileLoggingGlobal() {
        return preferences.getBoolean(FORCE_FILE_LOGGING_GLOBAL_KEY, false);
    }

    public void setEnableDebugLogging(boolean enabled) {
        preferences.edit().putBoolean(ENABLE_DEBUG_LOGGING_KEY, enabled).apply();
    }

    public boolean isEnableDebugLogging() {
        return preferences.getBoolean(ENABLE_DEBUG_LOGGING_KEY, false);
    }

    public void setEnableExchangeLogging(boolean enabled) {
        preferences.edit().putBoolean(ENABLE_EXCHANGE_LOGGING_KEY, enabled).apply();
    }

    public boolean isEnableExchangeLogging() {
        return preferences.getBoolean(ENABLE_EXCHANGE_LOGGING_KEY, false);
    }

    public void setEnableExchangeFileLogging(boolean enabled) {
        preferences.edit().putBoolean(ENABLE_EXCHANGE_FILE_LOGGING_KEY, enabled).apply();
    }

    public void setWpsApkInstallTime(long time) {
        preferences.edit().putLong(WPS_APK_INSTALL_TIME, time).apply();
    }

    public long getWpsApkInstallTime() {
        return preferences.getLong(WPS_APK_INSTALL_TIME, 0);
    }
    public boolean isEnableExchangeFileLogging() {
        return preferences.getBoolean(ENABLE_EXCHANGE_FILE_LOGGING_KEY, false);
    }

    public void setInhibitGraphicsAcceleration(boolean inhibit) {
        preferences.edit().putBoolean(INHIBIT_GRAPHICS_ACCELERATION_KEY, inhibit).apply();
    }

    public boolean isInhibitGraphicsAcceleration() {
        return preferences.getBoolean(INHIBIT_GRAPHICS_ACCELERATION_KEY, false);
    }

    public void setEnableStrictMode(boolean enable) {
        preferences.edit().putBoolean(ENABLE_STRICT_MODE_KEY, enable).apply();
    }

    public boolean isEnableStrictMode() {
        return preferences.getBoolean(ENABLE_STRICT_MODE_KEY, false);
    }

    public void setEnableVipProxy(boolean enable) {
        preferences.edit().putBoolean(ENABLE_VIP_PROXY_KEY, enable).apply();
    }

    public boolean isEnableMonkeyTest() {
        return preferences.getBoolean(ENABLE_MONKEY_TEST_KEY, false);
    }

    public void setEnableMonkeyTest(boolean enable) {
        preferences.edit().putBoolean(ENABLE_MONKEY_TEST_KEY, enable).apply();
    }

    public boolean isEnableStatAssist() {
        return preferences.getBoolean(ENABLE_STAT_ASSIST_KEY, false);
    }

    public void setEnableStatAssist(boolean enable) {
        preferences.edit().putBoolean(ENABLE_STAT_ASSIST_KEY, enable).apply();
    }

    /**
     * Synchronized on this instance so two threads cannot both see null and store different ids.
     * The first call stores a random UUID; each later call returns that stored value, which
     * changes only if the key is removed or the file is cleared.
     */
    public synchronized String getDeviceUid() {
        String uid = preferences.getString(DEVICE_UUID_KEY, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // apply() updates the in-memory map immediately, so a call right after this returns
            // the same id even before the disk write completes.
            preferences.edit().putString(DEVICE_UUID_KEY, uid).apply();
        }
        return uid;
    }

    public int getOneTimeInitializationProgress() {
        // Reads 0 when no progress has been stored.
        return preferences.getInt(ONCE_TIME_INITIALIZATION_PROGRESS, 0);
    }

    public void setOneTimeInitializationProgress(int progress) {
        preferences.edit().putInt(ONCE_TIME_INITIALIZATION_PROGRESS, progress).apply();
    }

    /**
     * The auto advance setting.
     *
     * @return The current value, or 1 if none has been set.
     */
    public int getAutoAdvance() {
        return preferences.getInt(AUTO_ADVANCE_KEY, 1);
    }

    public void setAutoAdvance(int autoAdvanceValue) {
        preferences.edit().putInt(AUTO_ADVANCE_KEY, autoAdvanceValue).apply();
    }

    @Deprecated
    public String getConversationListIcons() {
        // Returns the string senderimage when no value is stored.
        return preferences.getString(CONVERSATION_LIST_ICONS_KEY, "senderimage");
    }

    public boolean isUnsupportedFeature() {
        // Fixed result; no stored value is read.
        return false;
    }

    public boolean isUnsupportedFeatureAlt() {
        // Fixed result; no stored value is read.
        return false;
    }

    @Deprecated
    public boolean hasSwipeDeleteSetting() {
        // contains() tells an unset value apart from a stored false, which isSwipeDeleteEnabled
        // cannot do because it also returns false when unset.
        return preferences.contains(SWIPE_DELETE_KEY);
    }

    @Deprecated
    public boolean isSwipeDeleteEnabled() {
        return preferences.getBoolean(SWIPE_DELETE_KEY, false);
    }

    @Deprecated
    public boolean hasReplyAllSetting() {
        // Same unset-versus-false test as hasSwipeDeleteSetting, for the reply-all key.
        return preferences.contains(REPLY_ALL_KEY);
    }

    @Deprecated
    public boolean isReplyAllEnabled() {
        return preferences.getBoolean(REPLY_ALL_KEY, false);
    }

    public int getTextZoom() {
        // An unset zoom reads as 2, not 0.
        return preferences.getInt(TEXT_ZOOM_KEY, 2);
    }

    public void setTextZoom(int textZoom) {
        preferences.edit().putInt(TEXT_ZOOM_KEY, textZoom).apply();
    }

    @Deprecated
    public Set<String> getTrustedSenders() {
        try {
            // An unset key yields the empty string, which parses to an empty mutable set;
            // malformed JSON is caught and returns the immutable empty set instead.
            return parseJsonStringSet(preferences.getString(TRUSTED_SENDERS_KEY, ""));
        } catch (JSONException e) {
            return Collections.emptySet();
        }
    }

    /**
     * Parses a JSON array string into a set; null or empty input gives an empty set without
     * calling the JSON parser. Duplicates collapse, so the array "a","a","b" yields a set of size
     * 2.
     */
    HashSet<String> parseJsonStringSet(String jsonString) throws JSONException {
        HashSet<String> s = new HashSet<String>();
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray array = new JSONArray(jsonString);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                // Each element is cast to String, so a number or nested value throws
                // ClassCastException rather than JSONException.
                s.add((String)array.get(i));
            }
        }
        return s;
    }

    public long getLastAccountUsed() {
        // -1 is returned when no account has been recorded.
        return preferences.getLong(LAST_ACCOUNT_USED_KEY, -1);
    }

    public void setLastAccountUsed(long lastAccountUsed) {
        preferences.edit().putLong(LAST_ACCOUNT_USED_KEY, lastAccountUsed).apply();
    }

    public void setContactLastFetchTime(long time) {
        preferences.edit().putLong(CONTACT_LAST_FETCH_TIME, time).apply();
    }

    public long getContactLastFetchTime() {
        // -1 means no fetch time was recorded, which keeps it distinct from a stored time of 0.
        return preferences.getLong(CONTACT_LAST_FETCH_TIME, -1);
    }

    public void setContactLastPushTime(long time) {
        preferences.edit().putLong(CONTACT_LAST_PUSH_TIME, time).apply();
    }

    public long getContactLastPushTime() {
        // -1 means no push time was recorded.
        return preferences.getLong(CONTACT_LAST_PUSH_TIME, -1);
    }


    public void setLastSyncAdTime(long time) {
        preferences.edit().putLong(LAST_SYNC_AD_TIME, time).apply();
    }

    public long getLastSyncAdTime() {
        return preferences.getLong(LAST_SYNC_AD_TIME, -1);
    }

    public long getAdSyncTime() {
        // Reads the same key with the same default as getLastSyncAdTime, so the two always return
        // the same value.
        return preferences.getLong(LAST_SYNC_AD_TIME, -1);
    }

    public int getEmailItemSnippetLineSize() {
        // The context comes from the application singleton rather than from a caller, since this
        // instance keeps no context of its own.
        Context context = EmailApplication.getInstance().getApplicationContext();
        String ch = ProjectUtils.getProjectType(context);
        // The channel is checked but does not change the default line size.
        if ("oppo".equals(ch)) {
        }
        // An unset line size reads as 1.
        return preferences.getInt(EMAIL_ITEM_SMIPPET_LINE_SIZE, 1);
    }

    public void setEmailItemSnippetLineSize(int size) {
        preferences.edit().putInt(EMAIL_ITEM_SMIPPET_LINE_SIZE, size).apply();
    }

    public void setEmailItemTxtLineSizeUpdated(boolean updated) {
        preferences.edit().putBoolean(EMAIL_ITEM_TXT_LINE_SIZE_UPDATED, updated).apply();
    }

    public boolean isEmailItemTxtLineSizeUpdated() {
        return preferences.getBoolean(EMAIL_ITEM_TXT_LINE_SIZE_UPDATED, false);
    }

    public void setCheckNotificationEnabled(boolean enable) {
        preferences.edit().putBoolean(CHECK_NOTIFICATION_ENABLED, enable).apply();
    }

    public boolean isCheckNotificationEnabled() {
        return preferences.getBoolean(CHECK_NOTIFICATION_ENABLED, false);
    }

    public void setHasSyncAdSyncVersion1(boolean has) {
        preferences.edit().putBoolean(HAS_SYNC_AD_SYNC_VERSION, has).apply();
    }

    public boolean isHasSyncAdSyncVersion1() {
        return preferences.getBoolean(HAS_SYNC_AD_SYNC_VERSION, false);
    }

    public void setImportantEmailMode(boolean enabled) {
        preferences.edit().putBoolean(IMPORTANT_EMAIL_MODE, enabled).apply();
    }

    public boolean isImportantEmailMode() {
        return preferences.getBoolean(IMPORTANT_EMAIL_MODE, false);
    }

    public String getOemUploadInfo() {
        // Returns an empty string, not null, when unset.
        return preferences.getString(OEM_UPLOAD_INFO, "");
    }

    public void clearUserAgreeAndImport() {
        // Both keys are removed in one editor, so they reset together and both read false
        // afterwards; unlike the individual setters, no cloud sync is started here.
        preferences.edit()
                .remove(USER_AGREE_PROCOL)
                .remove(IMPORT_CLOUD_ACCOUNT)
                .apply();
    }

    public void setToastBarSendFailedAccountId(String accountId) {
        // A null accountId removes the key, as putString with null does in SharedPreferences,
        // after which the getter returns the empty string.
        preferences.edit().putString(TOAST_BAR_SEND_FAILD_ACCOUNT_ID, accountId).apply();
    }

    public String getToastBarSendFailedAccountId() {
        return preferences.getString(TOAST_BAR_SEND_FAILD_ACCOUNT_ID, "");
    }

    public void setCollectUserIdSwitch(boolean open) {
        preferences.edit().putBoolean(COLLECT_USERID_SWITCH, open).apply();
    }

    public boolean isCollectUserIdSwitch() {
        return preferences.getBoolean(COLLECT_USERID_SWITCH, false);
    }

    public void setAccountAlreadyMigrated(boolean migrated) {
        preferences.edit().putBoolean(ACCOUNT_ALREADY_MIGRATED, migrated).apply();
    }

    public boolean isAccountAlreadyMigrated() {
        return preferences.getBoolean(ACCOUNT_ALREADY_MIGRATED, false);
    }

    public boolean isOpenCountDone() {
        // Reads false until the done key holds true.
        return preferences.getBoolean(OPEN_COUNT_DONE, false);
    }

    public int getOpenCount() {
        return preferences.getInt(OPEN_COUNT, 0);
    }

    public void setOpenCount(int count) {
        preferences.edit().putInt(OPEN_COUNT, count).apply();
    }

    public boolean isWpsOpenCountDone() {
        return preferences.getBoolean(WPS_OPEN_COUNT_DONE, false);
    }

    public int getWpsOpenCount() {
        return preferences.getInt(WPS_OPEN_COUNT, 0);
    }

    public void setWpsOpenCount(int count) {
        preferences.edit().putInt(WPS_OPEN_COUNT, count).apply();
    }

    public boolean isListSettingChanged() {
        return preferences.getBoolean(LIST_SETTING_CHANGED, false);
    }

    public void setListSettingChanged(boolean changed) {
        preferences.edit().putBoolean(LIST_SETTING_CHANGED, changed).apply();
    }

    public boolean isAdFilterEnabled() {
        // Reads false when the key is unset.
        return preferences.getBoolean(AD_FILTER_ENABLED, false);
    }

    public boolean isSendConfirmEnabled() {
        return preferences.getBoolean(SEND_CONFIRM_ENABLED, false);
    }

    public int getSentCount() {
        // Reads 0 when no count is stored.
        return preferences.getInt(SENT_COUNT, 0);
    }

    public boolean isSurveyShown() {
        return preferences.getBoolean(SURVEY_SHOWN, false);
    }

    public void setSurveyShown(boolean shown) {
        preferences.edit().putBoolean(SURVEY_SHOWN, shown).apply();
    }

    public boolean isSurveyDisabled() {
        return preferences.getBoolean(SURVEY_DISABLED, false);
    }

    /** Whether the list of the account was not opened yet. */
    public boolean isFirstOpen(String emailAddress) {
        // The key is the address prefixed with opened_; a null address becomes opened_null, and an
        // address never marked reads as a first open, returning true.
        return !preferences.getBoolean("opened_" + emailAddress, false);
    }

    public void markOpened(String emailAddress) {
        // The mark is only added here, so isFirstOpen stays false for this address until that
        // prefixed key is removed, for example through clearKey.
        preferences.edit().putBoolean("opened_" + emailAddress, true).apply();
    }
}
