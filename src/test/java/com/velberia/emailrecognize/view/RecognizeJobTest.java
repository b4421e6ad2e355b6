package com.velberia.emailrecognize.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.bankbill.view.BankBillJobTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.service.MailFilterRun;
import com.velberia.email.service.MailJobsTest;
import com.velberia.emailrecognize.EmailRecognizePreference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * With recognition switched on, EmailRecognizeActivity starts the trip filter and the parse it queues: the railway's
 * two ticket orders are parsed by its parser and stored as trains, which the screen's list then shows; the railway's
 * mail that is no order is rejected, a friend's mail left alone.
 */
@RunWith(Start.Runner.class)
public class RecognizeJobTest {
    static final String RAIL = "12306@rails.com.cn";

    @Test
    public void ticketOrdersParsedAndListed() throws Exception {
        EmailRecognizePreference.get(RuntimeEnvironment.getApplication()).setRecognizeSwitch(true);
        EmailRecognizePreference.get(RuntimeEnvironment.getApplication()).setAutoRemind(true);
        String[][] rows = MailFilterRun.run(EmailRecognizeActivity.class, 0x680,
                new String[] {RAIL, "网上购票系统-用户支付通知", order("张三", "2026年12月20日08:00", "G101")},
                new String[] {RAIL, "网上购票系统-用户支付通知", order("李四", "2026年12月21日09:30", "D305")},
                new String[] {RAIL, "会员通知", "<div>积分到账</div>"});
        JSONObject first = new JSONObject(rows[0][1]).getJSONArray("train_data_arr").getJSONObject(0);
        assertEquals(0x1500, Integer.parseInt(rows[0][0]) & 0x3f80); // kept, parsed, a train
        assertEquals("北京南站", first.getString("depart_city"));
        assertEquals("05车", first.getString("train_carriage"));
        assertEquals(0x280, Integer.parseInt(rows[2][0]) & 0x3f80); // no order: rejected
        assertEquals(0x80, Integer.parseInt(rows[3][0]) & 0x3f80); // the friend's mail

        EmailRecognizeActivity screen = Robolectric.buildActivity(EmailRecognizeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.recognize_card_list);
        for (int i = 0; i < 50 && (list.getAdapter().getCount() < 2 || list.getChildCount() < 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Start.assertRoom(list.getChildAt(0).findViewById(R.id.train_num), list.getChildAt(0).findViewById(R.id.train_depart_city),
                screen.findViewById(R.id.icon_left), screen.findViewById(R.id.icon_right), screen.findViewById(R.id.recognize_actionbar_setting));
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.train_num)).getText().toString());
        }
        assertEquals("[D305次, G101次]", shown.toString()); // the later trip first

        // the G101's alarm goes off (14 hours before it leaves): its reminder is posted; dismissed, the reminder is done
        ShadowAlarmManager.ScheduledAlarm alarm = MailJobsTest.alarm("com.velberia.email.action.ACTION_RECOGNIZE_ALARM");
        MailJobsTest.fire(alarm.operation);
        MailJobsTest.fire(MailJobsTest.posted(RuntimeEnvironment.getApplication().getString(
                R.string.recognize_ticket_train_notification_title, 12, 20, "G101次")).deleteIntent);
        assertEquals(-2, BankBillJobTest.remindTime(shadowOf(alarm.operation).getSavedIntent().getLongExtra("recognize_message_id", -1)));
    }

    /** With recognition off the trip list offers the import; its button stays off until the terms box is ticked. */
    @Test
    public void importWaitsForTheTerms() {
        EmailRecognizePreference.get(RuntimeEnvironment.getApplication()).setRecognizeSwitch(false);
        EmailRecognizeActivity screen = Robolectric.buildActivity(EmailRecognizeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View button = screen.findViewById(R.id.import_button);
        Start.assertRoom(button, screen.findViewById(R.id.check_protocol));
        assertFalse(button.isEnabled());
        screen.findViewById(R.id.check_protocol).performClick();
        assertTrue(button.isEnabled());
    }

    /** A ticket order as the railway's mail words it: passenger, departure, stations, train, carriage and seat. */
    static String order(String name, String departure, String train) {
        return "<html><body><div><b>尊敬的" + name + "：您好！您于2026年12月10日在中国铁路客户服务中心网站成功购买了1张车票，票款共计54.50元，"
                + "订单号码 E123456789。所购车票信息如下：1." + name + "，" + departure + "开，北京南站—天津站，" + train
                + "次列车，05车12号，二等座，票价54.5元。</b></div></body></html>";
    }
}
