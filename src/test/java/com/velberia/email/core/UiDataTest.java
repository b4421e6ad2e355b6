package com.velberia.email.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.velberia.email.Start;
import com.velberia.email.provider.EmailProvider;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.providers.UIProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The UI gets its accounts and folders as cursors from MailAppProvider and the store's ui uris. */
@RunWith(Start.Runner.class)
public class UiDataTest {
    @Test
    public void uiSeesAccountsAndFolders() {
        Context c = RuntimeEnvironment.getApplication();
        MailStoreTest.inbox(c, MailStoreTest.account(c, "a@example.com"));
        Account b = MailStoreTest.account(c, "b@example.com");
        MailStoreTest.inbox(c, b);
        shadowOf(Looper.getMainLooper()).idle();
        Cursor accounts = c.getContentResolver().query(MailAppProvider.getAccountsUri(),
                UIProvider.ACCOUNTS_PROJECTION, null, null, null);
        assertEquals(2, accounts.getCount());
        accounts.close();
        assertEquals(2, MailAppProvider.getInstance().getAllAccounts().size());
        assertNotNull(MailAppProvider.getLastViewedAccount());
        Cursor folders = c.getContentResolver().query(EmailProvider.uiUri("uifolders", b.mId),
                UIProvider.FOLDERS_PROJECTION, null, null, null);
        assertTrue(folders.moveToFirst());
        assertEquals("Inbox", new Folder(folders).name);
        folders.close();
    }
}
