package com.velberia.email;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * An uncaught exception goes through the crash handlers the start installs: the crash is recorded
 * and handed on to the system's handler (here a recorder, so no handler ends the JVM).
 */
@RunWith(Start.Runner.class)
public class CrashHandlerTest {
    static final Throwable[] SYSTEM = new Throwable[1];

    @BeforeClass
    public static void systemHandler() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> SYSTEM[0] = e);
    }

    @Test
    public void uncaughtExceptionIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MailPreferences prefs = MailPreferences.getInstance(app);
        assertFalse(prefs.isWpsAppCrash());

        RuntimeException boom = new IllegalStateException("boom");
        Thread thread = new Thread(() -> { throw boom; }, "crashing");
        thread.start();
        thread.join();

        assertSame(boom, SYSTEM[0]);
        assertTrue(prefs.isWpsAppCrash());
    }
}
