/*
 * Success callback whose run does nothing; subclasses override run.
 */
package com.velberia.vip.paymember;

/** 支付成功后，成功的回调 **/
public class PaySuccessRunable implements Runnable {
    public String mLink;
    public String mType;
    @Override
    public void run() {
    }
    
}
