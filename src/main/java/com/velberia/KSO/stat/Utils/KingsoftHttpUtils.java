/*
 * Singleton wrapping one shared Apache HttpClient used to post statistics payloads. Its
 * thread-safe connection manager has a 2 s connect timeout and a 10 s read timeout, so callers on
 * different threads can share the client. sentHttpPostRequest returns true only for status 200 and
 * turns every exception into false.
 */
package com.velberia.KSO.stat.Utils;

import com.velberia.KSO.stat.KsoStat;

import java.io.BufferedReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 使用Http post上传数据。
 */
public class KingsoftHttpUtils {
    public static final String TAG = KsoStat.logTag;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile KingsoftHttpUtils mInstance;
    public static final int OK_RESPONSE = 200;
    private static final int DEFAULT_CONN_TIMEOUT = 2000;//2s
    private static final int DEFAULT_SO_TIMEOUT = 10000;//10s

    private HttpClient mHttpClient;

    private KingsoftHttpUtils() {

        HttpParams params = new BasicHttpParams();

        // Connection Parms
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DEFAULT_SO_TIMEOUT);

        // 支持 http 和 https 两种模式
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // ThreadSafeClientConnManager lets several threads run requests on this single client at
        // the same time.
        mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
    }

    /**
     * @return KingsoftHttpUtils的实例
     */
    public static KingsoftHttpUtils getInstance() {

        if (mInstance == null) {
            synchronized (KingsoftHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new KingsoftHttpUtils();
                }
            }
        }

        return mInstance;
    }

    /**
     * @param urlStr     请求的地址
     * @param httpEntity 请求发送的内容
     * @return 统计服务器响应指定的http响应状态码就认为成功，否则认为失败
     */
    public boolean sentHttpPostRequest(String urlStr, HttpEntity httpEntity) {

        BufferedReader bufferedReader = null;
        HttpPost request = new HttpPost(urlStr);

        try {
            request.setEntity(httpEntity);
            // The caller's entity is sent as given; no headers are added here. Any status other
            // than 200, even another 2xx, counts as failure.
            HttpResponse httpResponse = mHttpClient.execute(request);
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status == OK_RESPONSE) {
                LogUtil.i(TAG, "send http post success");
                return true;
            } else {
                LogUtil.e(TAG, "send http post failed, status code: " + status);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Get a send http post exception, message:: " + e.getMessage());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (request != null) {
                    // Aborting releases the connection still held by the unread response entity,
                    // so the shared pool does not run out of connections.
                    request.abort();
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "close connection failed.", e);
            }
        }
        return false;
    }
}
