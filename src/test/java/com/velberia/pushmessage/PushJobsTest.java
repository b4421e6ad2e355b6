package com.velberia.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.statistics.StatisticsDatabaseHelper;
import com.velberia.mail.providers.Mails;
import com.velberia.push.PushManager2;
import com.xiaomi.mipush.sdk.MiPushCommandResult;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Push: the notice dialog that NotifyService opens, and the Xiaomi registration that brings the topics in line with the accounts. */
@RunWith(Start.Runner.class)
public class PushJobsTest {

    @Test
    public void noticeDialogShowsWhatItIsHandedAndCountsTheAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the extras NotifyService puts for a notice (type 7) of dialog type 2 without actions
        Intent notice = new Intent(app, NotifyDialogActivity.class).putExtra("tp", 2)
                .putExtra("ti", "Spring offer").putExtra("ct", "Two months of storage free");
        NotifyDialogActivity dialog = Robolectric.buildActivity(NotifyDialogActivity.class, notice).setup().get();
        assertEquals("Spring offer", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Two months of storage free", ((TextView) dialog.findViewById(R.id.mention_message)).getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(dialog.isFinishing());
        List<String> counted = new ArrayList<>();
        try (Cursor events = StatisticsDatabaseHelper.findUnpushedEvents()) {
            while (events.moveToNext()) {
                counted.add(events.getString(events.getColumnIndex("eventName")));
            }
        }
        assertTrue(counted.toString(), counted.contains("WPSMAIL_P01"));

        // a push whose content is no notice closes the dialog at once
        Intent garbled = new Intent(app, NotifyDialogActivity.class)
                .putExtra("key_message", new MiPushMessage("not a notice", null, null, null));
        assertTrue(Robolectric.buildActivity(NotifyDialogActivity.class, garbled).setup().get().isFinishing());
    }

    @Test
    public void aNoticeOfADialogTypeWithoutALayoutClosesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the extras NotifyService puts for a notice of dialog type 3, which has no layout here
        Intent notice = new Intent(app, NotifyDialogActivity.class).putExtra("tp", 3)
                .putExtra("ti", "Spring offer").putExtra("ct", "Two months of storage free")
                .putExtra("url", "https://example.com/offer");
        assertTrue(Robolectric.buildActivity(NotifyDialogActivity.class, notice).setup().get().isFinishing());
    }

    @Test
    public void registrationPutsEveryAccountTopicOnTheListUntilItsSubscriptionIsConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a fresh process, the start's PushManager2 works for this application
        ReflectionHelpers.setStaticField(PushManager2.class, "instance", null);
        ReflectionHelpers.setStaticField(PushAccountManager.class, "instance", null);
        PushManager2.init(PushAccountManager.getInstance(app));
        Mails.create("ann@example.com");
        Mails.create("bob@example.org");

        assertTrue(PushManager2.getInstance().register("appId", "appKey"));
        MIReceiver receiver = new MIReceiver();
        receiver.onCommandResult(app, new MiPushCommandResult("register", Collections.<String>emptyList(), 0, null));
        Set<String> pending = app.getSharedPreferences("MiPush_ServerMails", 0).getStringSet("push__add_topics", null);
        assertTrue(pending.containsAll(Arrays.asList("ann@example.com", "example.com", "bob@example.org", "example.org")));

        receiver.onCommandResult(app, new MiPushCommandResult("subscribe-topic", Arrays.asList("ann@example.com"), 0, null));
        // a failed subscription stays on the list
        receiver.onCommandResult(app, new MiPushCommandResult("subscribe-topic", Arrays.asList("bob@example.org"), 70000001, "failed"));
        pending = app.getSharedPreferences("MiPush_ServerMails", 0).getStringSet("push__add_topics", null);
        assertFalse(pending.contains("ann@example.com"));
        assertTrue(pending.containsAll(Arrays.asList("example.com", "bob@example.org")));
    }

    @Test
    public void anAccountAddedAfterRegistrationGoesOnTheTopicListAtTheNextSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PushManager2.class, "instance", null);
        ReflectionHelpers.setStaticField(PushAccountManager.class, "instance", null);
        PushManager2.init(PushAccountManager.getInstance(app));
        Mails.create("ann@example.com");
        MIReceiver receiver = new MIReceiver();
        PushManager2.getInstance().register("appId", "appKey");
        receiver.onCommandResult(app, new MiPushCommandResult("register", Collections.<String>emptyList(), 0, null));

        // an account added later in the same run is synced at the next registration
        Mails.create("carl@example.net");
        PushManager2.getInstance().register("appId", "appKey");
        receiver.onCommandResult(app, new MiPushCommandResult("register", Collections.<String>emptyList(), 0, null));
        Set<String> pending = app.getSharedPreferences("MiPush_ServerMails", 0).getStringSet("push__add_topics", null);
        assertTrue(pending.toString(), pending.containsAll(Arrays.asList("carl@example.net", "example.net")));
    }
}
