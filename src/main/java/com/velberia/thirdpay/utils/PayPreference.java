/*
 * Process-wide singleton over the private "payment_config" SharedPreferences file. It stores the
 * last payment's order ID and whether that payment used auto-pay.
 */
package com.velberia.thirdpay.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PayPreference {
    private static final String PREFERENCES_FILE = "payment_config";
    public static final String LAST_PAY_ORDER_ID = "last_pay_order_id";
    public static final String LAST_IS_AUTO_PAY  = "last_isAutoPay";

    private SharedPreferences mSharedPreferences;
    private static PayPreference mInstance;

    private PayPreference(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Only the application
     * context is kept, so a passed Activity is not retained.
     */
    public synchronized static PayPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PayPreference(context.getApplicationContext());
        }
        return mInstance;
    }

    public String getLastPayOrderID() {
        // Returns "" when no order has been recorded.
        return mSharedPreferences.getString(
                LAST_PAY_ORDER_ID, "");
    }

    public void setLastPayOrderID(String orderID) {
        // apply() updates memory at once and writes to disk asynchronously.
        mSharedPreferences.edit().putString(
                LAST_PAY_ORDER_ID, orderID).apply();
    }

    public boolean getLastIsAutoPay() {
        return mSharedPreferences.getBoolean(LAST_IS_AUTO_PAY, false);
    }

    public void setLastIsAutoPay(boolean isAutoPay) {
        mSharedPreferences.edit().putBoolean(LAST_IS_AUTO_PAY, isAutoPay).apply();
    }
}
