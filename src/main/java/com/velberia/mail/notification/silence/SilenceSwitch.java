package com.velberia.mail.notification.silence;

import android.content.Context;

import com.velberia.mail.prefs.UnifiedEmailPreferences;

import java.util.Calendar;

/**
 * Answers whether the "do not disturb" silence period is in effect now: switched on in the
 * settings and the current time within its start and end (which may span midnight). The settings
 * are read again after {@link #setSettingsChanged} reports an edit.
 */
public class SilenceSwitch {
    public static final String TAG = "SilenceSwitch";

    private static SilenceSwitch sInstance;

    private final Context mContext;
    private boolean mSettingsChanged = true;
    private boolean mOn;
    private int mStartMinutes;
    private int mEndMinutes;

    private SilenceSwitch(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SilenceSwitch getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SilenceSwitch(context);
        }
        return sInstance;
    }

    public synchronized void setSettingsChanged(boolean changed) {
        mSettingsChanged = changed;
    }

    /** True while the silence period is switched on and now lies within it. */
    public synchronized boolean isEnabled() {
        if (mSettingsChanged) {
            UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(mContext);
            mOn = prefs.isSilencePeriod();
            // (start << 16) + end, each (hour << 8) + minute
            int packed = prefs.getSilencePeriodStartEnd();
            int start = (packed >> 16) & 0xffff;
            int end = packed & 0xffff;
            mStartMinutes = (start >> 8) * 60 + (start & 0xff);
            mEndMinutes = (end >> 8) * 60 + (end & 0xff);
            mSettingsChanged = false;
        }
        if (!mOn || mStartMinutes == mEndMinutes) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (mStartMinutes < mEndMinutes) {
            return minutes >= mStartMinutes && minutes < mEndMinutes;
        }
        return minutes >= mStartMinutes || minutes < mEndMinutes;
    }

    public boolean isSilent() {
        return isEnabled();
    }

    public boolean isSilenceOn() {
        return isEnabled();
    }
}
