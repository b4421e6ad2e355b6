package com.velberia.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.secureconversation.SecureConversationActivity;
import com.velberia.translate.view.TranslatePopup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** With auto-translate on, a word copied in an open mail comes up in the translate popup; the app's own subject copy does not. */
@RunWith(Start.Runner.class)
public class TranslateJobTest {

    @Test
    public void copiedWordIsLookedUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnifiedEmailPreferences.getInstance(app).setAutoTranslate(true);
        Mails mails = Mails.create("me@example.com");
        long id = mails.message("Bob <bob@example.com>", "Quarterly report", "<p>Figures ubiquitous</p>", 1765710000000L);
        Intent intent = mails.readIntent(id);
        Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("MailSubject", "Quarterly report"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ReflectionHelpers.getStaticField(TranslatePopup.class, "sInstance"));

        clipboard.setPrimaryClip(ClipData.newPlainText("text", " ubiquitous "));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(TranslatePopup.class, "sInstance"), "popupWindow");
        assertTrue(popup.isShowing());
        Start.assertRoom(popup.getContentView().findViewById(R.id.trans_support));
        assertEquals("ubiquitous", ((TextView) popup.getContentView().findViewById(R.id.dict_title)).getText().toString());
        // the translation stand-in has no server: the popup says the query failed
        assertEquals(app.getString(R.string.translation_query_failure),
                ((TextView) popup.getContentView().findViewById(R.id.trans_promotion)).getText().toString());
    }
}
