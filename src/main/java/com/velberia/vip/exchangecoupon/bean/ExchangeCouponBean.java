package com.velberia.vip.exchangecoupon.bean;

/**
 * One coupon of the user's coupon list (the "exchange coupons" answer of the pay server). type is
 * the coupon kind as text: "1" an exchange coupon (CouponModel.EXCHAGNE_COUPON), "2" a full-amount
 * discount (CouponModel.FULL_COUPON). expireTime is in milliseconds.
 */
public class ExchangeCouponBean {
    private String couponId;
    private String couponName;
    private String code;
    private String type;
    private String price;
    private String usePrice;
    private String dueTimeTitle;
    private long expireTime;

    public String getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getUsePrice() {
        return usePrice;
    }

    public String getDueTimeTitle() {
        return dueTimeTitle;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
