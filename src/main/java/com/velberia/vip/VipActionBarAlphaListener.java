/*
 * Callback contract through which implementers receive an integer alpha value for an action bar.
 */
package com.velberia.vip;

public interface VipActionBarAlphaListener {
    void onActionBarAlphaChangeListener(int alpha);
}
