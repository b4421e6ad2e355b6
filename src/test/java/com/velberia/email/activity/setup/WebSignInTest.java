package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.android.emailcommon.provider.Account;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.stubs.StatsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * The web sign-in pages, on a stand-in for the providers' pages: what the page hands the app (the QQ and Sina pages
 * through their script bridges, the OAuth page through its redirect) is handed in as the web view would; the server
 * settings come from the config server and the check goes to the test's mail server.
 */
@RunWith(Start.Runner.class)
public class WebSignInTest {
    private final GreenMail mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_IMAP));
    private StatsServer server;
    private Activity host;

    @Before
    public void start() throws Exception {
        mail.start();
        server = StatsServer.start();
        server.answer("config/fetch", "{\"configs\":[{\"id\":\"1\",\"recvProtocol\":\"imap\",\"recvAddress\":\"127.0.0.1\","
                + "\"recvPort\":" + mail.getImap().getPort() + ",\"recvFlags\":0,\"recvTemplate\":\"email\","
                + "\"sendProtocol\":\"smtp\",\"sendAddress\":\"127.0.0.1\",\"sendPort\":" + mail.getSmtp().getPort()
                + ",\"sendFlags\":0,\"sendTemplate\":\"email\"}]}");
        server.answer("o/oauth2/token", "{\"access_token\":\"token-1\",\"refresh_token\":\"refresh-1\",\"expires_in\":3600}");
        System.setProperty("velberia.server", server.url());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        mail.stop();
        server.stop();
        System.clearProperty("velberia.server");
    }

    @Test
    public void qqPageSignsIn() throws Exception {
        mail.setUser("tester@qq.com", "tester@qq.com", "auth-code");
        OAuthAuthenticationActivity page = open("tester@qq.com");
        QqLoginController.JsBridge bridge = (QqLoginController.JsBridge)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("local_obj");
        bridge.loginSave("tester@qq.com", "auth-code");
        assertNotNull(awaitAccount(page, "tester@qq.com"));
    }

    @Test
    public void sinaPageSignsIn() throws Exception {
        mail.setUser("tester@sina.com", "tester@sina.com", "secret");
        OAuthAuthenticationActivity page = open("tester@sina.com");
        SinaWebLoginHandler.JsBridge bridge = (SinaWebLoginHandler.JsBridge)
                shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("RemoteHandler");
        bridge.loginSave("tester@sina.com", "secret");
        bridge.tryLogin();
        assertEquals("secret", awaitAccount(page, "tester@sina.com").getOrCreateHostAuthRecv(page).mPassword);
    }

    @Test
    public void sinaPageOpensOtherSitesOutside() throws Exception {
        OAuthAuthenticationActivity page = open("tester@sina.com");
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://mail.sina.com", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
        assertEquals("https://mail.sina.com", shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.org/", shadowOf(page).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mail.sina.com.cn/classic/index.php");
        assertEquals("https://mail.sina.com.cn/classic/index.php", shadowOf(web).getLastLoadedUrl());

        // The same for the other Sina page.
        View root = page.getLayoutInflater().inflate(R.layout.sina_webview_login, null);
        WebView other = root.findViewById(R.id.webview);
        new SinaWebView(page, other, root);
        shadowOf(other).getWebViewClient().shouldOverrideUrlLoading(other, "https://example.org/");
        assertEquals("https://mail.sina.com", shadowOf(other).getLastLoadedUrl());
    }

    @Test
    public void oauthPageReturnsTokens() throws Exception {
        // As the gesture reset does for a Gmail account: tokens back to the caller, no account made.
        OAuthAuthenticationActivity.startGmailOauthForResult(host, "tester@gmail.com", false, false);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        OAuthAuthenticationActivity page = Robolectric.buildActivity(OAuthAuthenticationActivity.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.gmail_login_verify_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost?code=code-1");
        for (int i = 0; i < 40 && !page.isFinishing(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(1, shadowOf(page).getResultCode());
        Intent tokens = shadowOf(page).getResultIntent();
        assertEquals("token-1", tokens.getStringExtra("accessToken"));
        assertEquals("code-1", server.received("o/oauth2/token").get(0).param("code"));

        // The page refused: the redirect carries an error and the page closes with result 2.
        OAuthAuthenticationActivity refused = Robolectric.buildActivity(OAuthAuthenticationActivity.class, started.intent).setup().get();
        WebView web2 = refused.findViewById(R.id.gmail_login_verify_webview);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "http://localhost?error=access_denied");
        assertEquals(2, shadowOf(refused).getResultCode());
    }

    /** Opens the sign-in page as setup does for an address that signs in on the web. */
    private OAuthAuthenticationActivity open(String address) throws Exception {
        OAuthAuthenticationActivity.startGmailOauthForResult(host, address, 0, true, false, false);
        OAuthAuthenticationActivity page = Robolectric.buildActivity(OAuthAuthenticationActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        for (int i = 0; i < 40 && server.received("config/fetch").isEmpty(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        idle();
        return page;
    }

    private static Account awaitAccount(Activity context, String address) throws Exception {
        for (int i = 0; i < 60 && Account.restoreAccountWithAddress(context, address) == null; i++) {
            idle();
            Thread.sleep(250);
        }
        return Account.restoreAccountWithAddress(context, address);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
