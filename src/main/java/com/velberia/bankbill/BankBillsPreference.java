/*
 * Singleton wrapper around one private SharedPreferences file that holds the bill-reminder
 * feature's state. That state covers scan progress, refresh time, cached sender and pending-result
 * sets, and the user's switches. Reads go straight to the preferences, and each setter writes
 * through one shared editor and calls apply, so writes are asynchronous. clear resets only the
 * calendar switch and the once-scan flags.
 */
package com.velberia.bankbill;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.wpsaccount.account.AccountManager2;

import java.util.Set;

/**
 * 报单提醒功能使用的SharedPreferences操作类。
 * 
 */
public class BankBillsPreference {

    private static final String sName = "BankBillsPreference"; //$NON-NLS-1$
    /**
     * Created on the first get call. Contexts passed to later calls are ignored.
     */
    private static BankBillsPreference sInstance;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    private final SharedPreferences.Editor mEditor;

    private BankBillsPreference(Context context) {
        // Keeps the application context, so the static instance does not hold on to the caller's
        // context.
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(sName,
                Context.MODE_PRIVATE);
        // The single editor is reused by every setter, and each setter applies its change
        // immediately.
        mEditor = mSharedPreferences.edit();
    }

    public static BankBillsPreference get(Context context) {
        if (sInstance == null) {
            sInstance = new BankBillsPreference(context);
        }
        return sInstance;
    }

    public boolean isOnceScanDone() {
        return mSharedPreferences.getBoolean(
                PreferenceKeys.BILL_ONCE_SCAN_V2, false);
    }

    public void markOnceScanDone() {
        mEditor.putBoolean(PreferenceKeys.BILL_ONCE_SCAN_V2, true).apply();
    }

    public void setLastRefreshTime(long refreshTime) {
        mEditor.putLong(PreferenceKeys.LAST_REFRESH_TIME, refreshTime)
               .apply();
    }

    public long getLastRefreshTime() {
        return mSharedPreferences.getLong(PreferenceKeys.LAST_REFRESH_TIME, 0);
    }

    public void cacheBankSenderSet(Set<String> bankSenderSet) {
        mEditor.putStringSet(PreferenceKeys.BANK_SENDER_SET, bankSenderSet)
               .apply();
    }

    /**
     * Returns null when no set has been cached yet.
     */
    public Set<String> getBankSenderSet() {
        return mSharedPreferences.getStringSet(PreferenceKeys.BANK_SENDER_SET,
                null);
    }
    
    public void cacheWaitParseResultSet(Set<String> waitParseResultSet) {
        mEditor.putStringSet(PreferenceKeys.WAIT_PARSE_RESULT_SET, waitParseResultSet)
               .apply();
    }

    /**
     * Returns null when nothing is waiting or nothing has been cached.
     */
    public Set<String> getWaitParseResultSet() {
        return mSharedPreferences.getStringSet(PreferenceKeys.WAIT_PARSE_RESULT_SET,
                null);
    }

    public void setBindSwitchChanged(boolean flag) {
        mEditor.putBoolean(PreferenceKeys.BIND_SWITCH_CHANGED, flag).apply();
    }

    public boolean isBindSwitchChanged() {
        return mSharedPreferences.getBoolean(
                PreferenceKeys.BIND_SWITCH_CHANGED, false);
    }
    
    public boolean isAutoRemind() {
        return mSharedPreferences.getBoolean(PreferenceKeys.AUTO_REMIND, false);
    }
    
    public void setAutoRemind(boolean flag) {
        mEditor.putBoolean(PreferenceKeys.AUTO_REMIND, flag).apply();
    }
    
    public void setSyncCalendar(boolean sync) {
        mEditor.putBoolean(PreferenceKeys.CALENDAR_SWITCH, sync).apply();
    }
    
    /**
     * Returns false whenever no account is logged in, whatever is stored. When logged in with
     * nothing stored, it defaults to true.
     */
    public boolean isCalendarSync() {
        if(!AccountManager2.getInstance().isLoggedIn()){
            return false;
        }
        return mSharedPreferences.getBoolean(PreferenceKeys.CALENDAR_SWITCH, true);
    }
    
    public void setUnreadBill(boolean flag) {
        mEditor.putBoolean(PreferenceKeys.UNREAD_BILL, flag).apply();
    }
    
    public boolean isUnreadBill() {
        return mSharedPreferences.getBoolean(PreferenceKeys.UNREAD_BILL, false);
    }
    
    public void setProtocolChecked(boolean flag) {
        mEditor.putBoolean(PreferenceKeys.CHECK_PROTOCOL, flag).apply();
    }
    
    public boolean isProtocolChecked() {
        return mSharedPreferences.getBoolean(PreferenceKeys.CHECK_PROTOCOL, false);
    }
    
    public boolean isBillSwitchOn() {
        return mSharedPreferences.getBoolean(PreferenceKeys.BILL_SWITCH, false);
    }
    
    public void setBillSwitch(boolean on) {
        mEditor.putBoolean(PreferenceKeys.BILL_SWITCH, on).apply();
    }
    
    /**
     * Defaults to true until setBillUpdateFlag(false) is stored.
     */
    public boolean getBillUpdateFlag() {
        return mSharedPreferences.getBoolean(PreferenceKeys.BILL_UPDATE_FLAG, true);
    }
    
    public void setBillUpdateFlag(boolean on) {
        mEditor.putBoolean(PreferenceKeys.BILL_UPDATE_FLAG, on).apply();
    }

    /**
     * Removes only three keys. Afterwards isOnceScanDone is false and isCalendarSync falls back to
     * its default, while the switches, cached sets and refresh time are kept.
     */
    public void clear() {
        mEditor.remove(PreferenceKeys.CALENDAR_SWITCH)
            .remove(PreferenceKeys.BILL_ONCE_SCAN)
            .remove(PreferenceKeys.BILL_ONCE_SCAN_V2)
            .apply();
    
    }
    
    /**
     * These strings are the names stored on the device, so changing one makes its earlier value
     * unreadable. BILL_ONCE_SCAN is only removed in clear, while the V2 key is the one read and
     * written.
     */
    private static final class PreferenceKeys {
        private static final String BILL_ONCE_SCAN = "bill_once_scan"; //$NON-NLS-1$
        private static final String BILL_ONCE_SCAN_V2 = "bill_once_scan_v2"; //$NON-NLS-1$
        private static final String LAST_REFRESH_TIME = "last_refresh_time"; //$NON-NLS-1$
        private static final String BANK_SENDER_SET = "bank_sender_set"; //$NON-NLS-1$
        private static final String WAIT_PARSE_RESULT_SET = "wait_parse_result_set"; //$NON-NLS-1$
        private static final String BIND_SWITCH_CHANGED = "bind_switch_changed"; //$NON-NLS-1$
        private static final String AUTO_REMIND = "auto_remind"; //$NON-NLS-1$
        private static final String CALENDAR_SWITCH = "bank_calendar_switch"; //$NON-NLS-1$
        private static final String UNREAD_BILL = "unread_bill"; //$NON-NLS-1$
        private static final String CHECK_PROTOCOL = "check_protocol"; //$NON-NLS-1$
        private static final String BILL_SWITCH = "bill_switch"; //$NON-NLS-1$
        private static final String BILL_UPDATE_FLAG = "bill_update_flag"; //$NON-NLS-1$
    }
}
