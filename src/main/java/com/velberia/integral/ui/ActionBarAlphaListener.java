/*
 * Callback that receives an action bar alpha value.
 */
package com.velberia.integral.ui;

public interface ActionBarAlphaListener {
    public void onActionBarAlphaChangeListener(int alpha);
}
