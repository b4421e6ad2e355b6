/*
 * Callback that receives new and old scroll offsets.
 */
package com.velberia.integral.ui;

public interface IntegralScrollChangeListener {
    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
