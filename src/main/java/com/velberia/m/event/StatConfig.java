/*
 * Carries the statistics settings (Context, app id, app key, channel, debug flag and an extras
 * map), built through StatConfigBuilder. Getters return an empty string for text fields that were
 * never set. The constructor copies the extras entries into a map it owns, so later changes to the
 * builder's map do not reach a built config.
 */
package com.velberia.m.event;

import android.content.Context;

import com.velberia.m.event.util.Logger;
import com.velberia.m.event.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class StatConfig {

    private Context context;
    private String appId;
    private String appKey;
    private String channel;
    private boolean debug;
    /**
     * Never null after construction.
     */
    private Map<String, Object> extras;

    public void setAppKey(final String appkey) {
        appKey = appkey;
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public static StatConfigBuilder builder() {

        return new StatConfigBuilder();
    }

    /**
     * No argument is checked; a null context is accepted even though DatabaseHelper later reads it
     * through TimeSync.config.
     */
    public StatConfig(Context context, String appId, String appKey, String channel, boolean debug, Map<String, Object> extras) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.channel = channel;
        this.debug = debug;

        // this.extras is still null at this point, so a new map is created every time.
        if (this.extras == null) {
            this.extras = new HashMap<>();
        }
        if (!StringUtils2.isEmpty(extras)) {
            this.extras.putAll(extras);
        }
    }

    public static class StatConfigBuilder {

        private Context context;
        private String appId;
        private String appKey;
        private String channel;
        private boolean debug;

        public StatConfig build() {
            return new StatConfig(context, appId, appKey, channel, debug, extras);
        }

        /**
         * Starts empty so extras() can merge into it; repeated calls add up, and a later value
         * replaces an earlier one for the same key.
         */
        private Map<String, Object> extras = new HashMap<>();

        public StatConfigBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public StatConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public StatConfigBuilder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public StatConfigBuilder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public StatConfigBuilder extras(Map<String, Object> extras) {
            // A null map is ignored and does not clear extras added earlier.
            if (extras != null) {
                this.extras.putAll(extras);
            }
            return this;
        }

        public StatConfigBuilder setDebug(boolean debug) {
            // Logger is switched at once, before build is called, and stays switched even if the
            // builder is thrown away.
            Logger.setDebug(debug);
            this.debug = debug;
            return this;
        }
    }
}
