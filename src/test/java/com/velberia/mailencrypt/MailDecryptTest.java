package com.velberia.mailencrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.MessageExt;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.providers.Mails;
import com.velberia.mail.secureconversation.SecureConversationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * An encrypted mail, its sealed attachment downloaded, is decrypted on opening; the key server gives no key (its path
 * is hidden), so the decryption fails, the failure comes back through AttachmentDownloadReceiver and the screen shows
 * the decrypt panel again; the mail stays encrypted.
 */
@RunWith(Start.Runner.class)
public class MailDecryptTest {
    @Test
    public void decryptWithoutKeyShowsThePanelAgain() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Mails mails = Mails.create("me@example.com");
        long id = mails.message("Bob <bob@example.com>", "Sealed", "<p>This mail is encrypted</p>", 1765710000000L);
        File sealed = new File(ctx.getCacheDir(), "mail.safewpsmail");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(sealed))) {
            for (String name : new String[] {"GUID-7f3a", "MailEncrypt_Body.txt"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write("0123456789abcdef".getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        EmailContent.Attachment a = new EmailContent.Attachment();
        a.fileName = sealed.getName();
        a.mimeType = "application/octet-stream";
        a.size = sealed.length();
        a.contentUri = "file:///" + sealed.getAbsolutePath().substring(1);
        a.uiState = 3;
        a.accountKey = mails.accountId;
        a.messageKey = id;
        a.save(ctx);
        mails.attachmentsSaved(id);
        MessageExt.updateEncryptFlag(ctx, id, 2);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = mails.readIntent(id);
        Activity activity = Robolectric.buildActivity(SecureConversationActivity.class, intent).setup().get();
        Intent failed = null;
        for (int i = 0; i < 100 && failed == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                failed = AttachmentDownloadReceiver.SHOW_DECRYPT_FAILED_PANEL_ACTION.equals(sent.getAction()) ? sent : failed;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(id, failed.getLongExtra(AttachmentDownloadReceiver.MESSAGE_KEY, 0));
        assertEquals(-6, failed.getIntExtra(AttachmentDownloadReceiver.DECRYPT_RESULT, 0)); // no key
        boolean listening = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            listening |= w.broadcastReceiver instanceof AttachmentDownloadReceiver && w.intentFilter.hasAction(failed.getAction());
        }
        assertTrue(listening); // the screen's receiver takes the failure
        assertEquals(View.VISIBLE, activity.findViewById(R.id.encrypt_container).getVisibility());
        Start.assertRoom(activity.findViewById(R.id.encrypt_btn));
        assertEquals(2, MessageExt.restoreByMessageId(ctx, id).getEncryptFlag());
    }
}
