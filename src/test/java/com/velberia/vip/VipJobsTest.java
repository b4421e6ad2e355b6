package com.velberia.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.drawer.DrawerTest;
import com.velberia.email.Start;
import com.velberia.email.js.PayJsObject;
import com.velberia.integral.ui.IntegralTools;
import com.velberia.integral.ui.WPSIntegralActivity;
import com.velberia.stubs.PayServer;
import com.velberia.vip.exchangecoupon.activity.CouponListActivity;
import com.velberia.vip.exchangecoupon.activity.ExchangeCouponActivity;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signed in without membership: the member centre says so, the pay page is the vas page of this user, paying answers unpaid and VIP stays locked; its membership dialog's chosen term reads on its tile, its order goes to the pay server and Alipay and stays unpaid; the order page; the coupons listed, a code exchanged; the points centre opens the points store. */
@RunWith(Start.Runner.class)
public class VipJobsTest {

    private PayServer server;
    private Activity start;

    /** Signed in, with the pay server (which answers the other servers' paths too) at the server setting. */
    @Before
    public void signedIn() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace(System.out));
        server = PayServer.start();
        System.setProperty("velberia.server", server.url());
        start = Robolectric.buildActivity(Activity.class).setup().get();
        signIn();
    }

    @After
    public void stop() {
        System.clearProperty("velberia.server");
        server.stop();
    }

    @Test
    public void memberCentreAndUnpaidPay() throws Exception {
        VipTools.entryNonVip(start);
        Activity centre = started(VipActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(centre.getString(R.string.vip_notvip_text),
                ((TextView) centre.findViewById(R.id.tv_vip_status)).getText().toString());
        Start.assertRoom(centre.findViewById(R.id.tv_contractvip), centre.findViewById(R.id.im_integral_header_pic),
                centre.findViewById(R.id.vip_back));

        VipLauncher.showPayMember(centre, new String[] {"e1"}, true);
        ShadowActivity.IntentForResult open = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(606, open.requestCode);
        Activity pay = Robolectric.buildActivity(PayMemberWithH5Activity.class, open.intent).setup().get();
        WebView page = pay.findViewById(R.id.pay_member_webview);
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(pay.findViewById(R.id.container)); // the web view's (a web view measures 0 here)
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
    }

    /** A link of the order page to another site opens outside: the page with the pay bridge stays on the order site. */
    @Test
    public void orderPageSendsForeignLinksOut() throws Exception {
        OrderH5Activity.startOrderH5Activity(start);
        Activity orders = Robolectric.buildActivity(OrderH5Activity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        WebView page = orders.findViewById(R.id.order_webview);
        String detail = shadowOf(page).getLastLoadedUrl() + "&detail=1";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, detail));
        assertEquals(detail, shadowOf(page).getLastLoadedUrl()); // the order site's own link stays in the page
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/pay"));
        assertEquals(detail, shadowOf(page).getLastLoadedUrl());
        Intent out = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/pay", out.getDataString());
    }

    @Test
    public void couponsListedAndExchanged() throws Exception {
        long month = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
        server.coupon("Docs gift", 1, "10", "30 days of Docs", month);
        server.coupon("20 off", 2, "20", "", month);
        server.code("WELCOME", "Welcome gift", 1, "5", "7 days of VIP", month);
        CouponListActivity.start2MyCouponPackage(start);
        Activity coupons = started(CouponListActivity.class);
        ListView list = coupons.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Docs gift 20 off ", names(list));
        Start.assertRoom(list.getChildAt(0).findViewById(R.id.certificate), list.getChildAt(1).findViewById(R.id.certificate), coupons.findViewById(R.id.add_certificate),
                coupons.findViewById(R.id.nouse_tab), coupons.findViewById(R.id.used_tab), coupons.findViewById(R.id.overdue_tab));
        showsTimeTitle(list, 0, "30 days of Docs");

        coupons.findViewById(R.id.add_certificate).performClick();
        ShadowActivity.IntentForResult add = shadowOf(coupons).getNextStartedActivityForResult();
        Activity exchange = Robolectric.buildActivity(ExchangeCouponActivity.class, add.intent).setup().get();
        EditText code = exchange.findViewById(R.id.edit_certificate);
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(code, exchange.findViewById(R.id.exchange));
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
        showsTimeTitle(list, 2, "7 days of VIP");
    }

    @Test
    public void couponsReloadFromTheFirstPageAfterAnExchange() throws Exception {
        long month = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
        String firstPage = "";
        for (int i = 1; i <= 11; i++) {
            server.coupon("Gift" + i, 1, "10", "30 days of Docs", month);
            firstPage += i <= 10 ? "Gift" + i + " " : "";
        }
        CouponListActivity.start2MyCouponPackage(start);
        Activity coupons = started(CouponListActivity.class);
        ListView list = coupons.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // the user scrolls to the last row and stops: the second page is appended
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 11);
        // back from the exchange screen, the list is fetched again from its first page, with no row twice
        coupons.findViewById(R.id.add_certificate).performClick();
        ShadowActivity.IntentForResult add = shadowOf(coupons).getNextStartedActivityForResult();
        shadowOf(coupons).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10);
        assertEquals(firstPage, names(list));
    }

    @Test
    public void membershipDialogOrderStaysUnpaid() throws Exception {
        server.answer("/api/vas/vip/pay/config", "{\"code\":0,\"data\":{\"types\":[{\"id\":20,\"durations\":["
                + "{\"did\":1,\"defaults\":1,\"superscript\":\"top\",\"duration\":31,\"title\":\"1 month\",\"currentPrice\":\"15\",\"originalPrice\":\"15\",\"sequence\":1},"
                + "{\"did\":2,\"superscript\":\"top\",\"duration\":372,\"title\":\"12 months\",\"currentPrice\":\"144\",\"originalPrice\":\"180\",\"sequence\":2}]}]}}");
        VipLauncher.showPayMember(start, null, true);
        Activity centre = Robolectric.buildActivity(PayMemberWithH5Activity.class,
                shadowOf(start).getNextStartedActivityForResult().intent).setup().get();
        WebView page = centre.findViewById(R.id.pay_member_webview);
        // the page's native payment: the membership dialog with the rows of the pay config
        ((PayJsObject) shadowOf(page).getJavascriptInterface("payObject")).payWithOldNative();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.grid_view) != null
                && ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view)).getChildCount() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView rows = dialog.findViewById(R.id.grid_view);
        assertEquals("15", ((TextView) dialog.findViewById(R.id.real_amount)).getText().toString());
        Start.assertRoom(rows.getChildAt(0).findViewById(R.id.member_type_layout), rows.getChildAt(1).findViewById(R.id.member_type_layout), dialog.findViewById(R.id.pay_type_layout),
                dialog.findViewById(R.id.pay_close_button), dialog.findViewById(R.id.confirm_pay));
        TextView chosen = rows.getChildAt(0).findViewById(R.id.member_type); // the default term is the chosen tile
        assertTrue(ColorUtils.calculateContrast(chosen.getCurrentTextColor(), ((GradientDrawable) chosen.getBackground()).getColor().getDefaultColor()) >= 4.5);
        for (int i = 0; i < 2; i++) { // the "top" badge on the chosen and the other tile
            TextView badge = rows.getChildAt(i).findViewById(R.id.member_type_angle);
            assertTrue(ColorUtils.calculateContrast(badge.getCurrentTextColor(), ((ColorDrawable) badge.getBackground()).getColor()) >= 4.5);
        }

        // Confirm pay: the pay server takes the order, which goes on to Alipay; Alipay answers unpaid
        Thread.sleep(1000); // the dialog takes no click in its first second
        dialog.findViewById(R.id.confirm_pay).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(centre.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received("/api/vas/vip/app/pay/info").size());
        assertTrue(server.orders.get("o1").body, server.orders.get("o1").body.contains("\"duration\":\"31\""));
        assertFalse(AccountManager2.getInstance().account.hasMembership());
    }

    @Test
    public void pointsCentreOpensTheStore() throws Exception {
        IntegralTools.entryIntegralCenter(start);
        Activity points = started(WPSIntegralActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", ((TextView) points.findViewById(R.id.tv_rice)).getText().toString());
        Start.assertRoom(points.findViewById(R.id.rl_integral_bill_income), points.findViewById(R.id.rl_integral_stamp_store),
                points.findViewById(R.id.rl_integral_rice_store), points.findViewById(R.id.integral_back));
        points.findViewById(R.id.rl_integral_stamp_store).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(points.getString(R.string.stamp_store), ((TextView) points.findViewById(R.id.action_bar_integral_title)).getText().toString());
        Start.assertRoom(points.findViewById(R.id.container)); // the store page's web view, made anew in it
    }

    /** The points bill, opened and left with back, leaves no listener of its own on the account. */
    @Test
    public void leftPointsBillStopsListening() throws Exception {
        IntegralTools.entryIntegralCenter(start);
        Activity points = started(WPSIntegralActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        points.findViewById(R.id.rl_integral_bill_income).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, billListeners());
        points.getFragmentManager().popBackStackImmediate(); // back, as the device's Activity.onBackPressed does (Robolectric's only finishes)
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, billListeners());
    }

    private static int billListeners() {
        int n = 0;
        for (Object listener : AccountManager2.getInstance().account.listeners) {
            n += listener.getClass().getName().startsWith("com.velberia.integral.ui.IntegralBillFragment") ? 1 : 0;
        }
        return n;
    }

    /** The sign-in service's paths are hidden: its reply is handed to the account as the sign-in request does. */
    public static void signIn() throws Exception {
        AccountManager2.getInstance().account.handleLogin(new JSONObject("{\"result\":\"ok\",\"accessid\":\"a42\","
                + "\"secretkey\":\"k42\",\"userid\":42,\"wps_sid\":\"s42\",\"loginmode\":\"phone\"}"));
    }

    /** The activity that the app was last asked to start, set up. */
    private static Activity started(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** An exchange coupon's card shows its time title, and a tap on it opens the redeem dialog, which reads it too. */
    private static void showsTimeTitle(ListView list, int row, String title) {
        View card = list.getAdapter().getView(row, null, list);
        assertEquals(title, ((TextView) card.findViewById(R.id.time)).getText().toString());
        list.performItemClick(card, row, list.getAdapter().getItemId(row));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog redeem = ShadowDialog.getLatestDialog();
        assertTrue(DrawerTest.texts(redeem.getWindow().getDecorView()).contains(list.getContext().getString(R.string.dialog_message) + title + "|"));
        redeem.dismiss();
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
