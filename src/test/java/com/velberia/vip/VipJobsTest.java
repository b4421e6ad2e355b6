package com.velberia.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.drawer.DrawerTest;
import com.velberia.email.Start;
import com.velberia.email.js.PayJsObject;
import com.velberia.stubs.PayServer;
import com.velberia.stubs.StatsServer;
import com.velberia.vip.exchangecoupon.activity.CouponListActivity;
import com.velberia.vip.exchangecoupon.activity.ExchangeCouponActivity;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Signed in without membership: the member centre says so, the pay page is the vas page of this user, paying answers unpaid and VIP stays locked; the order page; the coupons listed, a code exchanged. */
@RunWith(Start.Runner.class)
public class VipJobsTest {

    @Test
    public void memberCentreAndUnpaidPay() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        StatsServer server = StatsServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Activity start = Robolectric.buildActivity(Activity.class).setup().get();
            signIn();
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

    @Test
    public void couponsListedAndExchanged() throws Exception {
        PayServer server = PayServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            long month = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
            server.coupon("Docs gift", 1, "10", month);
            server.coupon("20 off", 2, "20", month);
            server.code("WELCOME", "Welcome gift", 1, "5", month);
            Activity start = Robolectric.buildActivity(Activity.class).setup().get();
            signIn();
            CouponListActivity.start2MyCouponPackage(start);
            Activity coupons = Robolectric.buildActivity(CouponListActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            ListView list = coupons.findViewById(R.id.listview);
            waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals("Docs gift 20 off ", names(list));

            coupons.findViewById(R.id.add_certificate).performClick();
            ShadowActivity.IntentForResult add = shadowOf(coupons).getNextStartedActivityForResult();
            Activity exchange = Robolectric.buildActivity(ExchangeCouponActivity.class, add.intent).setup().get();
            EditText code = exchange.findViewById(R.id.edit_certificate);
            // an empty code is refused
            code.setText("  ");
            exchange.findViewById(R.id.exchange).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(DrawerTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(exchange.getString(R.string.certificate_no_existent)));
            assertEquals("", server.received("/coupon/add").get(0).param("code"));
            ShadowDialog.getLatestDialog().dismiss();
            // a known code is exchanged for its coupon, which the list shows once back
            code.setText("WELCOME");
            exchange.findViewById(R.id.exchange).performClick();
            waitFor(() -> DrawerTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(exchange.getString(R.string.add_certificate_success)));
            shadowOf(coupons).receiveResult(add.intent, Activity.RESULT_OK, null);
            waitFor(() -> list.getAdapter().getCount() == 3);
            assertEquals("Docs gift 20 off Welcome gift ", names(list));
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    /** The sign-in service's paths are hidden: its reply is handed to the account as the sign-in request does. */
    public static void signIn() throws Exception {
        AccountManager2.getInstance().account.handleLogin(new JSONObject("{\"result\":\"ok\",\"accessid\":\"a42\","
                + "\"secretkey\":\"k42\",\"userid\":42,\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}"));
    }

    private static String names(ListView list) {
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names += ((ExchangeCouponBean) list.getAdapter().getItem(i)).getCouponName() + " ";
        }
        return names;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
