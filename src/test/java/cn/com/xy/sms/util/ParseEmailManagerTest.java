package cn.com.xy.sms.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velberia.email.Start;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The app's way into the mail-parser library: sender scenes, verification codes, and the train and hotel parsers
 * (bank bills: BankBillJobTest; train tickets on the trip screen: RecognizeJobTest).
 */
@RunWith(Start.Runner.class)
public class ParseEmailManagerTest {
    private static final String BILL_SENDER = "service@vip.ccb.com";
    private static final Map<String, String> NO_EXTEND = Collections.emptyMap();

    @Test
    public void billSenderHasItsSceneAndOthersNone() {
        assertTrue(ParseEmailManager.init(Collections.singleton(BILL_SENDER)));
        assertArrayEquals(new String[] {"01003004"}, ParseEmailManager.getAllowScenes(BILL_SENDER, null));
        assertNull(ParseEmailManager.getAllowScenes("friend@example.com", null));
        assertNull(ParseEmailManager.parseEmailToMap(null, "friend@example.com", "hello", null));
        ParseEmailManager.cleanCache();
    }

    @Test
    public void verificationCodeIsFound() {
        String subject = "邮箱验证码";
        assertTrue(ParseEmailManager.isVCEmail(subject));
        Map<String, Object> result = ParseEmailManager.parseVerCode("no-reply@example.com",
                "您的验证码是482913，10分钟内有效。", subject, null);
        assertEquals("482913", result.get("code"));
    }

    @Test
    public void codeShownTwiceIsSetAsideForTheNewOne() {
        // The old code, shown twice, is set aside, so the code after the second keyword is taken.
        Map<String, Object> result = ParseEmailManager.parseVerCode("no-reply@example.com",
                "交易码作废 3344，新的验证码请输入 5678，旧码 3344 不可用", "验证码", null);
        assertEquals("5678", result.get("code"));
        // A number shown twice that is only part of the code leaves the code whole.
        result = ParseEmailManager.parseVerCode("no-reply@example.com",
                "验证码请输入 202612，订单 2026 已提交，订单 2026 待支付", "验证码", null);
        assertEquals("202612", result.get("code"));
    }

    @Test
    public void trainOrderTakesTheOrderUnitOfTheRailSender() {
        String mail = "<div><b>尊敬的张女士：您好！您于2026年12月10日成功购买了1张车票，票款共计54.50元，订单号码 E123456789。"
                + "所购车票信息如下：1.张三，2026年12月20日08:00开，北京南站—天津站，C2001次列车，05车12号，二等座，票价54.5元。</b></div>";
        assertEquals(4, ParseEmailManager.getAllowScenes("12306@rails.com.cn", null).length); // order, change, refund, new station
        Map<String, Object> train = ParseEmailManager.parseEmailToMap(null, "12306@rails.com.cn", mail, NO_EXTEND);
        assertEquals("05008008", train.get("title_num"));
        assertEquals("C2001次", train.get("travel_trainticketorder_trainnumber"));
        assertEquals("北京南站", train.get("travel_trainticketorder_departure_arr"));
        assertEquals("二等座", train.get("travel_trainticketorder_type_seat"));
    }

    @Test
    public void hotelOrderFieldsAreTakenFromTheirElements() {
        String mail = "<p>Your booking is confirmed and complete</p><span id=\"lblHotelNameData\">Harbour Hotel</span>"
                + "<span id=\"lblLocalHotelNameData\">港湾酒店</span><span id=\"lblHotelAddressData\">1 Bay Road</span>"
                + "<span id=\"lblLocalHotelAddressData\">海湾路1号</span><span id=\"lblReservationData\">1 room, 2 nights</span>"
                + "<span id=\"lblCheckInData\">2026-12-20</span><span id=\"lblCheckOutData\">2026-12-22</span>"
                + "<span id=\"lblBookingIdData2\">88776655</span><span id=\"lblGuestNameData\">ANN LEE</span>"
                + "<span id=\"c1_lblRoomName\">1 X Double Room</span><span id=\"c1_lblTotalPrice\">CNY 1,520.00</span>"
                + "<span id=\"lblOccupancyData\">2 adults</span>";
        Map<String, Object> hotel = ParseEmailManager.parseEmailToMap(null, "no-reply@agoda.com", mail, NO_EXTEND);
        assertEquals("05015108", hotel.get("title_num"));
        assertEquals("Harbour Hotel", hotel.get("travel_hotelorder_hotelname"));
        assertEquals("2", hotel.get("travel_hotelorder_nightnum"));
        assertEquals("1,520.00", hotel.get("travel_hotelorder_money"));
        // Without the confirmation the agent's mail is no order.
        assertNull(ParseEmailManager.parseEmailToMap(null, "no-reply@agoda.com", mail.substring(mail.indexOf("</p>")), NO_EXTEND));
    }
}
