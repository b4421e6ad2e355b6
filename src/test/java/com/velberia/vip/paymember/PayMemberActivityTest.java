package com.velberia.vip.paymember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.stubs.PayServer;
import com.velberia.stubs.StatsServer;
import com.velberia.thirdpay.utils.PayPreference;
import com.velberia.vip.VipJobsTest;
import com.velberia.vip.VipTools;

import com.velberia.wpsaccount.account.AccountManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signed in, the membership screen lists the terms and prices of the cargo list (none for a broken list); pay takes an order and stays unpaid; the membership stays locked. */
@RunWith(Start.Runner.class)
public class PayMemberActivityTest {
    private static final String CARGO = "{\"data\":{"
            + "\"defaultconfig\":{\"advert\":\"\",\"payway\":\"alipay\",\"service_name\":\"s\",\"service_url\":\"\",\"term_name\":\"t\",\"term_url\":\"\"},"
            + "\"discount\":{\"20\":[{\"mini\":\"1\",\"max\":\"1\",\"discount\":1},{\"mini\":\"12\",\"max\":\"12\",\"discount\":0.8,\"sales\":\"-20%\"}],\"40\":[]},"
            + "\"type\":[{\"id\":20,\"name\":\"VIP\",\"unitprice\":15,\"time\":[\"1\",\"12\"],\"discount\":{"
            + "\"1\":{\"angle\":\"\",\"cost_fee\":15,\"total_fee\":15},\"12\":{\"angle\":\"hot\",\"cost_fee\":180,\"total_fee\":144}}}]}}";

    @Test
    public void showsPricesAndStaysLocked() throws Exception {
        PayServer server = PayServer.start();
        System.setProperty("velberia.server", server.url());
        try {
            Activity start = startScreen();
            VipJobsTest.signIn();
            server.answer("/api/cargo/list", "not a cargo list"); // a broken reply first: no prices
            Activity pay = open(start);
            waitFor(server, 1);
            GridView empty = pay.findViewById(R.id.grid_view);
            assertTrue(empty.getAdapter() == null || empty.getAdapter().getCount() == 0);
            assertEquals(View.VISIBLE, pay.findViewById(R.id.progressbar).getVisibility());

            server.answer("/api/cargo/list", CARGO);
            pay = open(start);
            GridView grid = pay.findViewById(R.id.grid_view);
            waitFor(server, 2);
            for (int i = 0; i < 50 && grid.getAdapter() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, grid.getAdapter().getCount()); // 1 month and 12 months
            assertEquals("15", ((TextView) pay.findViewById(R.id.real_amount)).getText().toString());
            Start.assertRoom(grid.getChildAt(0).findViewById(R.id.member_type_layout), grid.getChildAt(1).findViewById(R.id.member_type_layout), pay.findViewById(R.id.pay_type_layout),
                    pay.findViewById(R.id.pay_close_button), pay.findViewById(R.id.confirm_pay));
            grid.getAdapter().getView(1, null, grid).findViewById(R.id.member_type_layout).performClick();
            assertEquals("144", ((TextView) pay.findViewById(R.id.real_amount)).getText().toString());

            // pay: the order goes to the pay server, then the billing stand-in answers unpaid
            Thread.sleep(1000); // the screen takes no click in its first second
            pay.findViewById(R.id.confirm_pay).performClick();
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(pay.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
            assertEquals("20", server.orders.get("o1").param("memtype"));
            assertEquals("372", server.orders.get("o1").param("count")); // 12 months of 31 days
            assertEquals("o1", PayPreference.getInstance(pay).getLastPayOrderID());
            assertFalse(AccountManager2.getInstance().account.hasMembership());
        } finally {
            System.clearProperty("velberia.server");
            server.stop();
        }
    }

    private static Activity startScreen() throws Exception {
        java.lang.reflect.Method run = Start.class.getDeclaredMethod("run");
        run.setAccessible(true);
        return (Activity) run.invoke(null);
    }

    private static Activity open(Activity from) {
        VipTools.startToVipPriceForResult(from, new String[] {"", "", ""}, false);
        return Robolectric.buildActivity(PayMemberActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    private static void waitFor(StatsServer server, int requests) throws Exception {
        for (int i = 0; i < 50 && server.received("/api/cargo/list").size() < requests; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
