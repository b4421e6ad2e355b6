/*
 * Keeps meeting-schedule settings in one private SharedPreferences file through a lazily created,
 * process-wide instance. Every setter writes through a single shared editor and applies at once.
 * Getters read straight from the preferences, each with its own default.
 */
package com.velberia.meeting;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.wpsaccount.account.AccountManager2;

/**
 * 会议日程的配置管理
 */

public class MeetingPreference {

    private static final String sName = "MeetingPreference";
    /**
     * Created on the first get call and reused afterwards; context arguments passed to later calls
     * are ignored.
     */
    private static MeetingPreference sInstance;

    private final Context mContext;

    private final SharedPreferences mSharedPreferences;

    private final SharedPreferences.Editor mEditor;

    private MeetingPreference(Context context) {
        // Holding the application context keeps the instance from pinning whichever component
        // first called get.
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(sName, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static MeetingPreference get(Context context) {
        if (sInstance == null) {
            sInstance = new MeetingPreference(context);
        }
        return sInstance;
    }

    public void setSyncCalendar(boolean isSync) {
        mEditor.putBoolean(PreferenceKeys.CALENDAR_SWITCH, isSync).apply();
    }

    public boolean isCalendarSync() {
        // A logged-out user always reads as not syncing; when logged in, an unset switch defaults
        // to on.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            return false;
        } else {
            return mSharedPreferences.getBoolean(PreferenceKeys.CALENDAR_SWITCH, true);
        }
    }

    /**
     * Reads the v2 flag only; the older meeting_once_scan key is only removed, in clear.
     */
    public boolean isOnceScanDone() {
        return mSharedPreferences.getBoolean(PreferenceKeys.MEETING_ONCE_SCAN_V2, false);
    }

    public void markOnceScanDone() {
        mEditor.putBoolean(PreferenceKeys.MEETING_ONCE_SCAN_V2, true).apply();
    }

    public void setAutoRemind(boolean treether) {
        mEditor.putBoolean(PreferenceKeys.AUTO_REMIND, treether).apply();
    }

    /**
     * An unset auto-remind value counts as on, whereas an unset new-meeting flag counts as off.
     */
    public boolean isAutoRemind() {
        return mSharedPreferences.getBoolean(PreferenceKeys.AUTO_REMIND, true);
    }

    public void setNewMeeting(boolean treether) {
        mEditor.putBoolean(PreferenceKeys.NEW_MEETING, treether).apply();
    }

    public boolean isNewMeeting() {
        return mSharedPreferences.getBoolean(PreferenceKeys.NEW_MEETING, false);
    }


    /**
     * Resets the calendar switch and both scan flags; the auto-remind and new-meeting values
     * survive.
     */
    public void clear() {
        mEditor.remove(PreferenceKeys.CALENDAR_SWITCH)
                .remove(PreferenceKeys.MEETING_ONCE_SCAN)
                .remove(PreferenceKeys.MEETING_ONCE_SCAN_V2)
                .apply();
    }


    private static final class PreferenceKeys {

        private static final String CALENDAR_SWITCH = "meeting_calendar_switch";

        private static final String AUTO_REMIND = "auto_remind";

        private static final String MEETING_ONCE_SCAN = "meeting_once_scan";

        private static final String MEETING_ONCE_SCAN_V2 = "meeting_once_scan_v2";

        private static final String NEW_MEETING = "new_meeting";
    }
}
