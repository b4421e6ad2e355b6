package com.velberia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.velberia.email.EmailIntentService;
import com.velberia.email.Start;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.ui.launch.WelcomeActivity;
import com.velberia.mail.providers.Mails;
import com.velberia.promotion.PromotionActivity;
import com.velberia.promotion.PromotionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** With the ad switches on, the start's splash and list ad requests get no ad, and the launcher goes on to the mailbox. */
@RunWith(Start.Runner.class)
public class AdsLaunchTest {
    private static final String CHECK_TIME = "last_check_time";

    @Test
    public void noAdAndTheAppGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        Mails.create("me@example.com");
        AdPreferences.getInstance(app).setSwitches("{\"code\":0,\"data\":{\"total\":2,\"switchs\":["
                + "{\"type\":130,\"on\":1,\"action\":\"1\"},{\"type\":140,\"on\":1,\"action\":\"1\"}]}}");
        MailUtils.loadSwitchResult();
        assertTrue(AdsUtils.isMainAdOn() && AdsUtils.isDefaultSwitchOn());

        Intent init = shadowOf(app).getNextStartedService();
        assertEquals(EmailIntentService.class.getName(), init.getComponent().getClassName());
        Robolectric.buildIntentService(EmailIntentService.class, init).handleIntent();
        // the launch steps run on a timer thread; the ad step ends by stamping its check time
        for (int i = 0; i < 300 && !app.getSharedPreferences("Advertisement", 0).contains(CHECK_TIME); i++) {
            Thread.sleep(100);
        }
        assertTrue(app.getSharedPreferences("Advertisement", 0).contains(CHECK_TIME));
        assertNull(AdPreferences.getInstance(app).getSplashAd());
        assertNull(AdPreferences.getInstance(app).getNewsFeedAd());
        assertNull(AdPreferences.getInstance(app).getPullRefreshAd());

        // a later start: the introduction pages were seen on the first
        com.velberia.mail.prefs.UnifiedEmailPreferences.getInstance(app).setWhatsNewLastShownVersion(1);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(welcome.getFragmentManager().findFragmentById(com.velberia.email.R.id.container));
        assertEquals("com.velberia.email2.ui.MailActivityEmail", shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // a kept splash ad that is not JSON: the start still goes on to the mailbox
        AdPreferences.getInstance(app).setSplashAd("{not json");
        welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertTrue("the start stays on the splash ad", next != null);
        assertEquals("com.velberia.email2.ui.MailActivityEmail", next.getComponent().getClassName());
    }

    @Test
    public void thePromotionScreenOpensTheStoredPromotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PromotionPreferences.class, "instance", null);
        app.getSharedPreferences("Promotion", 0).edit()
                .putString("promotion_info", "{\"eventId\":5,\"eventUrl\":\"https://example.com/event\"}").commit();
        PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        String loaded = shadowOf((WebView) screen.findViewById(com.velberia.email.R.id.eas_webview)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://example.com/event?") && loaded.contains("&eventId=5&"));
    }
}
