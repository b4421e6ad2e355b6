/*
 * Nudges an account's weight up or down by a fixed step, reading and writing it through the
 * account's getter and setter.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.mail.ui.AccountInfo;

public class WeightHelper {

    public WeightHelper(Context ctx) {
    }
    
    /**
     * Each call shifts the weight by this amount, so 70.0 becomes 70.1 or 69.9.
     */
    final static double STEP = 0.1;
    SharedPreferences mSharedPreferences;
    
    public static void addWtight(AccountInfo user) {
        user.setWeight(user.getWeight() + STEP);
    }
    
    public static void reduceWtight(AccountInfo user) {
        user.setWeight(user.getWeight() - STEP);
    }
}
