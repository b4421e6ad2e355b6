package com.velberia.mail.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.secureconversation.SecureConversationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

/** The viewers: an image attachment of an opened mail opens in the image viewer, the picture viewer shows a picture; a web page pushed to the app opens in the in-app web view; the Exchange help opens from the list footer and leads to the account settings. */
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
        for (String name : new String[] {"a.png", "b.png", "notes.txt"}) {
            File file = new File(ctx.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.endsWith(".png") ? PNG : "hello".getBytes());
            }
            EmailContent.Attachment a = new EmailContent.Attachment();
            a.fileName = name;
            a.mimeType = name.endsWith(".png") ? "image/png" : "text/plain";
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
}
