/*
 * Presenter contract for paging coupon lists by status and checking certificates.
 */
package com.velberia.vip.exchangecoupon.presenter;

public interface CouponExchangeCallback extends CouponPresenter {
    void loadCoupons(int offset, int limit, int status);

    void checkCertificate(String certificateNo);

}
