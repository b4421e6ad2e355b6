package com.velberia.vip;

import com.velberia.vip.pay.PayConstants;

import java.io.Serializable;

/**
 * Serializable, so it can be put into a Bundle or Intent extra. toString prints only some of the
 * fields.
 */
public class VipBuyBean implements Serializable{
	public double payAmount;
	public PayConstants.PayType2 buyType = PayConstants.PayType2.MEMBER;
	public int months;
	public double discount;
	public String time;
	public double unitPrice;
	public int  quantity;
	public double totalPrice;
	
	@Override
	public String toString() {
		return "VipBuyBean{" +
				" toBuy=" + buyType +
				", time='" + time + '\'' +
				", disCount=" + discount +
				", unitPrice=" + unitPrice +
				'}';
	}

}
