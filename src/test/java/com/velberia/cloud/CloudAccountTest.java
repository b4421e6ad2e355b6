package com.velberia.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.CheckBox;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.android.emailcommon.provider.CloudFile;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.cloudfile.login.CloudLoginHelper;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.filemanager.RemoteClientLoginActivity;
import com.velberia.mail.providers.Mails;
import com.velberia.stubs.StatsServer;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.view.WPSLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The cloud account screen: sign-in only after the protocol is agreed, then the mail accounts bound to the cloud account; the storage sign-in screen. */
@RunWith(Start.Runner.class)
public class CloudAccountTest {

    @Test
    public void signInAndBindMailAccounts() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            account("ann@example.com");
            account("bob@example.com");
            Activity screen = Robolectric.buildActivity(CloudAccountActivity.class).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.not_login).getVisibility());
            CheckBox agree = screen.findViewById(R.id.clouad_check_protocol);
            agree.setChecked(true);
            agree.setChecked(false); // not agreed: no sign-in
            assertFalse(screen.findViewById(R.id.login_btn).isEnabled());
            agree.setChecked(true);
            ShadowLooper.idleMainLooper();
            Start.assertRoom(agree, screen.findViewById(R.id.clouad_protocol_text), screen.findViewById(R.id.login_btn));
            screen.findViewById(R.id.login_btn).performClick();
            ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(WPSLoginActivity.class.getName(), login.intent.getComponent().getClassName());

            // The sign-in service's paths are hidden: its reply is handed to the account as the sign-in request does.
            AccountManager2.getInstance().account.handleLogin(new JSONObject("{\"result\":\"ok\",\"accessid\":\"a42\","
                    + "\"secretkey\":\"k42\",\"userid\":42,\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}"));
            server.answer("/emailBinding/binding", "{\"msg\":\"SUCCESS\",\"timestamp\":5}");
            shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, screen.findViewById(R.id.not_login).getVisibility());

            Start.assertRoom(screen.findViewById(R.id.import_button));
            screen.findViewById(R.id.import_button).performClick();
            for (int i = 0; i < 50 && server.received("/emailBinding/binding").isEmpty(); i++) {
                Thread.sleep(100);
            }
            StatsServer.Request bind = server.received("/emailBinding/binding").get(0);
            assertEquals("42", bind.param("userId"));
            String accounts = bind.param("paramList");
            assertTrue(accounts, accounts.contains("ann@example.com") && accounts.contains("bob@example.com"));
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    @Test
    public void importSkipsAnAccountWithoutItsIncomingServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            AccountManager2.getInstance().account.handleLogin(new JSONObject("{\"result\":\"ok\",\"accessid\":\"a42\","
                    + "\"secretkey\":\"k42\",\"userid\":42,\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}"));
            String send = "\"sendProtocol\":\"smtp\",\"sendAddress\":\"smtp.example.com\",\"sendPort\":465,\"sendFlags\":1";
            server.answer("/emailBinding/getEmail", "{\"msg\":\"SUCCESS\",\"timestamp\":5,\"emailBindingParams\":["
                    + "{\"mailUsername\":\"ann@example.com\",\"loginName\":\"ann@example.com\"," + send + "},"
                    + "{\"mailUsername\":\"bob@example.com\",\"loginName\":\"bob@example.com\",\"recvProtocol\":\"imap\","
                    + "\"recvAddress\":\"imap.example.com\",\"recvPort\":993,\"recvFlags\":1," + send + "}]}");
            Context app = RuntimeEnvironment.getApplication();
            CloudLoginHelper.login(app); // fetches the accounts kept in the cloud and imports them
            for (int i = 0; i < 50 && CloudAccount.findByAddress(app, "bob@example.com") == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(CloudAccount.findByAddress(app, "bob@example.com"));
            assertNull(CloudAccount.findByAddress(app, "ann@example.com"));
        } finally {
            AccountManager2.getInstance().logout();
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    /** A mail account as setup leaves it: with its incoming and its outgoing server. */
    private static void account(String email) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Account account = Account.restoreAccountWithId(app, Mails.create(email).accountId);
        HostAuth send = new HostAuth();
        send.mProtocol = "smtp";
        send.mAddress = "127.0.0.1";
        send.mLogin = email;
        send.save(app);
        ContentValues values = new ContentValues();
        values.put("hostAuthKeySend", send.mId);
        account.update(app, values);
    }

    @Test
    public void storageSignInNeedsItsClient() {
        Activity screen = Robolectric.buildActivity(RemoteClientLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Start.assertRoom(screen.findViewById(R.id.dropbox_login));
        screen.findViewById(R.id.dropbox_login).performClick();
        // the program's storage client has no sign-in of its own: it answers unavailable and the screen stays
        assertEquals(screen.getString(R.string.network_unavailable_please_try_again_later), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cloudFilesOnlyStartsSignInWhenLoggedOut() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        AccountManager2.getInstance().logout();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudActivity.class).putExtra(CloudActivity.EXTRA_ONLY_WPS_CLOUDFILE, true);
        Activity screen = Robolectric.buildActivity(CloudActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(WPSLoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void folderLoadsAgainAfterTheCacheIsCleared() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        AccountManager2.getInstance().logout();
        CloudActivity screen = Robolectric.buildActivity(CloudActivity.class).setup().get();
        CloudFragmentController folders = new CloudFragmentController(screen);
        folders.clearCache();
        folders.loadFolder(new MatrixCursor(CloudFile.CONTENT_PROJECTION), CloudFragmentController.ROOT_FOLDER_ID);
    }

    /** A folder whose search fails (here: signed out) is reported as failed, so the screen stops loading. */
    @Test
    public void folderThatFailsToLoadIsReported() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        AccountManager2.getInstance().logout();
        CloudActivity screen = Robolectric.buildActivity(CloudActivity.class).setup().get();
        CloudFragmentController folders = new CloudFragmentController(screen);
        final Boolean[] failed = new Boolean[1];
        folders.setUpdateListener(dead -> failed[0] = dead);
        folders.loadFolder(new MatrixCursor(CloudFile.CONTENT_PROJECTION), CloudFragmentController.ROOT_FOLDER_ID);
        for (int i = 0; i < 50 && failed[0] == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Boolean.TRUE, failed[0]);
    }
}
