package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.utils.MailUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The account's folder settings add a local folder; an empty name is refused, a named one is stored. */
@RunWith(Start.Runner.class)
public class MailboxSyncSettingsTest {
    @Test
    public void addsLocalFolder() throws Exception {
        Mails mails = Mails.create("tester@example.test");
        Activity mailbox = Robolectric.buildActivity(Activity.class).setup().get();
        MailUtils.openAccountSettings(mailbox, mails.account());
        Activity settings = Robolectric.buildActivity(AccountSettings.class, shadowOf(mailbox).getNextStartedActivity()).setup().get();
        idle();
        Start.assertRoom(settings.findViewById(R.id.account_folder_settings));
        settings.findViewById(R.id.account_folder_settings).performClick();
        MailboxSyncSettings folders = Robolectric.buildActivity(MailboxSyncSettings.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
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

    private static int count(Activity context, String name) {
        try (android.database.Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, new String[] {"_id"},
                "displayName=?", new String[] {name}, null)) {
            return c.getCount();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
