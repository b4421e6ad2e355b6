/*
 * Keeps each remote config section as raw JSON text under its own Prefs key and rebuilds typed
 * objects from that text on demand. The version getters read "version" from the stored text, so
 * ConfigParser can compare it with incoming data before deciding to save. Each loader returns null
 * when nothing is stored or the text does not parse, and logs the error. ConfigParser calls the
 * save methods with the same section text it binds, so stored and live values come from one
 * source.
 */
package com.velberia.remoteconfig;

import com.velberia.m.a.d.event.EventConfig;
import com.velberia.m.core.util.Logger;
import com.velberia.m.core.util.Prefs;
import com.velberia.m.core.util.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigStore {
    public static long getAbTestVersion() {
        // This reads the key that saveAbTestConfig writes, and yields 0 when nothing is stored.
        String cache = Prefs.getString("content_ab_test", "");
        return readVersion(cache);
    }

    public static EventConfig.NameUrlPair getAbTestConfig() {
        String abTest = Prefs.getString("content_ab_test", "");
        EventConfig.NameUrlPair listener = null;
        // Empty storage or unparsable text returns null, which leaves the caller's field null.
        if (!StringUtils.isEmpty(abTest)) {
            try {
                JSONObject json = new JSONObject(abTest);
                listener = JsonBinder.bindJson(json, EventConfig.NameUrlPair.class);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
        return listener;
    }


    public static void saveAbTestConfig(String abTest) {
        Prefs.putString("content_ab_test", abTest);
    }

    public static long getSendUrlVersion() {
        // Like the other version getters, this shares its key with the matching save and load
        // methods, so the key strings must stay in step.
        String cache = Prefs.getString("content_send_url", "");
        return readVersion(cache);
    }

    public static EventConfig.UrlConfig getSendUrlConfig() {
        String sendUrl = Prefs.getString("content_send_url", "");
        EventConfig.UrlConfig sender = null;
        if (!StringUtils.isEmpty(sendUrl)) {
            try {
                JSONObject json = new JSONObject(sendUrl);
                sender = JsonBinder.bindJson(json, EventConfig.UrlConfig.class);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
        return sender;
    }

    public static void saveSendUrlConfig(String url) {
        Prefs.putString("content_send_url", url);
    }

    public static long getTransportVersion() {
        String cache = Prefs.getString("content_transport_control", "");
        return readVersion(cache);
    }

    public static TransportControlSet getTransportConfig() {
        String transport = Prefs.getString("content_transport_control", "");
        TransportControlSet set = null;
        if (!StringUtils.isEmpty(transport)) {
            try {
                JSONObject json = new JSONObject(transport);
                // The set is created before binding, so stored text that lacks some subsections
                // still returns a set with only those fields null.
                set = new TransportControlSet();
                set.transportControl = JsonBinder.bindJson(json.optJSONObject("transportControl"), EventConfig.GzipSplitConfig.class);
                set.powerAndWifi = JsonBinder.bindJson(json.optJSONObject("powerAndWifi"), EventConfig.BatchConfig.class);
                set.powerNotWifi = JsonBinder.bindJson(json.optJSONObject("powerNotWifi"), EventConfig.RetryConfig.class);
                set.usbAndWifi = JsonBinder.bindJson(json.optJSONObject("usbAndWifi"), EventConfig.GapConfig.class);
                set.usbNotWifi = JsonBinder.bindJson(json.optJSONObject("usbNotWifi"), EventConfig.TimelyConfig.class);
                set.powerRemain = JsonBinder.bindJson(json.optJSONObject("powerRemain"), EventConfig.PercentConfig.class);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
                // The set is reset so that an object filled up to the failing step is not
                // returned.
                set = null;
            }
        }
        return set;
    }

    public static void saveTransportConfig(String transport) {
        Prefs.putString("content_transport_control", transport);
    }

    public static long getEventsVersion() {
        String cache = Prefs.getString("content_events", "");
        return readVersion(cache);
    }

    public static HashMap<String, EventConfig.ChannelConfig> getEventsMap() {
        String events = Prefs.getString("content_events", "");
        // Null comes back only for empty storage or a parse failure.
        HashMap<String, EventConfig.ChannelConfig> handlers = null;
        if (!StringUtils.isEmpty(events)) {
            try {
                JSONObject json = new JSONObject(events);
                // Stored text without a "data" array gives an empty map from parseEventList, not
                // null.
                JSONArray array = json.optJSONArray("data");
                handlers = ConfigParser.parseEventList(array);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
        return handlers;
    }

    public static void saveEvents(String events) {
        Prefs.putString("content_events", events);
    }

    public static void saveDynamicUrl(String url) {
        Prefs.putString("content_dynamic_url", url);
    }

    /**
     * Example: a stored domain "host" gives "host/api/dynamicParam/v1/app/"; no stored domain
     * gives "".
     */
    public static String getDynamicParamUrl() {
        String domain = Prefs.getString("content_dynamic_url", "");
        if (!StringUtils.isEmpty(domain)) {
            String url = domain + "/api/dynamicParam/v1/app/";
            return url;
        } else {
            return "";
        }
    }

    /**
     * Empty text, unparsable text or a missing "version" field all give 0, which the callers
     * compare as an ordinary version; for example, stored text {"version":5} gives 5.
     */
    private static long readVersion(String content) {
        long version = 0;
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                version = json.optLong("version");
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
        return version;
    }

    /**
     * This holds the typed copy of the stored upload strategy, with one field per subsection, and
     * each field is null when its subsection is absent or fails to bind.
     */
    public static class TransportControlSet {
        public EventConfig.GzipSplitConfig transportControl;
        public EventConfig.BatchConfig powerAndWifi;
        public EventConfig.RetryConfig powerNotWifi;
        public EventConfig.GapConfig usbAndWifi;
        public EventConfig.TimelyConfig usbNotWifi;
        public EventConfig.PercentConfig powerRemain;
    }
}
