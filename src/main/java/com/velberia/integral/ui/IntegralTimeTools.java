package com.velberia.integral.ui;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IntegralTimeTools {
	
	/**
	 * Builds a new formatter on each call and uses the default time zone, so 0 gives 1970/01/01
	 * only in zones at or east of UTC.
	 */
	public static String stampToDate(long s){
	    String res;
	    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd",Locale.getDefault());
	    Date date = new Date(s);
	    res = simpleDateFormat.format(date);
	    return res;
	}
}
