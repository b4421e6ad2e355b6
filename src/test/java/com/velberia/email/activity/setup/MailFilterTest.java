package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.MailUtils;
import com.velberia.vip.paymember.PayMemberWithH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Filter rules are a members' feature: without a membership the account settings' filter entry leads to the pay page, not to the filters. */
@RunWith(Start.Runner.class)
public class MailFilterTest {
    @Test
    public void filtersNeedMembership() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settings.findViewById(R.id.account_folder_filter_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PayMemberWithH5Activity.class.getName(), next.getComponent().getClassName());
    }
}
