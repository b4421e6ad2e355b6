/*
 * Records how often code runs per PID, and the total milliseconds it took, then logs those totals.
 * A caller wraps work in enter, which returns a PCFlag holding the id and start time, and passes
 * that flag to leave, which adds one call and the elapsed time to the shared slot for that id.
 */
package com.velberia.mail.perf;

import com.velberia.mail.utils.LogUtils;

import java.util.Locale;

public class PC {

    public static String TAG = "PERF";

    public static boolean EN_LOG = false;

    public static long START_TIME_STAMP = System.currentTimeMillis();

    public static long SPACE_TIME = 1000;

    /**
     * Set once at class load, to 1500 with the defaults, so later changes to SPACE_TIME do not
     * alter it.
     */
    public static long WAIT_TIME = SPACE_TIME + 500;

    /**
     * Indexed by PID ordinal. A slot stays null until the first leave for that id, and printing
     * skips null slots.
     */
    private static Value[] values = new Value[PID.values().length];

    /**
     * Returns null when logging is off or the id is disabled, and leave ignores that null.
     */
    public static PCFlag enter(PID id) {
        if (EN_LOG && id.getEnable()) {
            return new PCFlag(id, System.currentTimeMillis());
        }
        return null;
    }

    public static void leave(PCFlag pf) {
        // Checked again here, so a flag taken while logging was on is dropped if EN_LOG is cleared
        // before leave.
        if (EN_LOG) {
            if (pf != null) {
                long timeStamp = System.currentTimeMillis();
                long interval = timeStamp - pf.stamp;

                int index = pf.pId.ordinal();
                Value v = values[index];
                if (v == null) {
                    v = new Value();
                    values[index] = v;
                }

                v.invokeCount++;
                v.totalTime += interval;
            }
        }
    }

    public static void outputStatistics() {
        if (EN_LOG) {
            LogUtils.i(TAG, "********************Performance Counter Statistics********************");
            for (int i = 0; i < values.length; i++) {
                Value v = values[i];
                if (v != null) {
                    LogUtils.i(TAG, String.format(Locale.getDefault(), "* %s: Count-%d, Elapsed-%d\n",
                            PID.values()[i].getTag(), v.invokeCount, v.totalTime));
                }
            }
            LogUtils.i(TAG, "**********************************************");
        }
    }

    /**
     * f is a PID ordinal, and a value outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static void outputSomeOne(int f) {
        if (EN_LOG) {
            LogUtils.i(TAG, "********************Performance Counter SomeOne********************");
            Value v = values[f];
            if (v != null) {
                LogUtils.i(TAG, String.format(Locale.getDefault(), "* %s: Count-%d, Elapsed-%d\n",
                        PID.values()[f].getTag(), v.invokeCount, v.totalTime));
            }
            LogUtils.i(TAG, "**********************************************");
        }
    }

    public static void outputAll() {
        outputStatistics();
    }

    private static class Value {
        int invokeCount;
        int totalTime;
    }
}
