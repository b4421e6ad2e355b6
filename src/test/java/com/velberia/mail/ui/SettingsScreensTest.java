package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.view.View;
import android.widget.EditText;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.mail.attachment.AttachmentLocation;
import com.velberia.email.activity.setup.AccountSettingsAbout;
import com.velberia.email.provider.ContactDataProvider;
import com.velberia.mail.ui.view.ImportantEmailModeActivity;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The About screen's entries, and the important-mail screen's domain list with a domain added by hand. */
@RunWith(Start.Runner.class)
public class SettingsScreensTest {
    @Test
    public void aboutEntries() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(about.findViewById(R.id.version), about.findViewById(R.id.agreement), about.findViewById(R.id.weixin));
        about.findViewById(R.id.agreement).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals("com.velberia.mail.browse.OnlyWebviewActivity", agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("userLicenseAgreement.html"));
        about.findViewById(R.id.weixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ExampleApp", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Four quick taps on the version show the build's commit.
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.version).performClick();
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void importantDomainAdded() throws Exception {
        Mails.create("me@example.test");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImportantEmailModeActivity.startImportantModeActivityWithList(host);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ImportantEmailModeActivity screen = Robolectric.buildActivity(ImportantEmailModeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View add = screen.findViewById(R.id.important_pattern_actionbar_add_domain);
        Start.assertRoom(add);

        addDomain(add, "@example.org");
        addDomain(add, "not a domain");
        assertEquals(screen.getString(R.string.warning_add_domain_fail_illegal), ShadowToast.getTextOfLatestToast());
        try (Cursor c = screen.getContentResolver().query(ContactDataProvider.messageDomainUri,
                new String[] {"domain_recommand", "domain_flag"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("example.org", c.getString(0));
            assertEquals(9, c.getInt(1)); // added by hand: selected (1) and user-added (8)
        }
    }

    private static void addDomain(View add, String text) throws Exception {
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Start.assertRoom(dialog.findViewById(R.id.edit), dialog.findViewById(R.id.dialog_button_ok));
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A writable folder picked in the system's document picker becomes the attachment folder. */
    @Test
    public void attachmentFolderPickedFromDocuments() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download");
        folder.mkdirs();
        ShadowContentResolver.registerProviderInternal("docs.example", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(projection); // the picked folder, writable and open for new files
                c.newRow().add("_data", folder.getPath()).add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR)
                        .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE);
                return c;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        AttachmentLocation screen = Robolectric.buildActivity(AttachmentLocation.class).setup().get();
        shadowOf(screen).callOnActivityResult(AttachmentLocation.RC_SELECT_SAF_DIRECTORY, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("docs.example", "primary:Download")));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(folder.getPath(), UnifiedEmailPreferences.getInstance(screen).getAttachmentRoot());
    }

    /** The account's about page is rebuilt after a rotation, with its main page in place. */
    @Test
    public void accountAboutSurvivesRotation() {
        ActivityController<AccountSettingsAbout> about = Robolectric.buildActivity(AccountSettingsAbout.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        about.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(about.get().findViewById(R.id.account_settings_about_check_update));
    }
}
