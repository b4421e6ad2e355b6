package com.velberia.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velberia.email.activity.setup.AccountSetupInputFragment;
import com.velberia.email.activity.setup.WoMailSetupFragment;
import com.velberia.stubs.StatsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** WoMail sign-in by phone number: a wrong number is refused, a right one gets a code and exchanges it for the sign-in token. */
@RunWith(Start.Runner.class)
public class WoMailSignInTest {
    private StatsServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty("velberia.server");
    }

    @Test
    public void signsInByPhoneCode() throws Exception {
        server = StatsServer.start();
        server.answer("oauth/token", "{\"user_id\":\"u1\",\"expires_in\":3600,\"refresh_token\":\"r1\",\"access_token\":\"a1\"}");
        System.setProperty("velberia.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS);
        Activity basics = Start.run();
        basics.findViewById(R.id.womail_login_bt).performClick();
        idle();
        Fragment fragment = basics.getFragmentManager().findFragmentByTag(AccountSetupInputFragment.class.getName());
        assertTrue(String.valueOf(fragment), fragment instanceof WoMailSetupFragment);
        View page = fragment.getView();
        EditText phone = page.findViewById(R.id.account_email);
        Start.assertRoom(phone, page.findViewById(R.id.send_code), page.findViewById(R.id.account_password), page.findViewById(R.id.next));
        phone.setText("12345");
        page.findViewById(R.id.send_code).performClick();
        idle();
        phone.setText("13800138000");
        page.findViewById(R.id.send_code).performClick();
        page.<EditText>findViewById(R.id.account_password).setText("246810");
        page.findViewById(R.id.next).performClick();
        for (int i = 0; i < 40 && server.received("oauth/token").isEmpty(); i++) {
            Thread.sleep(100);
        }
        idle();
        assertEquals(1, server.received("sendSmsLoginCode").size());
        assertEquals("13800138000", server.received("sendSmsLoginCode").get(0).param("mdn"));
        assertEquals("246810", server.received("oauth/token").get(0).param("code"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
