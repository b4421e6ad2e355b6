package com.velberia.otherevents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.emailcommon.provider.MessageExt;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The education list shows the two mails classed as education, not the social one nor a plain mail. */
@RunWith(Start.Runner.class)
public class OtherEventsJobTest {

    @Test
    public void educationMailsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("ann@test.local");
        classify(app, mails.message("School <school@edu.test>", "Term dates", "<p>term</p>", 1000L), 5);
        classify(app, mails.message("School <school@edu.test>", "Exam plan", "<p>exam</p>", 2000L), 5);
        classify(app, mails.message("Club <club@social.test>", "Meetup", "<p>meet</p>", 3000L), 6);
        mails.message("Bob <bob@test.local>", "Lunch", "<p>lunch</p>", 4000L);

        Intent intent = new Intent(app, OtherEventsActivity.class).putExtra("events_msg_type", 5);
        Activity activity = Robolectric.buildActivity(OtherEventsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.emails_list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(list.getChildAt(0).findViewById(R.id.subject), list.getChildAt(1).findViewById(R.id.subject), activity.findViewById(R.id.actionbar_back_btn));
    }

    /** The mark the classification leaves on a mail: an event mail (type 1) of the category. */
    private static void classify(Application app, long messageId, int category) {
        ContentValues values = new ContentValues();
        values.put("messageType", 1);
        values.put("messageTypeDetail", category);
        app.getContentResolver().update(MessageExt.messageExtUri, values, "messageKey=?", new String[] {String.valueOf(messageId)});
    }
}
