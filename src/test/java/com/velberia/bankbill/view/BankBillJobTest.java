package com.velberia.bankbill.view;

import static org.junit.Assert.assertEquals;

import com.velberia.bankbill.BankBillPreferences;
import com.velberia.email.Start;
import com.velberia.email.service.MailFilterRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** With bills switched on, BankBillActivity starts the bill filter: the bank's mail is taken as a bill, a friend's is not. */
@RunWith(Start.Runner.class)
public class BankBillJobTest {
    @Test
    public void billFilterMarksOnlyTheBankMail() throws Exception {
        BankBillPreferences.getInstance(RuntimeEnvironment.getApplication()).setBillSwitch(true);
        int[] flags = MailFilterRun.run(BankBillActivity.class, "service@vip.ccb.com", "信用卡对账单");
        assertEquals(0x8000, flags[0] & 0xc000); // a bill, its body to be parsed
        assertEquals(0x4000, flags[1] & 0xc000); // no bill
    }
}
