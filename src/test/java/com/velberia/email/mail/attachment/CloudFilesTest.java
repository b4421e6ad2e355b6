package com.velberia.email.mail.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.android.emailcommon.provider.WPSLoginSession;
import com.velberia.email.Start;
import com.velberia.filemanager.CloudFileManager;
import com.velberia.stubs.CloudServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The cloud attachment screen on the cloud stand-in: signed in, it lists the cloud files, offers the upload's sources with their icons, uploads one, downloads one and opens it where it is on the device. */
@RunWith(Start.Runner.class)
public class CloudFilesTest {

    @Test
    public void browseUploadDownload() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // a failing background thread is printed; the app's crash handler would exit
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        CloudServer cloud = CloudServer.start();
        System.setProperty("velberia.server", cloud.url());
        try {
            long planId = cloud.add("plan.txt", "the plan".getBytes("UTF-8"));
            // what the sign-in page's callback hands to the cloud files
            assertTrue(CloudFileManager.setSession(WPSLoginSession.decodeFromString(cloud.session(7, "ann"))));

            Activity screen = Robolectric.buildActivity(CloudFileManagerActivity.class).setup().get();
            ListView list = screen.findViewById(com.velberia.email.R.id.cloud_att_listview);
            waitFor(() -> list.getAdapter().getCount() == 1);
            Start.assertRoom(list, screen.findViewById(com.velberia.email.R.id.upload));
            screen.findViewById(com.velberia.email.R.id.upload).performClick();
            ShadowLooper.idleMainLooper();
            Dialog sources = ShadowDialog.getLatestDialog(); // camera, gallery, files: each with its icon
            ListView rows = sources.findViewById(com.velberia.email.R.id.dialog_list);
            Start.assertRoom(rows.getChildAt(0).findViewById(com.velberia.email.R.id.icon), rows.getChildAt(2).findViewById(com.velberia.email.R.id.icon));
            sources.dismiss();

            // a file picked in the file manager comes back to the screen, which uploads it
            File notes = new File(ctx.getCacheDir(), "notes.txt");
            Files.write(notes.toPath(), "meeting notes".getBytes("UTF-8"));
            ArrayList<String> picked = new ArrayList<String>();
            picked.add(notes.getPath());
            ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 2),
                    ClassParameter.from(int.class, Activity.RESULT_OK),
                    ClassParameter.from(Intent.class, new Intent().putStringArrayListExtra("selectedFiles", picked)));
            waitFor(() -> cloud.files.size() == 2);
            CloudServer.Entry uploaded = cloud.files.values().stream().filter(e -> e.id != planId).findFirst().get();
            assertEquals("notes.txt", uploaded.name);
            assertEquals("meeting notes", new String(uploaded.data, "UTF-8"));

            // a click on the listed cloud file asks the store for its address and hands that to the download manager
            int position = position(list, "plan.txt");
            list.performItemClick(null, position, list.getAdapter().getItemId(position));
            DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            long none = ((Number) ReflectionHelpers.getStaticField(CloudFileManagerActivity.class, "CLOUD_FILE_DOWNLOAD_ID_INIT")).longValue();
            waitFor(() -> (long) ReflectionHelpers.getField(screen, "mDownloadId") != none);
            long id = ReflectionHelpers.getField(screen, "mDownloadId");
            String url = shadowOf(shadowOf(dm).getRequest(id)).getUri().toString();
            File local = new File(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());
            local.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream()) {
                Files.write(local.toPath(), in.readAllBytes());
            }
            assertEquals("the plan", new String(Files.readAllBytes(local.toPath()), "UTF-8"));

            // the download completes: the file is on the device, and the next click opens it there
            shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ShadowLooper.idleMainLooper();
            while (shadowOf(screen).getNextStartedActivity() != null) { }
            position = position(list, "plan.txt"); // the list is read again once the path is kept
            list.performItemClick(null, position, list.getAdapter().getItemId(position));
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(local.getPath(), view.getData().getPath());
        } finally {
            System.clearProperty("velberia.server");
            cloud.stop();
        }
    }

    private static int position(ListView list, String name) {
        for (int position = 0; ; position++) {
            android.database.Cursor c = (android.database.Cursor) list.getAdapter().getItem(position);
            assertNotNull(c);
            if (name.equals(c.getString(c.getColumnIndex("name")))) {
                return position;
            }
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
