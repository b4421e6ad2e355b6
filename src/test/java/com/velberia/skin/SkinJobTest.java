package com.velberia.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.statistics.URLMap;
import com.velberia.stubs.StatsServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The skin screen lists the three skins of the skin server's answer, two to a row. */
@RunWith(Start.Runner.class)
public class SkinJobTest {

    @Test
    public void skinsListed() throws Exception {
        StatsServer server = StatsServer.start();
        System.setProperty(URLMap.SERVER_SETTING, server.url());
        try {
            server.answer("/api/app/skin/fetch", "{\"code\":0,\"obj\":{\"total\":3,\"skins\":[{\"id\":1,\"name\":\"Colors\",\"emailSkinResults\":["
                    + "{\"id\":11,\"title\":\"Blue\",\"packageName\":\"blue\",\"price\":0,\"imgs\":[]},"
                    + "{\"id\":12,\"title\":\"Green\",\"packageName\":\"green\",\"price\":0,\"imgs\":[]},"
                    + "{\"id\":13,\"title\":\"Night\",\"packageName\":\"night\",\"price\":0,\"imgs\":[]}]}]}}");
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
        } finally {
            System.clearProperty(URLMap.SERVER_SETTING);
            server.stop();
        }
    }
}
