package com.velberia.wpsaccount.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.stubs.StatsServer;
import com.velberia.wpsaccount.WpsAccountHelper;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WPSLoginJSCallBack;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.test.WPSUserGeneralFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Not signed in, the account screen opens the sign-in page of the sign-in host; the sign-in request (a hidden path) leaves the user signed out. */
@RunWith(Start.Runner.class)
public class WpsSignInTest {
    @Test
    public void signInPageOnTheSignInHost() throws Exception {
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            java.lang.reflect.Method run = Start.class.getDeclaredMethod("run");
            run.setAccessible(true);
            Activity start = (Activity) run.invoke(null);
            WpsAccountHelper.startWpsAccountActivity(start);
            Activity account = Robolectric.buildActivity(WPSAccountActivity.class, next()).setup().get();
            Intent login = shadowOf(account).getNextStartedActivity();
            assertEquals(WPSLoginActivity.class.getName(), login.getComponent().getClassName());
            Activity loginScreen = Robolectric.buildActivity(WPSLoginActivity.class, login).setup().get();
            WPSLoginJSCallBack page = (WPSLoginJSCallBack) shadowOf((WebView) loginScreen.findViewById(R.id.wps_login_webview))
                    .getJavascriptInterface("qing");

            shadowOf(Looper.getMainLooper()).idle();
            Start.assertRoom(loginScreen.findViewById(R.id.phone_login), loginScreen.findViewById(R.id.wps_login),
                    loginScreen.findViewById(R.id.back_layout));
            // The page is the sign-in service's, on the host of the setting.
            assertTrue(shadowOf((WebView) loginScreen.findViewById(R.id.wps_login_webview)).getLastLoadedUrl()
                    .startsWith(server.url() + "/"));
            // The sign-in request itself goes to a hidden (empty) path of that host, which no stand-in can answer:
            // the user stays signed out.
            server.answer("", "{\"result\":\"ok\",\"accessid\":\"a42\",\"secretkey\":\"k42\",\"userid\":42,"
                    + "\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}");
            callFromPage(page, "{\"token\":\"t42\"}");
            assertFalse(AccountManager2.getInstance().isLoggedIn());
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    /** Another site's page (as a third-party sign-in page) opens in the sign-in view without the sign-in bridge; going back to the sign-in page, and its own links, have it again. */
    @Test
    public void otherSitesGetNoBridge() throws Exception {
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Activity login = Robolectric.buildActivity(WPSLoginActivity.class).setup().get();
            WebView web = login.findViewById(R.id.wps_login_webview);
            String own = shadowOf(web).getLastLoadedUrl();
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/oauth"));
            assertEquals("https://other.example/oauth", shadowOf(web).getLastLoadedUrl());
            assertNull(shadowOf(web).getJavascriptInterface("qing"));
            shadowOf(web).pushEntryToHistory(own); // the two pages, as the web view records them
            shadowOf(web).pushEntryToHistory("https://other.example/oauth");
            login.onBackPressed();
            assertNotNull(shadowOf(web).getJavascriptInterface("qing"));
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own + "&step=2"));
            assertEquals(own + "&step=2", shadowOf(web).getLastLoadedUrl());
            assertNotNull(shadowOf(web).getJavascriptInterface("qing"));
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    /** The page's script hands openBrowser the link as a string; the link opens in the browser. */
    @Test
    public void pageOpensALinkInTheBrowser() throws Exception {
        WPSLoginJSCallBack.class.getMethod("openBrowser", String.class).invoke(new WPSLoginJSCallBack(null, null), "https://example.com/terms");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/terms", view.getDataString());
    }

    /** Signed in with a head picture, the account summary shows the used and the total space. */
    @Test
    public void accountSummaryShowsTheSpace() {
        WpsAccount account = AccountManager2.getInstance().account;
        try {
            account.headLocalUri = "file:///none/head.png";
            account.usedSpace = 3;
            account.totalSpace = 10;
            WPSUserGeneralFragment summary = new WPSUserGeneralFragment();
            Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager().beginTransaction()
                    .add(android.R.id.content, summary).commitNow();
            assertEquals("3/10", ((TextView) ReflectionHelpers.getField(summary, "mTotalSpace")).getText().toString());
        } finally {
            account.reset();
        }
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** As the page's script does, on the web view's bridge thread. */
    private static void callFromPage(final WPSLoginJSCallBack page, final String json) throws Exception {
        Thread bridge = new Thread(() -> page.loginCallback(json));
        bridge.start();
        bridge.join(10000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
