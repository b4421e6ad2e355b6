package com.velberia.mail.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** An .eml file opened with ACTION_VIEW shows its subject, sender and body; a wrong type closes the viewer. */
@RunWith(Start.Runner.class)
public class EmlViewerActivityTest {

    private static Intent view(File file, String type) {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
                .setClass(app, EmlViewerActivity.class);
    }

    private static File eml(String name, String subject, String body) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("From: Ann <ann@example.com>\r\nTo: Bob <bob@example.com>\r\nSubject: " + subject
                    + "\r\nDate: Mon, 14 Dec 2026 10:00:00 +0000\r\nMIME-Version: 1.0\r\n"
                    + "Content-Type: text/html; charset=utf-8\r\n\r\n" + body + "\r\n").getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void showsTheMessageOfTwoFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String[][] mails = {{"lunch.eml", "Lunch at noon"}, {"report.eml", "Quarterly report"}};
        for (String[] mail : mails) {
            EmlViewerActivity activity = Robolectric.buildActivity(EmlViewerActivity.class,
                    view(eml(mail[0], mail[1], "<p>Hello</p>"), "message/rfc822")).setup().get();
            for (int i = 0; i < 50 && ((TextView) activity.findViewById(R.id.legacy_title)).length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(mail[1], ((TextView) activity.findViewById(R.id.legacy_title)).getText().toString());
            Start.assertRoom(activity.findViewById(R.id.back), activity.findViewById(R.id.legacy_title));
            int[] at = new int[2]; // one bar: the message starts right under the window's action bar
            activity.findViewById(R.id.eml_root).getLocationInWindow(at);
            assertEquals(activity.getActionBar().getHeight(), at[1]);
        }
    }

    @Test
    public void aFileOfAnotherTypeClosesTheViewer() throws Exception {
        EmlViewerActivity activity = Robolectric.buildActivity(EmlViewerActivity.class,
                view(eml("note.eml", "Note", "x"), "text/plain")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
