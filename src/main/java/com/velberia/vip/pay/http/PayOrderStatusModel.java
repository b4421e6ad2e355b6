/*
 * Response of the pay-status query: code, message, and data holding the order's ids and status, a
 * dialog's message and button texts, and a status code.
 */
package com.velberia.vip.pay.http;

import com.velberia.vip.coupon.CouponModel;

public class PayOrderStatusModel {
    public int code;
    public String msg;
    public PayOrderStatusData data;
    public transient CouponModel.Item mCouponItem;

    public class PayOrderStatusData
    {
        public PayOrderDetail order;

        public PayDialogInfo dialogInfo;

        public int statusCode;
    }

    public class PayOrderDetail
    {
        public String orderId;
        public String payId;
        public String status;
    }

    public class PayDialogInfo
    {
        public String message;
        public String cancelText;
        public String okText;
    }
}
