package com.velberia.emailrecognize.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.bankbill.view.BankBillJobTest;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.email.service.MailFilterRun;
import com.velberia.email.service.MailJobsTest;
import com.velberia.emailrecognize.EmailRecognizeEngine;
import com.velberia.emailrecognize.EmailRecognizePreference;
import com.velberia.emailrecognize.EmailRecognizeService;
import com.velberia.wakeup.AlarmUtil;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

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
        Application app = RuntimeEnvironment.getApplication();
        EmailRecognizePreference.get(app).setRecognizeSwitch(true);
        EmailRecognizePreference.get(app).setAutoRemind(true);
        LocalDate leaves = LocalDate.now().plusDays(7); // the G101's day; the D305 leaves a day later
        String[][] rows = MailFilterRun.run(EmailRecognizeActivity.class, 0x680,
                new String[] {RAIL, "网上购票系统-用户支付通知", order("张三", DAY.format(leaves) + "08:00", "G101")},
                new String[] {RAIL, "网上购票系统-用户支付通知", order("李四", DAY.format(leaves.plusDays(1)) + "09:30", "D305")},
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

        // the parse set the G101's alarm (14 hours before it leaves); the trip service, started at a body sync's end,
        // sets it again from the stored trips
        PendingIntent set = MailJobsTest.alarm(EmailRecognizeEngine.ACTION_RECOGNIZE_ALARM).operation;
        for (AlarmManager manager : new AlarmManager[] {app.getSystemService(AlarmManager.class),
                ReflectionHelpers.getStaticField(AlarmUtil.class, "alarmManager")}) {
            manager.cancel(set);
        }
        while (shadowOf(app).getNextStartedService() != null) { }
        EmailRecognizeEngine.processRecognizeMail(app);
        Service service = Robolectric.buildService(EmailRecognizeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();

        // the alarm goes off: the G101's reminder is posted; dismissed, the reminder is done
        ShadowAlarmManager.ScheduledAlarm alarm = MailJobsTest.alarm(EmailRecognizeEngine.ACTION_RECOGNIZE_ALARM);
        MailJobsTest.fire(alarm.operation);
        MailJobsTest.fire(MailJobsTest.posted(RuntimeEnvironment.getApplication().getString(
                R.string.recognize_ticket_train_notification_title, leaves.getMonthValue(), leaves.getDayOfMonth(), "G101次")).deleteIntent);
        assertEquals(-2, BankBillJobTest.remindTime(shadowOf(alarm.operation).getSavedIntent().getLongExtra("recognize_message_id", -1)));
    }

    /** Two trains leaving at the same minute keep a reminder each, whichever of the two services sets them. */
    @Test
    public void tripsLeavingTogetherKeepTheirReminders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EmailRecognizePreference.get(app).setRecognizeSwitch(true);
        EmailRecognizePreference.get(app).setAutoRemind(true);
        String leaves = DAY.format(LocalDate.now().plusDays(7)) + "08:00";
        MailFilterRun.run(EmailRecognizeActivity.class, 0x680,
                new String[] {RAIL, "网上购票系统-用户支付通知", order("张三", leaves, "G101")},
                new String[] {RAIL, "网上购票系统-用户支付通知", order("李四", leaves, "D305")});
        for (int i = 0; i < 50 && reminders(app).size() < 2; i++) { // the filter sets them as it ends
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(2, reminders(app).size());
        while (shadowOf(app).getNextStartedService() != null) { }
        EmailRecognizeEngine.processRecognizeMail(app);
        Service service = Robolectric.buildService(EmailRecognizeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        assertEquals(2, reminders(app).size());
    }

    /** The trip reminders set for this application, on either alarm manager. */
    static Set<PendingIntent> reminders(Application app) {
        Set<PendingIntent> set = new HashSet<>();
        for (AlarmManager manager : new AlarmManager[] {app.getSystemService(AlarmManager.class),
                ReflectionHelpers.getStaticField(AlarmUtil.class, "alarmManager")}) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                if (EmailRecognizeEngine.ACTION_RECOGNIZE_ALARM.equals(shadowOf(alarm.operation).getSavedIntent().getAction())
                        && shadowOf(alarm.operation).getSavedContext().getApplicationContext() == app) {
                    set.add(alarm.operation);
                }
            }
        }
        return set;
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

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    /** A ticket order as the railway's mail words it (bought today): passenger, departure, stations, train, carriage and seat. */
    static String order(String name, String departure, String train) {
        return "<html><body><div><b>尊敬的" + name + "：您好！您于" + DAY.format(LocalDate.now()) + "在中国铁路客户服务中心网站成功购买了1张车票，票款共计54.50元，"
                + "订单号码 E123456789。所购车票信息如下：1." + name + "，" + departure + "开，北京南站—天津站，" + train
                + "次列车，05车12号，二等座，票价54.5元。</b></div></body></html>";
    }
}
