/*
 * Resolves a domain to IP strings from three sources that resolveIp tries in order. First is the
 * system resolver, keeping only addresses whose probe page answers. Second is an HTTP query to a
 * fixed address, and third is a query to the server host from TimeSync. Each later source runs
 * only when the earlier one gave an empty list. All HTTP calls go through HttpClient2, so they run
 * synchronously and a failed call shows up as a null response.
 */
package com.velberia.http.dns;

import com.velberia.m.config.TimeSync;
import com.velberia.http.HttpClient2;
import com.velberia.http.HttpRequest;
import com.velberia.http.HttpResponse2;
import com.velberia.m.core.util.Logger;
import com.velberia.m.core.util.StringUtils2;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DnsResolver
 */
public class DnsResolver {
    public static List<String> queryHttpDns(String domain) {
        //// 通过httpdns解析
        String url = "http://119.29.29.29/d?dn="+domain;
        HttpRequest requestDns = new HttpRequest(url);
        // Turned off because the target is already an IP address and needs no rewrite.
        requestDns.translateDomain = false;
        HttpResponse2 responseDns = HttpClient2.getInstance().execute(requestDns);
        List<String> ips = new ArrayList<String>();
        if(null != responseDns && !StringUtils2.isEmpty(responseDns.body)) {
            String[] iparray = responseDns.body.split(";");
            if(null != iparray && iparray.length > 0) {
                ips = Arrays.asList(iparray);
            }
        }
        return ips;
    }

    public static List<String> resolveLocal(String domain, int port) {

        List<String> validIps = new ArrayList<String>();

        // system resolve
        try {
            // Each system-resolved address is probed over HTTP, so resolution time grows with the
            // number of addresses, and an address whose probe fails is dropped.
            InetAddress[] ips = InetAddress.getAllByName(domain);
            int length = null == ips ? 0 : ips.length;
            for (int i = 0; i < length; i++) {
                String ip = ips[i].getHostAddress();
                if(probeIp(ip, port)) {
                    validIps.add(ip);
                }
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        }

        return validIps;
    }

    public static List<String> queryServerDns(String domain) {
        //// 通过server解析
        String action = "/api/dns/d?dn=";
        String url = String.format("http://%s" + action, TimeSync.getHost()) + domain;
        // translateDomain is left on here, so this request's host also goes through DnsManager.
        HttpRequest request = new HttpRequest(url);
        HttpResponse2 response = HttpClient2.getInstance().execute(request);
        List<String> ips = new ArrayList<String>();
        if(null != response && !StringUtils2.isEmpty(response.body)) {
            // Unlike the HTTP query above, this response is split on commas.
            String[] iparray = response.body.split(",");
            if(null != iparray && iparray.length > 0) {
                ips = Arrays.asList(iparray);
            }
        }
        return ips;
    }

    public static List<String> resolveIp(String domain, int port) {

        List<String> ips = null;
        try {
            // 先尝试使用系统解析
            ips = DnsResolver.resolveLocal(domain, port);
            if (StringUtils2.isEmpty(ips)) {
                // 系统DNS解析不到，使用httpdns解析
                ips = DnsResolver.queryHttpDns(domain);

                if (StringUtils2.isEmpty(ips)) {
                    // 通过服务端解析
                    ips = queryServerDns(domain);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged at debug level and whatever list was found so far is returned.
            // It stays null if resolveLocal itself threw.
            Logger.debug(e.getMessage(), e, new Object[0]);
        }

        return ips;
    }

    private static boolean probeIp(String ip, int port) {
        // IPv6 literals contain colons, so they are bracketed to keep the URL parseable; for
        // example, ::1 with port 8080 becomes [::1]:8080. A port of 0 or -1 is left off.
        if (ip.indexOf(':') >= 0) {
            ip = "[" + ip + "]";
        }
        if (port > 0) {
            ip = ip + ":" + port;
        }

        Logger.debug("proof url is : {}", String.format("http://%s/proof.html", ip));
        HttpRequest testReq = new HttpRequest(String.format("http://%s/proof.html", ip));
        testReq.translateDomain = false;
        HttpResponse2 response = HttpClient2.getInstance().execute(testReq);
        // An address counts as usable only on status 200 with a body containing "welcome". A null
        // response from a failed request counts as unusable.
        if(null != response && response.statusCode == 200
                && !StringUtils2.isEmpty(response.body)
                && response.body.indexOf("welcome") >= 0) {
            return true;
        }

        return false;
    }
}
