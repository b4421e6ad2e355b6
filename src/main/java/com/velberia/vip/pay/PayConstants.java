/*
 * Names the two payment channels and the purchasable product kinds, each product carrying a fixed
 * integer code.
 */
package com.velberia.vip.pay;

public class PayConstants {
	public enum PayType {
		// 支付宝支付
		PAY_ALI,
		// 微信支付
		PAY_WX
	}

	public enum PayType2 {

		//开会员
		MEMBER(99),
		//充云米
		RICE(100),
		//买皮肤
		SKIN(101),
		WPS_CLASS(102),
		MEMBER_H5(103),
		MEMBER_WPS(20);

		private int value;

		public int getValue() {
			return value;
		}

		PayType2(int value) {
			this.value = value;
		}
	}


}
