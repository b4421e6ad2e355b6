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

/** The app's way into the mail-parser library: sender scenes, bill rules and verification codes. */
@RunWith(Start.Runner.class)
public class ParseEmailManagerTest {
    private static final String BILL_SENDER = "service@vip.ccb.com";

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
}
