package com.velberia.mail.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.widget.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The notification settings screen writes its switches to the preferences; the master switch only masks the others. */
@RunWith(Start.Runner.class)
public class RingtoneSettingTest {
    @Test
    public void masterSwitchKeepsTheOthers() {
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(AccountRingtoneAndVibrateSetting.class).setup().get();
        UISwitch notify = (UISwitch) screen.findViewById(R.id.notify_switch);
        UISwitch receiveRing = (UISwitch) screen.findViewById(R.id.receive_ringtone_switch);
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
}
