package com.velberia.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.velberia.email.R;
import com.velberia.email.Start;
import com.velberia.mail.prefs.UnifiedEmailPreferences;
import com.velberia.mail.providers.Mails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The gesture lock: a pattern is set (too short is refused), asked for when the app comes back, and reset by the account's password. */
@RunWith(Start.Runner.class)
public class GestureLockTest {
    private static final int[] PATTERN = {0, 1, 2, 5, 8};

    @Test
    public void setAskAndReset() throws Exception {
        Mails.create("first@example.test");
        long second = Mails.create("second@example.test").accountId;
        Context app = RuntimeEnvironment.getApplication();
        HostAuth recv = Account.restoreAccountWithId(app, second).getOrCreateHostAuthRecv(app);
        recv.mPassword = "secret";
        recv.update(app, recv.toContentValues());
        // The host's task list: the app's own screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, GestureConfigActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        GestureConfigActivity.goGestureConfigActivity(settings, 1);
        ActivityController<GestureConfigActivity> config = Robolectric.buildActivity(GestureConfigActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(config.get().findViewById(R.id.preference_gesture_pwd_checkbox));
        config.get().findViewById(R.id.preference_gesture_pwd_checkbox).performClick();
        IntentForResult add = shadowOf(config.get()).getNextStartedActivityForResult();
        assertEquals(GestureActivity.ACTION_ADD, add.intent.getIntExtra(GestureActivity.GESTURE_MODE_TYPE, 0));
        ActivityController<GestureActivity> drawing = Robolectric.buildActivity(GestureActivity.class, add.intent).setup();
        GestureActivity draw = drawing.get();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(draw.findViewById(R.id.gesture_cv));
        draw.onGestureEnd(new int[] {0, 1, 2});
        assertEquals(draw.getString(R.string.gesture_four_points_least), draw.<TextView>findViewById(R.id.prompt_tv).getText().toString());
        draw.onGestureEnd(PATTERN);
        draw.onGestureEnd(PATTERN);
        assertTrue(draw.isFinishing());
        drawing.pause().stop().destroy();
        UnifiedEmailPreferences prefs = UnifiedEmailPreferences.getInstance(app);
        assertTrue(prefs.isGestureLock());

        // The app goes to the background and comes back: the lock screen asks for the pattern.
        config.pause().stop();
        idle(3);
        config.restart().start().resume();
        IntentForResult check = shadowOf(config.get()).getNextStartedActivityForResult();
        assertEquals(GestureActivity.ACTION_CHECK, check.intent.getIntExtra(GestureActivity.GESTURE_MODE_TYPE, 0));
        ActivityController<GestureActivity> lock = Robolectric.buildActivity(GestureActivity.class, check.intent).setup();
        lock.get().onGestureEnd(new int[] {3, 4, 5, 6});
        assertFalse(lock.get().isFinishing());
        lock.get().onGestureEnd(PATTERN);
        assertTrue(lock.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock.get()).getResultCode());
        lock.pause().stop().destroy();

        // Forgotten: the lock screen's reset asks for an account's password; a wrong one is refused, the right one clears the lock.
        ActivityController<GestureActivity> again = Robolectric.buildActivity(GestureActivity.class, check.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Start.assertRoom(again.get().findViewById(R.id.gesture_cv), again.get().findViewById(R.id.uncertain_btn));
        again.get().findViewById(R.id.uncertain_btn).performClick();
        IntentForResult forget = shadowOf(again.get()).getNextStartedActivityForResult();
        GestureForgetActivity reset = Robolectric.buildActivity(GestureForgetActivity.class, forget.intent).setup().get();
        idle(1);
        EditText password = reset.findViewById(R.id.et_password);
        Start.assertRoom(password, reset.findViewById(R.id.btn_check));
        password.setText("wrong");
        reset.findViewById(R.id.btn_check).performClick();
        idle(1);
        assertEquals(reset.getString(R.string.gesture_account_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        password.setText("secret");
        reset.findViewById(R.id.btn_check).performClick();
        idle(1);
        assertTrue(reset.isFinishing());
        shadowOf(again.get()).receiveResult(forget.intent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        assertFalse(prefs.isGestureLock());
        assertEquals("", prefs.getGesturePassword());
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }
}
