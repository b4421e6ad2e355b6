package com.velberia.vip.pay.http;

import com.velberia.vip.coupon.CouponModel;

public class PayOrderStatusModel {
    public int code;
    public String msg;
    public PayOrderStatusData data;
    /**
     * Marked transient, so Java serialization and Gson's default settings both skip this field
     * when mapping a response.
     */
    public transient CouponModel.Item mCouponItem;

    public class PayOrderStatusData
    {
        public PayOrderDetail detail;

        public int status;
    }

    public class PayOrderDetail
    {
        public String value1;
        public String value2;
        public String value3;
        public String value4;
        public String value5;
        public String value6;
    }
}
