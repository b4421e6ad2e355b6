/*
 * Lazily created singleton over a private SharedPreferences file that holds two meeting flags:
 * auto-remind and new-meeting. Writes go through one shared editor and are applied asynchronously.
 */
package com.velberia.meeting;

import android.content.Context;
import android.content.SharedPreferences;

public class MeetingPreferences {
    private static MeetingPreferences instance;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    private final Context appContext;

    private static final String MEETING_SHARE_PREFERENCE = "MeetingPreference";
    private static final String AUTO_REMIND_MEETING = "auto_remind";
    private static final String NEW_MEETING = "new_meeting";

    private MeetingPreferences(Context context) {
        // Keeping the application context means the static instance holds no reference to a
        // caller's Activity.
        appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences(MEETING_SHARE_PREFERENCE, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The first caller's context creates the instance, and contexts passed later are ignored.
     */
    public static MeetingPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MeetingPreferences(context);
        }
        return instance;
    }

    public void setAutoRemind(boolean autoRemind) {
        editor.putBoolean(AUTO_REMIND_MEETING, autoRemind).apply();
    }

    public boolean isAutoRemind() {
        // Defaults to true when never set, while the new-meeting flag defaults to false.
        return preferences.getBoolean(AUTO_REMIND_MEETING, true);
    }

    public void setNewMeeting(boolean isNewMeeting) {
        editor.putBoolean(NEW_MEETING, isNewMeeting).apply();
    }

    public boolean isNewMeeting() {
        return preferences.getBoolean(NEW_MEETING, false);
    }
}
