/*
 * Activity contract the launch fragments use to end the flow and route back presses.
 */
package com.velberia.email.ui.launch;

public interface LaunchHost {
    void dismissAndJump();

    void setCurrentFragment(BackPressInterceptor fragment);
}
