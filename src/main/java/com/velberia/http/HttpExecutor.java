/*
 * Performs one blocking HttpURLConnection exchange for an HttpRequest. execute picks doGet or
 * doPost by method code. Both go through openConnection, which builds the URL, installs TLS
 * settings for https and calls configureConnection to set the method, timeouts and headers.
 * readResponse then fills an HttpResponse2. The static block sets a JVM-wide system property when
 * the class loads, so every connection in the process can send restricted headers such as Host.
 */
package com.velberia.http;

import com.velberia.m.core.util.StringUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class HttpExecutor {

    // 允许设置 Host 等受限请求头
    static {
        // Without this property the JDK's HttpURLConnection silently ignores restricted headers
        // such as Host, which HttpClient2.prepare sets for IP-rewritten URLs.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    public HttpResponse2 execute(HttpRequest req) throws IOException {

        // A null or empty URL fails fast here with NullPointerException, which HttpClient2.execute
        // catches and logs.
        if(!req.hasUrl()) {
            throw new NullPointerException("req url must not be null");
        }

        HttpResponse2 rsp;

        // PUT shares POST's body-sending path and DELETE shares GET's. An unknown method code
        // takes the GET path here, but configureConnection sets no request method for it, so
        // HttpURLConnection keeps its default.
        switch (req.method) {
            case HttpRequest.GET:
                rsp = doGet(req);
                break;
            case HttpRequest.POST:
                rsp = doPost(req);
                break;
            case HttpRequest.PUT:
                rsp = doPost(req);
                break;
            case HttpRequest.DELETE:
                rsp = doGet(req);
                break;
            default:
                rsp = doGet(req);
        }

        return rsp;
    }

    private HttpResponse2 doPost(HttpRequest req) throws IOException {

        OutputStream out = null;
        HttpURLConnection conn = openConnection(req);
        conn.setDoInput(true);
        conn.setDoOutput(true);

        HttpResponse2 rsp = new HttpResponse2();
        try {
            byte[] bodyData = null;
            // A gzip body is compressed. Otherwise the raw body is sent, or, when there is none,
            // the form-encoded params in the platform default charset; for example, params {a=1}
            // give the bytes of "a=1". With neither, nothing is written.
            if (req.body.hasBody() && req.body.gzip) {
                bodyData = req.compress(req.body.body);
            } else {
                String body = req.body.hasBody()? req.body.body : req.buildQuery();
                if (!StringUtils2.isEmpty(body)) {
                    bodyData = body.getBytes();
                } else {
                    bodyData = null;
                }
            }

            // Content-Length is set only when there are bytes, and before connect, because request
            // headers cannot change after connecting.
            if (null != bodyData) {
                conn.setRequestProperty("Content-Length", String.valueOf(bodyData.length));
            }

            conn.connect();
            if (null != bodyData) {
                out = conn.getOutputStream();
                out.write(bodyData);
                out.flush();
            }

            // The response is read before the finally block closes the output stream.
            readResponse(conn, rsp);
        } finally {
            if(null != out) {
                out.close();
            }
        }

        return rsp;
    }

    private HttpResponse2 doGet(HttpRequest req) throws IOException {
        HttpURLConnection conn = openConnection(req);
        HttpResponse2 rsp = new HttpResponse2();
        conn.connect();
        readResponse(conn, rsp);
        return rsp;
    }

    /**
     * Only status 200 yields a body. For any other code the error stream is opened and closed
     * unread, so body stays null while statusCode and headers are still set.
     */
    private void readResponse(HttpURLConnection conn, HttpResponse2 rsp) throws IOException {
        InputStream in = null;
        try {
            rsp.statusCode = conn.getResponseCode();
            rsp.headers = conn.getHeaderFields();
            if (rsp.statusCode == 200) {
                String gzip = conn.getContentEncoding();
                // A Content-Encoding containing "gzip" wraps the stream in GZIPInputStream, so
                // body holds the decompressed text.
                if(gzip != null && gzip.contains("gzip")) {
                    in = new GZIPInputStream(conn.getInputStream());
                } else {
                    in = conn.getInputStream();
                }

                rsp.body = readStream(in);
            } else {
                in = conn.getErrorStream();
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    private void applyHeaders(HttpRequest req, HttpURLConnection conn) {
        // configureConnection applies these custom headers last, so they replace same-named
        // defaults such as User-Agent.
        if(!StringUtils2.isEmpty(req.headers)) {
            for (Map.Entry<String, String> it : req.headers.entrySet()) {
                conn.setRequestProperty(it.getKey(), it.getValue());
            }
        }

    }

    private HttpURLConnection openConnection(HttpRequest req) throws IOException {
        String url;
        // Only GET and DELETE carry params in the query string. POST and PUT use the bare URL, and
        // POST sends its params in the body.
        if (req.method == HttpRequest.GET || req.method == HttpRequest.DELETE) {
            url = req.getFullUrl();
        } else {
            url = req.url;
        }
        URL remote = new URL(url);
        HttpURLConnection conn;
        // For https, the connection gets a default-trust SSLContext and a verifier that checks the
        // certificate against the original host.
        if("https".equalsIgnoreCase(remote.getProtocol())) {
            conn = (HttpsURLConnection)remote.openConnection();
            ((HttpsURLConnection)conn).setSSLSocketFactory(SslUtils.createSocketFactory());
            ((HttpsURLConnection)conn).setHostnameVerifier(createHostnameVerifier(req));
        } else {
            conn = (HttpURLConnection) remote.openConnection();
        }
        configureConnection(req, conn);
        return conn;
    }

    /**
     * When the request's original URL has a host, the wrapper ignores the name it is given, which
     * may be an IP after DNS rewriting, and verifies the session against that host. Otherwise the
     * default verifier is used unchanged.
     */
    private HostnameVerifier createHostnameVerifier(HttpRequest req) {
        final HostnameVerifier verifier = SslUtils.createHostnameVerifier();
        final String host = req.getHost2();
        if (StringUtils2.isEmpty(host)) {
            return verifier;
        }
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession session) {
                return verifier.verify(host, session);
            }
        };
    }

    private void configureConnection(HttpRequest req, HttpURLConnection conn) throws ProtocolException {
        switch (req.method){
            case HttpRequest.GET:
                conn.setRequestMethod("GET");
                break;
            case HttpRequest.POST:
                conn.setRequestMethod("POST");
                // POST content headers mirror doPost's choice: gzip bodies get Content-Encoding
                // gzip and octet-stream, and all other bodies get form-urlencoded. PUT sets no
                // Content-Type here.
                if (req.body.hasBody() && req.body.gzip) {
                    conn.setRequestProperty("Content-Encoding", "gzip");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                break;
            case HttpRequest.PUT:
                conn.setRequestMethod("PUT");
                break;
            case HttpRequest.DELETE:
                conn.setRequestMethod("DELETE");
                break;
        }

        // The connect timeout is 20 seconds and the read timeout is 60 seconds. Exceeding either
        // throws an IOException out of execute.
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(60 * 1000);
        conn.setUseCaches(false);
        conn.setRequestProperty("accept","*/*");
        conn.setRequestProperty("connection","Keep-Alive");
        // Advertising gzip lets the server reply with gzip Content-Encoding, which readResponse
        // decodes.
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 6.0.1; MI 4W Build/MMB29M; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/51.0.2704.81 Mobile Safari/537.36");

        applyHeaders(req, conn);
    }

    /**
     * Decodes with the platform default charset in 4096-char chunks until the end of the stream.
     * An empty stream yields an empty string.
     */
    private String readStream(InputStream in) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder(128);
        char[] buf = new char[4096];
        int len;
        try {
            while ((len = br.read(buf, 0, buf.length)) > 0) {
                sb.append(buf, 0, len);
            }
        } finally {
            br.close();
        }

        return sb.toString();
    }

}
