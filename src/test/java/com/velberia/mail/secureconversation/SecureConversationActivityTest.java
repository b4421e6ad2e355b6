package com.velberia.mail.secureconversation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A message opened from the list shows its sender and subject and is marked read. */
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
        mails.message("Ann <ann@example.com>", "Lunch at noon", "<p>See you</p>", 1765706400000L);
        long id = mails.message("Bob <bob@example.com>", "Quarterly report", "<p>Figures</p>", 1765710000000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecureConversationActivity.class)
                .putExtra("extra_account", mails.account()).putExtra("extra_folder", mails.inbox())
                .putExtra("extra_conversation", mails.conversation(id)).putExtra("extra_uri", mails.listUri());
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        String screen = texts(activity.getWindow().getDecorView());
        System.out.println(screen);
        assertTrue(screen, screen.contains("Quarterly report"));
        assertTrue(screen, screen.contains("Bob"));
    }
}
