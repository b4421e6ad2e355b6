/*
 * Keeps one HTTP client for the whole process, used to post entities, and treats only status 200
 * as success. The private constructor sets a 2 s connect timeout and a 10 s read timeout. It
 * registers plain http on port 80 and https on port 443 over a thread-safe connection manager, so
 * the shared client can serve several threads. getInstance creates the instance lazily with
 * double-checked locking on the volatile field.
 */
package com.velberia.KSO.stat.Utils;

import com.velberia.KSO.stat.KsoStat;
import com.velberia.email.logger.LogUtils;

import java.io.BufferedReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpPoster {
    public static final String logTag = KsoStat.logTag;
    private HttpClient httpClient = null;
    private static volatile HttpPoster instance = null;

    private HttpPoster() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 2000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry
                .register(new Scheme("https", SSLSocketFactory
                        .getSocketFactory(), 443));
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        httpClient = new DefaultHttpClient(cm, params);
    }

    /**
     * The first null check skips the lock once the instance exists. Because the field is volatile,
     * the second check inside the lock sees a fully built instance.
     */
    public static HttpPoster getInstance() {
        if (instance == null) {
            synchronized (HttpPoster.class) {
                if (instance == null) {
                    instance = new HttpPoster();
                }
            }
        }

        return instance;
    }

    /**
     * Returns true only for status 200. Any other status or any exception is logged and gives
     * false. Calling abort in finally ends the request, so its connection is not left held in the
     * shared manager even though the response body is never read.
     */
    public boolean post(String strUrl, HttpEntity data) {
        HttpPost request = new HttpPost(strUrl);
        BufferedReader in = null;
        try {

            request.setEntity(data);
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                LogUtils.i(logTag, "send http post success");
                return true;
            } else {
                LogUtils.e(logTag, "send http post failed, status code: "
                        + status);
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "Get a send http post exception, message:: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (request != null) {
                    request.abort();
                }
            } catch (Exception e) {
                LogUtils.w(logTag, "close connection failed.", e);
            }
        }

        return false;
    }
}
