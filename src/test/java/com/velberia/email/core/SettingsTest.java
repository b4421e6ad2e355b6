package com.velberia.email.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.activity.setup.AccountSettings;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.widget.UISwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** What the start and the settings store is in the preference files a restart reads. */
@RunWith(Start.Runner.class)
public class SettingsTest {
    @Test
    public void settingsPersist() {
        Context c = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // the first start of this version stored its launch counters
        assertEquals(1, c.getSharedPreferences("AndroidMail.Main", 0).getInt("app_start_counts_of_cycle", 0));
        MailPreferences.getInstance(c).setCollectUserIdSwitch(true);
        assertTrue(c.getSharedPreferences("AndroidMail.Main", 0).getBoolean("collect_userid_switch", false));
        UnifiedEmailPreferences.getInstance(c).setNeedRefresh4ContactStatus(true);
        assertTrue(UnifiedEmailPreferences.get(c).isNeedRefresh4ContactStatus());
    }

    @Test
    public void bccMyselfSwitchIsKept() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        ActivityController<AccountSettings> settings = Robolectric.buildActivity(AccountSettings.class,
                shadowOf(mailbox).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Start.assertRoom(settings.get().findViewById(R.id.always_bcc_myself));
        settings.get().findViewById(R.id.always_bcc_myself).performClick();
        // recreated (as on rotation), the screen reads the stored value
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        UISwitch again = (UISwitch) settings.get().findViewById(R.id.always_bcc_myself);
        Start.assertRoom(again);
        assertTrue(again.isChecked());
        assertTrue(UnifiedEmailPreferences.getInstance(settings.get()).isAlwaysBccToMyself("tester@example.test"));
    }
}
