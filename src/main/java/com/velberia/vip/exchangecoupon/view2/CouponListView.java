/*
 * Callbacks a coupon presenter drives: replace or append coupon pages per status, report a
 * certificate outcome, report network failure.
 */
package com.velberia.vip.exchangecoupon.view2;

import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;

import java.util.List;

public interface CouponListView extends BaseView {
    void showCoupons(List<ExchangeCouponBean> coupons1,int offset,int status);

    void appendCoupons(List<ExchangeCouponBean> coupons,int status);

    void showPaySuccess(boolean isSuccess);

    void showNetworkError();
}
