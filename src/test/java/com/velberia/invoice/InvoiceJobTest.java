package com.velberia.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import android.support.v7.widget.RecyclerView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.invoice.provider.InvoiceContent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Off Wi-Fi the add screen's switch does not move; on Wi-Fi it turns invoice parsing on and starts the extraction; the list shows the stored invoices. */
@RunWith(Start.Runner.class)
public class InvoiceJobTest {
    @Test
    public void switchOnImportsAndListShowsInvoices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity add = Robolectric.buildActivity(AddInvoiceActivity.class).setup().get();
        add.findViewById(R.id.prefs_parse_invoice_switch).performClick();
        assertFalse(MailPreferences.getInstance(app).isSwitchParseInvoice());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        add.findViewById(R.id.prefs_parse_invoice_switch).performClick();
        idle();
        assertTrue(MailPreferences.getInstance(app).isSwitchParseInvoice());
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !InvoiceService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);

        for (String number : new String[] {"00011111", "00022222"}) {
            InvoiceContent invoice = new InvoiceContent();
            invoice.setInvoiceCode("044001900111");
            invoice.setInvoiceNumber(number);
            invoice.setDateOfInvoice(System.currentTimeMillis());
            invoice.setTotalAmountLowerCase("100.00");
            invoice.setSellerCompanyName("Shop");
            invoice.setBuyerCompanyName("Ann");
            app.getContentResolver().insert(InvoiceContent.invoiceUri, invoice.toContentValues());
        }
        Account account = new Account();
        account.mEmailAddress = "ann@example.com";
        account.getOrCreateHostAuthRecv(app).setConnection("imap", "127.0.0.1", 1143, 0);
        account.getOrCreateHostAuthSend(app).setConnection("smtp", "127.0.0.1", 1025, 0);
        account.save(app);
        // As the device does, the list's bindService reaches the service's own binder.
        InvoiceService service = Robolectric.buildService(InvoiceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InvoiceService.class),
                service.onBind(new Intent(app, InvoiceService.class)));
        InvoiceListActivity.startInvoiceListActivity(add, null);
        Activity list = Robolectric.buildActivity(InvoiceListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list.findViewById(R.id.my_recycler_view)).getAdapter();
        assertEquals(3, adapter.getItemCount()); // their month's header and the two invoices
        assertEquals(View.GONE, list.findViewById(R.id.not_fount_invoice_layout).getVisibility());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
