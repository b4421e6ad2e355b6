/*
 * Single-method callback given the new enabled state.
 */
package com.velberia.notification;

public interface ToggleListener {
    void onEnabledChanged(boolean enabled);
}
