/*
 * Declares one method that tells an implementer to pause or resume.
 */
package com.velberia.cache;

public interface Pausable {
    public void setPaused(boolean paused);
}
