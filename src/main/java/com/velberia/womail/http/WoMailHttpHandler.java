package com.velberia.womail.http;

import com.velberia.email.statistics.URLMap;
import com.velberia.mail.utils.LogUtils;
import com.velberia.womail.WoMailInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request to the auth server and gives back its answer as
 * {response_code: HTTP status, response_msg: body text}.
 */
public class WoMailHttpHandler {

    private static final String TAG = "WoMailHttpHandler";
    private static final String[] METHODS = { "GET", "POST", "DELETE", "PUT" };

    /**
     * method is one of WoMailInterface.METHOD_*; the headers go with the request. Returns null
     * when the server cannot be reached.
     */
    public static JSONObject makeRequest(String url, int method, Map<String, String> header) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(URLMap.resolve(url)).openConnection();
            conn.setConnectTimeout(WoMailInterface.SOCKET_CONNECT_TIMEOUT);
            conn.setReadTimeout(WoMailInterface.SOCKET_READ_TIMEOUT);
            conn.setRequestMethod(METHODS[method]);
            conn.setRequestProperty(WoMailInterface.CONTENT_TYPE, WoMailInterface.CONTENT_TYPE_CHARSET);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[WoMailInterface.SOCKET_BUFFER_SIZE];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    body.write(buffer, 0, count);
                }
                in.close();
            }
            JSONObject result = new JSONObject();
            result.put(WoMailInterface.RESPONSE_CODE, code);
            result.put(WoMailInterface.RESPONSE_MSG, body.toString("UTF-8"));
            return result;
        } catch (java.io.IOException | JSONException e) {
            LogUtils.e(TAG, "request failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
