package com.velberia.vip;

import com.velberia.thirdpay.PayBean;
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
	// what the old pay flow (PayActivity, PayMemberFragment) buys: the WPS membership (silver, memtype 20, the contract
	// ContractManager looks for) unless set; and the price row's corner label and sale text
	public PayBean.BUY_STUFF_TYPE mToBuy = PayBean.BUY_STUFF_TYPE.BUY_MEMBERSHIP_SILVER;
	public String angle;
	public String mSale;
	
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
