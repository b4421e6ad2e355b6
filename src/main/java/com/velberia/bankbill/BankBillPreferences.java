/*
 * Keeps a few boolean flags for the bank bill feature in a private SharedPreferences file, reached
 * through one shared instance from getInstance. Each setter writes through the single Editor made
 * at construction and calls apply. Each getter reads the same key back, defaulting to false,
 * except the bill update flag, which defaults to true.
 */
package com.velberia.bankbill;

import android.content.Context;
import android.content.SharedPreferences;

public class BankBillPreferences {

    private final Context appContext;
    private static BankBillPreferences instance;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private BankBillPreferences(Context context) {
        // Keeps the application context rather than the caller's, so the static instance does not
        // hold a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.preferences = appContext.getSharedPreferences("BankBillsPreference", Context.MODE_PRIVATE);
        this.editor = this.preferences.edit();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static BankBillPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new BankBillPreferences(context);
        }
        return instance;
    }

    public void setBindSwitchChanged(boolean isChanged) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // following read already sees the new value.
        this.editor.putBoolean("bind_switch_changed", isChanged).apply();
    }

    public boolean isBindSwitchChanged() {
        return this.preferences.getBoolean("bind_switch_changed", false);
    }

    public boolean isAutoRemind() {
        return this.preferences.getBoolean("auto_remind", false);
    }

    public void setAutoRemind(boolean checked) {
        this.editor.putBoolean("auto_remind", checked).apply();
    }

    public void setUnreadBill(boolean unreadBill) {
        this.editor.putBoolean("unread_bill", unreadBill).apply();
    }

    public void setCheckProtocol(boolean isChecked) {
        this.editor.putBoolean("check_protocol", isChecked).apply();
    }

    public boolean isCheckProtocol() {
        return this.preferences.getBoolean("check_protocol", false);
    }

    public boolean isBillSwitch() {
        return preferences.getBoolean("bill_switch", false);
    }

    public void setBillSwitch(boolean needCheck) {
        this.editor.putBoolean("bill_switch", needCheck).apply();
    }

    /**
     * Defaults to true, so an update counts as pending until false has been stored.
     */
    public boolean isBillUpdateFlag() {
        return preferences.getBoolean("bill_update_flag", true);
    }

    public void setBillUpdateFlag(boolean isUpdate) {
        this.editor.putBoolean("bill_update_flag", isUpdate).apply();
    }
}
