package com.velberia.common.http;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.KingsoftHttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Requests to the app's web services. Answers are the body on success and, as the server
 * client writes them, "-ERR:code:message" on failure ("-ERR:net_error:..." without an answer).
 */
public class HttpUtils {
    private static final int TIMEOUT_MILLIS = 15000;

    /** A signed POST to an app API, through the server client. */
    public static String request(String url, List<NameValuePair> params) {
        return KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext())
                .postSigned(url, params);
    }

    /** A plain form POST through the server client. */
    public static String requestWithParams(String url, List<NameValuePair> params) {
        return KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext())
                .postForm(url, params);
    }

    public static String doGet(String url, List<NameValuePair> params) {
        return get(url, params, null);
    }

    public static String doPost(String url, List<NameValuePair> params) {
        return post(url, params, null);
    }

    public static String get(String url, List<NameValuePair> params, Map<String, String> headers) {
        String query = params == null || params.isEmpty() ? "" : URLEncodedUtils.format(params, "UTF-8");
        String fullUrl = query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        return execute("GET", fullUrl, null, headers);
    }

    public static String post(String url, List<NameValuePair> params, Map<String, String> headers) {
        String form = params == null ? "" : URLEncodedUtils.format(params, "UTF-8");
        return execute("POST", url, form, headers);
    }

    private static String execute(String method, String url, String form, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(com.velberia.email.statistics.URLMap.resolve(url)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return "-ERR:" + code + ":" + connection.getResponseMessage();
            }
            return read(connection.getInputStream());
        } catch (IOException e) {
            return "-ERR:net_error:" + e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
