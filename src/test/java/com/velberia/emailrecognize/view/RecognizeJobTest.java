package com.velberia.emailrecognize.view;

import static org.junit.Assert.assertEquals;

import com.velberia.email.Start;
import com.velberia.email.service.MailFilterRun;
import com.velberia.emailrecognize.EmailRecognizePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** With recognition switched on, EmailRecognizeActivity starts the trip filter: the airline agent's mail is kept for parsing, a friend's is not. */
@RunWith(Start.Runner.class)
public class RecognizeJobTest {
    @Test
    public void tripFilterKeepsOnlyTheAgentMail() throws Exception {
        EmailRecognizePreference.get(RuntimeEnvironment.getApplication()).setRecognizeSwitch(true);
        int[] flags = MailFilterRun.run(EmailRecognizeActivity.class, "elong-air@vip.elong.com", "机票出票");
        assertEquals(0x100, flags[0] & 0x180); // kept, its body to be parsed
        assertEquals(0x80, flags[1] & 0x180); // left alone
    }
}
