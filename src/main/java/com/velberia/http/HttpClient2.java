/*
 * Entry point for sending an HttpRequest. The single shared instance rewrites the request URL
 * through DnsManager when translateDomain is set, then passes the request to a shared HttpExecutor
 * and returns its response.
 */
package com.velberia.http;

import com.velberia.http.dns.DnsManager;
import com.velberia.m.core.util.Logger;
import com.velberia.m.core.util.StringUtils2;

public class HttpClient2 {

    private static final HttpExecutor executor = new HttpExecutor();

    private HttpClient2(){}

    public static HttpClient2 getInstance() {
        return clientHolder.instance;
    }

    /**
     * Returns null instead of throwing when preparation or execution fails. The exception is only
     * logged, so callers must null-check the result.
     */
    public HttpResponse2 execute(HttpRequest request) {
        HttpResponse2 rsp = null;
        try{
            prepare(request);
            rsp = executor.execute(request);
        } catch (Exception e) {
            Logger.error(e.getMessage() ,e);
        }

        return rsp;
    }

    private void prepare(HttpRequest request) {
        if(request.translateDomain) {
            request.url = DnsManager.getInstance().rewriteUrl(request.url);
            Logger.debug("after trans domain url is: {}", request.url);
            // The Host header carries the domain of the URL the request was built with, because
            // the rewritten URL may now hold an IP.
            String host = request.getHost2();
            if(!StringUtils2.isEmpty(host)) {
                request.addHeader("Host", host);
            }
        }
    }

    private static final class clientHolder {
        private static HttpClient2 instance = new HttpClient2();
    }
}
