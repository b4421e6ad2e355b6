package com.velberia.mail.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.service.AttachmentDownloadService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.secureconversation.SecureConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

/** The viewers: an image attachment of an opened mail opens in the image viewer and its zip in the zip viewer, the attachments of a synced mail download from their rows and open, the picture viewer shows a picture; a web page pushed to the app opens in the in-app web view; the Exchange help opens from the list footer and leads to the account settings. */
@RunWith(Start.Runner.class)
public class ViewersTest {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void imageAttachmentOpensInTheViewer() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("me@example.com");
        long id = mails.message("Bob <bob@example.com>", "Photos", "<p>two photos</p>", 1765710000000L);
        for (String name : new String[] {"a.png", "b.png", "notes.txt", "photos.zip"}) {
            File file = new File(ctx.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.endsWith(".png") ? PNG : "hello".getBytes());
            }
            EmailContent.Attachment a = new EmailContent.Attachment();
            a.fileName = name;
            a.mimeType = name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip" : "text/plain";
            a.size = file.length();
            a.contentUri = Uri.fromFile(file).toString();
            a.uiState = 3;
            a.accountKey = mails.accountId;
            a.messageKey = id;
            a.save(ctx);
        }
        mails.attachmentsSaved(id);
        Intent intent = mails.readIntent(id);
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        idle();
        View bar = withText(activity.getWindow().getDecorView(), "b.png");
        while (bar != null && !(bar instanceof MessageAttachmentBar)) {
            bar = (View) bar.getParent();
        }
        assertTrue("no bar for b.png", bar != null);
        bar.performClick();
        idle();
        DialogFragment viewer = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AttrImageViewerFragment");
        assertTrue(String.valueOf(viewer), viewer != null && viewer.isAdded());
        ViewPager pager = viewer.getView().findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        Start.assertRoom(pager, viewer.getView().findViewById(R.id.save_button));
        viewer.dismiss();
        idle();
        // the zip's row opens it in the app's own zip viewer
        bar = withText(activity.getWindow().getDecorView(), "photos.zip");
        while (!(bar instanceof MessageAttachmentBar)) {
            bar = (View) bar.getParent();
        }
        if (!bar.isShown()) { // the rows after the first open under the count's arrow
            activity.findViewById(R.id.show_or_hide_attachment_layout).performClick();
            idle();
        }
        bar.performClick();
        idle();
        Intent zip = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.velberia.email.mail.attachment.ZipViewerActivity.class.getName(),
                ctx.getPackageManager().resolveActivity(zip, 0).activityInfo.name);
    }

    /** Two attachments of a mail synced from the IMAP server download from their rows and open: the picture in the image viewer, the text in the viewer that takes text. */
    @Test
    public void syncedAttachmentsDownloadFromTheirRows() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        GreenMail server = new GreenMail(ServerSetupTest.IMAP.dynamicPort());
        server.start();
        try {
            server.setUser("me@test.local", "me@test.local", "pw").deliver(GreenMailUtil.newMimeMessage(String.join("\r\n",
                    "From: Bob <bob@test.local>", "To: me@test.local", "Subject: Trip", "MIME-Version: 1.0",
                    "Content-Type: multipart/mixed; boundary=MIX", "", "--MIX", "Content-Type: text/html", "", "<p>the trip</p>",
                    "--MIX", "Content-Type: image/png; name=map.png", "Content-Disposition: attachment; filename=map.png",
                    "Content-Transfer-Encoding: base64", "", Base64.getEncoder().encodeToString(PNG), "--MIX",
                    "Content-Type: text/plain; name=route.txt", "Content-Disposition: attachment; filename=route.txt", "",
                    "north then east", "--MIX--", "")));
            Mails mails = Mails.create("me@test.local");
            mails.syncFrom(server.getImap().getPort(), "pw");
            long id;
            try (Cursor c = ctx.getContentResolver().query(EmailContent.MessageBody.MESSAGE_URI, new String[] {"_id"}, null, null, null)) {
                c.moveToFirst();
                id = c.getLong(0);
            }
            // a viewer of text on the device, and its storage, which the download checks for room
            IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
            text.addDataType("text/plain");
            text.addCategory(Intent.CATEGORY_DEFAULT);
            ComponentName textViewer = new ComponentName("org.example.viewer", "Viewer");
            shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(textViewer);
            shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(textViewer, text);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
            Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, mails.readIntent(id)).setup().get();
            for (String name : new String[] {"route.txt", "map.png"}) {
                View bar = null;
                for (int i = 0; i < 60 && bar == null; i++) {
                    Thread.sleep(100);
                    idle();
                    bar = withText(activity.getWindow().getDecorView(), name);
                }
                while (bar != null && !(bar instanceof MessageAttachmentBar)) {
                    bar = (View) bar.getParent();
                }
                assertTrue("no bar for " + name, bar != null);
                if (!bar.isShown()) { // the rows after the first open under the count's arrow
                    activity.findViewById(R.id.show_or_hide_attachment_layout).performClick();
                    idle();
                }
                Start.assertRoom(bar);
                TextView state = (TextView) ((ViewGroup) bar).getChildAt(1);
                String notYet = ctx.getString(R.string.attachment_undownloaded), loading = ctx.getString(R.string.downloading);
                assertTrue(String.valueOf(state.getText()), state.getText().toString().endsWith(notYet));
                bar.performClick();
                // the row opens its file once it is in
                for (int i = 0; i < 60 && (state.getText().toString().endsWith(notYet) || state.getText().toString().equals(loading)); i++) {
                    for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                        if (AttachmentDownloadService.class.getName().equals(started.getComponent().getClassName())) {
                            Robolectric.buildService(AttachmentDownloadService.class, started).create().startCommand(0, 1);
                        }
                    }
                    Thread.sleep(100);
                    idle();
                }
                idle();
            }
            Intent viewed = shadowOf(activity).getNextStartedActivity();
            assertEquals("text/plain", viewed.getType());
            try (java.io.InputStream in = ctx.getContentResolver().openInputStream(viewed.getData())) {
                assertEquals("north then east", new String(in.readAllBytes()).trim());
            }
            DialogFragment viewer = (DialogFragment) activity.getFragmentManager().findFragmentByTag("AttrImageViewerFragment");
            assertTrue(String.valueOf(viewer), viewer != null && viewer.isAdded());
        } finally {
            server.stop();
        }
    }

    @Test
    public void pushedPageOpensInTheWebView() throws Exception {
        Mails.create("me@example.com");
        Intent push = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MailActivityEmail.class)
                .putExtra("open_url_in_app", true).putExtra("url", "http://127.0.0.1:1/news.html")
                .putExtra("actionbar_title_text", "News");
        Robolectric.buildActivity(MailActivityEmail.class, push).setup();
        idle();
        Intent page = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null && OnlyWebviewActivity.class.getName().equals(started.getComponent().getClassName())) {
                page = started;
            }
        }
        assertTrue("OnlyWebviewActivity not started", page != null);
        Activity web = Robolectric.buildActivity(OnlyWebviewActivity.class, page).setup().get();
        idle();
        WebView view = web.findViewById(R.id.webView);
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith("http://127.0.0.1:1/news.html"));
        assertTrue(withText(web.getWindow().getDecorView(), "News") != null);
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void rewardPostsTheSessionOnlyToTheOwnServer() throws Exception {
        System.setProperty("velberia.server", "http://127.0.0.1:1");
        try {
            PostedWebView.posted = null;
            Intent page = new Intent(RuntimeEnvironment.getApplication(), OnlyWebviewActivity.class)
                    .putExtra("url", "http://127.0.0.1:1/store.html");
            WebView view = Robolectric.buildActivity(OnlyWebviewActivity.class, page).setup().get().findViewById(R.id.webView);
            idle();
            OnlyWebviewActivity.MailPrivilegeInterface bridge = (OnlyWebviewActivity.MailPrivilegeInterface) shadowOf(view).getJavascriptInterface("duiba");
            bridge.reward("http://other.example/reward.html");
            idle();
            assertEquals(null, PostedWebView.posted);
            bridge.reward("http://127.0.0.1:1/reward.html");
            idle();
            assertEquals("http://127.0.0.1:1/reward.html", PostedWebView.posted);
        } finally {
            System.clearProperty("velberia.server");
        }
    }

    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            posted = url;
        }
    }

    @Test
    public void exchangeHelpOpensFromTheListFooter() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("me@example.com");
        mails.message("Bob <bob@example.com>", "Lunch", "<p>soup</p>", 1700000000000L);
        mails.message("Ann <ann@example.com>", "Budget", "<p>figures</p>", 1700000100000L);
        HostAuth auth = HostAuth.restoreHostAuthWithId(ctx, Account.restoreAccountWithId(ctx, mails.accountId).mHostAuthKeyRecv);
        auth.setConnection("eas", "127.0.0.1", 1, 0);
        auth.update(ctx, auth.toContentValues());
        Activity activity = Robolectric.buildActivity(MailActivityEmail.class).setup().get();
        idle();
        ListView rows = activity.findViewById(android.R.id.list);
        rows.setSelection(rows.getCount() - 1);
        idle();
        View footer = activity.findViewById(R.id.cant_load_more);
        assertTrue("no footer", footer != null && footer.isShown());
        footer.performClick();
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnlyForExchangeActivity.class.getName(), help.getComponent().getClassName());
        Activity helpScreen = Robolectric.buildActivity(OnlyForExchangeActivity.class, help).setup().get();
        idle();
        helpScreen.findViewById(R.id.set_account_frequence).performClick();
        Intent settings = shadowOf(helpScreen).getNextStartedActivity();
        assertTrue(String.valueOf(settings), settings != null && settings.getComponent() != null);
        assertTrue(helpScreen.isFinishing());
    }

    /** The Exchange help of an Outlook account whose newest mail is from Microsoft's no-reply address shows the Outlook tip, and still does after the screen turns. */
    @Test
    public void exchangeHelpKeepsTheOutlookTipWhenTurned() throws Exception {
        Mails mails = Mails.create("me@outlook.com");
        mails.message("Microsoft <no-reply@microsoft.com>", "Welcome", "<p>hello</p>", 1700000000000L);
        Intent help = new Intent(RuntimeEnvironment.getApplication(), OnlyForExchangeActivity.class).putExtra("account", mails.account());
        org.robolectric.android.controller.ActivityController<OnlyForExchangeActivity> screen =
                Robolectric.buildActivity(OnlyForExchangeActivity.class, help).setup();
        for (int turn = 0; turn < 2; turn++) {
            View tip = screen.get().findViewById(R.id.outlook_sync_only_one_tip_container);
            for (int i = 0; i < 40 && !tip.isShown(); i++) { // the newest mail loads on a background thread
                Thread.sleep(50);
                idle();
            }
            assertTrue("turn " + turn, tip.isShown());
            screen.recreate();
        }
    }

    /** The picture viewer opened as the account screen opens it (the user's picture, read only) shows the picture. */
    @Test
    public void pictureShowerShowsThePicture() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File file = new File(ctx.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        Intent intent = new Intent(ctx, com.velberia.mail.photo.PictureShower.class).putExtra("picture_type", 2)
                .putExtra("uri", Uri.fromFile(file).toString()).putExtra("read_only", true).putExtra("picture_show_title", "Picture");
        Activity shower = Robolectric.buildActivity(com.velberia.mail.photo.PictureShower.class, intent).setup().get();
        android.widget.ImageView image = shower.findViewById(R.id.image_view);
        for (int i = 0; i < 40 && !(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        Start.assertRoom(image);
    }

    /** Save picture from the picture viewer's long press copies the picture and says where; with the picture's file gone it says the save failed. */
    @Test
    public void pictureShowerSavesOnlyAPictureItHas() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        for (boolean has : new boolean[] {false, true}) {
            File file = new File(ctx.getCacheDir(), has ? "kept.png" : "gone.png");
            if (has) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(PNG);
                }
            }
            Intent intent = new Intent(ctx, com.velberia.mail.photo.PictureShower.class).putExtra("picture_type", 2)
                    .putExtra("uri", Uri.fromFile(file).toString());
            Activity shower = Robolectric.buildActivity(com.velberia.mail.photo.PictureShower.class, intent).setup().get();
            org.robolectric.shadows.ShadowToast.reset();
            ((com.velberia.ex.photo.views.MatrixImageView) shower.findViewById(R.id.image_view)).onLongPress();
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            for (int i = 0; i < 40 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(100);
                idle();
            }
            String saved = ctx.getString(R.string.save_picture_success, com.velberia.emailcommon.utility.FileUtils2.getSaveDirectory().getAbsolutePath());
            assertEquals(has ? saved : ctx.getString(R.string.save_picture_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
