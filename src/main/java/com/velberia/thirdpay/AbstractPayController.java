/*
 * Operations a payment controller offers: start a purchase from order details or from an H5 page
 * URL, run one-off or automatic payment, tear down its receiver and dialog, and register success
 * and failure Runnables.
 */
package com.velberia.thirdpay;

import com.velberia.email.ui.dialog2.CustomProgressDialog;

public interface AbstractPayController {
	public void pay(PayBean.BUY_STUFF_TYPE type, String subject, String body, float price, String tradeNo, String autoPayUrl,
                    String notifyUrl, CustomProgressDialog customProgressDialog);
	public void payWithH5(String url, PayBean.BUY_STUFF_TYPE type, boolean isNew);
    public void payOnce();
    public void payByAutoPay();
	public void unPayRegisterReceiver();
	public void dismissDialog();
	public void setPayResultCallback(Runnable runnable);
	public void setPayFailResultCallback(Runnable runnable);
}
