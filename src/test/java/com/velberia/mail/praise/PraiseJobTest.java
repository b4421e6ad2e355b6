package com.velberia.mail.praise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velberia.email.R;
import com.velberia.email.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The notifications screen opens on its empty list; clearing it says there is nothing to delete. */
@RunWith(Start.Runner.class)
public class PraiseJobTest {

    @Test
    public void clearEmptyNotifications() {
        Activity screen = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(screen.findViewById(R.id.praise_home_btn), screen.findViewById(R.id.praise_action_bar_clear));
        screen.findViewById(R.id.praise_action_bar_clear).performClick();
        assertEquals(screen.getString(R.string.delete_no_notifications), ShadowToast.getTextOfLatestToast());
    }
}
