package com.velberia.vip.pay;

import com.velberia.vip.coupon.CouponModel;
import com.velberia.vip.paymember.OrderStatusTask;
import com.velberia.vip.paymember.PayStatusCheckTask;

/**
 * Mutable order state. orderId and payInfo are overwritten once the server returns the order data.
 */
public class PayRequest {
	// 支付类型
	public PayConstants.PayType channel = PayConstants.PayType.PAY_ALI;
	public PayConstants.PayType2 product;
	// 额外信息
	public PayExtras extras;
	// 优惠券
	public CouponModel.Item coupon;

	public boolean isRetry = false;
	public boolean autoRenew = false; // an automatic-repay (contract) order, asked by the H5 page

	public boolean showProgress = false;

	// 支付需要的后台数据
	public String payInfo;
	// 购买的价格
	public float price;

	public String title;
	public String description;
	public String orderId;

	/**
	 * notifyResult sets the result code into count before calling run.
	 */
	public PayStatusCheckTask callback;

	public String remark;

	public String productName;

	public OrderStatusTask listener;

	// the pay server's result notify addresses of a classic course order
	public String wxNotifyUrl;
	public String aliNotifyUrl;

}
