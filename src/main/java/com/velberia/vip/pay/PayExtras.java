/*
 * Extra purchase details for a pay request; payMode and quantity default to 1.
 */
package com.velberia.vip.pay;

public class PayExtras {

	public int couponType;
	public float amount;
	public int memberLevel;
	public int status = 0;
	public int payMode = 1;
	public String remark = "";

	public int quantity = 1;

}
