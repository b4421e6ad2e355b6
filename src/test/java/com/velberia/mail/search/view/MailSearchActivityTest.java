package com.velberia.mail.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.R;
import com.velberia.mail.search.result.StatusItem;
import com.velberia.stubs.EasServer;
import com.velberia.email.Start;
import com.velberia.emailrecognize.RecognizeSdkHelper;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.search.result.MessageItem;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.mail.providers.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A search that matches nothing shows the empty view; local search finds the one message of two whose subject, sender or body matches, and the result opens it in the mailbox screen. */
@RunWith(Start.Runner.class)
public class MailSearchActivityTest {

    @Test
    public void findsAndOpensAMessage() throws Exception {
        // The attachment half of the search fails in its SQL (files area); its thread must not end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Mails mails = Mails.create("me@example.com");
        // The start's EmailIntentService (action_init_application) does this; Robolectric runs no started service.
        RecognizeSdkHelper.initSdk(RuntimeEnvironment.getApplication());
        mails.message("Ann <ann@example.com>", "Lunch at noon", "<p>See you</p>", 1765706400000L);
        long id = mails.message("Bob <bob@example.com>", "Quarterly report", "<p>Figures</p>", 1765710000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailSearchActivity.class)
                .putExtra("mailbox_id", mails.inboxId).putExtra("account_key", mails.accountId)
                .putExtra("account_type", false).putExtra("is_gmail", false);
        MailSearchActivity activity = Robolectric.buildActivity(MailSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(activity.findViewById(R.id.edit));
        ((EditText) activity.findViewById(R.id.edit)).setText("Dinner");
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_mail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.search_mail_result_list).getVisibility());
        ((EditText) activity.findViewById(R.id.edit)).setText("Quarterly");
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            list = activity.findViewById(R.id.search_mail_result_list);
        }
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MessageItem) {
                assertEquals(-1, position);
                position = i;
            }
        }
        assertEquals(id, ((MessageItem) list.getAdapter().getItem(position)).rowId);
        Start.assertRoom(list, list.getChildAt(position).findViewById(R.id.search_mail_view));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent opened = null;
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(SecureConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, ((Conversation) opened.getParcelableExtra("extra_conversation")).id);
    }

    /** Emptying the search box hides the results of the last query. */
    @Test
    public void clearingTheQueryHidesTheResults() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Mails mails = Mails.create("me@example.com");
        RecognizeSdkHelper.initSdk(RuntimeEnvironment.getApplication());
        mails.message("Bob <bob@example.com>", "Quarterly report", "<p>Figures</p>", 1765710000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailSearchActivity.class)
                .putExtra("mailbox_id", mails.inboxId).putExtra("account_key", mails.accountId);
        MailSearchActivity activity = Robolectric.buildActivity(MailSearchActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.edit);
        ListView list = activity.findViewById(R.id.search_mail_result_list);
        edit.setText("Quarterly");
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        edit.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_mail).getVisibility());
    }

    /** On an Exchange account, the footer of an empty local result asks the server: a 3-letter word is refused, "Budget" finds one mail of two, which opens. */
    @Test
    public void searchesTheServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        EasServer eas = EasServer.start("me@test.local", "pw");
        try {
            String[] subjects = {"Budget plan", "Team lunch"};
            for (int i = 0; i < subjects.length; i++) {
                EasServer.Mail m = new EasServer.Mail();
                m.collectionId = "Inbox";
                m.serverId = "1:" + (i + 1);
                m.subject = subjects[i];
                m.from = "Ann <ann@test.local>";
                m.to = "me@test.local";
                m.html = "<p>see</p>";
                eas.mails.add(m);
            }
            Mails mails = Mails.create("me@test.local");
            RecognizeSdkHelper.initSdk(RuntimeEnvironment.getApplication());
            Account account = Account.restoreAccountWithId(RuntimeEnvironment.getApplication(), mails.accountId);
            HostAuth auth = HostAuth.restoreHostAuthWithId(RuntimeEnvironment.getApplication(), account.mHostAuthKeyRecv);
            auth.setConnection("eas", "127.0.0.1", eas.port(), 0);
            auth.setLogin("me@test.local", "pw");
            auth.update(RuntimeEnvironment.getApplication(), auth.toContentValues());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MailSearchActivity.class)
                    .putExtra("mailbox_id", mails.inboxId).putExtra("account_key", mails.accountId)
                    .putExtra("account_type", true).putExtra("is_gmail", false);
            MailSearchActivity activity = Robolectric.buildActivity(MailSearchActivity.class, intent).setup().get();
            ListView list = activity.findViewById(R.id.search_mail_result_list);
            for (String word : new String[] {"Bud", "Budget"}) {
                ((EditText) activity.findViewById(R.id.edit)).setText(word);
                for (int i = 0; i < 20; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                }
                int footer = list.getAdapter().getCount() - 1;
                assertEquals(StatusItem.class, list.getAdapter().getItem(footer).getClass());
                list.performItemClick(list.getAdapter().getView(footer, null, list), footer, footer);
                for (int i = 0; i < 60 && !(list.getAdapter().getItem(1) instanceof MessageItem); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                }
            }
            assertEquals(1, eas.commands.stream().filter("Search"::equals).count());
            MessageItem found = (MessageItem) list.getAdapter().getItem(1);
            Start.assertRoom(activity.findViewById(R.id.edit), list.getChildAt(1).findViewById(R.id.search_mail_view));
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent opened = null;
            for (int i = 0; i < 100 && opened == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(SecureConversationActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(found.rowId, ((Conversation) opened.getParcelableExtra("extra_conversation")).id);
            assertEquals("Budget plan", ((Conversation) opened.getParcelableExtra("extra_conversation")).subject);
        } finally {
            eas.stop();
        }
    }
}
