package com.velberia.email;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The program starts: the start runs as far as the build goes, on the manifest's application once it is built. */
@RunWith(Start.Runner.class)
public class StartTest {
    @Test
    public void programStarts() throws Exception {
        Start.run();
        if (Start.built(Start.APPLICATION)) {
            assertEquals(Start.APPLICATION, RuntimeEnvironment.getApplication().getClass().getName());
        }
    }
}
