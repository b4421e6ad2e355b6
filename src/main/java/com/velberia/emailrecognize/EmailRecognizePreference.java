/*
 * Keeps the email recognition feature's flags in one private SharedPreferences file, shared
 * through a single lazily created instance. Each setter writes one boolean through a shared Editor
 * and calls apply(). With apply(), the getters see the new value at once, while the disk write
 * happens in the background. Most getters default to false. The update flag defaults to true. The
 * calendar switch is read only for a logged-in account and then defaults to true.
 */
package com.velberia.emailrecognize;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.wpsaccount.account.AccountManager2;

public class EmailRecognizePreference {
    /**
     * Created on the first call to get and reused after that.
     */
    private static EmailRecognizePreference sInstance;
    private static final String sName = "EmailRecognizePreference";
    private final SharedPreferences mSharedPreferences;
    private final SharedPreferences.Editor mEditor;

    private EmailRecognizePreference(Context context) {
        // Uses the application context, so the static instance holds no reference to a short-lived
        // caller such as an Activity. Contexts passed to later get calls are ignored.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(sName, Context.MODE_PRIVATE);
        // One Editor is kept for the life of the instance. Every setter puts a single key and
        // applies it straight away, so no change waits for another.
        mEditor = mSharedPreferences.edit();
    }

    public static EmailRecognizePreference get(Context context) {
        if (sInstance == null) {
            sInstance = new EmailRecognizePreference(context);
        }

        return sInstance;
    }


    public void setRecognizeSwitchChanged(boolean changed) {
        mEditor.putBoolean(PreferenceKeys.RECOGNIZE_SWITCH_CHANGED, changed).apply();
    }

    public boolean isRecognizeSwitchChanged() {
        return mSharedPreferences.getBoolean(PreferenceKeys.RECOGNIZE_SWITCH_CHANGED, false);
    }

    public boolean isAutoRemind() {
        return mSharedPreferences.getBoolean(PreferenceKeys.AUTO_REMIND, false);
    }

    public void setAutoRemind(boolean autoRemind) {
        mEditor.putBoolean(PreferenceKeys.AUTO_REMIND, autoRemind).apply();
    }

    public void setUnreadFlag(boolean unreadFlag) {
        mEditor.putBoolean(PreferenceKeys.UNREAD_FLAG, unreadFlag).apply();
    }

    public boolean isUnreadFlag() {
        return mSharedPreferences.getBoolean(PreferenceKeys.UNREAD_FLAG, false);
    }

    public void setProtocolChecked(boolean check) {
        mEditor.putBoolean(PreferenceKeys.CHECK_PROTOCOL, check).apply();
    }

    public boolean isProtocolChecked() {
        return mSharedPreferences.getBoolean(PreferenceKeys.CHECK_PROTOCOL, false);
    }

    public boolean isRecognizeSwitchOn() {
        // With nothing stored, recognition reads as off until setRecognizeSwitch(true) is called.
        return mSharedPreferences.getBoolean(PreferenceKeys.RECOGNIZE_SWITCH, false);
    }

    public void setRecognizeSwitch(boolean on) {
        mEditor.putBoolean(PreferenceKeys.RECOGNIZE_SWITCH, on).apply();
    }

    /**
     * Set until the global switch has been worked out once from the accounts' own switches.
     */
    public boolean getRecognizeUpdateFlag() {
        // Defaults to true, so a fresh install reads as still needing the switch worked out until
        // setRecognizeUpdateFlag(false) is stored.
        return mSharedPreferences.getBoolean(PreferenceKeys.RECOGNIZE_UPDATE_FLAG, true);
    }

    public void setRecognizeUpdateFlag(boolean update) {
        mEditor.putBoolean(PreferenceKeys.RECOGNIZE_UPDATE_FLAG, update).apply();
    }

    public void setSyncCalendar(boolean sync) {
        mEditor.putBoolean(PreferenceKeys.CALENDAR_SWITCH, sync).apply();
    }

    /**
     * Trips go to the WPS calendar only for a logged-in WPS user; such a user with no stored value
     * gets true.
     */
    public boolean isCalendarSync() {
        // The login check comes before the stored value. A logged-out user gets false even if true
        // is stored, and setSyncCalendar still saves whatever it is given. For example, stored
        // false while logged in gives false, and nothing stored while logged out also gives false.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return false;
        }
        return mSharedPreferences.getBoolean(PreferenceKeys.CALENDAR_SWITCH, true);
    }

    /**
     * These strings are the keys in the stored file. Renaming one leaves values already saved
     * under the old key unread, and the getter falls back to its default.
     */
    private static final class PreferenceKeys {
        private static final String RECOGNIZE_SWITCH_CHANGED = "recognize_switch_changed";
        private static final String AUTO_REMIND = "auto_remind";
        private static final String UNREAD_FLAG = "unread_flag";
        private static final String CHECK_PROTOCOL = "check_protocol";
        private static final String RECOGNIZE_SWITCH = "recognize_switch";
        private static final String RECOGNIZE_UPDATE_FLAG = "recognize_update_flag";
        private static final String CALENDAR_SWITCH = "calendar_switch";
    }
}
