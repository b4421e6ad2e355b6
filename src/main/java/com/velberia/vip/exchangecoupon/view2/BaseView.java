/*
 * Marker type that bounds the view a presenter may hold; it declares no methods.
 */
package com.velberia.vip.exchangecoupon.view2;

public interface BaseView {
}
