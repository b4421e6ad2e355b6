/*
 * Rewrites URLs so that their host becomes a resolved IP address. resolveIps tries DnsCache and,
 * on a miss, DnsResolver, caching any non-empty result. pickIp chooses one address at random.
 * rewriteUrl rebuilds the URL around that address, or keeps the original host when resolution
 * yields nothing.
 */
package com.velberia.http.dns;

import com.velberia.m.core.util.Logger;
import com.velberia.m.core.util.StringUtils2;

import java.net.URI;
import java.util.List;
import java.util.Random;

/**
 * DnsManager
 */
public class DnsManager {

    private DnsCache cache = new DnsCache();

    private DnsManager() {}

    public static DnsManager getInstance() {
        return dmHolder.instance;
    }

    public String rewriteUrl(String url) {
        URI uri = URI.create(url);
        String rurl;
        // URLs whose host is already an IP are returned in their existing form.
        if(StringUtils2.isIpAddress(uri.getHost())) {
            rurl = uri.toString();
        } else {
            try {
                String host = pickIp(uri.getHost(), uri.getPort());
                host = StringUtils2.isEmpty(host) ? uri.getHost() : host;
                String rest = (uri.getRawPath() == null ? "" : uri.getRawPath())
                        + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                        + (uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment());
                rurl = new URI(uri.getScheme(), uri.getUserInfo(), host, uri.getPort(), null, null, null).toString() + rest;
            } catch (Exception e) {
                Logger.error(e.getMessage(), e);
                // Any exception while rebuilding returns the input URL unchanged.
                rurl = new String(url);
            }
        }
        return  rurl;
    }

    private String pickIp(String host, int port) {
        List<String> ips = resolveIps(host, port);
        String ip = "";
        if (!StringUtils2.isEmpty(ips)) {
            ip = ips.get(0);
            // With several IPs, each has an equal chance of being chosen.
            if(ips.size() > 1) {
                int index = new Random().nextInt(ips.size());
                ip = ips.get(index);
            }
        }
        return ip;
    }

    public List<String> resolveIps(String domain, int port) {

        List<String> cips = cache.getIps(domain);

        if(StringUtils2.isEmpty(cips)) {
            cips = DnsResolver.resolveIp(domain, port);
            if(!StringUtils2.isEmpty(cips)) {
                cache.saveIps(domain, cips);
            }
        }

        return cips;
    }

    private static final class dmHolder {
        private static DnsManager instance = new DnsManager();
    }
}
