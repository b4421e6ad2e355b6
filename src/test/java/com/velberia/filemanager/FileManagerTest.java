package com.velberia.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.Start;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The local file manager as compose opens it: the storage entry, its two files listed, one picked and handed back. */
@RunWith(Start.Runner.class)
public class FileManagerTest {

    @Test
    public void pickOneOfTwoFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        File report = new File(sd, "report.txt");
        File photo = new File(sd, "photo.txt");
        Files.write(report.toPath(), "q3 report".getBytes("UTF-8"));
        Files.write(photo.toPath(), "a photo".getBytes("UTF-8"));

        ActivityController<FileManager> controller = Robolectric.buildActivity(FileManager.class,
                new Intent().putExtra(FileManager.EXTRA_LOADER_ID, FileManager.FILE_LOADER_ID)).setup();
        FileManager screen = controller.get();
        ShadowLooper.idleMainLooper();
        Start.assertRoom(screen.findViewById(R.id.sdcard0));
        screen.findViewById(R.id.sdcard0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FileManager.class.getName(), open.getComponent().getClassName());
        controller.newIntent(open); // the manager is on top (singleTop): the storage entry comes to its onNewIntent
        ShadowLooper.idleMainLooper();
        waitFor(() -> screen.findViewById(R.id.file_list) != null
                && ((ListView) screen.findViewById(R.id.file_list)).getAdapter().getCount() >= 2);
        ListView list = screen.findViewById(R.id.file_list);
        Start.assertRoom(list, screen.findViewById(R.id.selected_file_done));

        // a file gone since it was listed is not taken: done stays off
        int gone = position(list, photo);
        photo.delete();
        list.performItemClick(null, gone, 0);
        assertFalse(screen.findViewById(R.id.selected_file_done).isEnabled());

        list.performItemClick(null, position(list, report), 0);
        assertTrue(screen.findViewById(R.id.selected_file_done).isEnabled());
        screen.findViewById(R.id.selected_file_done).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<String> picked = shadowOf(screen).getResultIntent().getStringArrayListExtra(FileManager.SELECTED_FILES);
        assertEquals(1, picked.size());
        assertEquals(report.getAbsolutePath(), picked.get(0));
    }

    /** A document whose extension is in capitals, as files copied from other systems have, is found and shown under its type. */
    @Test
    public void upperCaseDocumentIsListed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        File minutes = new File(sd, "MINUTES.DOC");
        Files.write(minutes.toPath(), "minutes".getBytes("UTF-8"));

        List<FileItem> found = new WpsLoader(RuntimeEnvironment.getApplication(), null, new WpsSystem()).loadFileList();
        WpsAdapter adapter = new WpsAdapter(RuntimeEnvironment.getApplication(), R.layout.file_manager_file_fragment, null);
        adapter.setItems(found);
        adapter.filterByType(WpsSystem.WpsType.WPS_TYPE_DOC, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, adapter.getCount());
        assertEquals(minutes.getAbsolutePath(), adapter.getItem(0).path);
    }

    /** Making a folder without storage write permission asks for that permission. */
    @Test
    public void mkdirAsksForWritePermission() {
        FileManager screen = Robolectric.buildActivity(FileManager.class,
                new Intent().putExtra(FileManager.EXTRA_LOADER_ID, FileManager.FILE_LOADER_ID)).setup().get();
        FileListFragment folders = new FileListFragment();
        Bundle args = new Bundle();
        args.putBoolean("", true); // the folder-picking mode, under the key the fragment reads
        folders.setArguments(args);
        screen.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, folders).commitNow();
        screen.findViewById(R.id.mkdir).performClick();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    private static int position(ListView list, File file) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (file.getAbsolutePath().equals(((FileItem) list.getAdapter().getItem(i)).path)) {
                return i;
            }
        }
        throw new AssertionError(file + " not listed");
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
