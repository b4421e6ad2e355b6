/* Stand-in for the old Dropbox SDK (com.dropbox.client2), which no registry serves: no Dropbox server is reached here, so every path is not found (404). */
package com.dropbox.client2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class RESTUtility {
    private RESTUtility() {
    }

    /** Parses a date in the server's form, e.g. "Sat, 21 Aug 2010 22:31:20 +0000"; null if it is not one. */
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss ZZZZZ", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
