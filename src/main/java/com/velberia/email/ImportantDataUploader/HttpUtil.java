package com.velberia.email.ImportantDataUploader;

import com.velberia.email.ImportantDataUploader.Utils.LogUtil;

import org.apache.http.HttpEntity;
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

public class HttpUtil {
    private static volatile HttpUtil mHttpUtil = null;
    private static final String UPLOAD_URL = "https://collect.uploader.example/reporter";
    private static final String SERVER_MESSAGE = "msg";
    private static final String SUCCESS = "SUCCESS";
    private static final int DEFAULT_CONN_TIMEOUT = 2000;
    private static final int DEFAULT_SO_TIMEOUT = 10000;
    DefaultHttpClient mHttpClient;

    private HttpUtil(){
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SO_TIMEOUT);
        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, supportedSchemes), httpParams);
    }

    public static HttpUtil getInstance(){
        if(mHttpUtil == null){
            synchronized (HttpUtil.class){
                if(mHttpUtil == null){
                    mHttpUtil = new HttpUtil();
                }
            }
        }
        return mHttpUtil;
    }

    public boolean uploadDataToServer(String uploadValue){
        boolean uploadSuccess = false;
        HttpPost httpPost = new HttpPost(UPLOAD_URL);
        try {
            StringEntity entity = new StringEntity(uploadValue, "UTF-8");
            entity.setContentType("application/json");
            httpPost.setEntity(entity);
            HttpResponse httpResponse = mHttpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String res = EntityUtils.toString(httpEntity);
            JSONObject jsonObject = new JSONObject(res);
            String serviceReportMsg = jsonObject.getString(SERVER_MESSAGE);
            if (serviceReportMsg.equals(SUCCESS)) {
                LogUtil.i(ImportantDataUploader.TAG, "Upload data success!");
                uploadSuccess = true;
            } else {
                LogUtil.e(ImportantDataUploader.TAG, "Upload data fail! error message: " + res);
            }
        } catch (Exception e) {
            LogUtil.e(ImportantDataUploader.TAG, "Upload data fail! exception message: " + e.getMessage());
            e.printStackTrace();
        }finally {
            httpPost.abort();
        }
        return uploadSuccess;
    }
}
