package com.velberia.mail.compose;

import static com.velberia.mail.contact.ContactJobTest.uiAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.LaunchTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.compose.util.ComposeOpenUtils;
import com.velberia.mail.contact.ContactGroupEditMultiChoiceActivity;
import com.velberia.mail.contact.MultiChoiceContactListActivity;
import com.velberia.mail.contact.view.ContactExpandableAdapter;
import com.velberia.mail.utils.MailUtils2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group edit (nothing in the tree starts it; opened as its caller would): members, mail to them, delete; no name refused; a new group named and given members is listed; a group picked in compose is sent to its members. */
@RunWith(Start.Runner.class)
public class ContactGroupEditTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the members' tiles drawn as on a device
    public void groupMembersMailAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = LaunchTest.saveAccount(app);
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        long group = 0;
        // Bob and Carol are in the group row's address list, Dave is not.
        for (String[] row : new String[][] {{"0", "Bob", "bob@example.com"}, {"0", "Carol", "carol@example.com"},
                {"0", "Dave", "dave@example.com"}, {"1", "Team", "bob@example.com,carol@example.com"}}) {
            group = contact(app, account, row);
        }
        Intent intent = new Intent(app, ContactGroupEditActivity.class).putExtra(ContactGroupEditActivity.BUNDLE_ID, group)
                .putExtra(ContactGroupEditActivity.BUNDLE_NAME, "Team").putExtra(ContactGroupEditActivity.BUNDLE_ACCOUNT, uiAccount(app, account.mId));
        Activity edit = Robolectric.buildActivity(ContactGroupEditActivity.class, intent).setup().get();
        settle();
        ImageView member = ((GridView) edit.findViewById(R.id.members)).getChildAt(0).findViewById(R.id.contact_grid_image);
        Bitmap tile = ((BitmapDrawable) member.getDrawable()).getBitmap();
        int circle = tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 8); // the circle above the letter
        assertTrue(Integer.toHexString(circle), Color.alpha(circle) == 255 && circle != Color.WHITE);
        Start.assertRoom(edit.findViewById(R.id.send_email_to_them), edit.findViewById(R.id.delete_group));
        edit.findViewById(R.id.send_email_to_them).performClick();
        String to = String.valueOf(shadowOf(edit).getNextStartedActivity().getExtras());
        assertTrue(to, to.contains("bob@example.com") && to.contains("carol@example.com") && !to.contains("dave@example.com"));

        edit.findViewById(R.id.delete_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        settle();
        assertTrue(edit.isFinishing());
        try (Cursor c = app.getContentResolver().query(ContactDataProvider.contactUri, new String[] {"dirty"}, "_id=?",
                new String[] {String.valueOf(group)}, null)) {
            c.moveToFirst();
            assertEquals(3, c.getInt(0)); // marked for the cloud sync to delete
        }

        // A new group with no name is refused.
        Activity create = Robolectric.buildActivity(ContactGroupEditActivity.class, new Intent(app, ContactGroupEditActivity.class)
                .putExtra(ContactGroupEditActivity.BUNDLE_ACCOUNT, uiAccount(app, account.mId))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(create.getActionBar().getCustomView().findViewById(R.id.save_button));
        create.getActionBar().getCustomView().findViewById(R.id.save_button).performClick();
        assertEquals(app.getString(R.string.empty_name), ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
    }

    /** New groups: the name typed, two members (or one) picked from the account's contacts; saved, the compose picker lists them. */
    @Test
    public void newGroupIsSavedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Account account = LaunchTest.saveAccount(app);
        app.getContentResolver().acquireContentProviderClient("com.velberia.email.accountcache").close();
        for (String[] row : new String[][] {{"0", "Bob", "bob@example.com"}, {"0", "Carol", "carol@example.com"}, {"0", "Dave", "dave@example.com"}}) {
            contact(app, account, row);
        }
        for (String[] group : new String[][] {{"Friends", "bob@example.com", "carol@example.com"}, {"Choir tenors", "bob@example.com"}}) {
            Activity edit = Robolectric.buildActivity(ContactGroupEditActivity.class,
                    ContactGroupEditActivity.createAddGroupIntent(app, uiAccount(app, account.mId))).setup().get();
            settle();
            View name = edit.findViewById(R.id.name_et);
            GridView members = (GridView) edit.findViewById(R.id.members);
            Start.assertRoom(name, members.getChildAt(0));
            members.performItemClick(members.getChildAt(0), 0, 0);
            Intent toPicker = shadowOf(edit).getNextStartedActivity();
            ActivityController<ContactGroupEditMultiChoiceActivity> picking = Robolectric.buildActivity(
                    ContactGroupEditMultiChoiceActivity.class, ComposeWriteTest.parceled(toPicker)).setup();
            Activity picker = picking.get();
            settle();
            ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.contact_group_list);
            for (int m = 1; m < group.length; m++) {
                ComposeWriteTest.tick(list, group[m]);
            }
            picker.findViewById(android.R.id.button2).performClick();
            shadowOf(edit).setCurrentFocus(edit.getWindow().getDecorView().findFocus()); // as the device answers getCurrentFocus
            shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), ComposeWriteTest.parceled(shadowOf(picker).getResultIntent()));
            settle();
            name.requestFocus(); // the field tapped, the name typed
            for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(group[0].toCharArray())) {
                edit.dispatchKeyEvent(key);
            }
            edit.getActionBar().getCustomView().findViewById(R.id.save_button).performClick();
            settle();
            assertTrue(edit.isFinishing());
            picking.pause().stop().destroy(); // the pickers let go of the contact model's listeners, as when they close
        }

        // the compose screen's recipient picker (ComposeActivity.startContactListActivity) lists the group with its members
        Intent toCompose = new Intent(app, MultiChoiceContactListActivity.class).putExtra("extras_account", uiAccount(app, account.mId))
                .putExtra("type", "to");
        for (String beans : new String[] {"to_bean_list", "cc_bean_list", "bcc_bean_list"}) {
            toCompose.putParcelableArrayListExtra(beans, new ArrayList<EmailSmallBean>());
        }
        ActivityController<MultiChoiceContactListActivity> listing = Robolectric.buildActivity(
                MultiChoiceContactListActivity.class, ComposeWriteTest.parceled(toCompose)).setup();
        settle();
        ExpandableListAdapter shown = ((ExpandableListView) listing.get().findViewById(R.id.contact_group_list)).getExpandableListAdapter();
        Map<String, Set<String>> groups = new HashMap<String, Set<String>>();
        for (int g = 0; g < shown.getGroupCount(); g++) {
            for (int c = 0; c < shown.getChildrenCount(g); c++) {
                ContactExpandableAdapter.ContactItem item = (ContactExpandableAdapter.ContactItem) shown.getChild(g, c);
                groups.computeIfAbsent(item.displayName, k -> new HashSet<String>()).addAll(Arrays.asList(item.emailAddress.split(",")));
                if (item.displayName.equals("Choir tenors")) { // its row shows the member's address, without the list's comma
                    assertEquals("bob@example.com", ((TextView) shown.getChildView(g, c, false, null, listing.get().findViewById(
                            R.id.contact_group_list)).findViewById(R.id.contact_list_item_mail)).getText().toString());
                }
            }
        }
        assertEquals(new HashSet<String>(Arrays.asList("bob@example.com", "carol@example.com")), groups.get("Friends"));
        assertEquals(new HashSet<String>(Arrays.asList("bob@example.com")), groups.get("Choir tenors"));
        // the one-member group picked: compose gets it as a group, which it expands to its member
        ComposeWriteTest.tick((ExpandableListView) listing.get().findViewById(R.id.contact_group_list), "bob@example.com,");
        listing.get().findViewById(android.R.id.button2).performClick();
        EmailSmallBean picked = shadowOf(listing.get()).getResultIntent().<EmailSmallBean>getParcelableArrayListExtra("to_bean_list").get(0);
        assertEquals(1, picked.type);
        ArrayList<EmailSmallBean> to = MailUtils2.parseAddressList(picked.email);
        assertEquals("1 bob@example.com", to.size() + " " + to.get(0).email);
        listing.pause().stop().destroy();
    }

    /**
     * A group picked in compose's To picker gives its members as recipients, with their names: the mails to a two-member
     * and to a one-member group are addressed to the members, not refused, and once sent the members' contacts keep their names.
     */
    @Test
    public void pickedGroupIsSentToItsMembers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        Account account = ComposeReplyTest.account(app);
        for (String[] row : new String[][] {{"0", "Bob Stone", "bob@example.com"}, {"0", "Nina Gray", "nina@example.com"},
                {"1", "Hiking club", "bob@example.com,nina@example.com"}, {"1", "Choir", "nina@example.com,"}}) {
            contact(app, account, row);
        }
        for (String group : new String[] {"bob@example.com,nina@example.com", "nina@example.com,"}) {
            ComposeOpenUtils.startCompose(Robolectric.setupActivity(Activity.class), uiAccount(app, account.mId));
            ActivityController<ComposeActivity> screen = Robolectric.buildActivity(ComposeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            ComposeActivity compose = screen.get();
            settle();
            compose.findViewById(R.id.add_to_address_list_btn).performClick();
            Intent toPicker = shadowOf(compose).getNextStartedActivity();
            ActivityController<MultiChoiceContactListActivity> picking = Robolectric.buildActivity(
                    MultiChoiceContactListActivity.class, ComposeWriteTest.parceled(toPicker)).setup();
            Activity picker = picking.get();
            settle();
            ComposeWriteTest.tick((ExpandableListView) picker.findViewById(R.id.contact_group_list), group);
            picker.findViewById(android.R.id.button2).performClick();
            shadowOf(compose).receiveResult(toPicker, shadowOf(picker).getResultCode(), ComposeWriteTest.parceled(shadowOf(picker).getResultIntent()));
            settle();
            ((TextView) compose.findViewById(R.id.subject)).setText("Hike");
            compose.findViewById(R.id.compose_send_panel).performClick();
            ComposeSendTest.drain(app);
            picking.pause().stop().destroy();
            screen.pause().stop().destroy();
        }
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"toList"}, "mailboxKey=?",
                new String[] {String.valueOf(Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_OUTBOX))}, "_id")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            String to = c.getString(0);
            assertTrue(to, to.contains("bob@example.com") && to.contains("nina@example.com") && !to.contains("Hiking"));
        }
        ComposeWriteTest.sendOutbox(app, account, 3).stop();
        try (Cursor c = app.getContentResolver().query(ContactDataProvider.contactUri, new String[] {"name"}, "type=0", null, "email")) {
            List<String> names = new ArrayList<String>();
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
            assertEquals(Arrays.asList("Bob Stone", "Nina Gray"), names);
        }
    }

    /** A contact row of the account (type 0) or a group row (type 1) with its address list: {type, name, email}. */
    private static long contact(Application app, Account account, String[] row) {
        ContentValues values = new ContentValues();
        values.put("type", Integer.parseInt(row[0]));
        values.put("name", row[1]);
        values.put("email", row[2]);
        values.put("myemail", account.mEmailAddress);
        values.put("timeStamp", 1L);
        values.put("lastTimestamp", 1L);
        values.put("stranger", 0);
        return Long.parseLong(app.getContentResolver().insert(ContactDataProvider.contactUri, values).getLastPathSegment());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) { // the group's tasks run on the background executor
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
