/*
 * Declares a single no-argument callback, onThemeUpdate, for observers to implement.
 */
package com.velberia.skin.lib.listener;

public interface ISkinUpdate {
    void onThemeUpdate();
}
