package com.velberia.thirdpay.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The pay module's HTTP calls: order and order state requests to the pay server (answer to the
 * given handler) and the plain POST of the WeChat prepay request.
 */
public class HttpPayCustomUtils {

    public enum METHOD {
        GET, POST
    }

    /**
     * Sends params as a form (POST) or as the query (GET); the handler hears the answer on the
     * calling thread's looper.
     */
    public static void getPayDataFromNet(String url, METHOD method, Map<String, String> params,
            AsyncHttpResponseHandler handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = params == null ? null : new RequestParams(params);
        if (method == METHOD.POST) {
            client.post(url, requestParams, handler);
        } else {
            client.get(url, requestParams, handler);
        }
    }

    /**
     * POSTs content (ISO-8859-1) and returns the answer's bytes, or null when the request fails
     * or the answer is not 200.
     */
    public static byte[] httpPost(String url, String content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            OutputStream out = connection.getOutputStream();
            out.write(content.getBytes("ISO8859-1"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            in.close();
            return buffer.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
