/*
 * Callbacks that report whether copying a native library succeeded or failed.
 */
package com.velberia.dynamicloader.utils;

public interface PlugCallbackStatus {
    void copySOLibrarySuccess();
    void copySOLibraryFail();
}
