/*
 * Applies a remote configuration JSON string by handing each section in turn to a parser that
 * writes into static fields of TimeSync and into Prefs through ConfigStore. Each versioned section
 * compares its "version" with the one stored for it. A differing value persists the raw section
 * text and rebinds the objects in TimeSync; an equal value only fills TimeSync fields that are
 * still null from the stored copy. parseEventList is shared with ConfigStore so that cached event
 * text is rebuilt the same way.
 */
package com.velberia.remoteconfig;

import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.EventConfig;
import com.velberia.m.core.util.Logger;
import com.velberia.m.core.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {
    // 解析更新远程配置
    public static void parse(String begin, boolean isDefault) {
        // Null or empty input changes nothing, neither TimeSync nor the stored values.
        if (!StringUtils.isEmpty(begin)) {
            try {
                JSONObject json = new JSONObject(begin);
                // Only non-default input calls TimeSync.setServerTime; a default config leaves
                // that value untouched.
                if (!isDefault) {
                    parseServerTime(json);
                }
                // The DNS IP and the dynamic URL are written on every call without a version
                // check, and optString yields "" for a missing key, so an absent key overwrites
                // both with an empty value.
                parseDnsIp(json);
                parseDynamicUrl(json);
                // The next four sections treat any version difference, up or down, as new data.
                parseAbTest(json);
                parseSendUrls(json);
                parseUploadStrategy(json);
                parseEvents(json);
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }
    }

    // 解析服务器时间
    private static void parseServerTime(JSONObject json) {
        TimeSync.setServerTime(json.optLong("serverTime"));
    }

    // 动态域名
    private static void parseDynamicUrl(JSONObject json) {
        ConfigStore.saveDynamicUrl(json.optString("dynamicUrl"));
    }

    // 域名对应IP
    private static void parseDnsIp(JSONObject json) {
        TimeSync.host = json.optString("dnsParseIp");
    }

    // AbTest
    private static void parseAbTest(JSONObject json) {
        JSONObject abTest = json.optJSONObject("abTestTag");
        if (abTest != null) {
            // optLong gives 0 for a missing "version" and readVersion gives 0 when nothing is
            // stored, so a first section without a version matches (nv 0, ov 0) and takes the
            // restore path instead of being saved.
            long nv = abTest.optLong("version");
            long ov = ConfigStore.getAbTestVersion();
            if (nv != ov) {
                ConfigStore.saveAbTestConfig(abTest.toString());
                TimeSync.listener = JsonBinder.bindJson(abTest, EventConfig.NameUrlPair.class);
            } else if (TimeSync.listener == null) {
                TimeSync.listener = ConfigStore.getAbTestConfig();
            }
        }
    }

    // 发送地址
    private static void parseSendUrls(JSONObject json) {
        JSONObject sendUrls = json.optJSONObject("sendUrls");
        if (sendUrls != null) {
            long nv = sendUrls.optLong("version");
            long ov = ConfigStore.getSendUrlVersion();
            Logger.debug("parse sendUrl nv = {}, ov = {}", nv, ov);
            // Example: stored version 3 and incoming version 4 save the text and rebind
            // TimeSync.sender; incoming version 3 keeps sender, or loads it from Prefs if it is
            // still null.
            if (nv != ov) {
                ConfigStore.saveSendUrlConfig(sendUrls.toString());
                TimeSync.sender = JsonBinder.bindJson(sendUrls, EventConfig.UrlConfig.class);
            } else if (TimeSync.sender == null) {
                TimeSync.sender = ConfigStore.getSendUrlConfig();
            }
        }
    }

    // 上传策略
    private static void parseUploadStrategy(JSONObject json) {
        JSONObject strategy = json.optJSONObject("uploadStrategy");
        if (strategy != null) {
            long nv = strategy.optLong("version");
            long ov = ConfigStore.getTransportVersion();
            if (nv != ov) {
                ConfigStore.saveTransportConfig(strategy.toString());
                // On a new version all six fields are replaced, and a missing subsection makes
                // bindJson return null, which clears that field.
                TimeSync.storage = JsonBinder.bindJson(strategy.optJSONObject("transportControl"), EventConfig.GzipSplitConfig.class);
                TimeSync.sampler = JsonBinder.bindJson(strategy.optJSONObject("powerAndWifi"), EventConfig.BatchConfig.class);
                TimeSync.tracker = JsonBinder.bindJson(strategy.optJSONObject("powerNotWifi"), EventConfig.RetryConfig.class);
                TimeSync.parser = JsonBinder.bindJson(strategy.optJSONObject("usbAndWifi"), EventConfig.GapConfig.class);
                TimeSync.loader = JsonBinder.bindJson(strategy.optJSONObject("usbNotWifi"), EventConfig.TimelyConfig.class);
                TimeSync.monitor = JsonBinder.bindJson(strategy.optJSONObject("powerRemain"), EventConfig.PercentConfig.class);
            } else {
                ConfigStore.TransportControlSet set = ConfigStore.getTransportConfig();
                // On an equal version each field is taken from the stored set only while it is
                // null, so objects already bound in this process are kept.
                if (set != null) {
                    if (TimeSync.storage == null)
                        TimeSync.storage = set.transportControl;
                    if (TimeSync.sampler == null)
                        TimeSync.sampler = set.powerAndWifi;
                    if (TimeSync.tracker == null)
                        TimeSync.tracker = set.powerNotWifi;
                    if (TimeSync.parser == null)
                        TimeSync.parser = set.usbAndWifi;
                    if (TimeSync.loader == null)
                        TimeSync.loader = set.usbNotWifi;
                    if (TimeSync.monitor == null)
                        TimeSync.monitor = set.powerRemain;
                }
            }
        }
    }

    // 事件配置
    private static void parseEvents(JSONObject json) {
        JSONObject events = json.optJSONObject("events");
        if (events != null) {
            long nv = events.optLong("version");
            long ov = ConfigStore.getEventsVersion();
            Logger.debug("parse events nv = {}, ov = {}", nv, ov);
            if (nv != ov) {
                ConfigStore.saveEvents(events.toString());
                // The new map replaces the previous one entirely rather than merging into it.
                TimeSync.handlers = parseEventList(events.optJSONArray("data"));
            } else if (StringUtils.isEmpty(TimeSync.handlers)) {
                TimeSync.handlers = ConfigStore.getEventsMap();
            }
        }
    }

    // 事件配置
    public static HashMap<String, EventConfig.ChannelConfig> parseEventList(JSONArray datas) {
        // A null array gives an empty map, not null.
        int lenName = datas == null ? 0 : datas.length();
        HashMap<String, EventConfig.ChannelConfig> map = new HashMap<String, EventConfig.ChannelConfig>();
        for (int i = 0; i < lenName; i++) {
            JSONObject cc = datas.optJSONObject(i);
            EventConfig.ChannelConfig pair = JsonBinder.bindJson(cc, EventConfig.ChannelConfig.class);
            // 加密属性
            JSONArray encrypts = cc.optJSONArray("encryptAttrs");
            // If "encryptAttrs" is absent, encrypts keeps whatever binding left, because bindJson
            // sets only String, numeric and boolean fields; repeated names collapse in the
            // HashSet.
            if (encrypts != null && pair != null) {
                int len = encrypts.length();
                pair.encrypts = new HashSet<String>();
                for (int j = 0; j < len; j++) {
                    pair.encrypts.add(encrypts.optString(j));
                }
            }
            // Entries are keyed by name, so a later entry with the same name replaces an earlier
            // one, and entries that fail to bind are dropped.
            if (pair != null) {
                map.put(pair.name, pair);
            }
        }
        return map;
    }
}
