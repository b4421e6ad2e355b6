/*
 * Writes an exception's stack trace, followed by the trace of each nested cause, to the debug log,
 * but only while the static switch is on. Any failure while building or logging the text is
 * swallowed.
 */
package com.velberia.common;

import com.velberia.mail.utils.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class PublicLogUtils {
    private static String SERVICE_ERR = "SERVICE_ERR";
    private static String TAG = "SERVICE_ERR    ";
    /**
     * Gates ServiceErrLog; while false, the stack trace text is not even built.
     */
    private static boolean SERVICE_ERR_SWITCH = false;

    public static void ServiceErrLog(Exception ex){
        try {
            if(SERVICE_ERR_SWITCH){
                LogUtils.d(SERVICE_ERR, TAG + saveCrashInfoToFile(ex));
            }
        } catch (Exception e) {
        }
    }

    private static String saveCrashInfoToFile(Throwable ex) {
        String result = "";
        try {
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Walks the getCause chain until it returns null, printing each cause's full trace
            // after the outer one.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            result = info.toString();
        } catch (Exception e) {
        }
        // Stays the empty string if building the trace threw.
        return result;
    }
}
