/*
 * Lifecycle contract for releasing a presenter's view and cancelling pending work.
 */
package com.velberia.vip.exchangecoupon.presenter;

public interface CouponPresenter {

    void detach();

    void unsubscribe();
}
