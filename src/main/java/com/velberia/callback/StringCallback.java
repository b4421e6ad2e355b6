/*
 * Callback that hands a single String value to its receiver.
 */
package com.velberia.callback;

public interface StringCallback {
    void onValue(String value);
}
