package com.velberia.email;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program starts: the manifest's application is created and the start runs as far as the build goes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void programStarts() throws Exception {
        Start.run();
        assertEquals("com.velberia.email.EmailApplication", RuntimeEnvironment.getApplication().getClass().getName());
    }
}
