package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.drawer.DrawerTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.exchange.service.EmailSyncAdapterService;
import com.velberia.exchange.service.ExchangeJobsTest;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.MailUtils;
import com.velberia.mail.widget.UISwitch;
import com.velberia.stubs.EasServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The account's folder settings add a local folder (an empty name is refused, a named one is stored) and switch a folder's sync off. */
@RunWith(Start.Runner.class)
public class MailboxSyncSettingsTest {
    @Test
    public void addsLocalFolder() throws Exception {
        MailboxSyncSettings folders = openFolders(Mails.create("tester@example.test"));
        PreferenceScreen root = folders.getPreferenceScreen();
        Preference add = root.getPreference(root.getPreferenceCount() - 1);
        Start.assertRoom(folders.findViewById(R.id.folder_setting_img));
        add.getOnPreferenceClickListener().onPreferenceClick(add);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        EditText name = dialog.findViewById(R.id.edit);
        Start.assertRoom(name, dialog.findViewById(R.id.dialog_button_ok));
        name.setText("");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertEquals(0, count(folders, ""));
        name.setText("Receipts");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 40 && count(folders, "Receipts") == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, count(folders, "Receipts"));
    }

    /** An Exchange folder, its settings titled by its name, whose sync is switched off there is left by the account's sync; one whose sync is on is synced. */
    @Test
    public void switchedOffFolderIsNotSynced() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EasServer eas = ExchangeJobsTest.startServer(); // Harbour Board holds a mail
        eas.folders.add(new String[] {"plans", "0", "Plans", "12"});
        eas.mails.add(ExchangeJobsTest.mail("plans", "Quay plan"));
        try {
            Account account = new Account();
            account.mEmailAddress = "me@test.local";
            account.getOrCreateHostAuthRecv(app).setConnection("eas", "127.0.0.1", eas.port(), 0);
            account.getOrCreateHostAuthRecv(app).setLogin("me@test.local", "pw");
            account.save(app);
            EmailSyncAdapterService.syncFolders(app, account); // the folder list, as the account's sync brings it first
            Mails mails = new Mails();
            mails.accountId = account.mId;
            MailboxSyncSettings folders = openFolders(mails);
            PreferenceGroup server = (PreferenceGroup) folders.getPreferenceScreen().getPreference(0);
            Preference harbour = null;
            for (int i = 0; i < server.getPreferenceCount(); i++) {
                boolean named = DrawerTest.texts(server.getPreference(i).getView(null, folders.getListView())).contains("Harbour Board");
                harbour = named ? server.getPreference(i) : harbour;
            }
            harbour.getOnPreferenceClickListener().onPreferenceClick(harbour);
            ActivityController<MailboxSyncSettings> folder = Robolectric.buildActivity(MailboxSyncSettings.class,
                    shadowOf(folders).getNextStartedActivity()).setup();
            idle();
            assertTrue(DrawerTest.texts(folder.get().getWindow().getDecorView()).contains("Harbour Board folder settings|"));
            UISwitch sync = folder.get().findViewById(R.id.mailbox_setup_sync_switch);
            Start.assertRoom(sync);
            assertTrue(sync.isChecked());
            sync.performClick();
            folder.pause().stop().destroy(); // back: the switch is saved
            for (int i = 0; i < 40 && Mailbox.restoreMailboxWithId(app, id(app, "Harbour Board")).mSyncInterval != 0; i++) {
                Thread.sleep(100);
                idle();
            }

            ExchangeJobsTest.runSync(new android.os.Bundle()); // the account's periodic sync
            for (int i = 0; i < 50 && messages(app, "Plans") == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, messages(app, "Plans"));
            assertEquals(0, messages(app, "Harbour Board"));
        } finally {
            eas.stop();
        }
    }

    private static long id(Context context, String name) {
        try (android.database.Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, new String[] {"_id"},
                "displayName=?", new String[] {name}, null)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    private static int messages(Context context, String folder) {
        try (android.database.Cursor c = context.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"_id"}, "mailboxKey=?", new String[] {String.valueOf(id(context, folder))}, null)) {
            return c.getCount();
        }
    }

    private static int count(Activity context, String name) {
        try (android.database.Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, new String[] {"_id"},
                "displayName=?", new String[] {name}, null)) {
            return c.getCount();
        }
    }

    /** The account's folder settings, opened from its settings as the mail screen opens them. */
    private static MailboxSyncSettings openFolders(Mails mails) {
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        idle();
        Start.assertRoom(settings.findViewById(R.id.account_folder_settings));
        settings.findViewById(R.id.account_folder_settings).performClick();
        MailboxSyncSettings folders = Robolectric.buildActivity(MailboxSyncSettings.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        return folders;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A local folder renamed and then renamed back to its first name in the same screen takes that name again. */
    @Test
    public void renamesLocalFolderBack() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        com.android.emailcommon.provider.MailboxHelper.createLocalMailbox(RuntimeEnvironment.getApplication(), mails.accountId, "Receipts");
        MailboxSyncSettings folders = openFolders(mails);
        PreferenceScreen root = folders.getPreferenceScreen();
        PreferenceGroup local = (PreferenceGroup) root.getPreference(root.getPreferenceCount() - 2);
        Preference receipts = local.getPreference(0);
        receipts.getOnPreferenceClickListener().onPreferenceClick(receipts);
        idle();
        for (String name : new String[] {"Bills", "Receipts"}) {
            folders.findViewById(R.id.mailbox_container).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            idle();
            dialog.<EditText>findViewById(R.id.edit).setText(name);
            dialog.findViewById(R.id.dialog_button_ok).performClick();
            // stored, and the screen's folder list, which the edit page checks names against, loaded again
            for (int i = 0; i < 40 && (count(folders, name) == 0 || folders.mFolders.stream().noneMatch(f -> name.equals(f.name))); i++) {
                Thread.sleep(100);
                idle();
            }
            assertEquals(name, 1, count(folders, name));
        }
    }
}
