/*
 * Runnable with a public counter and a static check that accepts status codes 1, 2 and 3 only.
 */
package com.velberia.vip.paymember;

public class PayStatusCheckTask implements Runnable {

	public int count = 0;

	@Override
	public void run() {
	}
	
	public static boolean isValidStatus(int status) {
        return status == 1 || status == 2 || status == 3;
    }

}
