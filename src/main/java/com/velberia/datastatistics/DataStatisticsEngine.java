/*
 * Starts the statistics download service when either the keyword count or the app count is due for
 * collection, judged by the last-run times and frequencies stored in preferences.
 */
package com.velberia.datastatistics;

import android.content.Context;

import com.velberia.datastatistics.services.DataStatisticsServices;
import com.velberia.mail.prefs.UnifiedEmailPreferences;

/**
 * 数据采集
 *
 */
public class DataStatisticsEngine {

    /**
     * 数据下载入口方法
     * @param context
     */
    public  static void startDataDownload(Context context) {
      //首先判断是否需要采集
        UnifiedEmailPreferences mailPrefs = UnifiedEmailPreferences.getInstance(context);
        long countLashTime=mailPrefs.getDataStatisticsKeywordCountLastTime();
        long appLashTime=mailPrefs.getDataStatisticsAppCountLastTime();
        long countFrequency=mailPrefs.getDataStatisticsKeywordCountCollectionFrequency();
        long appFrequency=mailPrefs.getDataStatisticsAppCountCollectionFrequency();
            long now=System.currentTimeMillis();
            // The check is strict, so with a 2-hour frequency an elapsed time of exactly 2 hours
            // does not start the service but 3 hours does. The frequencies must be in milliseconds
            // to match the clock.
            if( now-countLashTime>countFrequency||now-appLashTime>appFrequency){
                DataStatisticsServices.startDataDownload(context);
            }


    }

}
