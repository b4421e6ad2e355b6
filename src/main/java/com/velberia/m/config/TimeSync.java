/*
 * Holds process-wide static state for the statistics code: a server-time anchor, a host and an API
 * URL that both have built-in fallbacks, the active StatConfig, and slots for several EventConfig
 * sections. setServerTime pairs a server timestamp with the monotonic boot clock and saves both
 * through Prefs. getCurrentTime moves that anchor forward by the boot-clock time that has passed
 * since it was taken. If no anchor is held in memory it uses the saved pair, and failing that the
 * device clock. config must be assigned before DatabaseHelper is first used, because its singleton
 * reads the Context from it.
 */
package com.velberia.m.config;

import android.os.SystemClock;
import android.util.Base64;

import com.velberia.m.event.StatConfig;
import com.velberia.m.a.d.event.EventConfig;
import com.velberia.remoteconfig.ConfigStore;
import com.velberia.m.event.util.Logger;
import com.velberia.m.event.util.Prefs;
import com.velberia.m.event.util.StringUtils2;

import java.util.HashMap;

public class TimeSync {

    /**
     * Server timestamp in milliseconds, taken at the moment beginClock was read; zero or less
     * means no anchor has been set in this process.
     */
    public static long serverTime;
    /**
     * SystemClock.elapsedRealtime() captured together with serverTime, so the two values always
     * form one pair.
     */
    public static long beginClock;
    public static String host = "";
    public static StatConfig config;

    public static EventConfig.NameUrlPair listener = null;
    public static HashMap<String, EventConfig.ChannelConfig> handlers = null;
    public static EventConfig.UrlConfig sender = null;
    public static EventConfig.GzipSplitConfig storage = null;
    public static EventConfig.BatchConfig sampler = null;
    public static EventConfig.RetryConfig tracker = null;
    public static EventConfig.GapConfig parser = null;
    public static EventConfig.TimelyConfig loader = null;
    public static EventConfig.PercentConfig monitor = null;

    /**
     * Decodes a fixed Base64 string on each call, so every caller gets its own fresh byte array.
     */
    public static byte[] publicKey() {
        return Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAh2LewzfXA6WEGoCQGANQIDrAwoCahkv2yjGXn816o9G/o4z4skOHiYTLybg0lsush7RI906nVQ1Xm9WCDv0X9dItBmWrEU+266dCYbTrBAgo+8p8+V7w1Wu/2cZ+WUGv+zTeTG+i5zfBbZxwOkPZD2W0Dn8+RMEWXB7TvRC8RJQhhjF06O+jymGODe5+3WXweq4FhqsXArHZXynzukR610Tps3rLP1ENBoota9vk8GibJqmvz2YhkWDnz4AtLxpWUD9GJpO2J0etQWPbwSImh9FUxTwDu7XS3pq8LeaQfjsm5FxPymPygljE0H0+FSrlH4Cg2nt3o+HQ7+cqmItX+QIDAQAB".getBytes(), Base64.DEFAULT);
    }


    public static void setServerTime(final long timestamp) {
        Logger.debug("serverTime is : {}", timestamp);
        // Non-positive timestamps are ignored, so a missing server value cannot replace a good
        // anchor.
        if (timestamp > 0) {
            serverTime = timestamp;
            beginClock = SystemClock.elapsedRealtime();
            // Saving both values lets getCurrentTime recover the anchor after the process
            // restarts.
            Prefs.putLong("server_time_key", serverTime);
            Prefs.putLong("begin_clock_time_key", beginClock);
        }
    }

    public static long getCurrentTime() {
        long serverTime = TimeSync.serverTime;
        long beginClock = TimeSync.beginClock;
        // Without an in-memory anchor the saved pair is read on every call; it is not copied back
        // into the static fields.
        if (serverTime <= 0) {
            serverTime = Prefs.getLong("server_time_key", 0L);
            beginClock = Prefs.getLong("begin_clock_time_key", 0L);
            // elapsedRealtime restarts at boot, so a saved clock above the current one means the
            // saved pair no longer lines up; the device wall clock is then used, and the result
            // equals System.currentTimeMillis().
            if (serverTime <= 0 || beginClock <= 0 || beginClock > SystemClock.elapsedRealtime()) {
                serverTime = System.currentTimeMillis();
                beginClock = SystemClock.elapsedRealtime();
            }
        }
        // Example: serverTime 1,000,000 and beginClock 5,000, with elapsedRealtime now at 8,000,
        // gives 1,003,000.
        return serverTime + (SystemClock.elapsedRealtime() - beginClock);
    }

    public static String getHost() {
        return StringUtils2.isEmpty(host) ? "203.0.113.10" : host;
    }

    public static String getApiUrl() {
        final String apiUrl = ConfigStore.getDynamicParamUrl();
        return StringUtils2.isEmpty(apiUrl) ? "http://stats.example/api/dynamicParam/v1/app/" : apiUrl;
    }
}
