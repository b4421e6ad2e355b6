/*
 * Opens remote files as streams over HTTP GET, using one Apache HttpClient that the constructor
 * builds through getHttpClient and that shutDown later closes. Only getRemoteFileStream and
 * shutDown use that client. Every other interface method returns null or false, or does nothing.
 * Read and close any stream before calling shutDown, since its connection belongs to the client's
 * connection manager.
 */
package com.velberia.filemanager.remote.dropbox;

import android.content.Context;
import android.util.Log;

import com.android.emailcommon.provider.CloudFile;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.filemanager.remote.common.Client;
import com.velberia.filemanager.remote.common.RemoteClient;
import com.velberia.filemanager.remote.common.RemoteEntry;
import com.velberia.filemanager.remote.common.RemoteFile;
import com.velberia.filemanager.remote.common.RemoteFolder;
import com.velberia.filemanager.remote.common.RemoteProgressListener;
import com.velberia.filemanager.remote.common.RemoteUserInfo;
import com.velberia.filemanager.util.RemotePreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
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

public class CloudRemoteClient implements RemoteClient{

    private static final String TAG = "CloudRemoteClient";
    /**
     * getRemoteFileStream checks for this status code before the general 2xx check, so that it can
     * show a toast.
     */
    private static final int HTTP_FORBIDDENF = 403;
    private Context mContext;
    private HttpClient mClient;
    
    /**
     * Builds the client at construction so that getRemoteFileStream can use mClient directly,
     * without calling getHttpClient.
     */
    public CloudRemoteClient(Context context,RemotePreferences mPreferences) {
        mContext = context;
        mClient = getHttpClient();
    }
    
    /**
     * Lazily builds the client under the instance lock, so a single client is created and then
     * reused. It sets a 10 s connect timeout, a 20 s socket read timeout and an 8192-byte socket
     * buffer.
     */
    public synchronized HttpClient getHttpClient() {
        if (null == mClient) {
            try {
                final HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
                HttpConnectionParams.setSoTimeout(httpParams, 20000);
                HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
                PlainSocketFactory plainSocketFactory = PlainSocketFactory
                        .getSocketFactory();

                // Maps plain http to port 80 and https to port 443 with the default socket
                // factories.
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
                schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
                // The thread-safe manager pools connections, so concurrent requests can share this
                // one client.
                ClientConnectionManager manager = new ThreadSafeClientConnManager(
                        httpParams, schemeRegistry);
                mClient = new DefaultHttpClient(manager, httpParams);
            } catch (Exception e) {
                Log.e(TAG, "initialize HttpClient error", e);
                // If setup throws, falls back to a client with library defaults, which lacks the
                // timeouts above.
                mClient = new DefaultHttpClient();
            }
        }
        return mClient;
    }
    
    @Override
    public Client getClient() {
        return null;
    }

    @Override
    public boolean authenticate() {
        return false;
    }

    @Override
    public boolean startLogin() {
        return false;
    }

    @Override
    public boolean finishLogin() {
        return false;
    }

    @Override
    public void deauthenticate() {

    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public List<RemoteFolder> getSubFolders(String path) {
        return null;
    }

    @Override
    public RemoteFolder getFolder(String path) {
        return null;
    }

    @Override
    public RemoteFile pushFile(File loaclFile, boolean overwrite, boolean autoRename,
            RemoteProgressListener progressListener) {
        return null;
    }

    @Override
    public RemoteFile pullFile(File loaclFile, String remoteFile, boolean autoRename,
            RemoteProgressListener progressListener) {
        return null;
    }

    /**
     * Returns the response body only for a 2xx status that has an entity. It returns null for any
     * other status or on IOException. The caller must close a returned stream so its pooled
     * connection is released.
     */
    @Override
    public InputStream getRemoteFileStream(String mFilePath)  {
        InputStream inputStream = null;
        HttpGet getRequest = new HttpGet(mFilePath);
        try {
            // Uses mClient directly, so it relies on the constructor having set it.
            HttpResponse response = mClient.execute(getRequest);
            HttpEntity httpEntity = response.getEntity();
            // A 403 shows the uploadfile_timeout message, then aborts the request so its
            // connection is freed.
            if(response.getStatusLine().getStatusCode()== HTTP_FORBIDDENF){
                Utility.showToast(mContext,mContext.getResources().getString(R.string.uploadfile_timeout));
                getRequest.abort();
            }else if(response.getStatusLine().getStatusCode() / 100 != 2){
                getRequest.abort();
            }else if(httpEntity != null){
                inputStream = httpEntity.getContent();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    @Override
    public CloudFile.FileLink getFileDirectLink(String path) {
        return null;
    }

    @Override
    public InputStream getThumbnailStream(String mFilePath, RemoteEntry.ThumbSize size,RemoteEntry.ThumbFormat format) {
        return null;
    }

    @Override
    public List<CloudFile> getCloudFileEntrys(String oauthToken, int cloudType,
            String fileMnetaHashCode, boolean isShowWPSExcelDocs, String revision) {
        return null;
    }

    @Override
    public RemoteUserInfo getRemoteUserInfo() {
        return null;
    }
   
    /**
     * Closes every pooled connection. mClient is not set to null afterwards, so getHttpClient will
     * not build a new client after this call.
     */
    @Override
    public void shutDown(){
        if(mClient != null){
            mClient.getConnectionManager().shutdown();
        }
        
    }
    
    
}
