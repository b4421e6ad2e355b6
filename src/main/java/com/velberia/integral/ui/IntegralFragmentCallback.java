/*
 * Implemented by the host activity; fragments pass it an integer key to act on.
 */
package com.velberia.integral.ui;

public interface IntegralFragmentCallback {
    void callFragment(int pram);
}
