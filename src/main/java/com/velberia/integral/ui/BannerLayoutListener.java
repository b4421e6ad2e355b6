/*
 * Callback that receives four margin values, in left, top, right, bottom order.
 */
package com.velberia.integral.ui;

public interface BannerLayoutListener {

     void setBannerMargins(int left, int top, int right, int bottom);
}
