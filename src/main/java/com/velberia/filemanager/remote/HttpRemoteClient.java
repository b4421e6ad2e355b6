/*
 * Fetches a URL as an InputStream over Apache HttpClient. The first attempt uses a pooled client
 * that is built when the instance is created. After an SSLException, the fetch is retried with a
 * second client whose SSL socket factory uses a browser-compatible hostname verifier. openStream
 * returns null after any other IOException, after a failed retry, or after a 403 response, which
 * also shows a toast. shutdown2 shuts down the connection managers of both clients. reset does
 * nothing, isAvailable always returns false, and the three-argument openStream always returns
 * null.
 */
package com.velberia.filemanager.remote;

import android.content.Context;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.filemanager.cloud.model.CloudEntry;
import com.velberia.filemanager.prefs.RemotePathPrefs;

import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRemoteClient implements RemoteClient {
    /**
     * This initializer runs while the field is still null, so getHttpClient takes its build branch
     * and the pooled client exists before the constructor body runs.
     */
    private HttpClient httpClient = getHttpClient();
    /**
     * This field stays null until the first SSLException. Once set, it is reused by every later
     * retry, because createSecureClient returns an existing client unchanged.
     */
    private DefaultHttpClient secureClient;
    private Context context;

    public HttpRemoteClient(Context context, RemotePathPrefs prefs) {

        this.context = context;

    }

    @Override
    public void reset() {

    }


    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public InputStream openStream(String url) {
        try {
            return this.fetchStream(url, httpClient);
        } catch (IOException e) {
            // Only an SSLException leads to a retry. If the retry also fails, both stack traces
            // are printed and the method falls through to return null.
            if (e instanceof SSLException) {
                // Retry once with a separately configured client
                this.secureClient = this.createSecureClient();
                try {
                    return this.fetchStream(url, secureClient);
                } catch (IOException inner) {
                    inner.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        // A null result means failure or a 403, so callers must check for it before reading.
        return null;
    }

    /**
     * Any status other than 403, including other error codes, returns the entity's content stream,
     * and it returns null when there is no entity. The caller owns the returned stream and must
     * close it to free the connection.
     */
    private InputStream fetchStream(String url, HttpClient httpClient) throws IOException {
        InputStream is = null;
        HttpResponse response = httpClient.execute(new HttpGet(url));

        HttpEntity entity = response.getEntity();
        if (response.getStatusLine().getStatusCode() == 403) {
            ToastUtils.show(context, context.getResources().getString(R.string.uploadfile_timeout));
            // Consumes the response body so the connection goes back to the client that made
            // this request, the pooled one or the retry one.
            if (entity != null) {
                entity.consumeContent();
            }
        } else {
            if (entity != null) {
                is = entity.getContent();
            }
        }
        return is;
    }

    @Override
    public InputStream openStream(String url, CloudEntry.Options opts, CloudEntry.Listener listener) {
        return null;
    }

    /**
     * Builds the pooled client once and returns the same instance on every later call. The method
     * is synchronized, so concurrent first calls build only one client.
     */
    public synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            // Initiate a secure HttpClient
            try {
                // Socket factory parameters
                final HttpParams params = new BasicHttpParams();

                // The connect timeout is 10 s, the read timeout is 20 s, and the socket buffer is
                // 8192 bytes.
                HttpConnectionParams.setConnectionTimeout(params, 10000);
                HttpConnectionParams.setSoTimeout(params, 20000);
                HttpConnectionParams.setSocketBufferSize(params, 8192);

                final SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                final SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", sf, 443));

                // A thread-safe connection manager lets several streams from this one client stay
                // open at the same time.
                final ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params,
                        schemeRegistry);
                httpClient = new DefaultHttpClient(connectionManager, params);
                return httpClient;

            } catch (final Exception e) {
                // If setup throws anything, the error is logged and a DefaultHttpClient with
                // default settings is used instead, without the timeouts above.
                LogUtils.e("CloudRemoteClient", "initialize HttpClient error", e);
            }

            // If the client can't be set up, fall back to a default HttpClient
            httpClient = new DefaultHttpClient();
            return httpClient;
        }
        return httpClient;
    }

    /**
     * This client takes the default parameters of a throwaway DefaultHttpClient, so the timeouts
     * set in getHttpClient do not apply to it.
     */
    private DefaultHttpClient createSecureClient() {
        if (this.secureClient == null) {
            final X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            final DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            final SchemeRegistry schemeRegistry = new SchemeRegistry();
            final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
            sslSocketFactory.setHostnameVerifier(verifier);
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            // A thread-safe manager, so a retry does not break a stream from an earlier retry.
            final ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
                    defaultHttpClient.getParams(), schemeRegistry);

            this.secureClient = new DefaultHttpClient(connectionManager, defaultHttpClient.getParams());
        }

        return this.secureClient;
    }

    /**
     * Neither field is cleared, so later calls to getHttpClient or createSecureClient return these
     * same clients, whose managers are now shut down.
     */
    @Override
    public void shutdown2() {
        if (this.httpClient != null) {
            this.httpClient.getConnectionManager().shutdown();
        }
        if (this.secureClient != null) {
            this.secureClient.getConnectionManager().shutdown();
        }
    }
}
