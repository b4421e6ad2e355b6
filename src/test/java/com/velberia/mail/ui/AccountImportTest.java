package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.service.IAccountService;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.ads.AdPreferences;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.ui.dialog2.EditDialog;
import com.velberia.email.ui.launch.WelcomeActivity;
import com.velberia.email.provider.MailUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** On MIUI the launcher offers the system mail app's accounts; importing signs each in, a stale password is reported. */
@RunWith(Start.Runner.class)
public class AccountImportTest {
    @Test
    public void systemAccountsBroughtOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println(t.getName() + ": " + e));
        // as the device does before the first screen, the manifest's providers are created
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(info.authority).close();
        }
        GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
        mail.start();
        try {
            mail.setUser("ann@test.local", "ann@test.local", "pw");
            mail.setUser("bob@test.local", "bob@test.local", "pw");
            ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
            for (String name : new String[] {"ann@test.local", "bob@test.local"}) {
                shadowOf(AccountManager.get(app)).addAccount(new android.accounts.Account(name, "com.android.email"));
            }
            // as on a fresh process, the activity's list is read when the class is first loaded
            ReflectionHelpers.setStaticField(AccountImportedActivity.class, "mExtraMiAccounts",
                    AccountMigrationModel.getExtraMiAccountNames());
            shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
            AdPreferences.getInstance(app).setSwitches("{\"code\":0,\"data\":{\"total\":1,\"switchs\":["
                    + "{\"type\":160,\"on\":1,\"action\":\"1\"}]}}");
            MailUtils.loadSwitchResult();
            // The system mail app's account service; it keeps a stale password for Bob.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.email.ACCOUNT_INTENT").setPackage("com.android.email"),
                    new ComponentName("com.android.email", "com.android.email.AccountService"), new SystemAccounts(mail));

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
            welcome.findViewById(R.id.introduce_start).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(welcome).getNextStartedActivity();
            assertEquals(AccountImportedActivity.class.getName(), next.getComponent().getClassName());

            AccountImportedActivity screen = Robolectric.buildActivity(AccountImportedActivity.class, next).setup().get();
            ListView list = (ListView) screen.findViewById(R.id.account_list);
            for (int i = 0; i < 100 && list.getAdapter().getCount() < 2; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(2, list.getAdapter().getCount());

            Start.assertRoom(screen.findViewById(R.id.import_xiaomi_button));
            screen.findViewById(R.id.import_xiaomi_button).performClick();
            for (int i = 0; i < 150 && !(ShadowDialog.getLatestDialog() instanceof EditDialog); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertNotNull(Account.restoreAccountWithAddress(app, "ann@test.local"));
            assertNull(Account.restoreAccountWithAddress(app, "bob@test.local"));
            // the failed address is named in the dialog; its OK goes on to the mailbox
            EditDialog failed = (EditDialog) ShadowDialog.getLatestDialog();
            assertTrue(failed.isShowing());
            failed.findViewById(R.id.dialog_button_ok).performClick();
            assertEquals("com.velberia.email2.ui.MailActivityEmail", shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            mail.stop();
        }
    }

    private static class SystemAccounts extends IAccountService.AccountServiceStub {
        private final GreenMail mail;

        SystemAccounts(GreenMail mail) {
            this.mail = mail;
        }

        @Override
        public Bundle getBundle(String address) {
            Account account = new Account();
            account.mEmailAddress = address;
            account.setDisplayName(address);
            String password = address.startsWith("bob") ? "old" : "pw";
            account.getOrCreateHostAuthRecv(RuntimeEnvironment.getApplication()).setConnection("imap", "127.0.0.1", mail.getImap().getPort(), 0);
            account.getOrCreateHostAuthRecv(RuntimeEnvironment.getApplication()).setLogin(address, password);
            account.getOrCreateHostAuthSend(RuntimeEnvironment.getApplication()).setConnection("smtp", "127.0.0.1", mail.getSmtp().getPort(), 0);
            account.getOrCreateHostAuthSend(RuntimeEnvironment.getApplication()).setLogin(address, password);
            Bundle bundle = new Bundle();
            bundle.putParcelable("account", account);
            return bundle;
        }

        @Override public void updateAccount(long accountId, String protocol) {}
        @Override public void removeAccount(long accountId) {}
        @Override public void putSetting(String property, String value) {}
        @Override public int getAccountCount(long accountId) { return 0; }
        @Override public String getServiceName() { return "email"; }
    }
}
