/*
 * Plain holder that HttpExecutor fills with the status code, the response headers and, for status
 * 200 only, the body text.
 */
package com.velberia.http;

import java.util.List;
import java.util.Map;

public class HttpResponse2 {
    public int statusCode;
    public Map<String, List<String>> headers;
    public String body;
}
