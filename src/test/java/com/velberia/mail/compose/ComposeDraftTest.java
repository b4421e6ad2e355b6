package com.velberia.mail.compose;

import static com.velberia.mail.compose.ComposeReplyTest.account;
import static com.velberia.mail.compose.ComposeSendTest.drain;
import static com.velberia.mail.compose.ComposeReplyTest.uiAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.mail.compose.util.ComposeOpenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A mail left with Back and "save" lands in Drafts; opened again, the compose screen shows it. */
@RunWith(Start.Runner.class)
public class ComposeDraftTest {
    @Test
    public void draftIsSavedAndReopened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Account account = account(app);
        Activity launcher = Robolectric.setupActivity(Activity.class);
        ComposeOpenUtils.startCompose(launcher, uiAccount(app, account.mId));
        ActivityController<ComposeActivity> screen = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ComposeActivity compose = screen.get();
        drain(app);
        Start.assertRoom(compose.findViewById(R.id.to), compose.findViewById(R.id.subject), compose.findViewById(R.id.body));
        ((TextView) compose.findViewById(R.id.to)).append("bob@example.com, ");
        ((TextView) compose.findViewById(R.id.subject)).setText("Plans");
        ((MailEditor) compose.findViewById(R.id.body)).setText("Later");
        compose.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        drain(app);
        assertTrue(compose.isFinishing());
        screen.pause().stop().destroy();

        long drafts = Mailbox.findMailboxOfType(app, account.mId, Mailbox.TYPE_DRAFTS);
        long draftId;
        try (Cursor c = app.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI,
                new String[] {"_id", "subject"}, "mailboxKey=?", new String[] {String.valueOf(drafts)}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Plans", c.getString(1));
            draftId = c.getLong(0);
        }

        ComposeOpenUtils.openDraft(launcher, uiAccount(app, account.mId), draftId);
        ComposeActivity reopened = Robolectric.buildActivity(ComposeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        drain(app);
        reopened.onWindowFocusChanged(true);
        drain(app);
        assertEquals("Plans", ((TextView) reopened.findViewById(R.id.subject)).getText().toString());
        assertTrue(((TextView) reopened.findViewById(R.id.to)).getText().toString().contains("bob@example.com"));
    }
}
