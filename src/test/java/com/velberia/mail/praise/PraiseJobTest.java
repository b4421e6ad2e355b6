package com.velberia.mail.praise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.circle.CircleActivity;
import com.velberia.circle.CircleJobsTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.stubs.CircleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The notifications screen: the circle's sync stores the server's notices for the account, the home list's bar opens them, the list shows them newest first, and clearing empties it; an empty list says there is nothing to delete. */
@RunWith(Start.Runner.class)
public class PraiseJobTest {

    @Test
    public void circleNoticesShownAndCleared() throws Exception {
        // the circle syncs on threads of its own; the app's crash handler would end the run
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        CircleServer server = CircleServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            long lunch = server.post("cara@example.com", 5, "Lunch on Friday?", "The new place opens at noon.");
            server.notice("ann@example.com", "bob@example.com", 1, lunch, "Where do we eat on Friday?", "");
            server.notice("ann@example.com", "cara@example.com", 5, lunch, "Lunch on Friday?", "See you there");
            CircleActivity circle = CircleJobsTest.openCircle("ann@example.com");
            TextView bar = circle.findViewById(R.id.description_text);
            CircleJobsTest.await(bar::isShown);
            bar.performClick();
            Activity screen = Robolectric.buildActivity(PraiseActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();
            ListView list = screen.findViewById(R.id.praise_list);
            CircleJobsTest.await(() -> list.getChildCount() == 2);
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                Start.assertRoom(row.findViewById(R.id.praise_people));
                rows.add(((TextView) row.findViewById(R.id.praise_people)).getText() + " " + ((TextView) row.findViewById(R.id.notification_text)).getText()
                        + ": " + ((TextView) row.findViewById(R.id.praise_message_operation)).getText());
            }
            assertEquals("[cara replied to your comment: See you there, bob started a vote: Where do we eat on Friday?]", rows.toString());

            Start.assertRoom(screen.findViewById(R.id.praise_home_btn), screen.findViewById(R.id.praise_action_bar_clear));
            screen.findViewById(R.id.praise_action_bar_clear).performClick();
            CircleJobsTest.await(() -> list.getCount() == 0 && screen.findViewById(R.id.empty_view).isShown());
            assertEquals(screen.getString(R.string.delete_all_notifications_success), ShadowToast.getTextOfLatestToast());
            assertTrue(server.notices.isEmpty());
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    @Test
    public void clearEmptyNotifications() {
        Activity screen = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(screen.findViewById(R.id.praise_home_btn), screen.findViewById(R.id.praise_action_bar_clear));
        screen.findViewById(R.id.praise_action_bar_clear).performClick();
        assertEquals(screen.getString(R.string.delete_no_notifications), ShadowToast.getTextOfLatestToast());
    }

    /** A screen built again after a rotation keeps its one list instead of adding a second one over it. */
    @Test
    public void recreatedScreenShowsOneList() {
        ActivityController<PraiseActivity> controller = Robolectric.buildActivity(PraiseActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.praise_content)).getChildCount());
    }
}
