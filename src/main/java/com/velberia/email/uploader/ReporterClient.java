/*
 * Holds one shared Apache HTTP client that posts JSON text to a fixed HTTPS endpoint and reports
 * success only when the reply's JSON has msg equal to SUCCESS. The client is built lazily once,
 * with a 2000 ms connect timeout and a 10000 ms read timeout, over a thread-safe connection
 * manager so the uploader's separate threads can call uploadData at the same time.
 */
package com.velberia.email.uploader;

import com.velberia.email.logger.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ReporterClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built client to
     * other threads.
     */
    private static volatile ReporterClient instance = null;
    DefaultHttpClient httpClient;

    private ReporterClient(){
        final HttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 2000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        SchemeRegistry registry = new SchemeRegistry();
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        // Only https on port 443 is registered, so a request with any other scheme finds no socket
        // factory and fails.
        registry.register(new Scheme("https", socketFactory, 443));
        // The thread-safe connection manager lets concurrent callers share this one client.
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters, registry), httpParameters);
    }

    public static ReporterClient getInstance(){
        if(instance == null){
            synchronized (ReporterClient.class) {
                if(instance == null){
                    instance = new ReporterClient();
                }
            }
        }
        return instance;
    }

    public boolean uploadData(String body){
        String uri = "https://collect.example/reporter";
        HttpPost httppost = new HttpPost(uri);
        boolean success = false;
        try {
            // The body is encoded as UTF-8 and labeled as JSON before sending.
            StringEntity stringEntity = new StringEntity(body, "UTF-8");
            stringEntity.setContentType("application/json");
            httppost.setEntity(stringEntity);
            HttpResponse response = httpClient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            JSONObject object = new JSONObject(result);
            // A reply that is not JSON or has no msg field throws JSONException, which the catch
            // turns into false; any other msg value takes the else branch and logs the raw reply.
            if(object.getString("msg").equals("SUCCESS")){
                LogUtils.i(ImportantDataUploader.LOG_TAG, "Upload data success!");
                success =  true;
            }else{
                LogUtils.e(ImportantDataUploader.LOG_TAG, "Upload data fail! error message: " + result);
                success = false;
            }
        } catch (Exception e) {
            LogUtils.e(ImportantDataUploader.LOG_TAG, e, "Upload data fail! exception message: ");
            e.printStackTrace();
            success = false;
        } finally {
            // Aborting in finally releases the connection on every path; on success the reply has
            // already been read into result.
            httppost.abort();
        }
        return success;
    }
}
