package com.velberia.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.statistics.URLMap;
import com.velberia.skin.api.SkinDownloadManager;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.stubs.StatsServer;
import com.velberia.vip.VipJobsTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The skin screen lists the three skins of the skin server's answer, two to a row; a skin shows its two previews; signed in, a free one is downloaded and applied, its button's words readable on it, and the list reads it as downloaded. */
@RunWith(Start.Runner.class)
public class SkinJobTest {

    @Test
    public void skinsListedAndOneApplied() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out)); // the app's crash handler would exit
        byte[] skin = Files.readAllBytes(Paths.get("target/resources.ap_")); // a skin package: an apk of resources, the app's own
        StatsServer server = new StatsServer() {
            { listen(); }

            @Override
            protected void handle(HttpExchange exchange) throws IOException {
                if (!exchange.getRequestURI().getPath().startsWith("/skins/")) {
                    super.handle(exchange);
                    return;
                }
                exchange.sendResponseHeaders(200, skin.length);
                exchange.getResponseBody().write(skin);
                exchange.close();
            }
        };
        System.setProperty(URLMap.SERVER_SETTING, server.url());
        try {
            server.answer("/api/app/skin/fetch", "{\"code\":0,\"obj\":{\"total\":3,\"skins\":[{\"id\":1,\"name\":\"Colors\",\"emailSkinResults\":["
                    + "{\"id\":11,\"title\":\"Blue\",\"packageName\":\"blue\",\"price\":0,\"imgs\":[\"" + server.url() + "/previews/1.png\",\"" + server.url() + "/previews/2.png\"]},"
                    + "{\"id\":12,\"title\":\"Green\",\"packageName\":\"green\",\"price\":0,\"imgs\":[]},"
                    + "{\"id\":13,\"title\":\"Night\",\"packageName\":\"night\",\"price\":0,\"imgs\":[]}]}]}}");
            server.answer("/api/app/skin/download", "{\"code\":0,\"obj\":{\"url\":\"" + server.url() + "/skins/blue\",\"code\":\""
                    + SkinUtils.sha256Hex(skin) + "\"}}");
            VipJobsTest.signIn();
            Activity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.skin_gridview);
            for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            assertTrue(server.received("/api/app/skin/fetch").get(0).path.contains("offset=0"));
            assertEquals(2, ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
            Start.assertRoom(list.getChildAt(0).findViewById(R.id.rl_group), list.getChildAt(0).findViewById(R.id.rl_group2),
                    list.getChildAt(1).findViewById(R.id.rl_group), activity.findViewById(R.id.skin_back));

            list.getChildAt(0).findViewById(R.id.rl_group).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View use = activity.findViewById(R.id.bt_use);
            TextView word = activity.findViewById(R.id.tv_bt_text);
            waitFor(() -> activity.getString(R.string.downlaod_confirm_download).equals(word.getText().toString()));
            assertReadable(word, use);
            ViewGroup previews = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.h_listview)).getChildAt(0);
            assertEquals(2, previews.getChildCount());
            for (int i = 0; i < 2; i++) { // each preview takes the row's height
                assertEquals(previews.getHeight(), previews.getChildAt(i).findViewById(R.id.im_image).getHeight());
            }
            Start.assertRoom(use, previews.getChildAt(0).findViewById(R.id.im_image), previews.getChildAt(1).findViewById(R.id.im_image));
            use.performClick();
            waitFor(() -> activity.getString(R.string.skin_use).equals(word.getText().toString()));
            assertEquals(skin.length, new File(SkinDownloadManager.getSkinDirectory(activity), "blue").length());
            use.performClick();
            waitFor(() -> SkinEngine.getInstance().isExternalSkin());
            assertEquals(activity.getString(R.string.skin_used), word.getText().toString());
            assertReadable(word, use);
            assertEquals("Downloaded", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.des)).getText().toString());
        } finally {
            SkinEngine.getInstance().restoreDefaultSkin(); // the engine outlives the test
            System.clearProperty(URLMap.SERVER_SETTING);
            server.stop();
        }
    }

    @Test
    public void skinsListedWhenTheServerLeavesOutEmptyParts() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out)); // the app's crash handler would exit
        StatsServer server = StatsServer.start();
        System.setProperty(URLMap.SERVER_SETTING, server.url());
        try {
            // a category with no skins yet comes without "emailSkinResults", a skin with no previews without "imgs"
            server.answer("/api/app/skin/fetch", "{\"code\":0,\"obj\":{\"total\":2,\"skins\":[{\"id\":2,\"name\":\"New\"},"
                    + "{\"id\":1,\"name\":\"Colors\",\"emailSkinResults\":["
                    + "{\"id\":11,\"title\":\"Blue\",\"packageName\":\"blue\",\"price\":0},"
                    + "{\"id\":12,\"title\":\"Green\",\"packageName\":\"green\",\"price\":0,\"imgs\":[]}]}]}}");
            VipJobsTest.signIn();
            Activity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.skin_gridview);
            android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < 50 && rows.getCount() < 1; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            assertEquals(1, rows.getCount());
            View row = rows.getView(0, null, list);
            assertEquals("Colors", ((TextView) row.findViewById(R.id.tv_customer)).getText().toString());
            assertEquals("Blue", ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals("Green", ((TextView) row.findViewById(R.id.title2)).getText().toString());
        } finally {
            System.clearProperty(URLMap.SERVER_SETTING);
            server.stop();
        }
    }

    private static void assertReadable(TextView text, View fill) {
        assertTrue(ColorUtils.calculateContrast(text.getCurrentTextColor(), ((GradientDrawable) fill.getBackground()).getColor().getDefaultColor()) >= 4.5);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
