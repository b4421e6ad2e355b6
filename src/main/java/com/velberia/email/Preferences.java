/*
 * Stores the app's settings and flags as key/value pairs in one private SharedPreferences file,
 * reached through a single lazily created instance. Each write opens an editor, puts one value and
 * calls apply(). apply() updates the in-memory copy at once and writes to disk in the background,
 * so a get right after a set sees the new value. Getters read with a fixed default, so an absent
 * key yields that default rather than null. A few settings are kept per account by prefixing the
 * key with the account's email address, and one setting holds a JSON array of strings packed and
 * parsed by helper methods.
 */
package com.velberia.email;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.velberia.emailcommon.Logging;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.ProjectUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Preferences holds the KMail preferences
 */
public class Preferences {

    /**
     * Process-wide instance, created on the first getPreferences call and reused afterwards; that
     * synchronized method is the only place it is assigned.
     */
    private static Preferences sPreferences;
    /**
     * Backing store for every key below; all reads and writes in this class go through it.
     */
    private final SharedPreferences mSharedPreferences;

    /**
     * File name passed to getSharedPreferences; changing it leaves every previously stored value
     * unreachable.
     */
    public static final String PREFERENCES_FILE = "AndroidMail.Main";

    private static final String DEVICE_UID = "deviceUID";
    private static final String TRUSTED_SENDERS = "trustedSenders";
    private static final String BACKGROUND_ATTACHMENTS = "backgroundAttachments";
    private static final String ONE_TIME_INITIALIZATION_PROGRESS = "oneTimeInitializationProgress";
    private static final String LAST_ACCOUNT_USED = "lastAccountUsed";
    /**
     * Read and removed only by the static legacy-backup methods below.
     */
    private static final String ACCOUNT_UUIDS = "accountUuids";

    /**
     * Stored as an int code; an unwritten key reads as USE_ANONYMOUS_LOGIN_UNKNOWN (0).
     */
    private static final String USE_ANONYMOUS_LOGIN = "use_anonymous_login";
    public static final int USE_ANONYMOUS_LOGIN_UNKNOWN = 0;
    public static final int USE_ANONYMOUS_LOGIN_TRUE = 1;
    public static final String USER_CLICK_EMAIL_COUNTS = "user_click_counts";
    public static final String CLICK_COUNTS_FOR_AUTO_LOGIN = "record_user_click_counts_for_login";

    /**
     * Keys to control debug and development settings.
     */
    private static final String ENABLE_DEBUG_LOGGING = "enableDebugLogging";
    private static final String ENABLE_EXCHANGE_LOGGING = "enableExchangeLogging";
    private static final String ENABLE_EXCHANGE_FILE_LOGGING = "enableExchangeFileLogging";
    private static final String ENABLE_STRICT_MODE = "enableStrictMode";
    private static final String ENABLE_MONKEY_TEST = "enableMonkeyTest";
    /**
     * User enable or disable VIP traffic redirect
     */
    private static final String ENABLE_VIP_PROXY = "enableVipProxy";
    private static final String PERFORMANCE_DEBUG = "performanceDebug";
    private static final boolean PERFORMANCE_DEBUG_DEFAULT = false;

    private static final String AUTO_ADVANCE_DIRECTION = "autoAdvance";
    /**
     * Equal to AUTO_ADVANCE_OLDER (1), so an unset direction reads as older.
     */
    private static final int AUTO_ADVANCE_DEFAULT = 1;
    /** Show on-screen conversation list icons */
    private static final String CONV_LIST_ICON = "conversation_list_icons";
    /**
     * Same value as CONV_LIST_ICON_SENDER_IMAGE, so an unset preference reads as sender image.
     */
    public static final String CONV_LIST_ICON_DEFAULT = "senderimage";
    public static final String CONV_LIST_ICON_NONE = "none";
    public static final String CONV_LIST_ICON_SENDER_IMAGE = "senderimage";
    /** Ask confirmation on delete */
    private static final String CONFIRM_DELETE = "confirm_delete";
    private static final boolean CONFIRM_DELETE_DEFAULT = false;
    private static final String CONFIRM_SEND = "confirm_send";
    private static final boolean CONFIRM_SEND_DEFAULT = false;
    /** Show Swipe to Delete */
    @Deprecated
    private static final String SWIPE_DELETE = "swipe_delete";
    @Deprecated
    private static final String REPLY_ALL = "reply_all";
    /** User selected text zoom */
    private static final String TEXT_ZOOM = "textZoom";
    public static final int TEXT_ZOOM_TINY = 0;
    public static final int TEXT_ZOOM_SMALL = 1;
    public static final int TEXT_ZOOM_NORMAL = 2;
    public static final int TEXT_ZOOM_LARGE = 3;
    public static final int TEXT_ZOOM_HUGE = 4;
    /**
     * An unset zoom reads as TEXT_ZOOM_NORMAL (2), the middle of the 0 to 4 range above.
     */
    public static final int TEXT_ZOOM_DEFAULT = TEXT_ZOOM_NORMAL;
    // whether the "require manual sync" dialog has been shown (per account)
    private static final String REQUIRE_MANUAL_SYNC_DIALOG_SHOWN = "requireManualSyncDialogShown";

    // last push time for contact
    private static final String CONTACT_LAST_PUSHTIME = "contact_last_push_time";
    // last fetch time for preferred contacts
    private static final String CONTACT_LAST_FETCH_TIME = "contact_last_fetch_time";

    private static final String SYSTEM_ACCOUNT_COUNTS = "system_account_counts";
    public static final String SHOW_WPS_CLOUDACCOUNT_GUIDE_PAGEG = "show_wps_cloudaccount_page";
    private static final String WOMAIL_GUIDE_USER_LOGIN = "womail_guide_use_login";

    private static final String USER_AGREE_IMPORT_ACCTOUNS_PROTOCOL = "user_agree_procol";

    private static final String USER_IMPORT_ACCTOUNS = "import_cloud_account";
    private static final String SHOW_PRAISE_GUIDE = "show_praise_guide";
    private static final String APP_START_LAST_TIME = "app_start_last_time";
    private static final String APP_START_COUNTS_OF_CYCLE = "app_start_counts_of_cycle";

    /**
     * Custom setting for importance messages
     */
    private static final String IMPORTANT_EMAIL_MODE = "important_email_mode";

    private static final String INHIBIT_GRAPHICS_ACCELERATION = "inhibitGraphicsAcceleration";
    private static final String FORCE_ONE_MINUTE_REFRESH = "forceOneMinuteRefresh";

    /**
     * Email item snippet line size
     */
    public static final String EMAIL_ITEM_TXT_LINE_SIZE = "emailItemSmippetLineSize";
    /**
     * Fallback for getEmailItemTxtLineSize; the next constant takes its place only for one project
     * type.
     */
    private static final int EMAIL_ITEM_TXT_LINE_SIZE_DEFAULT = 1;
    private static final int EMAIL_ITEM_TXT_LINE_SIZE_DEFAULT_OPPO = 1;
    public static final String EMAIL_ITEM_TXT_LINE_SIZE_UPDATED = "email_item_txt_line_size_updated";

    private static final String CHECK_NOTIFICATION_ENABLEN = "check_notificationEnabled";

    private static final String HAS_SYNCED_AD_CONTACTS = "has_sync_ad_sync";

    private static final String LAST_SYNC_AD_TIME = "last_sync_ad_time";

    private static final String LAST_GROUP_SYNC_TIME = "last_group_sync_time";

    private static final String LAST_SYNC_AD_DISPLAY_TIME = "last_sync_ad_display_time";

    private static final String SHOW_SPLASH_AD_START_UP = "show_splash_ad_start_up";

    private static final String WPS_APK_INSTALL_TIME = "wps_apk_install_time";
    private static final String WPS_VERSION_CODE = "wps_version_code";
    private static final String WPS_APP_IS_CRASH = "wps_app_is_crash";
    private static final String SEND_FAILED_ACCOUNTS = "send_failed_accounts";

    /**
     * Private so instances come only from getPreferences; MODE_PRIVATE keeps the file readable by
     * this app alone.
     */
    private Preferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads racing on the first call cannot create two instances. Only the
     * first caller's context is used to open the file; contexts passed on later calls are ignored.
     */
    public static synchronized Preferences getPreferences(Context context) {
        if (sPreferences == null) {
            sPreferences = new Preferences(context);
        }
        return sPreferences;
    }

    /**
     * Exposes the raw store so callers can read or write keys that have no accessor here.
     */
    public static SharedPreferences getSharedPreferences(final Context context) {
        return getPreferences(context).mSharedPreferences;
    }

    /**
     * Returns null when no legacy account list is stored.
     */
    public static String getLegacyBackupPreference(final Context context) {
        return getPreferences(context).mSharedPreferences.getString(ACCOUNT_UUIDS, null);
    }

    /**
     * False when the flag was never written.
     */
    public boolean getWpsIsCrash(){
        return mSharedPreferences.getBoolean(Preferences.WPS_APP_IS_CRASH,false);
    }

    public void setWpsAppIsCrash(boolean isCrash){
        mSharedPreferences.edit().putBoolean(Preferences.WPS_APP_IS_CRASH,isCrash).apply();
    }

    /**
     * Accounts whose last send failed, each as ",ID+10000"; "" when none.
     */
    public String getSendFailedAccounts() {
        return mSharedPreferences.getString(SEND_FAILED_ACCOUNTS, "");
    }

    public void setSendFailedAccounts(String accounts) {
        mSharedPreferences.edit().putString(SEND_FAILED_ACCOUNTS, accounts).apply();
    }
    public boolean getShowWPSAutoLoginGuidePage() {
        return mSharedPreferences.getBoolean(Preferences.SHOW_WPS_CLOUDACCOUNT_GUIDE_PAGEG,false);
    }

    public void setShowWPSAutoLoginGuidePage(boolean isShow) {
        mSharedPreferences.edit().putBoolean(Preferences.SHOW_WPS_CLOUDACCOUNT_GUIDE_PAGEG,isShow).apply();
    }
    public void setUseAnonymousLogin(int code){
        mSharedPreferences.edit().putInt(Preferences.USE_ANONYMOUS_LOGIN,code).apply();
    }
    public int getUseAnonymousLogin(){
        // Returns USE_ANONYMOUS_LOGIN_UNKNOWN until setUseAnonymousLogin has stored a code.
        return mSharedPreferences.getInt(Preferences.USE_ANONYMOUS_LOGIN,USE_ANONYMOUS_LOGIN_UNKNOWN);
    }

    public boolean getWomailShowGuideUserLogin(){
        return mSharedPreferences.getBoolean(Preferences.WOMAIL_GUIDE_USER_LOGIN,false);
    }
    public void setWomailGuideUserLogin(boolean isShow) {
        mSharedPreferences.edit().putBoolean(Preferences.WOMAIL_GUIDE_USER_LOGIN,isShow).apply();
    }

    public void setUserClickCounts(int counts){
        mSharedPreferences.edit().putInt(Preferences.USER_CLICK_EMAIL_COUNTS,counts).apply();
    }

    public void setClickCountsForAutoLogin(int counts){
        mSharedPreferences.edit().putInt(Preferences.CLICK_COUNTS_FOR_AUTO_LOGIN,counts).apply();
    }

    public boolean getAgressImportProtocol(){
        return mSharedPreferences.getBoolean(Preferences.USER_AGREE_IMPORT_ACCTOUNS_PROTOCOL,false);
    }

    public void setUserAgressImportProtocol(boolean agress){
        mSharedPreferences.edit().putBoolean(Preferences.USER_AGREE_IMPORT_ACCTOUNS_PROTOCOL,agress).apply();
    }

    public void setShowPraiseGuide(boolean isShow){
        mSharedPreferences.edit().putBoolean(Preferences.SHOW_PRAISE_GUIDE,isShow).apply();
    }

    public boolean getShowPraiseGuide(){
        return mSharedPreferences.getBoolean(Preferences.SHOW_PRAISE_GUIDE,false);
    }

    public void setAppStartLastTime(long time){
        mSharedPreferences.edit().putLong(Preferences.APP_START_LAST_TIME,time).apply();
    }

    public long getAppStartLastTime(){
        // 0 means no start time has been recorded yet.
        return mSharedPreferences.getLong(Preferences.APP_START_LAST_TIME,0);
    }

    public void setAppStartCountsOfCycle(int counts){
        mSharedPreferences.edit().putInt(Preferences.APP_START_COUNTS_OF_CYCLE,counts).apply();
    }

    public int getAppStartCountsOfCycle(){
        // 0 until a count is stored; it is a separate key from the start time, so the two change
        // independently.
        return mSharedPreferences.getInt(Preferences.APP_START_COUNTS_OF_CYCLE,0);
    }

    public boolean getIsImportAccounts(){
        return mSharedPreferences.getBoolean(Preferences.USER_IMPORT_ACCTOUNS,false);
    }

    public void setUserImportAccounts(boolean agress){
        mSharedPreferences.edit().putBoolean(Preferences.USER_IMPORT_ACCTOUNS,agress).apply();
    }

    public int getSystemAccountCounts(){
        return mSharedPreferences.getInt(Preferences.SYSTEM_ACCOUNT_COUNTS,0);
    }

    public void setSystemAccountCounts(int counts){
        mSharedPreferences.edit().putInt(Preferences.SYSTEM_ACCOUNT_COUNTS,counts).apply();
    }

    public int getUserClickCounts(){
        return mSharedPreferences.getInt(Preferences.USER_CLICK_EMAIL_COUNTS,0);
    }
    /**
     * 0 until setClickCountsForAutoLogin stores a count.
     */
    public int getClickCountsForAutoLogin(){
        return mSharedPreferences.getInt(Preferences.CLICK_COUNTS_FOR_AUTO_LOGIN,0);

    }

    public int getWPSVersionCode(){
        return mSharedPreferences.getInt(Preferences.WPS_VERSION_CODE,0);
    }

    public void setWPSVersionCode(int code){
        mSharedPreferences.edit().putInt(Preferences.WPS_VERSION_CODE,code).apply();
    }

    /**
     * After this removal getLegacyBackupPreference returns null.
     */
    public static void clearLegacyBackupPreference(final Context context) {
        getPreferences(context).mSharedPreferences.edit().remove(ACCOUNT_UUIDS).apply();
    }

    public void setEnableDebugLogging(boolean value) {
        mSharedPreferences.edit().putBoolean(ENABLE_DEBUG_LOGGING, value).apply();
    }

    public boolean getEnableDebugLogging() {
        return mSharedPreferences.getBoolean(ENABLE_DEBUG_LOGGING, false);
    }

    public void setEnableExchangeLogging(boolean value) {
        mSharedPreferences.edit().putBoolean(ENABLE_EXCHANGE_LOGGING, value).apply();
    }

    public boolean getEnableExchangeLogging() {
        return mSharedPreferences.getBoolean(ENABLE_EXCHANGE_LOGGING, false);
    }

    public void setEnableExchangeFileLogging(boolean value) {
        mSharedPreferences.edit().putBoolean(ENABLE_EXCHANGE_FILE_LOGGING, value).apply();
    }

    public void setWpsAPKInstallTime(long time){
        mSharedPreferences.edit().putLong(Preferences.WPS_APK_INSTALL_TIME,time).apply();
    }

    /**
     * 0L means no time has been recorded.
     */
    public long getWpsAPKInstallTime(){
        return mSharedPreferences.getLong(Preferences.WPS_APK_INSTALL_TIME,0L);
    }
    public boolean getEnableExchangeFileLogging() {
        return mSharedPreferences.getBoolean(ENABLE_EXCHANGE_FILE_LOGGING, false);
    }

    public void setInhibitGraphicsAcceleration(boolean value) {
        mSharedPreferences.edit().putBoolean(INHIBIT_GRAPHICS_ACCELERATION, value).apply();
    }

    public boolean getInhibitGraphicsAcceleration() {
        return mSharedPreferences.getBoolean(INHIBIT_GRAPHICS_ACCELERATION, false);
    }

    public void setForceOneMinuteRefresh(boolean value) {
        mSharedPreferences.edit().putBoolean(FORCE_ONE_MINUTE_REFRESH, value).apply();
    }

    public boolean getForceOneMinuteRefresh() {
        return mSharedPreferences.getBoolean(FORCE_ONE_MINUTE_REFRESH, false);
    }

    public void setEnableStrictMode(boolean value) {
        mSharedPreferences.edit().putBoolean(ENABLE_STRICT_MODE, value).apply();
    }

    public boolean getEnableStrictMode() {
        return mSharedPreferences.getBoolean(ENABLE_STRICT_MODE, false);
    }

    /**
     * The caller supplies the default, so an unset flag can resolve differently at different call
     * sites.
     */
    public boolean getEnableVipProxy(boolean defaultValue) {
        return mSharedPreferences.getBoolean(ENABLE_VIP_PROXY, defaultValue);
    }

    public void setEnableVipProxy(boolean value) {
        mSharedPreferences.edit().putBoolean(ENABLE_VIP_PROXY, value).apply();
    }

    public boolean getEnableMonkeyTest() {
        return mSharedPreferences.getBoolean(ENABLE_MONKEY_TEST, false);
    }

    public void setEnableMonkeyTest(boolean value) {
        mSharedPreferences.edit().putBoolean(ENABLE_MONKEY_TEST, value).apply();
    }


    /**
     * If there's no UID available this will create one and store it.
     *
     * @return The device's stored unique identifier. Either retrieved or created.
     */
    public synchronized String getDeviceUID() {
        // The method lock ensures concurrent first calls cannot each create and store a different
        // UID; null, not an empty string, marks an absent value.
        String result = mSharedPreferences.getString(DEVICE_UID, null);
        if (result == null) {
            // Random UUID in its standard 36-character hyphenated text form.
            result = UUID.randomUUID().toString();
            // apply() updates the in-memory map at once, so the next call reads this value even
            // before the disk write finishes, instead of generating another.
            mSharedPreferences.edit().putString(DEVICE_UID, result).apply();
        }
        return result;
    }

    public int getOneTimeInitializationProgress() {
        // 0 when no initialization progress has been stored.
        return mSharedPreferences.getInt(ONE_TIME_INITIALIZATION_PROGRESS, 0);
    }

    public void setOneTimeInitializationProgress(final int progress) {
        mSharedPreferences.edit().putInt(ONE_TIME_INITIALIZATION_PROGRESS, progress).apply();
    }

    /**
     * Direction for auto advance mode
     */
    public static final int AUTO_ADVANCE_NEWER = 0;
    public static final int AUTO_ADVANCE_OLDER = 1;
    public static final int AUTO_ADVANCE_MESSAGE_LIST = 2;

    public int getAutoAdvanceDirection() {
        return mSharedPreferences.getInt(AUTO_ADVANCE_DIRECTION, AUTO_ADVANCE_DEFAULT);
    }

    /**
     * Any int is stored as given; nothing here limits it to the three AUTO_ADVANCE values above.
     */
    public void setAutoAdvanceDirection(final int direction) {
        mSharedPreferences.edit().putInt(AUTO_ADVANCE_DIRECTION, direction).apply();
    }

    @Deprecated
    public String getConversationListIcon() {
        return mSharedPreferences.getString(CONV_LIST_ICON, CONV_LIST_ICON_DEFAULT);
    }

    public boolean getConfirmDelete() {
        return CONFIRM_DELETE_DEFAULT;
    }

    public void setConfirmDelete(boolean set) {
        mSharedPreferences.edit().putBoolean(CONFIRM_DELETE, set).apply();
    }

    public boolean getConfirmSend() {
        return CONFIRM_SEND_DEFAULT;
    }

    public void setConfirmSend(boolean set) {
        mSharedPreferences.edit().putBoolean(CONFIRM_SEND, set).apply();
    }

    @Deprecated
    public boolean hasSwipeDelete() {
        // True when the key was ever written, letting callers tell an explicit false from an
        // absent setting before calling getSwipeDelete.
        return mSharedPreferences.contains(SWIPE_DELETE);
    }

    @Deprecated
    public boolean getSwipeDelete() {
        return mSharedPreferences.getBoolean(SWIPE_DELETE, false);
    }

    @Deprecated
    public boolean hasReplyAll() {
        // True when the key exists at all, so an explicit false can be told apart from an absent
        // setting before calling getReplyAll.
        return mSharedPreferences.contains(REPLY_ALL);
    }

    @Deprecated
    public boolean getReplyAll() {
        return mSharedPreferences.getBoolean(REPLY_ALL, false);
    }

    public int getTextZoom() {
        // The stored int is returned as is; only an absent key falls back to TEXT_ZOOM_DEFAULT.
        return mSharedPreferences.getInt(TEXT_ZOOM, TEXT_ZOOM_DEFAULT);
    }

    public void setTextZoom(final int zoom) {
        mSharedPreferences.edit().putInt(TEXT_ZOOM, zoom).apply();
    }

    public boolean getBackgroundAttachments() {
        return mSharedPreferences.getBoolean(BACKGROUND_ATTACHMENTS, false);
    }

    public void setBackgroundAttachments(final boolean allowed) {
        mSharedPreferences.edit().putBoolean(BACKGROUND_ATTACHMENTS, allowed).apply();
    }

    /**
     * Get the sender email addresses for which we display remote images. We're storing these as a
     * serialized JSONArray of strings.
     *
     * @return set of loaded strings, empty if none or unparsable
     */
    @Deprecated
    public Set<String> getWhitelistedSenderAddresses() {
        // Any JSON parse failure yields the immutable Collections.emptySet(), while success yields
        // a mutable HashSet, so callers must not add to the result without knowing which case they
        // got.
        try {
            // An absent key reads as an empty string, which parseEmailSet turns into an empty set
            // without parsing.
            String serialized = mSharedPreferences.getString(TRUSTED_SENDERS, "");
            return parseEmailSet(serialized);
        } catch (JSONException e) {
            return Collections.emptySet();
        }
    }

    /**
     * Parses a JSON array of strings into a new mutable set, collapsing duplicates. For example,
     * ["a","b","a"] gives a set of size 2. Throws JSONException when the text is not a JSON array.
     */
    HashSet<String> parseEmailSet(String serialized) throws JSONException {
        HashSet<String> result = new HashSet<String>();
        // TextUtils.isEmpty treats null and "" alike, so both skip parsing and return the empty
        // set.
        if (!TextUtils.isEmpty(serialized)) {
            JSONArray arr = new JSONArray(serialized);
            int len = arr.length();
            for (int i = 0; i < len; i++) {
                // Each element must be a string for this cast to succeed.
                String email = (String) arr.get(i);
                result.add(email);
            }
        }
        return result;
    }

    String packEmailSet(HashSet<String> set) {
        // Inverse of parseEmailSet; the array order follows the set's iteration order, not the
        // order of insertion.
        JSONArray arr = new JSONArray(set);
        return arr.toString();
    }

    /**
     * Returns the ID of the last account the user used, or -1 if no account has been used yet.
     */
    public long getLastUsedAccountId() {
        return mSharedPreferences.getLong(LAST_ACCOUNT_USED, -1);
    }

    public void setLastUsedAccountId(final long accountId) {
        // Storing -1 makes getLastUsedAccountId report that no account has been used.
        mSharedPreferences.edit().putLong(LAST_ACCOUNT_USED, accountId).apply();
    }

    public boolean getHasShownRequireManualSync(Account account) {
        // Per-account flag whose stored key is the account's email address, a hyphen, then the
        // base key.
        return getBoolean(account.getEmailAddress(), REQUIRE_MANUAL_SYNC_DIALOG_SHOWN, false);
    }

    public void setHasShownRequireManualSync(Account account, boolean value) {
        // Written under the same composed key the getter reads; an account with a null email
        // address falls back to the bare global key.
        setBoolean(account.getEmailAddress(), REQUIRE_MANUAL_SYNC_DIALOG_SHOWN, value);
    }

    public boolean shouldShowRequireManualSync(Context context, Account account) {
        // True only while roaming has turned automatic sync off for this account and the dialog
        // hasn't been shown for it. Because && short-circuits, the stored flag is read only when
        // the roaming check passes.
        return Account.isAutomaticSyncDisabledByRoaming(context, account.mId)
                && !getHasShownRequireManualSync(account);
    }


    public void setContactLastFetchTime(long time){
        mSharedPreferences.edit().putLong(Preferences.CONTACT_LAST_FETCH_TIME,time).apply();
    }

    public long getContactLastFetchTime(){
        // -1 means no fetch time has been recorded; the other sync-time getters below use the same
        // sentinel.
        return mSharedPreferences.getLong(Preferences.CONTACT_LAST_FETCH_TIME, -1);

    }

    public void setContactLastPushTime(long time){
        mSharedPreferences.edit().putLong(Preferences.CONTACT_LAST_PUSHTIME,time).apply();
    }

    /**
     * 获取上次更新首选联系人
     * @return long
     */
    public long getContactLastPushTime(){
        return mSharedPreferences.getLong(Preferences.CONTACT_LAST_PUSHTIME, -1);
    }

    public void setLastSyncAdTime(long time){
        mSharedPreferences.edit().putLong(Preferences.LAST_SYNC_AD_TIME,time).apply();
    }

    public long getLastSyncAdTime(){
        return mSharedPreferences.getLong(Preferences.LAST_SYNC_AD_TIME, -1);
    }

    public void setLastSyncAdDisplayTime(long time) {
        mSharedPreferences.edit().putLong(Preferences.LAST_SYNC_AD_DISPLAY_TIME, time).apply();
    }

    public long getLastSyncAdDisplayTime() {
        return mSharedPreferences.getLong(Preferences.LAST_SYNC_AD_DISPLAY_TIME, -1);
    }

    public void setLastGroupSyncTime(long time){
        mSharedPreferences.edit().putLong(Preferences.LAST_GROUP_SYNC_TIME,time).apply();
    }

    public long getLastGroupSyncTime(){
        return mSharedPreferences.getLong(Preferences.LAST_GROUP_SYNC_TIME, -1);
    }

    public void clear() {
        // Removes every key in this file, including the device UID, so the next getDeviceUID call
        // generates a new one.
        mSharedPreferences.edit().clear().apply();
    }

    public void dump() {
        // Runs only when Logging.LOGD is true; otherwise it does nothing.
        if (Logging.LOGD) {
            for (String key : mSharedPreferences.getAll().keySet()) {
                // Logs each key with its current value at verbose level.
                LogUtils.v(Logging.LOG_TAG, key + " = " + mSharedPreferences.getAll().get(key));
            }
        }
    }

    private void setBoolean(String account, String key, Boolean value) {
        // Composes the per-account key first, so the same account and key pair always reach the
        // same entry.
        final String fullKey = makeKey(account, key);
        mSharedPreferences.edit().putBoolean(fullKey, value).apply();
    }

    private boolean getBoolean(String account, String key, boolean defValue) {
        final String fullKey = makeKey(account, key);
        return mSharedPreferences.getBoolean(fullKey, defValue);
    }

    private static String makeKey(String account, String key) {
        // A null account yields the bare key, so all such callers share one global value;
        // otherwise account "x" with key "k" becomes "x-k".
        return (account != null) ? account + "-" + key : key;
    }

    public void setPerformanceDebugging(boolean performanceDebug) {
        mSharedPreferences.edit().putBoolean(PERFORMANCE_DEBUG, performanceDebug).apply();
    }

    public boolean getPerformanceDebugging() {
        return mSharedPreferences.getBoolean(PERFORMANCE_DEBUG, PERFORMANCE_DEBUG_DEFAULT);
    }

    public int getEmailItemTxtLineSize() {
        int defValue = EMAIL_ITEM_TXT_LINE_SIZE_DEFAULT;
        // The default depends on the project type reported for the application context; a stored
        // value is returned whichever default applies.
        if("oppo".equals(ProjectUtils.getProjectType(EmailApplication.getInstance().getApplicationContext()))){

            defValue = EMAIL_ITEM_TXT_LINE_SIZE_DEFAULT_OPPO;
        }
        return mSharedPreferences.getInt(EMAIL_ITEM_TXT_LINE_SIZE, defValue);
    }

    public void setEmailItemTxtLineSize(int lineSize) {
        // Accepts any int; nothing here checks that the line count is positive.
        mSharedPreferences.edit().putInt(EMAIL_ITEM_TXT_LINE_SIZE, lineSize).apply();
    }

    public void setEmailItemTxtLineSizeUpdated(boolean isUpdated) {
        mSharedPreferences.edit().putBoolean(EMAIL_ITEM_TXT_LINE_SIZE_UPDATED, isUpdated).apply();
    }

    public boolean isEmailItemTxtLineSizeUpdated() {
        return mSharedPreferences.getBoolean(EMAIL_ITEM_TXT_LINE_SIZE_UPDATED, false);
    }

    public void setCheckNotificationEnabled(boolean check) {
        mSharedPreferences.edit().putBoolean(CHECK_NOTIFICATION_ENABLEN, check).apply();
    }

    public boolean isCheckNotificationEnabled() {
        // False until setCheckNotificationEnabled stores a value.
        return mSharedPreferences.getBoolean(CHECK_NOTIFICATION_ENABLEN, false);
    }

    public void setEmailSynADContactForClassEmail(boolean sync){
        mSharedPreferences.edit().putBoolean(HAS_SYNCED_AD_CONTACTS,sync).apply();
    }
    public boolean getEmailSynADContactForClassEmail(){
        // False until setEmailSynADContactForClassEmail stores true.
        return mSharedPreferences.getBoolean(HAS_SYNCED_AD_CONTACTS,false);
    }

    public void setEmailImportantMode(boolean on) {
        mSharedPreferences.edit().putBoolean(IMPORTANT_EMAIL_MODE, on).apply();
    }

    public boolean getEmailImportantMode() {
        return mSharedPreferences.getBoolean(IMPORTANT_EMAIL_MODE, false); // disable default
    }

    public void setSplashAdShowTime(long showTime) {
        mSharedPreferences.edit().putLong(SHOW_SPLASH_AD_START_UP, showTime).apply();
    }

    public long getSplashAdShowTime() {
        // 0 when no splash display time has been stored.
        return mSharedPreferences.getLong(SHOW_SPLASH_AD_START_UP, 0);
    }
}
