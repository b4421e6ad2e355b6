package com.velberia.email.mail.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent.Attachment;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.mail.compose.view.ComposeAttachmentsView;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An attached zip, or a zip added to a mail being written (opened by its file or content address), opens in the archive viewer, which lists the files in it; a file that is no zip lists none and shows the viewer's message. */
@RunWith(Start.Runner.class)
public class ZipViewerActivityTest {

    private static ListView open(Mails mails, String name, byte[] content, boolean byAddress) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        if (byAddress) {
            return byAddress(Uri.fromFile(file));
        }
        Attachment attachment = new Attachment();
        attachment.fileName = name;
        attachment.mimeType = "application/zip";
        attachment.size = file.length();
        attachment.accountKey = mails.accountId;
        attachment.contentUri = Uri.fromFile(file).toString();
        attachment.uiState = 3;
        attachment.save(app);
        return show(AttachmentUtils.createZipViewerIntent(app, Attachment.restoreById(app, attachment.mId)));
    }

    /** As the compose screen's list opens a zip added to the mail being written (AbstractAttachmentListView). */
    private static ListView byAddress(Uri address) throws Exception {
        return show(new Intent(Intent.ACTION_VIEW).setDataAndType(address, "application/zip")
                .setClass(RuntimeEnvironment.getApplication(), ZipViewerActivity.class).putExtra("isRarCompressedFile", false));
    }

    private static ListView show(Intent intent) throws Exception {
        ZipViewerActivity viewer = Robolectric.buildActivity(ZipViewerActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && viewer.findViewById(R.id.zip_viewer_loading).isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (ListView) viewer.findViewById(R.id.zipview_listview);
    }

    @Test
    public void listsTheFilesOfAnAttachedZip() throws Exception {
        Mails mails = Mails.create("me@example.com");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] entry : new String[][] {{"notes.txt", "hello"}, {"plan/budget.csv", "a,b\n1,2"}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        ListView list = open(mails, "photos.zip", bytes.toByteArray(), false);
        assertEquals(2, list.getAdapter().getCount());
        Start.assertRoom(list);
        assertTrue(((AttachmentInfo) list.getAdapter().getItem(0)).getUri().endsWith("/photos/notes.txt"));
        assertTrue(((AttachmentInfo) list.getAdapter().getItem(1)).getUri().endsWith("/photos/plan/budget.csv"));

        assertEquals(2, open(mails, "trip.zip", bytes.toByteArray(), true).getAdapter().getCount());
        // a zip picked from another app's files comes by its content address
        Uri picked = Uri.parse("content://com.example.files/document/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(bytes.toByteArray()));
        ListView pickedList = byAddress(picked);
        assertEquals(2, pickedList.getAdapter().getCount());
        // each of its entries opens in the device's text viewer, as for a zip opened by its file
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
        text.addDataType("text/*");
        text.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName textViewer = new ComponentName("org.example.viewer", "Viewer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(textViewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(textViewer, text);
        for (int i = 0; i < 2; i++) {
            String entry = ((AttachmentInfo) pickedList.getAdapter().getItem(i)).getUri();
            pickedList.performItemClick(null, i, i);
            Intent view = null;
            for (int j = 0; j < 100 && view == null; j++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                view = shadowOf((ZipViewerActivity) pickedList.getContext()).getNextStartedActivity();
            }
            assertTrue(new File(entry).exists());
            assertEquals(Uri.fromFile(new File(entry)), view.getData());
            assertTrue(view.getType(), view.getType().startsWith("text/"));
        }
        ListView broken = open(mails, "broken.zip", "not a zip".getBytes("UTF-8"), true);
        assertEquals(0, broken.getAdapter().getCount());
        TextView message = broken.getRootView().findViewById(R.id.zip_viewer_empty_view);
        assertTrue(message.isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.zip_viewer_no_file), message.getText().toString());
    }

    /** A forwarded mail's attachment not downloaded yet, tapped in the compose screen's list without the storage permission, asks for it. */
    @Test
    public void undownloadedAttachmentAsksForStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("me@example.com");
        Attachment stored = new Attachment();
        stored.fileName = "photos.zip";
        stored.mimeType = "application/zip";
        stored.accountKey = mails.accountId;
        stored.save(app);
        com.velberia.mail.providers.Attachment shown = new com.velberia.mail.providers.Attachment();
        shown.uri = ContentUris.withAppendedId(Attachment.CONTENT_URI, stored.mId);
        shown.setName("photos.zip");
        BaseActivity compose = Robolectric.setupActivity(BaseActivity.class);
        ComposeAttachmentsView list = new ComposeAttachmentsView(compose);
        list.addAttachmentWithAccount(mails.account(), shown);
        ((ViewGroup) list.findViewById(R.id.add_attachment_bar_list)).getChildAt(0).performClick();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(compose).getLastRequestedPermission().requestedPermissions);
    }
}
