package com.velberia.exchange.service;

import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;

import com.velberia.exchange.Configuration;

/**
 * Removes the calendars (and with them their events) an Exchange account synced into the phone.
 */
public class CalendarWiper {

    public static void wipe(Context context, String emailAddress) {
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, emailAddress)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        Configuration.EXCHANGE_ACCOUNT_MANAGER_TYPE)
                .build();
        context.getContentResolver().delete(uri, CalendarContract.Calendars.ACCOUNT_NAME + "=? AND "
                + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[] { emailAddress, Configuration.EXCHANGE_ACCOUNT_MANAGER_TYPE });
    }
}
