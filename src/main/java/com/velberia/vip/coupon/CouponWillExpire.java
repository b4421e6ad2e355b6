/*
 * Holds a response with a numeric code, message and string data.
 */
package com.velberia.vip.coupon;

public class CouponWillExpire {
    public int code;
    public String msg;
    public String data;

}
