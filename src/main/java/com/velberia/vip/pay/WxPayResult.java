/*
 * A VipEvent carrying a WeChat payment result code and extra data, read by PayManager's receiver.
 */
package com.velberia.vip.pay;

import com.velberia.vip.event.VipEvent;

public class WxPayResult extends VipEvent {
    public String resultCode;
    public String data;

    public WxPayResult(String resultCode, String data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
