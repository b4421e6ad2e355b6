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
import android.widget.TextView;

import com.android.emailcommon.provider.WPSLoginSession;
import com.velberia.email.Start;
import com.velberia.filemanager.CloudFileManager;
import com.velberia.stubs.CloudServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** A download an earlier screen left running completes while the screen is open again: the file's path is kept. */
    @Test
    public void downloadOfAnEarlierScreenCompletes() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        CloudServer cloud = CloudServer.start();
        System.setProperty("velberia.server", cloud.url());
        try {
            cloud.add("plan.txt", "the plan".getBytes("UTF-8"));
            assertTrue(CloudFileManager.setSession(WPSLoginSession.decodeFromString(cloud.session(7, "ann"))));
            Activity screen = Robolectric.buildActivity(CloudFileManagerActivity.class).setup().get();
            ListView list = screen.findViewById(com.velberia.email.R.id.cloud_att_listview);
            waitFor(() -> list.getAdapter().getCount() == 1);
            long row = list.getAdapter().getItemId(0);
            // recorded by the screen that enqueued it, as that screen keeps it: "downloadId rowId"
            DownloadManager dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            File local = new File(ctx.getCacheDir(), "plan.txt");
            long id = dm.enqueue(new DownloadManager.Request(android.net.Uri.parse(cloud.url()))
                    .setDestinationUri(android.net.Uri.fromFile(local)));
            com.velberia.mail.prefs.UnifiedEmailPreferences.get(ctx).setCloudFileDownloadingID(id + " " + row);
            shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            ctx.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ShadowLooper.idleMainLooper();
            assertEquals(local.getPath(), com.android.emailcommon.provider.CloudFile.restoreWithId(ctx, row).mPath);
        } finally {
            System.clearProperty("velberia.server");
            cloud.stop();
        }
    }

    /** Two files uploaded show as uploaded with one row each, also when the list is opened again; the same bytes again leave one row. */
    @Test
    public void uploadedFilesKeepOneRowEach() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        CloudServer cloud = CloudServer.start();
        System.setProperty("velberia.server", cloud.url());
        try {
            assertTrue(CloudFileManager.setSession(WPSLoginSession.decodeFromString(cloud.session(7, "ann"))));
            ActivityController<CloudFileManagerActivity> first = Robolectric.buildActivity(CloudFileManagerActivity.class).setup();
            ArrayList<String> picked = new ArrayList<String>();
            for (String name : new String[] {"a.txt", "b.txt"}) {
                File file = new File(ctx.getCacheDir(), name);
                Files.write(file.toPath(), ("text of " + name).getBytes("UTF-8"));
                picked.add(file.getPath());
            }
            String done = ctx.getString(com.velberia.email.R.string.cloudfile_cloud_attachment);
            List<String> expected = Arrays.asList("a.txt " + done, "b.txt " + done);
            pick(first.get(), picked);
            settle(() -> rows(first.get()).equals(expected));

            first.pause().stop().destroy();
            int lists = count(cloud, "GET /api/groups/1/files");
            CloudFileManagerActivity again = Robolectric.buildActivity(CloudFileManagerActivity.class).setup().get();
            waitFor(() -> count(cloud, "GET /api/groups/1/files") > lists); // the list is read from the cloud again
            settle(() -> rows(again).equals(expected));

            pick(again, new ArrayList<String>(picked.subList(0, 1))); // a.txt's same bytes again
            waitFor(() -> count(cloud, "POST /api/files/upload/request") == 3);
            settle(() -> rows(again).equals(expected));
            assertEquals(2, cloud.files.size());
        } finally {
            System.clearProperty("velberia.server");
            cloud.stop();
        }
    }

    private static void pick(Activity screen, ArrayList<String> paths) {
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, 2),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putStringArrayListExtra("selectedFiles", paths)));
    }

    /** Each row of the cloud list as it shows: its name and its state, in name order. */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(com.velberia.email.R.id.cloud_att_listview);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(com.velberia.email.R.id.fm_name)).getText() + " "
                    + ((TextView) row.findViewById(com.velberia.email.R.id.att_state)).getText());
        }
        rows.sort(null);
        return rows;
    }

    private static int count(CloudServer cloud, String request) {
        synchronized (cloud) {
            return (int) cloud.requests.stream().filter(r -> r.startsWith(request)).count();
        }
    }

    /** Waits until done holds, and checks that it still holds a moment later. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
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
