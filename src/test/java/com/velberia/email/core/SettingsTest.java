package com.velberia.email.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velberia.email.MailPreferences;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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
}
