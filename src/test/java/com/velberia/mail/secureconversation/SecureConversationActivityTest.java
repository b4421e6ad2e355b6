package com.velberia.mail.secureconversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.compose.ComposeActivity;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A message opened from the list (one of two in the inbox) shows its subject and sender, is marked read, and reply and forward open the composer, delete removes it. */
@RunWith(Start.Runner.class)
public class SecureConversationActivityTest {

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void readsAMessage() throws Exception {
        Mails mails = Mails.create("me@example.com");
        long other = mails.message("Ann <ann@example.com>", "Lunch at noon", "<p>See you</p>", 1765706400000L);
        long id = mails.message("Bob <bob@example.com>", "Quarterly report", "<p>Figures</p>", 1765710000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecureConversationActivity.class)
                .putExtra("extra_account", mails.account()).putExtra("extra_folder", mails.inbox())
                .putExtra("extra_conversation", mails.conversation(id)).putExtra("extra_uri", mails.listUri());
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Quarterly report"));
        assertTrue(screen, screen.contains("bob@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(EmailContent.MessageBody.restoreById(activity, id).flagRead);
        int[][] actions = {{R.id.action_bar_reply_container, 0}, {R.id.action_bar_forward_container, 2}};
        for (int[] action : actions) {
            activity.findViewById(action[0]).performClick();
            Intent compose = shadowOf(activity).getNextStartedActivity();
            assertEquals(ComposeActivity.class.getName(), compose.getComponent().getClassName());
            assertEquals(action[1], compose.getIntExtra("action", -1));
            assertEquals(EmailProvider.uiUri("uimessage", id), compose.getParcelableExtra("in-reference-to-message-uri"));
        }
        activity.findViewById(R.id.conversation_quick_reply).findViewById(R.id.more_buttons).performClick();
        for (int i = 0; i < 100 && EmailContent.MessageBody.restoreById(activity, id) != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertNull(EmailContent.MessageBody.restoreById(activity, id));
        assertFalse(EmailContent.MessageBody.restoreById(activity, other).flagRead);
    }
}
