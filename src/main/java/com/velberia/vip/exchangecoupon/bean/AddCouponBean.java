package com.velberia.vip.exchangecoupon.bean;

/**
 * The answer of adding a coupon by its certificate code: a result code and, when it was added, the
 * coupon (its id, serial number and kind: 1 a certificate for a gift, 2 a member coupon used at
 * once, other kinds go to the member purchase).
 */
public class AddCouponBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String couponId;
        private String sn;
        private int couponType;

        public String getCouponId() {
            return couponId;
        }

        public String getSn() {
            return sn;
        }

        public int getCouponType() {
            return couponType;
        }
    }
}
