package com.velberia.mail.compose;

import static com.velberia.mail.compose.ComposeSendTest.drain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.text.util.Rfc822Tokenizer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.common.recipient.RecentRecipients;
import com.velberia.drawer.DrawerTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.attachment.ZipViewerActivity;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.email.service.MailJobsTest;
import com.velberia.email.service.MailServiceCallback;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.ex.chips.RecipientEditTextView;
import com.velberia.ex.chips.RecipientEntry;
import com.velberia.filemanager.FileManager;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.contact.view.ContactExpandableAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Writing a new mail: recipients suggested and picked from the contacts, the rich-text body, attachments. */
@RunWith(Start.Runner.class)
public class ComposeWriteTest {
    private Application app;
    private Account account;
    private ActivityController<ComposeActivity> screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        account = ComposeReplyTest.account(app);
    }

    private ComposeActivity open() throws Exception {
        ComposeOpenUtils.startCompose(Robolectric.setupActivity(Activity.class), ComposeReplyTest.uiAccount(app, account.mId));
        screen = Robolectric.buildActivity(ComposeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        drain(app);
        return screen.get();
    }

    /** The screen lets go of the compose model's worker, as when it is closed. */
    @After
    public void close() {
        screen.pause().stop().destroy();
    }

    /** Typing part of a name or address offers the matching recent recipients and contacts; a pick becomes a chip. */
    @Test
    public void recipientsAreSuggested() throws Exception {
        new RecentRecipients(app).saveAddresses(Arrays.asList("carl@example.org", "dave@example.org"));
        contacts("Carol", "carol@example.com", "Bob", "bob@example.com");
        ComposeActivity compose = open();
        RecipientEditTextView to = (RecipientEditTextView) compose.findViewById(R.id.to);
        Start.assertRoom(to);
        to.requestFocus();
        to.append("car");
        assertEquals(Arrays.asList("carl@example.org", "carol@example.com"), suggestions(to));
        to.setText("");
        to.append("Bo");
        assertEquals(Arrays.asList("bob@example.com"), suggestions(to));
        to.setText("");
        to.append("zed");
        assertEquals(new ArrayList<String>(), suggestions(to));

        to.setText("");
        to.append("car");
        suggestions(to);
        to.showDropDown();
        ComposeReplyTest.idle();
        to.setListSelection(1);
        to.performCompletion();
        ComposeReplyTest.idle();
        assertEquals(1, to.getSortedRecipients().length);
        assertEquals("carol@example.com", to.getSortedRecipients()[0].getEntry().getDestination());
    }

    /** The To field's "add" button opens the contact picker; the contacts ticked there (one ticked off again) come back as chips. */
    @Test
    public void pickedContactsBecomeRecipients() throws Exception {
        contacts("Bob", "bob@example.com", "Carol", "carol@example.com", "Dave", "dave@example.com");
        ComposeActivity compose = open();
        Start.assertRoom(compose.findViewById(R.id.add_to_address_list_btn));
        compose.findViewById(R.id.add_to_address_list_btn).performClick();
        Intent toPicker = shadowOf(compose).getNextStartedActivity();
        ActivityController<MultiChoiceContactListActivity> picking = Robolectric.buildActivity(
                MultiChoiceContactListActivity.class, parceled(toPicker)).setup();
        MultiChoiceContactListActivity picker = picking.get();
        for (int i = 0; i < 20; i++) { // the contacts load on a background thread
            Thread.sleep(50);
            ComposeReplyTest.idle();
        }
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.contact_group_list);
        Start.assertRoom(list, picker.findViewById(android.R.id.button2));
        for (String address : new String[] {"bob@example.com", "dave@example.com", "carol@example.com", "dave@example.com"}) {
            tick(list, address);
        }
        picker.findViewById(android.R.id.button2).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(compose).receiveResult(toPicker, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
        ComposeReplyTest.idle();
        List<String> to = new ArrayList<String>();
        for (String address : compose.getToAddresses()) {
            to.add(Rfc822Tokenizer.tokenize(address)[0].getAddress());
        }
        assertEquals(Arrays.asList("bob@example.com", "carol@example.com"), to);
        picking.pause().stop().destroy();
    }

    /** With an address typed in To, a contact picked from the Cc field's "add" button and one from Bcc's reach the server as Cc and Bcc. */
    @Test
    public void ccAndBccPicksFillTheirFields() throws Exception {
        contacts("Carol", "carol@example.com", "Dave", "dave@example.com");
        ComposeActivity compose = open();
        ((TextView) compose.findViewById(R.id.to)).append("bob@example.com, ");
        ((TextView) compose.findViewById(R.id.subject)).setText("Copies");
        int[] buttons = {R.id.add_cc_address_list_btn, R.id.add_bcc_address_list_btn};
        String[] picks = {"carol@example.com", "dave@example.com"};
        for (int p = 0; p < 2; p++) {
            compose.findViewById(buttons[p]).performClick();
            Intent toPicker = shadowOf(compose).getNextStartedActivity();
            ActivityController<MultiChoiceContactListActivity> picking = Robolectric.buildActivity(
                    MultiChoiceContactListActivity.class, parceled(toPicker)).setup();
            for (int i = 0; i < 20; i++) { // the contacts load on a background thread
                Thread.sleep(50);
                ComposeReplyTest.idle();
            }
            tick((ExpandableListView) picking.get().findViewById(R.id.contact_group_list), picks[p]);
            picking.get().findViewById(android.R.id.button2).performClick();
            shadowOf(compose).receiveResult(toPicker, shadowOf(picking.get()).getResultCode(), parceled(shadowOf(picking.get()).getResultIntent()));
            ComposeReplyTest.idle();
            picking.pause().stop().destroy();
        }
        compose.findViewById(R.id.compose_send_panel).performClick();
        drain(app);
        GreenMail server = sendOutbox(app, account, 3);
        try {
            jakarta.mail.internet.MimeMessage sent = server.getReceivedMessages()[0];
            assertEquals("bob@example.com", ((jakarta.mail.internet.InternetAddress) sent.getRecipients(jakarta.mail.Message.RecipientType.TO)[0]).getAddress());
            assertEquals(1, sent.getRecipients(jakarta.mail.Message.RecipientType.TO).length);
            assertEquals("carol@example.com", ((jakarta.mail.internet.InternetAddress) sent.getRecipients(jakarta.mail.Message.RecipientType.CC)[0]).getAddress());
            assertEquals(null, sent.getHeader("Bcc", ","));
            assertEquals(1, server.getManagers().getImapHostManager().getInbox(
                    server.getUserManager().getUserByEmail("dave@example.com")).getMessageCount());
        } finally {
            server.stop();
        }
    }

    /** The two people a mail is sent to become contacts: the contact list shows them and compose's picker, empty before, offers them. */
    @Test
    public void recipientsOfSentMailBecomeContacts() throws Exception {
        Intent toPicker = new Intent(app, MultiChoiceContactListActivity.class).putExtra("extras_account", ComposeReplyTest.uiAccount(app, account.mId))
                .putExtra("type", "to").putParcelableArrayListExtra("to_bean_list", new ArrayList<EmailSmallBean>())
                .putParcelableArrayListExtra("cc_bean_list", new ArrayList<EmailSmallBean>())
                .putParcelableArrayListExtra("bcc_bean_list", new ArrayList<EmailSmallBean>());
        ActivityController<MultiChoiceContactListActivity> picking = Robolectric.buildActivity(MultiChoiceContactListActivity.class, parceled(toPicker)).setup();
        for (int i = 0; i < 10; i++) { // no contact yet: the picker loads none on a background thread
            Thread.sleep(100);
            ComposeReplyTest.idle();
        }
        assertEquals(View.VISIBLE, picking.get().findViewById(R.id.empty).getVisibility());
        picking.pause().stop().destroy();
        ComposeActivity compose = open();
        ((TextView) compose.findViewById(R.id.to)).append("Bob <bob@example.com>, Nina <nina@example.com>, ");
        ((TextView) compose.findViewById(R.id.subject)).setText("Hello");
        compose.findViewById(R.id.compose_send_panel).performClick();
        drain(app);
        sendOutbox(app, account, 2).stop();
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        ActivityController<ContactListDisplayActivity> contacts = Robolectric.buildActivity(ContactListDisplayActivity.class,
                new Intent(app, ContactListDisplayActivity.class)).setup();
        picking = Robolectric.buildActivity(MultiChoiceContactListActivity.class, parceled(toPicker)).setup();
        for (int i = 0; i < 20; i++) { // both load on a background thread
            Thread.sleep(100);
            ComposeReplyTest.idle();
        }
        ListAdapter shown = ((ListView) contacts.get().findViewById(R.id.contact_list_display_view)).getAdapter();
        List<String> listed = new ArrayList<String>();
        for (int i = 0; i < shown.getCount(); i++) {
            if (shown.getItem(i) instanceof Cursor) {
                listed.add(((Cursor) shown.getItem(i)).getString(((Cursor) shown.getItem(i)).getColumnIndex("email")));
            }
        }
        assertEquals(Arrays.asList("bob@example.com", "nina@example.com"), listed);
        tick((ExpandableListView) picking.get().findViewById(R.id.contact_group_list), "bob@example.com");
        tick((ExpandableListView) picking.get().findViewById(R.id.contact_group_list), "nina@example.com");
        picking.pause().stop().destroy();
        contacts.pause().stop().destroy();
    }

    /** Bold, italic and a colour applied from the editor's toolbar reach the HTML body of the mail in the Outbox. */
    @Test
    public void styledBodyIsSent() throws Exception {
        ComposeActivity compose = open();
        ((TextView) compose.findViewById(R.id.to)).append("bob@example.com, ");
        ((TextView) compose.findViewById(R.id.subject)).setText("Styles");
        MailEditor body = (MailEditor) compose.findViewById(R.id.body);
        body.requestFocus();
        ComposeReplyTest.idle();
        Start.assertRoom(compose.findViewById(R.id.to), compose.findViewById(R.id.subject), body, compose.findViewById(R.id.compose_toolsbar_font_b),
                compose.findViewById(R.id.compose_toolsbar_font_i), compose.findViewById(R.id.compose_toolsbar_font_color),
                compose.findViewById(R.id.compose_send_panel));
        body.setText("Bold italic red end");
        body.setSelection(0, 4);
        compose.findViewById(R.id.compose_toolsbar_font_b).performClick();
        body.setSelection(5, 11);
        compose.findViewById(R.id.compose_toolsbar_font_i).performClick();
        ComposeReplyTest.idle(); // the taps' panel animations end before the next tap
        body.setSelection(12, 15);
        compose.findViewById(R.id.compose_toolsbar_font_color).performClick();
        ComposeReplyTest.idle();
        Start.assertRoom(compose.findViewById(R.id.compose_toolsbar_fontcolor_item1));
        compose.findViewById(R.id.compose_toolsbar_fontcolor_item1).performClick();
        compose.findViewById(R.id.compose_send_panel).performClick();
        drain(app);

        long outbox = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_OUTBOX);
        long sent;
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"},
                "mailboxKey=?", new String[] {String.valueOf(outbox)}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            sent = c.getLong(0);
        }
        String html = EmailContent.MessageBodyText.restoreByMessageKey(app, sent).htmlContent;
        assertTrue(html, html.contains("<b>Bold</b>"));
        assertTrue(html, html.contains("<i>italic</i>"));
        assertTrue(html, html.toLowerCase().contains("color:#fb3157;\">red</span> end"));
    }

    /**
     * Two files picked in the file manager that the attach button opens show as one row and "2 more
     * attachments", keep the types of their names (the zip's row opens the zip viewer), and go with
     * the mail into the Outbox and to the server.
     */
    @Test
    public void attachedFilesGoWithTheMail() throws Exception {
        List<String> files = new ArrayList<String>();
        for (String name : new String[] {"cargo.zip", "notes.txt"}) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(("file " + name).getBytes("UTF-8"));
            }
            files.add(file.getPath());
        }
        ComposeActivity compose = open();
        ((TextView) compose.findViewById(R.id.to)).append("bob@example.com, ");
        ((TextView) compose.findViewById(R.id.subject)).setText("Files");
        ((MailEditor) compose.findViewById(R.id.body)).setText("Two files");
        Start.assertRoom(compose.findViewById(R.id.add_attachment_btn));
        compose.findViewById(R.id.add_attachment_btn).performClick();
        ComposeReplyTest.idle();
        ListView sources = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        sources.performItemClick(null, 3, 3);
        Intent pick = shadowOf(compose).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), pick.getComponent().getClassName());
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(FileManager.SELECTED_FILES, new ArrayList<String>(files)));
        ComposeReplyTest.idle();
        ViewGroup rows = (ViewGroup) compose.findViewById(R.id.add_attachment_bar_list);
        assertEquals(View.VISIBLE, rows.getChildAt(0).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
        assertEquals("2 more attachments", ((TextView) compose.findViewById(R.id.add_att_eml_more_atts)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals(ZipViewerActivity.class.getName(), shadowOf(compose).getNextStartedActivity().getComponent().getClassName());
        compose.findViewById(R.id.compose_send_panel).performClick();
        drain(app);

        long outbox = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_OUTBOX);
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"},
                "mailboxKey=?", new String[] {String.valueOf(outbox)}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            List<String> names = new ArrayList<String>();
            for (EmailContent.Attachment a : EmailContent.Attachment.restoreAllByMessageId(app, c.getLong(0))) {
                names.add(a.fileName + " " + a.size + " " + a.mimeType);
            }
            Collections.sort(names);
            assertEquals(Arrays.asList("cargo.zip 14 application/zip", "notes.txt 14 text/plain"), names);
        }
        GreenMail server = sendOutbox(app, account, 1);
        try {
            jakarta.mail.Multipart parts = (jakarta.mail.Multipart) server.getReceivedMessages()[0].getContent();
            List<String> sent = new ArrayList<String>();
            for (int i = 1; i < parts.getCount(); i++) {
                sent.add(parts.getBodyPart(i).getFileName() + " " + parts.getBodyPart(i).getContentType().split(";")[0]);
            }
            Collections.sort(sent);
            assertEquals(Arrays.asList("cargo.zip application/zip", "notes.txt text/plain"), sent);
        } finally {
            server.stop();
        }
    }

    /**
     * Two mails that no server took in three tries wait in the Outbox; tapped there, each offers Edit and resend or
     * Delete: Delete removes one, Edit and resend opens the other in compose, which sends it once the server answers.
     */
    @Test
    public void refusedThreeTimesOffersEditAndResend() throws Exception {
        Mailbox.newSystemMailbox(app, account.mId, Mailbox.TYPE_DRAFTS).save(app); // as the folder sync makes it
        for (String subject : new String[] {"Minutes", "Agenda"}) {
            ComposeActivity compose = open();
            ((TextView) compose.findViewById(R.id.to)).append("bob@example.com, ");
            ((TextView) compose.findViewById(R.id.subject)).setText(subject);
            compose.findViewById(R.id.compose_send_panel).performClick();
            drain(app);
            screen.pause().stop().destroy();
        }
        for (int i = 0; i < 3; i++) {
            MailServiceCallback.syncOutbox(app, account.mId, false); // as each resend finds no server
        }
        String failure = app.getString(R.string.outbox_alert_description_time_out);
        MailJobsTest.posted(failure);
        Activity activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        ComposeReplyTest.idle();
        com.velberia.mail.ui.ActivityController controller = ((MailActivityEmail) activity).getActivityController();
        controller.drawerLayout.openDrawer(Gravity.START, false);
        ComposeReplyTest.idle();
        DrawerTest.folderRow(activity.findViewById(R.id.drawer_folder_list), "Outbox").performClick();
        controller.drawerLayout.closeDrawer(Gravity.START, false);
        ComposeReplyTest.idle();
        for (String subject : new String[] {"Agenda", "Minutes"}) {
            ListView rows = activity.findViewById(android.R.id.list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (rows.getChildAt(i) instanceof SwipeableConversationItemView && DrawerTest.texts(rows.getChildAt(i)).contains(subject)) {
                    ((SwipeableConversationItemView) rows.getChildAt(i)).getSwipeableItemView().performClick();
                }
            }
            ComposeReplyTest.idle();
            ShadowDialog.getLatestDialog().findViewById(subject.equals("Agenda") ? R.id.dialog_button_cancel : R.id.dialog_button_ok).performClick();
            drain(app);
        }
        assertEquals(0, count("subject='Agenda'"));
        Intent draft = null; // the mail moves to Drafts in the background, then opens in compose
        for (int i = 0; i < 50 && (draft == null || draft.getComponent() == null
                || !ComposeActivity.class.getName().equals(draft.getComponent().getClassName())); i++) {
            Thread.sleep(100);
            ComposeReplyTest.idle();
            draft = shadowOf(activity).getNextStartedActivity();
        }
        screen = Robolectric.buildActivity(ComposeActivity.class, draft).setup();
        for (int i = 0; i < 30; i++) { // the draft loads in the background
            Thread.sleep(100);
            ComposeReplyTest.idle();
        }
        screen.get().onEnterAnimationComplete();
        screen.windowFocusChanged(true);
        ComposeReplyTest.idle();
        screen.get().findViewById(R.id.compose_send_panel).performClick();
        drain(app);
        GreenMail server = sendOutbox(app, account, 1);
        try {
            assertEquals("Minutes", server.getReceivedMessages()[0].getSubject());
            assertEquals(0, count("mailboxKey=" + Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_OUTBOX)));
            assertEquals(null, MailJobsTest.notification(failure)); // the failure notice goes once the mail has left
        } finally {
            server.stop();
        }
    }

    private int count(String selection) {
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"}, selection, null, null)) {
            return c.getCount();
        }
    }

    /** Sends the account's Outbox through a new SMTP server, which answers once the mails expected have come in. */
    static GreenMail sendOutbox(Application app, Account account, int expected) throws Exception {
        GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        server.start();
        server.setUser("ann@example.com", "ann@example.com", "secret");
        HostAuth send = HostAuth.restoreHostAuthWithId(app, account.mHostAuthKeySend);
        send.mPort = server.getSmtp().getPort();
        send.update(app, send.toContentValues());
        MailServiceCallback.syncOutbox(app, account.mId, false);
        assertTrue(server.waitForIncomingEmail(5000, expected)); // one copy for each recipient
        return server;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static List<String> suggestions(RecipientEditTextView view) throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ComposeReplyTest.idle();
        }
        ListAdapter adapter = view.getAdapter();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((RecipientEntry) adapter.getItem(i)).getDestination());
        }
        return shown;
    }

    /** The intent as the other screen gets it from the system: written to a parcel and read back. */
    static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Clicks the picker's row of the address, as a tap on it does. */
    static void tick(ExpandableListView list, String address) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object item = adapter.getChild(g, c);
                if (item instanceof ContactExpandableAdapter.ContactItem
                        && address.equals(((ContactExpandableAdapter.ContactItem) item).emailAddress)) {
                    list.expandGroup(g);
                    View row = adapter.getChildView(g, c, false, null, list);
                    list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)),
                            adapter.getChildId(g, c));
                    return;
                }
            }
        }
        throw new AssertionError(address + " not offered");
    }

    /** Correspondents of the account (name, address pairs), as ContactHelper records them. */
    private void contacts(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put("timeStamp", System.currentTimeMillis());
            values.put("email", pairs[i + 1]);
            values.put("myemail", account.mEmailAddress);
            values.put("name", pairs[i]);
            values.put("lastTimestamp", System.currentTimeMillis());
            values.put("fristpinyin", pairs[i].substring(0, 1));
            values.put("stranger", 0);
            values.put("weight", 2);
            app.getContentResolver().insert(ContactDataProvider.contactUri, values);
        }
    }
}
