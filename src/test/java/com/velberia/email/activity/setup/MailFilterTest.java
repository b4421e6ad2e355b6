package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Gravity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MailboxHelper;

import com.velberia.drawer.DrawerTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.providers.protos.FilterContent;
import com.velberia.mail.utils.MailUtils;
import com.velberia.vip.paymember.PayMemberWithH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Filter rules are a members' feature: without a membership the account settings' filter entry leads to the pay page, not to the filters; the rule screen takes conditions; a saved rule moves the matching mail. */
@RunWith(Start.Runner.class)
public class MailFilterTest {
    @Test
    public void filtersNeedMembership() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Start.assertRoom(settings.findViewById(R.id.account_folder_filter_settings));
        settings.findViewById(R.id.account_folder_filter_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PayMemberWithH5Activity.class.getName(), next.getComponent().getClassName());
    }

    /** The rule screen of a new filter: a sender condition chosen from its list adds a row with a field to type the sender into. */
    @Test
    public void ruleScreenTakesACondition() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity rules = Robolectric.buildActivity(MailFilterActivity.class, new Intent(host, MailFilterActivity.class)
                .putExtra(MailFilterActivity.ACCOUNT_KEY, mails.accountId).putExtra(MailFilterActivity.ADD_FILTER, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Start.assertRoom(rules.findViewById(R.id.add_rule), rules.findViewById(R.id.mailbox_layout));
        rules.findViewById(R.id.add_rule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RadioGroup conditions = ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup);
        Start.assertRoom(conditions);
        conditions.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(rules.<AutoCompleteTextView>findViewById(R.id.filter_content));
    }

    /** A sender rule saved with a local folder (after one address the rule refuses) moves the sender's mail of the inbox into that folder, and no other; the folder opened from the drawer lists that mail. */
    @Test
    public void ruleMovesMatchingMailToItsFolder() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace()); // a failed save fails the test, not the run
        Mails mails = Mails.create("tester@example.test");
        long bills = MailboxHelper.createLocalMailbox(RuntimeEnvironment.getApplication(), mails.accountId, "Bills").mId;
        long bob = mails.message("Bob <bob@shop.test>", "Your bill", "<p>12.50</p>", 1765710000000L);
        long ann = mails.message("Ann <ann@example.test>", "Lunch", "<p>noon</p>", 1765710000000L);
        long receipt = mails.message("Bob <bob@shop.test>", "Your receipt", "<p>3.20</p>", 1765720000000L);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity rules = Robolectric.buildActivity(MailFilterActivity.class, new Intent(host, MailFilterActivity.class)
                .putExtra(MailFilterActivity.ACCOUNT_KEY, mails.accountId).putExtra(MailFilterActivity.ADD_FILTER, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rules.findViewById(R.id.add_rule).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().<RadioGroup>findViewById(R.id.radioGroup).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoCompleteTextView sender = rules.findViewById(R.id.filter_content);
        Start.assertRoom(sender, rules.findViewById(R.id.add_filter));
        for (String typed : new String[] {"bob@", "bob@shop.test"}) {
            sender.setText(typed);
            rules.findViewById(R.id.add_filter).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rules.getString(R.string.rule_sender_invalid),
                ShadowDialog.getShownDialogs().get(1).<TextView>findViewById(R.id.mention_message).getText().toString());
        assertEquals("Notice", ShadowDialog.getShownDialogs().get(1).<TextView>findViewById(R.id.title).getText().toString()); // a title fitting the refusal
        for (int i = 0; i < 50 && virtualMailbox(bob) != bills; i++) {
            Thread.sleep(100);
        }
        assertEquals(bills, virtualMailbox(bob));
        assertEquals(bills, virtualMailbox(receipt));
        assertEquals(-1, virtualMailbox(ann));

        MailActivityEmail screen = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        DrawerTest.idle();
        screen.getActivityController().drawerLayout.openDrawer(Gravity.START, false);
        DrawerTest.idle();
        DrawerTest.folderRow(screen.findViewById(R.id.drawer_folder_list), "Bills").performClick();
        screen.getActivityController().drawerLayout.closeDrawer(Gravity.START, false);
        DrawerTest.idle();
        String list = DrawerTest.texts(screen.findViewById(R.id.content_pane));
        assertTrue(list, list.contains("Your bill") && list.contains("Your receipt") && !list.contains("Lunch"));
    }

    /** A rule of two conditions joined by "or" (subject, or a sender) moves the matching mail of its own account only: another account's inbox mail of that subject stays. */
    @Test
    public void orRuleMovesOnlyItsAccountsMail() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Mails mails = Mails.create("tester@example.test");
        Mails other = Mails.create("other@example.test");
        long bills = MailboxHelper.createLocalMailbox(RuntimeEnvironment.getApplication(), mails.accountId, "Bills").mId;
        long mine = mails.message("Shop <billing@shop.test>", "Invoice 1001", "<p>12.50</p>", 1765710000000L);
        long theirs = other.message("Shop <billing@shop.test>", "Invoice 1002", "<p>8.00</p>", 1765710000000L);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity rules = Robolectric.buildActivity(MailFilterActivity.class, new Intent(host, MailFilterActivity.class)
                .putExtra(MailFilterActivity.ACCOUNT_KEY, mails.accountId).putExtra(MailFilterActivity.ADD_FILTER, true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Subject, then "or", then sender: each list's items are children 0, 2, 4 (dividers between)
        for (int[] clicks : new int[][] {{R.id.add_rule, 2}, {R.id.join_container, 2}, {R.id.add_rule, 0}}) {
            rules.findViewById(clicks[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().<RadioGroup>findViewById(R.id.radioGroup).getChildAt(clicks[1]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView conditions = rules.findViewById(R.id.rule_lv);
        assertEquals(2, conditions.getChildCount());
        conditions.getChildAt(0).<AutoCompleteTextView>findViewById(R.id.filter_content).setText("Invoice");
        conditions.getChildAt(1).<AutoCompleteTextView>findViewById(R.id.filter_content).setText("bob@shop.test");
        rules.findViewById(R.id.add_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && virtualMailbox(mine) != bills; i++) {
            Thread.sleep(100);
        }
        assertEquals(bills, virtualMailbox(mine));
        assertEquals(-1, virtualMailbox(theirs));
    }

    private static long virtualMailbox(long messageId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"virtualMailboxKey"}, "_id=?", new String[] {String.valueOf(messageId)}, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** The account's filter list shows its saved rule, with the folder the rule moves mail to. */
    @Test
    public void filterListShowsSavedRule() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace()); // a failed load fails the test, not the run
        Mails mails = Mails.create("tester@example.test");
        long bills = MailboxHelper.createLocalMailbox(RuntimeEnvironment.getApplication(), mails.accountId, "Bills").mId;
        ContentValues rule = new ContentValues();
        rule.put("account", mails.accountId);
        rule.put("mailBoxId", bills);
        rule.put("filterStr", "[{\"fromAddress\":\"bob@shop.test\"}]");
        RuntimeEnvironment.getApplication().getContentResolver().insert(FilterContent.CONTENT_URI, rule);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Activity filters = Robolectric.buildActivity(MailFilterActivity.class, new Intent(host, MailFilterActivity.class)
                .putExtra(MailFilterActivity.ACCOUNT_KEY, mails.accountId).putExtra(MailFilterActivity.SHOW_FILTERS, true)).setup().get();
        ListView list = filters.findViewById(R.id.filter_lv);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        String row = DrawerTest.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("bob@shop.test") && row.contains("Bills"));
    }
}
