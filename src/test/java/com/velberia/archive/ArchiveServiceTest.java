package com.velberia.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.emailcommon.provider.ArchivedMessage;
import com.velberia.archive.data.CloudFileMeta;
import com.velberia.archive.data.FileObject;
import com.velberia.archive.data.FileTypeEnum;
import com.velberia.archive.data.MessageProperties;
import com.velberia.archive.detail.FileDetailActivity;
import com.velberia.archive.files.CloudSearchActivity;
import com.velberia.archive.internet.CloudFileDownloadService;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.stubs.StatsServer;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Mail archived by hand is queued for the user (not while signed out); signing out clears the user's queue. An archived mail's attachment count opens its list. */
@RunWith(Start.Runner.class)
public class ArchiveServiceTest {

    @Test
    public void queueUntilSignOut() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Mails mails = Mails.create("ann@example.com");
            long bill = mails.message("Bank <bill@bank.example>", "Your bill", "<p>Due: 120.00</p>", 1767225600000L);
            long trip = mails.message("Air <trip@air.example>", "Your trip", "<p>Flight MU5101</p>", 1767229200000L);
            ArchiveManager archive = new ArchiveManager(app);
            archive.archiveManually(bill, 0, 0); // signed out: refused
            assertFalse(ArchivedMessage.existsBySourceId(app, bill));

            // The sign-in service's paths are hidden: its reply is handed to the account as the sign-in request does.
            AccountManager2.getInstance().account.handleLogin(new JSONObject("{\"result\":\"ok\",\"accessid\":\"a42\","
                    + "\"secretkey\":\"k42\",\"userid\":42,\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}"));
            archive.archiveManually(bill, 0, 0);
            archive.archiveManually(trip, 0, 0);
            // the upload (its first step syncs the archive switch) goes to the cloud's hidden paths: not run here
            while (shadowOf(app).getNextStartedService() != null) {
            }
            assertTrue(ArchivedMessage.existsBySourceId(app, bill));
            assertTrue(ArchivedMessage.existsBySourceId(app, trip));

            AccountManager2.getInstance().logout();
            runStartedServices(app);
            assertFalse(ArchivedMessage.existsBySourceId(app, bill));
            assertFalse(ArchivedMessage.existsBySourceId(app, trip));
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    /** An archived mail with two attachments shows the first and its count with the arrow; a tap on the count lists both. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so the screen's parts fit it
    public void archivedMailOpensItsAttachmentList() {
        List<CloudFileMeta> files = new ArrayList<>();
        for (String name : new String[] {"bill.pdf", "trip.pdf"}) {
            CloudFileMeta file = new CloudFileMeta();
            file.setFileId(name);
            file.setFileName(name);
            file.setType(FileTypeEnum.ATTACHMENT.value());
            files.add(file);
        }
        MessageProperties mail = new MessageProperties();
        mail.setId("m1");
        mail.setSubject("Your bill");
        mail.setAttachments(files);
        Application app = RuntimeEnvironment.getApplication();
        // As the device does, the screen's bindService reaches the download service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudFileDownloadService.class),
                Robolectric.buildService(CloudFileDownloadService.class).create().get().onBind(new Intent(app, CloudFileDownloadService.class)));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get(); // the archive's list, where the mail is tapped
        FileDetailActivity.gotoDetailActivity(list, mail);
        Activity detail = Robolectric.buildActivity(FileDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = detail.findViewById(R.id.ll_attachment_list);
        assertEquals(1, rows.getChildCount());
        Start.assertRoom(detail.findViewById(R.id.tv_attachment_count), detail.findViewById(R.id.iv_arrow));
        int[] at = new int[2];
        detail.findViewById(R.id.tv_attachment_count).getLocationInWindow(at); // a finger on the count
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getChildCount());
        Start.assertRoom(rows.getChildAt(0), rows.getChildAt(1), detail.findViewById(R.id.iv_arrow));
    }

    /** Runs the archive service for each intent started, as the system would, until the sign-out's has run: it comes from a background task that may queue behind others. */
    private static void runStartedServices(Application app) throws InterruptedException {
        boolean signedOut = false;
        for (int i = 0; i < 300 && !signedOut; i++) {
            Thread.sleep(100);
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                if (ArchiveService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildIntentService(ArchiveService.class, started).create().handleIntent();
                    signedOut |= ArchiveService.ACTION_LOGOUT.equals(started.getAction());
                }
            }
        }
    }

    /** A file tapped in the cloud search that cannot be fetched (the cloud does not hand out its link) is told as failed, and nothing opens. */
    @Test
    public void searchedFileThatFailsToDownloadIsNotOpened() throws Exception {
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CloudFileDownloadService.class),
                    Robolectric.buildService(CloudFileDownloadService.class).create().get().onBind(new Intent(app, CloudFileDownloadService.class)));
            Activity search = Robolectric.buildActivity(CloudSearchActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(app).getNextStartedService() != null) { // the app's own start-up services
            }
            FileObject file = new FileObject(); // the search's paths are hidden: the tapped file is fetched as its tap asks
            file.setFileId("bill.pdf");
            file.setFileName("bill.pdf");
            file.setMimeType("application/pdf");
            file.setOwner("attachmentCloudSearchFragment");
            CloudFileDownloadService.download(search, file);
            Robolectric.buildIntentService(CloudFileDownloadService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(ShadowDialog.getLatestDialog()); // neither a viewer's offer for a file that is not there nor a waiting dialog
            assertEquals(search.getString(R.string.att_download_failed_content), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }
}
