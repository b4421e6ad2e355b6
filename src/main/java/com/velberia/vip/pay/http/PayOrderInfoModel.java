/*
 * Response envelope for order creation: code, message and a Data block whose payInfo type is set
 * by the subclass, PayH5WxBean in PayOrderInfoWxModel and String in the other two.
 */
package com.velberia.vip.pay.http;

import com.velberia.vip.pay.PayH5WxBean;

public class PayOrderInfoModel<T> {
    public int code;
    public String msg;
    public Data data;

    public class Data {

        public String orderId;

        public String monthly;

        public T payInfo;

        public String payWay;//1 ali   2 wx
    }

    public class PayOrderInfoWxModel extends PayOrderInfoModel<PayH5WxBean>
    {

    }

    public class PayOrderInfoAilModel extends PayOrderInfoModel<String>
    {

    }

    public class CertificateInfoModel extends PayOrderInfoModel<String>
    {

    }

}
