package com.velberia.vip.exchangecoupon.bean;

import java.util.List;

/**
 * The answer of the coupon list request: a result code and one page of coupons.
 */
public class ExchangeCouponJson {
    private int code;
    private List<ExchangeCouponBean> data;

    public int getCode() {
        return code;
    }

    public List<ExchangeCouponBean> getCertificateBeenList() {
        return data;
    }
}
