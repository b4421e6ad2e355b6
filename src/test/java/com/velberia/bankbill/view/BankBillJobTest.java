package com.velberia.bankbill.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.BankBill2;
import com.velberia.bankbill.BankBillPreferences;
import com.velberia.bankbill.model.BankBill;
import com.velberia.bankbill.utils.BankBillUtils;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.service.MailFilterRun;
import com.velberia.email.service.MailJobsTest;
import com.velberia.mail.providers.Mails;
import com.velberia.wakeup.AlarmUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * With bills switched on, BankBillActivity starts the bill filter and the parse it queues: the bank's two statements
 * are parsed by the bank's parser and stored, and the screen lists both cards with bank, amount and due date; the
 * bank's mail that is no statement and a friend's mail are not bills.
 */
@RunWith(Start.Runner.class)
public class BankBillJobTest {
    static final String BANK = "service@vip.ccb.com";

    @Test
    public void billsParsedAndListed() throws Exception {
        BankBillPreferences.getInstance(RuntimeEnvironment.getApplication()).setBillSwitch(true);
        BankBillPreferences.getInstance(RuntimeEnvironment.getApplication()).setAutoRemind(true); // as the import sets it
        String[][] rows = MailFilterRun.run(BankBillActivity.class, 0x34000,
                new String[] {BANK, "信用卡对账单", statement("1,234.50", "6789")},
                new String[] {BANK, "信用卡对账单", statement("88.00", "4321")},
                new String[] {BANK, "龙卡新品", "<div>欢迎申请龙卡</div>"});
        JSONObject first = new JSONObject(rows[0][1]);
        assertEquals(0x28000, Integer.parseInt(rows[0][0]) & 0x3c000); // a bill, parsed
        assertEquals("张三", first.getString("owner_name"));
        assertEquals(1000000, first.getJSONArray("credit_card_arr").getJSONObject(0).getJSONArray("money_arr")
                .getJSONObject(0).getLong("credit_money_standard"));
        assertEquals(0x14000, Integer.parseInt(rows[2][0]) & 0x3c000); // the parse found no statement
        assertEquals(0x4000, Integer.parseInt(rows[3][0]) & 0x3c000); // the friend's mail

        BankBillActivity screen = Robolectric.buildActivity(BankBillActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.bank_card_list);
        for (int i = 0; i < 50 && (list.getAdapter().getCount() < 2 || list.getChildCount() < 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Start.assertRoom(list.getChildAt(0).findViewById(R.id.new_balance), list.getChildAt(0).findViewById(R.id.due_date),
                screen.findViewById(R.id.bill_actionbar_setting), screen.findViewById(R.id.action_bar_switch));
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(text(row, R.id.bank_name) + " " + text(row, R.id.new_balance) + " " + text(row, R.id.due_date));
        }
        String due = RuntimeEnvironment.getApplication().getString(R.string.due_date_text) + ": " + DAY.format(DUE);
        assertEquals("[中国建设银行 1234.5 " + due + ", 中国建设银行 88.0 " + due + "]", shown.toString());

        // the two bills due that day have a reminder alarm each; each goes off (and is gone): the bill's reminder, naming
        // the bank, is posted; dismissed, the reminder is done
        Set<Long> reminded = new TreeSet<>();
        for (int i = 0; i < 2; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = MailJobsTest.alarm("com.velberia.email.action.ACTION_BILL_ALARM");
            AlarmUtil.cancelAlarm(alarm.operation, "test");
            MailJobsTest.fire(alarm.operation);
            MailJobsTest.fire(MailJobsTest.posted("Your 中国建设银行 bill is due soon").deleteIntent);
            reminded.add(shadowOf(alarm.operation).getSavedIntent().getLongExtra("bill_message_id", -1));
        }
        assertEquals(2, reminded.size());
        for (long messageId : reminded) {
            assertEquals(-2, remindTime(messageId));
        }
    }

    /** The mail's reminder time as the bill and trip lists read it (-2: reminded). */
    public static long remindTime(long messageId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(BankBill2.bankBillUri,
                new String[] {"billRemindTime"}, "messageKey=?", new String[] {String.valueOf(messageId)}, null)) {
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    /** With bills off the page offers the import; its button stays off until the terms box is ticked. */
    @Test
    public void importWaitsForTheTerms() throws Exception {
        Mails.create("ann@example.com");
        BankBillActivity screen = Robolectric.buildActivity(BankBillActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View button = screen.findViewById(R.id.import_button);
        Start.assertRoom(button, screen.findViewById(R.id.check_protocol));
        assertFalse(button.isEnabled());
        screen.findViewById(R.id.check_protocol).performClick();
        assertTrue(button.isEnabled());
    }

    /** An edge swipe that the system cancels arms nothing: a later drag to the right from mid-screen leaves the page open. */
    @Test
    public void cancelledEdgeSwipeDoesNotGoBackLater() throws Exception {
        Mails.create("ann@example.com");
        BankBillActivity screen = Robolectric.buildActivity(BankBillActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 10, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 60, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1100, MotionEvent.ACTION_MOVE, 300, 200, 0));
        assertFalse(screen.isFinishing());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The statements' due day, ten days ahead; the statement day twenty days before it. */
    static final LocalDate DUE = LocalDate.now().plusDays(10);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /** A statement as the bank's mail lays it out: greeting and amount, dates and limits, currency, card number. */
    static String statement(String due, String card) {
        LocalDate closed = DUE.minusDays(20);
        return "<html><body><table><tr><td>中国建设银行</td></tr></table>"
                + "<table><tr><td>信用卡对账单</td><td>尊敬的张三，您好！感谢您使用龙卡信用卡，以下为您" + DAY.format(closed.minusMonths(1).plusDays(1)) + "至" + DAY.format(closed) + "的账单，本期还款金额人民币：" + due + "</td></tr></table>"
                + "<table><tr><td>-</td></tr></table><table><tr><td>-</td></tr></table><table><tr><td>-</td></tr></table>"
                + "<table><tr><td>-</td><td>账单日</td><td>" + DAY.format(closed) + "</td><td>到期还款日</td><td>" + DAY.format(DUE) + "</td><td>信用额度</td><td>人民币 10,000.00</td>"
                + "<td>取现额度</td><td>人民币 5,000.00</td><td>积分余额</td><td>1200</td></tr></table>"
                + "<table><tr><td>账户币种</td><td>-</td><td>-</td><td>-</td><td>人民币（RMB）</td><td>" + due + "</td><td>12.00</td></tr></table>"
                + "<table><tr><td>-</td></tr></table>"
                + "<table><tr><td>信用卡卡号</td><td>-</td><td>-</td><td>-</td><td>-</td><td>-</td><td>-</td><td>621700001234" + card + "</td></tr></table>"
                + "</body></html>";
    }

    /** A card's page shows the bill's cycle as its first and last day. */
    @Test
    public void billCycleShown() throws Exception {
        Mails.create("ann@example.com");
        BankBillActivity screen = Robolectric.buildActivity(BankBillActivity.class).setup().get();
        LocalDate closed = DUE.minusDays(20), opened = closed.minusMonths(1).plusDays(1);
        JSONObject card = new JSONObject()
                .put("bill_start_date_time", opened.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
                .put("bill_end_date_time", closed.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        ArrayList<BankBill> bills = new ArrayList<>();
        bills.add(new BankBill(card, 1, "中国建设银行", "i", "张三"));
        Bundle args = new Bundle();
        args.putParcelableArrayList("bank_card_bills", bills);
        BankBillDetailFragment page = new BankBillDetailFragment();
        page.setArguments(args);
        screen.switchFragment(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DAY.format(opened) + "-" + DAY.format(closed), text(page.getView(), R.id.bill_cycle_content));
    }

    /** A bill due at the start of a day, east of UTC, goes to the calendar as that day. */
    @Test
    public void calendarEntryOnTheDueDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            long due = LocalDate.of(2024, 3, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            assertEquals("2024-03-01", BankBillUtils.formatCalendarDate(due));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A bill passed on in a Parcel (an Intent, saved state) keeps its due-date text and free days. */
    @Test
    public void parcelledBillKeepsDueTextAndFreeDays() throws Exception {
        BankBill bill = new BankBill(new JSONObject("{\"repayment_date\":\"见账单\",\"longest_interestfree\":50}"), 1, "b", "i", "o");
        Parcel parcel = Parcel.obtain();
        bill.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BankBill back = BankBill.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("见账单", back.getRepaymentDate());
        assertEquals(50, back.getInterestFreeDays());
    }
}
