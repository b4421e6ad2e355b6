/*
 * Formats a millisecond epoch timestamp as yyyy/MM/dd in the default locale and time zone; 0 gives
 * 1970/01/01 under UTC.
 */
package com.velberia.integral.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static String formatDate(long timestamp){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
    	Date date = null;
    	date = new Date(timestamp);
    	return sdf.format(date);
    }

}
