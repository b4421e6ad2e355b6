/*
 * Decides at app start whether statistics collection is due and, if so, starts the statistics
 * download. Two separate schedules, keyword counts and app counts, are each a stored last-run time
 * plus a stored interval, all in milliseconds and read from the shared email preferences.
 */
package com.velberia.datastatistics;

import android.content.Context;

import com.velberia.datastatistics.services.DataStatisticsServices;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

public class DataStatisticsLauncher {
    public static void startIfDue(final Context context) {
        UnifiedEmailPreferences emailPreferences = UnifiedEmailPreferences.getInstance(context);
        long gKeywordLastTime = emailPreferences.getDataStatisticsKeywordCountLastTime();
        long gAppDownloadLastTime = emailPreferences.getDataStatisticsAppCountLastTime();
        long gKeywordFrequency = emailPreferences.getDataStatisticsKeywordCountCollectionFrequency();
        long gAppDownloadFrequency = emailPreferences.getDataStatisticsAppCountCollectionFrequency();
        long now = System.currentTimeMillis();
        // One overdue schedule is enough to start it. For example, with a last run of 1000, an
        // interval of 500 and now 1600, the gap of 600 exceeds 500. A gap exactly equal to the
        // interval does not count as overdue.
        if ((now - gKeywordLastTime > gKeywordFrequency) || (now - gAppDownloadLastTime > gAppDownloadFrequency)) {
            DataStatisticsServices.startDataDownload(context);
        }
    }
}
