/*
 * Two-level cache of resolved IPs per host: an in-memory ConcurrentHashMap and Prefs-backed
 * storage, both holding the same "ip1,ip2:savedTime" string. getIps checks memory first, then
 * storage. parseIps treats entries saved more than 24 hours before TimeSync's current time as
 * empty, which makes DnsManager resolve again.
 */
package com.velberia.http.dns;

import com.velberia.m.config.TimeSync;
import com.velberia.m.core.util.Logger;
import com.velberia.m.core.util.Prefs;
import com.velberia.m.core.util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dns cache
 */
public class DnsCache {

    private ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();
    private PersistentStore store = new PersistentStore();

    public DnsCache() {}

    public List<String> getIps(String host) {
        String sip = cache.get(host);
        List<String> ips = parseIps(sip);
        // An expired or missing memory entry falls back to storage. A storage hit is not copied
        // back into memory, so later lookups keep reading Prefs.
        if(StringUtils2.isEmpty(ips)) {
            ips = parseIps(store.get(host));
        }
        Logger.debug("cache ip is : {}", ips.toString());
        return ips;
    }

    public void saveIps(String host, List<String> ips) {
        // Empty lists are ignored, so a failed resolution never overwrites a cached entry.
        if(!StringUtils2.isEmpty(ips)) {
            String sip = joinIps(ips);
            cache.put(host, sip);
            store.put(host, sip);
        }
    }

    // 格式：ip1,ip2,...:保存时间
    private String joinIps(List<String> ips) {
        int length = ips == null ? 0 : ips.size();
        StringBuilder sb = new StringBuilder(32);
        for(int i=0; i<length; i++) {
            sb.append(ips.get(i));
            if (i < length-1) {
                sb.append(",");
            }
        }

        if(sb.length() > 1) {
            sb.append(":").append(String.valueOf(TimeSync.getCurrentTime()));
        }

        return sb.toString();
    }

    public List<String> parseIps(String ipstxt) {

        List<String> ips = new ArrayList<String>();
        if(StringUtils2.isEmpty(ipstxt)) {
            return ips;
        }

        String iptxt = "";
        long time = 0;
        // lastIndexOf splits at the final colon, before the timestamp. Without a colon, iptxt
        // stays empty. A non-numeric timestamp leaves time at 0. In both cases the entry reads as
        // expired and an empty list comes back.
        int index = ipstxt.lastIndexOf(":");
        if(index > 0) {
            try {
                iptxt = ipstxt.substring(0, index);
                time = Long.parseLong(ipstxt.substring(index + 1, ipstxt.length()));
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
            }
        }

        String[] iparray = iptxt.split(",");
        if(null == iparray || iparray.length == 0 ) {
            return ips;
        }


        long curMis = TimeSync.getCurrentTime();
        Logger.debug("jdoe last save ip time is : {}", time);
        // 24*60*60*1000 is 86,400,000 ms. An entry exactly that old is still returned.
        if(curMis - time > 24*60*60*1000) {
            // 超过24小时cache过期
            return ips;
        }

        // Arrays.asList is fixed-size, so callers cannot add or remove IPs in the result.
        ips = Arrays.asList(iparray);
        return ips;
    }

    /**
     * 持久化存储器
     */
    private static class PersistentStore {
        public PersistentStore() {}

        /**
         * The keys are bare host names in Prefs.
         */
        public void put(String key, String value) {
            Prefs.putString(key, value);
        }

        public String get(String key) {
            return Prefs.getString(key, "");
        }
    }

}
