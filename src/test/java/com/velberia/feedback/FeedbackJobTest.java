package com.velberia.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.statistics.URLMap;
import com.velberia.mail.providers.Mails;
import com.velberia.stubs.StatsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * A blank feedback is not sent; a written one reaches the feedback server and stays in the conversation with the
 * server's answer, whose like button sends a praise. The about screen's help opens the help page in the app's web view.
 */
@RunWith(Start.Runner.class)
public class FeedbackJobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured and wrapped as on a device
    public void writeAndSendFeedback() throws Exception {
        StatsServer server = StatsServer.start();
        System.setProperty(URLMap.SERVER_SETTING, server.url());
        try {
            server.answer("/feedback/send", "{\"errno\":0,\"messageid\":\"c1\",\"res\":{\"dateline\":\"2026-12-17 10:00:00\"}}");
            Mails mails = Mails.create("ann@test.local");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackConversationActivity.class)
                    .putExtra("account", mails.account());
            ActivityController<FeedbackConversationActivity> controller = Robolectric.buildActivity(FeedbackConversationActivity.class, intent).setup();
            Activity activity = controller.get();
            ListView list = activity.findViewById(android.R.id.list);
            EditText input = activity.findViewById(android.R.id.input);
            shadowOf(Looper.getMainLooper()).idle();
            Start.assertRoom(input, activity.findViewById(R.id.send_conversation));

            for (int i = 0; i < 50 && server.received("/feedback/messages").isEmpty(); i++) {
                Thread.sleep(100); // the check on opening finds nothing yet
            }
            server.answer("/feedback/messages", "{\"errno\":0,\"data\":[{\"messageid\":\"7\",\"content\":\"Thank you for the report. We look into it: the refresh on pull-down is mended in the next update, and we write again once it is out.\","
                    + "\"messagetype\":\"0\",\"dateline\":\"2026-12-17 10:05:00\",\"role\":\"0\"}]}");
            input.setText("   ");
            activity.findViewById(R.id.send_conversation).performClick();
            String text = "The inbox does not refresh when I pull the list down, though new mail is on the server: the webmail shows it at once."
                    + " It began after the last update. Wi-Fi or mobile data makes no difference, and signing out and in again does not help."
                    + " Mail from my work account arrives only when I open the app.";
            input.setText(text);
            activity.findViewById(R.id.send_conversation).performClick();
            for (int i = 0; i < 150 && list.getAdapter().getCount() < 3; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, server.received("/feedback/send").size());
            assertEquals(text, server.received("/feedback/send").get(0).param("content"));
            assertEquals(3, list.getAdapter().getCount()); // the header, the sent text and the server's answer
            TextView sent = null;
            View like = null, me = null;
            for (int i = 1; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i).findViewById(R.id.feedback_text);
                me = text.equals(row.getText().toString()) ? list.getChildAt(i).findViewById(R.id.head_image) : me;
                sent = text.equals(row.getText().toString()) ? row : sent;
                like = list.getChildAt(i).findViewById(R.id.feedback_zan).getVisibility() == View.VISIBLE ? list.getChildAt(i).findViewById(R.id.feedback_zan) : like;
            }
            int[] at = new int[2];
            sent.getLocationOnScreen(at);
            assertTrue("at " + at[0], at[0] >= 0 && at[0] + sent.getWidth() <= list.getWidth()); // wrapped within the screen
            Bitmap tile = ((BitmapDrawable) me.getBackground()).getBitmap(); // the user's "Me" tile beside the sent text
            int circle = tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 8);
            assertTrue(Integer.toHexString(circle), Color.alpha(circle) == 255 && circle != Color.WHITE);
            Start.assertRoom(like); // the like button beside the server's long answer
            like.performClick();
            for (int i = 0; i < 150 && like.hasOnClickListeners(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(like.hasOnClickListeners()); // shown as liked once the praise is sent
            assertEquals(activity.getString(R.string.feedback_user_praise), server.received("/feedback/send").get(1).param("content"));
            controller.pause().stop().destroy(); // leaving stops the 30 s check
        } finally {
            System.clearProperty(URLMap.SERVER_SETTING);
            server.stop();
        }
    }

    @Test
    public void feedbackOfAnOlderVersionKept() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        android.database.sqlite.SQLiteDatabase old = ctx.openOrCreateDatabase("feedback.db", 0, null);
        old.execSQL("create table feedback (_id integer primary key autoincrement, messageid text, content text, role text,"
                + " dateline long, type text, imagepath text, isread int default 1, messagetype int default 0, sendstate int default 1)");
        old.execSQL("insert into feedback (messageid, content, role, dateline, type) values ('7', 'We look into it.', '0', 1, '0')");
        old.setVersion(4); // the file as version 4 of the app left it
        old.close();
        android.database.sqlite.SQLiteDatabase db = new FeedbackDbHelper(ctx).getReadableDatabase();
        assertEquals(FeedbackDbHelper.DB_VERSION, db.getVersion());
        try (android.database.Cursor c = db.query("feedback", new String[] {"content", "messgetcategory"}, null, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("We look into it.", c.getString(0));
        }
    }

    @Test
    public void helpPageFromAbout() {
        Activity about = Robolectric.buildActivity(com.velberia.mail.ui.About.class).setup().get();
        about.findViewById(R.id.mail_help).performClick();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.feedback_webview)).getLastLoadedUrl();
        assertEquals(about.getString(R.string.mail_feedback_help), url.substring(0, url.indexOf("&deviceId=")));
    }
}
