package com.velberia.mail.compose;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.widget.text.MailEditor;
import com.velberia.mail.compose.util.ComposeOpenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Send is refused, with the recipient error, while To is empty and while it holds an invalid address. */
@RunWith(Start.Runner.class)
public class ComposeRecipientTest {
    @Test
    public void emptyOrInvalidRecipientIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Account account = ComposeReplyTest.account(app);
        ComposeOpenUtils.startCompose(Robolectric.setupActivity(Activity.class), ComposeReplyTest.uiAccount(app, account.mId));
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        ComposeReplyTest.idle();
        Start.assertRoom(compose.findViewById(R.id.to), compose.findViewById(R.id.subject), compose.findViewById(R.id.body),
                compose.findViewById(R.id.compose_send_panel));
        ((TextView) compose.findViewById(R.id.subject)).setText("Lunch");
        ((MailEditor) compose.findViewById(R.id.body)).setText("At noon?");

        compose.findViewById(R.id.compose_send_panel).performClick();
        ComposeReplyTest.idle();
        assertRefused(compose);

        ((TextView) compose.findViewById(R.id.to)).append("bob@, ");
        compose.findViewById(R.id.compose_send_panel).performClick();
        ComposeReplyTest.idle();
        assertRefused(compose);
    }

    private static void assertRefused(ComposeActivity compose) {
        DialogFragment error = (DialogFragment) compose.getFragmentManager().findFragmentByTag("recipient error");
        assertNotNull(error);
        error.dismiss();
        ComposeReplyTest.idle();
        assertFalse(compose.isFinishing());
    }
}
