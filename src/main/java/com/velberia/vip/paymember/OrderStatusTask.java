/*
 * Runnable that carries a PayOrderStatusModel in a public field.
 */
package com.velberia.vip.paymember;

import com.velberia.vip.pay.http.PayOrderStatusModel;

public class OrderStatusTask implements Runnable {
	public PayOrderStatusModel orderStatus;

	@Override
	public void run() {
	}

}
