package com.velberia.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.js.PayJsObject;
import com.velberia.stubs.StatsServer;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Signed in without membership: the member centre says so, the pay page is the vas page of this user, paying answers unpaid and VIP stays locked; the order page. */
@RunWith(Start.Runner.class)
public class VipJobsTest {

    @Test
    public void memberCentreAndUnpaidPay() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Activity start = Robolectric.buildActivity(Activity.class).setup().get();
            // The sign-in service's paths are hidden: its reply is handed to the account as the sign-in request does.
            AccountManager2.getInstance().account.handleLogin(new JSONObject("{\"result\":\"ok\",\"accessid\":\"a42\","
                    + "\"secretkey\":\"k42\",\"userid\":42,\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}"));
            VipTools.entryNonVip(start);
            Activity centre = Robolectric.buildActivity(VipActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(centre.getString(R.string.vip_notvip_text),
                    ((TextView) centre.findViewById(R.id.tv_vip_status)).getText().toString());

            VipLauncher.showPayMember(centre, new String[] {"e1"}, true);
            ShadowActivity.IntentForResult open = shadowOf(centre).getNextStartedActivityForResult();
            assertEquals(606, open.requestCode);
            Activity pay = Robolectric.buildActivity(PayMemberWithH5Activity.class, open.intent).setup().get();
            WebView page = pay.findViewById(R.id.pay_member_webview);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.contains("w=s42&u=42"));

            PayJsObject bridge = (PayJsObject) shadowOf(page).getJavascriptInterface("payObject");
            bridge.payWithAli(""); // nothing to pay: ignored
            assertEquals(null, shadowOf(page).getLastEvaluatedJavascript());
            bridge.payWithAli("{\"payInfo\":\"{}\",\"orderId\":\"o2\"}");
            for (int i = 0; i < 50 && shadowOf(page).getLastEvaluatedJavascript() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // the billing stand-in answers unpaid, and the page is told so for its order
            String told = shadowOf(page).getLastEvaluatedJavascript();
            assertTrue(told, told.contains("getVipPayResult") && told.contains("6001") && told.contains("\"orderId\":\"o2\""));
            assertFalse(AccountManager2.getInstance().account.hasMembership());

            // the user's orders: the order page of this user
            OrderH5Activity.startOrderH5Activity(centre);
            Activity orders = Robolectric.buildActivity(OrderH5Activity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
            assertTrue(shadowOf((WebView) orders.findViewById(R.id.order_webview)).getLastLoadedUrl().contains("w=s42&u=42"));
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }
}
