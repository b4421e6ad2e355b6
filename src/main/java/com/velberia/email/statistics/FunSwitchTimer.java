/*
 * Rate-limits a per-switch action by storing, in the "fun_switch" preferences under the switch's
 * code, the time it last fired.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.velberia.ads.AdsUtils.SwitchType;

public class FunSwitchTimer {

    /**
     * 统计时间间隔，默认23个小时
     */
    public static long intervalMillis = 23L * 60 * 60 * 1000L;
    public static boolean isIntervalElapsed(Context context , SwitchType type) {

        SharedPreferences settings = context.getSharedPreferences("fun_switch", Context.MODE_PRIVATE);
        long previous = settings.getLong(String.valueOf(type.getCode()), 0L);
        long current = System.currentTimeMillis();

        try {
            // With the 23-hour default (82,800,000 ms), a stamp from 24 hours ago returns true and
            // is replaced by now. A stamp from 10 hours ago returns false, as do a missing stamp,
            // a stamp in the future and a gap of exactly the interval.
            if (previous == 0L
                    || ((current > previous) && (current - previous) < intervalMillis)) {
                return false;
            }

            if ((current - previous) > intervalMillis) {
                settings.edit().putLong(String.valueOf(type.getCode()), current)
                    .apply();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
