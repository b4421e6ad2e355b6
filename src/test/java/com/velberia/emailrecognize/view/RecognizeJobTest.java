package com.velberia.emailrecognize.view;

import static org.junit.Assert.assertEquals;

import com.velberia.email.Start;
import com.velberia.email.service.MailFilterRun;
import com.velberia.emailrecognize.EmailRecognizePreference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * With recognition switched on, EmailRecognizeActivity starts the trip filter and the parse it queues: the agent's two
 * ticket orders are parsed by its parser and stored as flights; the agent's mail that is no order is rejected, a
 * friend's mail left alone.
 */
@RunWith(Start.Runner.class)
public class RecognizeJobTest {
    static final String AGENT = "elong-air@vip.elong.com";

    @Test
    public void ticketOrdersParsedAndStored() throws Exception {
        EmailRecognizePreference.get(RuntimeEnvironment.getApplication()).setRecognizeSwitch(true);
        String[][] rows = MailFilterRun.run(EmailRecognizeActivity.class, 0x680,
                new String[] {AGENT, "机票出票", order("E12345678", "1280")},
                new String[] {AGENT, "机票出票", order("E87654321", "960")},
                new String[] {AGENT, "会员通知", "<div>积分到账</div>"});
        JSONObject first = new JSONObject(rows[0][1]);
        assertEquals(0x1d00, Integer.parseInt(rows[0][0]) & 0x3f80); // kept, parsed, a flight
        assertEquals("05001020", first.getString("title_num"));
        assertEquals("E12345678", first.getString("travel_issueairticket_ordernum_arr"));
        assertEquals("1280", first.getString("travel_issueairticket_money"));
        assertEquals("960", new JSONObject(rows[1][1]).getString("travel_issueairticket_money"));
        assertEquals(0x280, Integer.parseInt(rows[2][0]) & 0x3f80); // no order: rejected
        assertEquals(0x80, Integer.parseInt(rows[3][0]) & 0x3f80); // the friend's mail
    }

    static String order(String number, String price) {
        return "<html><body><div>订单详情</div><table><tr><td>-</td><td>-</td><td>-</td><td>订单编号：" + number + "</td><td>-</td>"
                + "<td>订单总价：¥" + price + "元</td><td>-</td><td>-</td><td>服务电话 4009333333</td></tr></table></body></html>";
    }
}
