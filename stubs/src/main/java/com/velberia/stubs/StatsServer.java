/* Stand-in for the statistics, switch and upgrade servers that the app reports to, which no registry serves: a small working replacement on loopback that keeps each request it is sent and answers as those servers do. Runs and tests start it and point the setting "velberia.server" (see email.statistics.URLMap.resolve) at url(). */
package com.velberia.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class StatsServer extends LoopbackServer {

    /** One request as the server got it: path (with query), body (unzipped when gzip). */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        /** A form field of the body or query, or null. */
        public String param(String name) {
            String all = (path.contains("?") ? path.substring(path.indexOf('?') + 1) : "") + "&" + body;
            for (String pair : all.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    try {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    } catch (Exception e) {
                        return pair.substring(eq + 1);
                    }
                }
            }
            return null;
        }
    }

    private final List<Request> requests = new ArrayList<Request>();
    private final Map<String, String> answers = new LinkedHashMap<String, String>();

    protected StatsServer() {
        // Reporting is on and no event is switched off, as the switch server answers by default.
        answers.put("switch/check", "{\"on\":1,\"offList\":[]}");
        answers.put("upgrade/check", "{\"versionCode\":0}");
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StatsServer start() throws IOException {
        StatsServer stats = new StatsServer();
        stats.listen();
        return stats;
    }

    /** The reply to requests whose path (without query) ends with pathEnd. */
    public synchronized void answer(String pathEnd, String body) {
        answers.put(pathEnd, body);
    }

    /** The requests so far whose path (without query) ends with pathEnd, oldest first. */
    public synchronized List<Request> received(String pathEnd) {
        List<Request> result = new ArrayList<Request>();
        for (Request request : requests) {
            String path = request.path.contains("?") ? request.path.substring(0, request.path.indexOf('?')) : request.path;
            if (path.endsWith(pathEnd)) {
                result.add(request);
            }
        }
        return result;
    }

    /** The answer a test gave for the request's path, else {"code":0,"result":0}. */
    protected String reply(Request request) {
        String reply = "{\"code\":0,\"result\":0}";
        String plainPath = request.path.contains("?") ? request.path.substring(0, request.path.indexOf('?')) : request.path;
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            if (plainPath.endsWith(answer.getKey())) {
                reply = answer.getValue();
            }
        }
        return reply;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        byte[] body = read(in);
        String path = exchange.getRequestURI().toString();
        String reply;
        synchronized (this) {
            Request request = new Request(exchange.getRequestMethod(), path,
                    new String(body, StandardCharsets.UTF_8));
            requests.add(request);
            reply = reply(request);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
