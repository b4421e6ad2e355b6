/*
 * Carries the request's string body and whether HttpExecutor should gzip it. hasBody treats null
 * and empty strings alike, and in that case POST falls back to form params.
 */
package com.velberia.http;

import com.velberia.m.core.util.StringUtils2;

public class RequestBody {
    public boolean gzip;
    public String body;

    public RequestBody() {}

    public RequestBody setBody(String requestBody) {
        this.body = requestBody;
        return this;
    }

    public RequestBody setGzip(boolean isGzip) {
        this.gzip = isGzip;
        return this;
    }

    public boolean hasBody(){
        return !StringUtils2.isEmpty(body);
    }
}
