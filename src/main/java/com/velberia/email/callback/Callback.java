/*
 * Declares a single hook with no arguments and no result, run through call().
 */
package com.velberia.email.callback;

public interface Callback {
    public void call();
}
