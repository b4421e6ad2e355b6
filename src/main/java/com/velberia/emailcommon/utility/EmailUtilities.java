package com.velberia.emailcommon.utility;

import android.content.Context;

import com.velberia.mail.photomanager.AdvertisementAddressLoader;

/**
 * Start-up and maintenance steps of the mail core.
 */
public class EmailUtilities {

    /**
     * Sets the alarm for the next mail reminder again, as alarms do not outlive the process.
     */
    public static void scheduleEasAlarm(Context context) {
        EmailAlarmManager.rescheduleNextAlarm(context);
    }

    /**
     * After the crowdsourced sender flags were reset, the ad sender cache is loaded again.
     */
    public static void resetCrowdsourcingState(Context context) {
        AdvertisementAddressLoader.createADLoadCache();
    }
}
