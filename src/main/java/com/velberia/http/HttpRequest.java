/*
 * Mutable description of one HTTP call: method code, target URL, optional headers and params, and
 * a RequestBody. HttpExecutor reads its fields and calls buildQuery, getFullUrl and compress.
 * HttpClient2 may replace url with an IP form, while originalUrl keeps the URL given at
 * construction, so getHost2 still reports the domain.
 */
package com.velberia.http;

import com.velberia.m.core.util.Logger;
import com.velberia.m.core.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class HttpRequest {
    /**
     * These method codes are compared in HttpExecutor's switches. execute routes any other value
     * through the GET path.
     */
    public final static int GET    = 0x01;
    public final static int POST   = 0x02;
    public final static int PUT    = 0x03;
    public final static int DELETE = 0x04;

    public int method = GET;
    public String url;
    public HashMap<String, String> headers;
    public HashMap<String, String> params;
    public RequestBody body = new RequestBody();
    /**
     * When true, HttpClient2 replaces the URL's host with a resolved IP before sending. Requests
     * that already target an IP address set it to false.
     */
    public boolean translateDomain = true;
    /**
     * Set at construction and never updated, unlike url.
     */
    private String originalUrl;

    public HttpRequest(String url, int method) {
        this.headers = null;
        this.params = null;
        this.method = method;
        this.url = url;
        this.originalUrl = url;
    }

    public HttpRequest(String url) {
        this(url, GET);
    }

    /**
     * Creates the map on first use, and a repeated key overwrites the earlier value. Returns this
     * for chaining.
     */
    public HttpRequest addHeader(String key, String val) {
        if(null == headers) {
            headers = new HashMap<String, String>();
        }

        this.headers.put(key, val);

        return this;
    }

    public boolean hasUrl() {
        return !StringUtils2.isEmpty(this.url);
    }

    /**
     * Joins URL-encoded params as k=v pairs separated by &; for example, {q=a b} gives "q=a+b".
     * Order follows HashMap iteration. Null or empty params give an empty string, and a null key
     * or value appends the text "null".
     */
    public String buildQuery() {

        String query = "";

        if(!StringUtils2.isEmpty(this.params)) {
            StringBuilder sb = new StringBuilder(32);
            int i = 0;
            for(Map.Entry<String, String> it: this.params.entrySet()) {
                i++;
                sb.append(encode(it.getKey())).append("=").append(encode(it.getValue()));
                // The counter puts & between pairs but not after the last one.
                if(i != this.params.size()) {
                    sb.append("&");
                }
            }
            query = sb.toString();
        }

        return query;
    }

    private static String encode(String s) {
        if (s == null) {
            return s;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Returns null for an empty string. Otherwise it returns the gzip bytes of the string in the
     * platform default charset; finish() writes the gzip trailer before the bytes are taken.
     */
    public byte[] compress(String str) throws IOException {
        byte[] result = null;
        if (!StringUtils2.isEmpty(str)) {
            ByteArrayOutputStream os = null;
            GZIPOutputStream gos = null;
            try {
                os = new ByteArrayOutputStream();
                gos = new GZIPOutputStream(os);
                byte[] buf = str.getBytes();
                gos.write(buf, 0, buf.length);
                gos.flush();
                gos.finish();
                result =  os.toByteArray();
            } finally {
                if (os != null) {
                    os.close();
                }
                if (gos != null) {
                    gos.close();
                }
            }
        }

        return result;
    }

    public String getFullUrl() {
        String temp = this.url;
        String query = buildQuery();
        if (!StringUtils2.isEmpty(query)) {
            if (temp.indexOf("?") > 0) {
                temp = temp.endsWith("?") || temp.endsWith("&") ? temp + query : temp + "&" + query;
            } else {
                temp = temp + "?" + query;
            }
        }
        return temp;
    }

    /**
     * Returns the host of the URL given at construction, or an empty string when that URL is empty
     * or malformed.
     */
    public String getHost2() {
        String domain = "";
        if(!StringUtils2.isEmpty(originalUrl)) {
            try {
                domain = new URL(originalUrl).getHost();
            } catch (MalformedURLException e) {
                Logger.error(e.getMessage(), e);
            }
        }

        return domain;
    }

}
