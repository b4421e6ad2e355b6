package com.velberia.mail.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The senders' avatars: each correspondent in the contact list gets its own picture, drawn from its name. */
@RunWith(Start.Runner.class)
public class AvatarTest {

    @Test
    public void sendersGetAvatars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails.create("ann@example.com");
        for (String[] contact : new String[][] {{"Bob", "bob@example.com"}, {"Carol", "carol@example.com"}}) {
            ContentValues values = new ContentValues();
            values.put("timeStamp", System.currentTimeMillis());
            values.put("email", contact[1]);
            values.put("myemail", "ann@example.com");
            values.put("name", contact[0]);
            values.put("lastTimestamp", System.currentTimeMillis());
            values.put("fristpinyin", contact[0].substring(0, 1));
            values.put("stranger", 0);
            values.put("weight", 2);
            app.getContentResolver().insert(ContactDataProvider.contactUri, values);
        }
        Activity list = Robolectric.buildActivity(ContactListDisplayActivity.class,
                new Intent(app, ContactListDisplayActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.contact_list_display_view);
        for (int i = 0; i < 20 && (rows.getAdapter() == null || rows.getAdapter().getCount() < 2); i++) { // the contacts load on a background thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Start.assertRoom(rows);
        View[] shown = new View[rows.getAdapter().getCount()];
        for (int r = 0; r < shown.length; r++) {
            shown[r] = rows.getAdapter().getView(r, null, rows);
        }
        Map<String, Bitmap> avatars = new HashMap<>();
        for (int i = 0; i < 40 && avatars.size() < 2; i++) { // the pictures are drawn on a background thread
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (View row : shown) {
                TextView mail = row.findViewById(R.id.contact_list_item_mail);
                ImageView avatar = row.findViewById(R.id.contact_list_image);
                Drawable picture = avatar == null ? null : avatar.getDrawable();
                if (mail != null && picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null) {
                    avatars.put(mail.getText().toString(), ((BitmapDrawable) picture).getBitmap());
                }
            }
        }
        assertEquals(String.valueOf(avatars.keySet()), 2, avatars.size());
        Bitmap bob = avatars.get("bob@example.com"), carol = avatars.get("carol@example.com");
        assertTrue(bob.getWidth() > 0 && carol.getWidth() > 0);
        assertFalse(bob.sameAs(carol));
    }

    /** A crowd-marked sender stored with capitals in its address is found by the lowercased look-up. */
    @Test
    public void storedMarkFoundWhateverTheCase() {
        ContentValues values = new ContentValues();
        values.put("data1", "Praise@Shop.com");
        values.put("data2", "7");
        values.put("data6", "108");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactDataProvider.crowdsourcingUri, values);
        MailCacheHelper.refreshSenderCache();
        assertTrue(MailCacheHelper.isPraiseSender("Praise@Shop.com"));
    }
}
