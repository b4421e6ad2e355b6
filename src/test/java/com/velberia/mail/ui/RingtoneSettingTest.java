package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.widget.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The notification settings screen writes its switches to the preferences; the master switch only masks the others. Quiet hours store their switch at once. */
@RunWith(Start.Runner.class)
public class RingtoneSettingTest {
    @Test
    public void masterSwitchKeepsTheOthers() {
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(AccountRingtoneAndVibrateSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UISwitch notify = (UISwitch) screen.findViewById(R.id.notify_switch);
        UISwitch receiveRing = (UISwitch) screen.findViewById(R.id.receive_ringtone_switch);
        Start.assertRoom(notify, receiveRing, screen.findViewById(R.id.receive_ringtone_item));
        assertTrue(notify.isChecked());
        assertTrue(receiveRing.isSelected());

        notify.performClick();
        assertFalse(prefs.isEmailNotificationsEnabled());
        assertFalse(receiveRing.isSelected());
        assertTrue(prefs.isNotificationRingtoneSwitch());

        notify.performClick();
        assertTrue(prefs.isEmailNotificationsEnabled());
        assertTrue(receiveRing.isSelected());
    }

    @Test
    public void quietHoursSwitchIsStored() {
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(AccountSilencePeriodSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UISwitch quiet = (UISwitch) screen.findViewById(R.id.preference_silence_period_checkbox);
        Start.assertRoom(quiet, screen.findViewById(R.id.startTimePicker), screen.findViewById(R.id.endTimePicker));
        boolean was = prefs.isSilencePeriod();
        quiet.performClick();
        assertEquals(!was, prefs.isSilencePeriod());
        assertEquals(!was, screen.findViewById(R.id.startTimePicker).isEnabled());
    }
}
