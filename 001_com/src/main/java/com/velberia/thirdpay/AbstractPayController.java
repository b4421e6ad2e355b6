package com.velberia.thirdpay;

import com.velberia.email.activity.setup.CustomProgressDialog;

/**
 * Contract for a payment flow. Outcome callbacks are registered separately from pay(), and the
 * purchase kind comes from PayBean.BUY_STUFF_TYPE.
 */
public interface AbstractPayController {
	public void pay(PayBean.BUY_STUFF_TYPE type, String source, String subject, float price, String description, String ticket,
                    CustomProgressDialog customProgressDialog);
	public void payWithH5(String url, PayBean.BUY_STUFF_TYPE type, boolean isNew);
    public void payOnce();
    public void payByAutoPay();
	public void unPayRegisterReceiver();
	public void dismissDialog();
	public void setPayResultCallback(Runnable runnable);
	public void setPayFailResultCallback(Runnable runnable);
}
