/*
 * Persists payment state in one private preferences file: the last order id, an auto-pay flag, and
 * a coupon expiry count per status. A single instance is created lazily under synchronization from
 * the application context, so it does not hold on to any activity. Unset values read as "", false
 * and 0.
 */
package com.velberia.vip.pay;

import android.content.Context;
import android.content.SharedPreferences;

public class CouponStore {

	private SharedPreferences preferences;

	private static CouponStore instance;

	public static synchronized CouponStore getInstance(Context context) {
		if (instance == null) {
			instance = new CouponStore(context.getApplicationContext());
		}
		return instance;
	}

	private CouponStore(Context context) {
		preferences = context.getSharedPreferences("payment_config",
				Context.MODE_PRIVATE);
	}

	public String getLastOrderId() {
		return preferences.getString("last_pay_order_id", "");
	}

	public void setLastOrderId(String orderId) {
		preferences.edit().putString("last_pay_order_id", orderId).apply();
	}

	public boolean isAutoPay() {
		return preferences.getBoolean("last_isAutoPay", false);
	}

	public void setAutoPay(boolean isAutoPay) {
		preferences.edit().putBoolean("last_isAutoPay", isAutoPay).apply();
	}

	/**
	 * Each status has its own key: status "1" reads coupon_expire_count_1.
	 */
	public int getCouponExpireCount(String status) {
		return preferences.getInt("coupon_expire_count_" + status, 0);
	}

	public void setCouponExpireCount(String status, int count) {
		preferences.edit().putInt("coupon_expire_count_" + status, count)
				.apply();
	}

}
