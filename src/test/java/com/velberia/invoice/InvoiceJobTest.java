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
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.velberia.email.MailPreferences;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.invoice.provider.InvoiceContent;
import com.velberia.invoice.title.AddEditInvoiceTitleActivity;
import com.velberia.invoice.title.InvoiceTitleDetailActivity;
import com.velberia.invoice.title.InvoiceTitleListActivity;
import com.velberia.invoice.view.InvoiceTitleDetailItem;
import com.velberia.invoice.view.InvoiceTitleInputItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Off Wi-Fi the add screen's switch does not move; on Wi-Fi it turns invoice parsing on and starts the extraction; the
 * list shows the stored invoices, and none once they are deleted. Invoice titles: a company title with a short tax number is refused, the corrected one
 * and a personal one are saved and listed; the detail's edit changes the stored title and the detail shows it, and a
 * field cleared there leaves the detail and its share text.
 */
@RunWith(Start.Runner.class)
public class InvoiceJobTest {
    @Test
    public void switchOnImportsAndListShowsInvoices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Activity add = Robolectric.buildActivity(AddInvoiceActivity.class).setup().get();
        idle();
        Start.assertRoom(add.findViewById(R.id.prefs_parse_invoice_switch), add.findViewById(R.id.import_from_other_mailbox));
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
        ActivityController<InvoiceListActivity> screen = Robolectric.buildActivity(InvoiceListActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity list = screen.get();
        idle();
        RecyclerView rows = list.findViewById(R.id.my_recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount()); // their month's header and the two invoices
        Start.assertRoom(rows.getChildAt(0).findViewById(R.id.month_id), rows.getChildAt(1).findViewById(R.id.invoice_title),
                rows.getChildAt(2).findViewById(R.id.invoice_money), list.findViewById(R.id.invoice_assistant_add));
        assertEquals(View.GONE, list.findViewById(R.id.not_fount_invoice_layout).getVisibility());

        // both invoices deleted, the list loaded again on return shows none
        app.getContentResolver().delete(InvoiceContent.invoiceUri, null, null);
        screen.pause().resume();
        for (int i = 0; i < 50 && rows.getAdapter().getItemCount() > 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    /** With invoice parsing off the list offers the import; its button stays off, and looks so, until the terms box is ticked. */
    @Test
    public void importWaitsForTheTerms() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InvoiceService.class),
                Robolectric.buildService(InvoiceService.class).create().get().onBind(new Intent(app, InvoiceService.class)));
        Activity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        idle();
        android.widget.TextView button = list.findViewById(R.id.import_btn);
        Start.assertRoom(button, list.findViewById(R.id.check_read_button));
        assertFalse(button.isEnabled());
        int off = button.getCurrentTextColor(); // off it looks so, and stays readable on the white page (4.5:1)
        assertTrue(android.support.v4.graphics.ColorUtils.calculateContrast(off, android.graphics.Color.WHITE) >= 4.5);
        list.findViewById(R.id.check_read_button).performClick();
        assertTrue(button.isEnabled());
        assertTrue(off != button.getCurrentTextColor());
    }

    @Test
    public void titlesAddedListedAndEdited() {
        Application app = RuntimeEnvironment.getApplication();
        Activity list = Robolectric.buildActivity(InvoiceTitleListActivity.class).setup().get();
        idle();
        Start.assertRoom(list.findViewById(R.id.empty_view_add_title));
        list.findViewById(R.id.empty_view_add_title).performClick();
        Activity add = Robolectric.buildActivity(AddEditInvoiceTitleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        Start.assertRoom(add.findViewById(R.id.company_name).findViewById(R.id.input), add.findViewById(R.id.identification_number)
                .findViewById(R.id.input), add.findViewById(R.id.switch_personal), add.findViewById(R.id.ab_tv));
        input(add, R.id.company_name, "Shop Ltd");
        input(add, R.id.identification_number, "91440300123456"); // 14 characters
        add.findViewById(R.id.ab_tv).performClick();
        idle();
        assertFalse(add.isFinishing());
        input(add, R.id.identification_number, "914403001234567890");
        add.findViewById(R.id.ab_tv).performClick();
        idle();
        assertTrue(add.isFinishing());
        list.findViewById(R.id.empty_view_add_title).performClick();
        add = Robolectric.buildActivity(AddEditInvoiceTitleActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.switch_personal).performClick();
        input(add, R.id.company_name, "Ann Lee");
        add.findViewById(R.id.ab_tv).performClick();
        idle();

        ListView titles = list.findViewById(R.id.invoice_title_list);
        assertEquals(2, titles.getAdapter().getCount());
        ViewGroup company = (ViewGroup) titles.getChildAt(1); // the older one
        company.getChildAt(company.getChildCount() - 1).performClick();
        Activity detail = Robolectric.buildActivity(InvoiceTitleDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        Start.assertRoom(titles.getChildAt(0).findViewById(R.id.company_name), detail.findViewById(R.id.detail_id_number), detail.findViewById(R.id.ab_iv1));
        assertEquals("914403001234567890", ((InvoiceTitleDetailItem) detail.findViewById(R.id.detail_id_number)).getValueText());
        detail.findViewById(R.id.ab_iv1).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(AddEditInvoiceTitleActivity.class, edit).setup().get();
        input(editor, R.id.company_address, "海湾路1号");
        editor.findViewById(R.id.ab_tv).performClick();
        idle();
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("海湾路1号", ((InvoiceTitleDetailItem) detail.findViewById(R.id.detail_company_address)).getValueText());
        try (android.database.Cursor c = app.getContentResolver().query(com.velberia.invoice.provider.InvoiceTitleContent.contentUri,
                new String[] {"companyAddress"}, "personal=0", null, null)) {
            c.moveToFirst();
            assertEquals("海湾路1号", c.getString(0));
        }
    }

    @Test
    public void fieldClearedInTheEditorLeavesTheDetailShare() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, InvoiceTitleDetailActivity.class).putExtra("company_name", "Shop Ltd")
                .putExtra("company_address", "海湾路1号");
        InvoiceTitleDetailActivity detail = Robolectric.buildActivity(InvoiceTitleDetailActivity.class, open).setup().get();
        assertTrue(detail.getShareText().contains("海湾路1号"));
        detail.findViewById(R.id.ab_iv1).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("company_name", "Shop Ltd"));
        assertFalse(detail.getShareText().contains("海湾路1号"));
    }

    private static void input(Activity activity, int id, String text) {
        ((InvoiceTitleInputItem) activity.findViewById(id)).setInputText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
