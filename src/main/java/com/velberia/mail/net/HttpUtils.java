/*
 * Sends form-encoded POST and query-string GET requests through one shared HttpClient and reports
 * every failure as a string of the form "-ERR:code:message" instead of throwing. The signed paths
 * copy the caller's parameters, then append a timestamp, an optional derived access key, an
 * authorization value and (for POST) device fields. They sort the result and add a SHA-1 "sign"
 * value before sending. The digest name, round count and offset used to derive the access key are
 * cached in AlgoPreferences, and are fetched by posting to accessKeyUrl when missing or when the
 * server answers with code 100004, after which the request is sent once more. getInstance must run
 * before any request, and its constructor fills the static key and device fields.
 */
package com.velberia.mail.net;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.logger.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Filled from the app keys in loadConfig; when empty, getAuthorization and getSignKey fall
     * back to fixed values.
     */
    private static String authorization;
    private static String signKey;

    /**
     * Device details set by loadConfig and attached to every postSignedParams request.
     */
    private static String appVersion;
    private static String channel;
    private static String uuid;
    private static String model;
    private static String brand;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile HttpUtils instance;

    private static String accessKeyUrl;

    /**
     * Built once in the constructor on a thread-safe connection manager, so concurrent requests
     * can share it.
     */
    private HttpClient httpClient;
    private Context context;

    /**
     * Sets a 10 s connect timeout and a 30 s read timeout, plain sockets on port 80 for http and
     * the chosen SSL factory on port 443 for https.
     */
    private HttpUtils(Context context) {
        this.context = context;

        //自定义一个HTTP参数的集合
        HttpParams params = new BasicHttpParams();

        //设置连接超时
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        //设置socket超时
        HttpConnectionParams.setSoTimeout(params, 30000);

        SSLSocketFactory factory;
        try {
			if (DebugModeChecker.isDebugMode(context)) {
				factory = new TrustAllSocketFactory();
			} else {
				factory = SSLSocketFactory.getSocketFactory();
			}
        } catch (Exception e) {
            //something wrong happened.try the system default sslfactory
            //使用默认的
            LogUtils.e("KingsoftHttpUtils",e,"create MySSLSocketFactory error");
            // If building the selected factory throws, the platform default is used so the client
            // can still be created.
            factory = SSLSocketFactory.getSocketFactory();

        }

        //Schema注册
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", factory, 443));

        //适用于多线程的ClientConnManager
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params,schemeRegistry);

        //创建一个HttpClient
        httpClient = new DefaultHttpClient(connectionManager,params);

        // Runs after the client exists; because of the singleton it normally runs once per
        // process.
        loadConfig();
    }

    /**
     * Only the Context of the first call is kept; later arguments are ignored. The second null
     * check inside the lock stops two threads that both saw null from each building a client.
     */
    public static HttpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(context);
                }
            }
        }

        return instance;
    }

    /**
     * 检测是否返回错误信息（null也视为错误）
     */
    public static boolean isError(String decryptData) {
        // A missing response counts as an error, so callers can test one result for both cases.
        if (decryptData == null) {
            return true;
        }

        // Matches every string built by executePost, get or postSignedParams on failure, e.g.
        // "-ERR:net_error:http request failed".
        if (decryptData.startsWith("-ERR:")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测是否返回错误码100004
     */
    public static boolean isAccessKeyExpired(String decryptData) {
        // Unlike isError, null returns false here, so a null result never triggers a key refresh.
        if (decryptData == null) {
            return false;
        }

        // executePost produces this prefix when a non-200 reply carries JSON
        // {"code":"100004",...}, giving "-ERR:100004:msg".
        if (decryptData.startsWith("-ERR:100004")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 采用form形式POST请求 返回服务器结果，发生错误时以"-ERR:"开头，后续是错误码，后面是错误信息
     * 
     * @param url
     * @param entity
     * @param isNeedDecrypt 是否解密返回内容
     * @return
     */
    public String executePost(String url, HttpEntity entity, boolean isNeedDecrypt) {
        // retData keeps the raw error body so the catch blocks can append it to the message.
        String retData = "";
        String errorCode = "";
        String errorMsg = "";

        HttpPost httpPost = new HttpPost(url);
        InputStream inputStream = null;
        BufferedReader bufReader = null;
        // Starts at 0 so a failure before any response shows ":0:" in the error message.
        int responseCode = 0;
        try {
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            responseCode = response.getStatusLine().getStatusCode();
            HttpEntity resEntity = response.getEntity();
            // A reply without a body becomes "-ERR:no_data:entity is null".
            if (resEntity == null) {
                errorCode = "no_data";
                errorMsg = "entity is null";
            } else {
                if (responseCode == HttpStatus.SC_OK) {
                    StringBuilder builder = new StringBuilder();
                    inputStream = resEntity.getContent();
                    bufReader = new BufferedReader(new InputStreamReader(inputStream));
                    // Lines are joined with no separator, so line breaks in the body are dropped.
                    String tempLine = bufReader.readLine();
                    while (tempLine != null) {
                        builder.append(tempLine);
                        tempLine = bufReader.readLine();
                    }
                    if(isNeedDecrypt){
                        // 统一解密
                        String data = builder.toString();
                        // The decrypted text is returned directly, without the "-ERR:" wrapping
                        // applied below.
                        String plainText = Md5Codec.decryptIfValid(data,null);
                        return plainText;
                    } else {
                        return builder.toString();
                    }
                } else {
                    LogUtils.e("KingsoftHttpUtils", "http status code: " + responseCode);

                    // A non-200 body must be JSON with string fields "code" and "msg"; e.g. status
                    // 401 with {"code":"100004","msg":"expired"} yields "-ERR:100004:expired". A
                    // missing key or non-JSON body lands in the JSONException branch.
                    retData = EntityUtils.toString(resEntity, HTTP.UTF_8);
                    JSONObject jsonResp = new JSONObject(retData);
                    errorCode = jsonResp.getString("code");
                    errorMsg = jsonResp.getString("msg");
                }
            }
        } catch (JSONException jsonExp) {
            // The message carries the parser error, the status code and the raw body for
            // diagnosis.
            errorCode = "no_data";
            errorMsg = "server internal error:" + jsonExp.getMessage() + ":" + responseCode + ":"
                    + retData;
        } catch (Exception e) {
            // Covers I/O errors and timeouts from execute, as well as reading failures.
            errorCode = "net_error";
            errorMsg ="http request failed:" + e.getMessage()+":" + responseCode + ":"
                    + retData;

        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                // The finally block also runs after the successful returns above, so the request
                // is aborted and its connection released on every path.
                httpPost.abort();
            } catch (Exception e) {
                LogUtils.w("KingsoftHttpUtils", e, "close connection failed.");
            }
        }

        // 出错时返回 "-ERR:错误码:错误信息"
        return "-ERR:" + errorCode + ":" + errorMsg;
    }

    /**
     * 发送post请求 不附带accessKey
     * 
     * @param url
     * @param dataParams
     * @return
     */
    public String postParams(String url, List<NameValuePair> dataParams) {

        // A null appKey means no accessKey parameter and no expiry retry.
        return postSignedParams(url, dataParams, null);
    }

    /**
     * 发送post请求 附带由appKey生成的accessKey
     * 
     * @param url
     * @param dataParams
     * @param appKey null:不附带accessKey, not null:用于生成accessKey
     * @return
     */
    public String postSignedParams(String url, List<NameValuePair> dataParams, String appKey) {
        // One retry allowed, so at most two requests are sent.
        int wantRetry = 1;
        while (true) {
            // 复制一份，避免累加
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A fresh copy per attempt keeps added fields from piling up across retries and keeps
            // signParams' in-place sort from reordering the caller's list.
            params.addAll(dataParams);
            // 生成时间戳/accessKey/签名
            String time = String.valueOf(System.currentTimeMillis());
            if (appKey != null) {
                params.add(new BasicNameValuePair("accessKey", computeAccessKey(appKey, time)));
            }
            params.add(new BasicNameValuePair("authorization", getAuthorization()));
            params.add(new BasicNameValuePair("time", time));
            params.add(new BasicNameValuePair("wpsmail_appVersion", appVersion));
            params.add(new BasicNameValuePair("wpsmail_channel", channel));
            params.add(new BasicNameValuePair("wpsmail_uuid", uuid));
            params.add(new BasicNameValuePair("wpsmail_model", model));
            params.add(new BasicNameValuePair("wpsmail_brand", brand));
            // The signature covers every parameter added so far, including accessKey, but not the
            // sign field itself.
            params.add(new BasicNameValuePair("sign", signParams(params, getSignKey())));

            UrlEncodedFormEntity entity;
            try {
                entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            } catch (UnsupportedEncodingException e) {
                LogUtils.e("KingsoftHttpUtils",e,"failed to build entity");
                // Reported in the same "-ERR:" form so callers handle it like any other failure.
                return "-ERR:no_data:failed to build entity";
            }

            String response = executePost(url, entity, false);

            // 检查AccessKey Expire错误
            if (appKey != null && isAccessKeyExpired(response) && wantRetry > 0) {
                refreshAccessKey();
                wantRetry--;
            } else {
                return response;
            }
        }
    }

    private void refreshAccessKey() {
        // Sent through postParams with no appKey, so this call never reaches computeAccessKey and
        // cannot recurse.
        String response = postParams(accessKeyUrl, new ArrayList<NameValuePair>());
        if (!isError(response)) {
            try {
                JSONObject rootObj = new JSONObject(response);
                String algorithm = rootObj.getString("algorithm");
                int processCount = rootObj.getInt("count");
                String offset = rootObj.getString("offset");
                // The cache is replaced only when all three values are usable; otherwise the
                // earlier settings stay in place.
                if (!TextUtils.isEmpty(algorithm) && processCount > 0 && !TextUtils.isEmpty(offset)) {
                    AlgoPreferences prefs = AlgoPreferences.getInstance(context);
                    prefs.setAccessKeyAlgorithm(algorithm);
                    prefs.setAccessKeyProcessCount(processCount);
                    prefs.setAccessKeyOffset(offset);
                }
            } catch (JSONException e) {
                LogUtils.e("KingsoftHttpUtils",e,"parse access key error.");
            }
        }
    }

    /**
     * Starts from appKey + time and each round replaces the key with the hex digest of key +
     * offset; with count 2 the result is hex(H(hex(H(appKey+time+offset))+offset)).
     */
    private String computeAccessKey(String appKey, String time) {
        AlgoPreferences prefs = AlgoPreferences.getInstance(context);
        String algorithm = prefs.getAccessKeyAlgorithm();
        int processCount = prefs.getAccessKeyProcessCount();
        String offset = prefs.getAccessKeyOffset();
        // An empty cache triggers one synchronous fetch before hashing, which adds a network round
        // trip to this request.
        if (TextUtils.isEmpty(algorithm) || processCount <= 0 || TextUtils.isEmpty(offset)) {
            // 没有缓存 获取一次
            refreshAccessKey();

            // Re-read after the refresh, since refreshAccessKey writes only to preferences.
            algorithm = prefs.getAccessKeyAlgorithm();
            processCount = prefs.getAccessKeyProcessCount();
            offset = prefs.getAccessKeyOffset();
        }
        String key = appKey + time;
        try {
            MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
            for (int i = 0;i < processCount;i++) {
                byte[] digest = messagedigest.digest((key + offset).getBytes("UTF-8"));
                key = toHex(digest);
            }
        } catch (Exception e) {
            LogUtils.e("KingsoftHttpUtils",e,"make access key error.");
            // On any digest or encoding failure an empty accessKey is sent, and the server's reply
            // decides what follows.
            key = "";
        }

        return key;
    }

    /**
     * Sorts the list in place by name, joins entries as name_value separated by '|', appends
     * signKey and then the time value, and returns the SHA-1 hex. Example: a=1 and time=5 with key
     * K give "a_1|time_5K5".
     */
    private static String signParams(List<NameValuePair> params, String signKey) {
        StringBuffer pStr = new StringBuffer();

        // 开始构造签名原串
        // sort params
        String timeStr = null;
        // Collections.sort is stable, so entries with the same name keep their insertion order in
        // the signed string.
        Collections.sort(params, new Comparator<NameValuePair>() {
            // 参数按名称排序
            @Override
            public int compare(NameValuePair nvp1, NameValuePair nvp2) {
                return nvp1.getName().compareTo(nvp2.getName());
            }
        });

        for (NameValuePair nvp : params) {
            String name = nvp.getName();
            String value = nvp.getValue();
            if (name.equals("time")) {
                // If no "time" parameter exists, timeStr stays null and the text "null" is
                // appended.
                timeStr = value.toString();
            }
            pStr.append(name).append("_").append(value).append("|");
        }
        // delete last '|'
        if (pStr.length() > 0) {
            // Drops the trailing separator; an empty list leaves the buffer empty.
            pStr.deleteCharAt(pStr.length() - 1);
        }
        pStr.append(signKey).append(timeStr);

        // sha1
        return sha1Hex(pStr.toString());
    }

    /**
     * Returns 40 lowercase hex characters, or "" if SHA-1 or UTF-8 is unavailable.
     */
    private static String sha1Hex(String data) {
        try {
            // create the sha1 digest
            MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
            byte[] digest = null;
            digest = messagedigest.digest(data.getBytes("UTF-8"));

            // hex encode the digest
            return toHex(digest);

        } catch (NoSuchAlgorithmException nae) {
            LogUtils.e("KingsoftHttpUtils", nae, "failed to generate sha1 digest");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("KingsoftHttpUtils", e, "failed to generate sha1 digest");
        }
        return "";
    }

    private static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer();
        int len = data.length;
        for (int i = 0;i < len;i++) {
            // Format treats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes "0a",
            // always two characters per byte.
            sb.append(String.format("%02x", data[i]));
        }
        return sb.toString();
    }

    /**
     * 采用get形式GET请求 返回服务器结果,发生错误时以"-ERR:"开头，后续是错误码，后面是错误信息
     * 
     * @param url
     * @param dataParams
     * @return
     */
    public String postWithAppKey(String url, List<NameValuePair> dataParams) {

        // Sends a GET with no access key; the results follow the same "-ERR:" convention as
        // executePost.
        return postWithAppKeySigned(url, dataParams, null);
    }

    /**
     * 采用get形式GET请求 返回服务器结果,发生错误时以"-ERR:"开头，后续是错误码，后面是错误信息
     * 
     * @param url
     * @param dataParams
     * @param appKey null:不附带accessKey, not null:用于生成accessKey
     * @return
     */
    public String postWithAppKeySigned(String url, List<NameValuePair> dataParams, String appKey) {
        // Works like postSignedParams, but with fixed authorization and sign key values, no device
        // fields, and the parameters carried in the query string.
        int wantRetry = 1;
        while (true) {
            String retData = "";
            // 复制一份，避免累加
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.addAll(dataParams);

            // 生成accessKey/签名
            String time = String.valueOf(System.currentTimeMillis());
            if (appKey != null) {
                params.add(new BasicNameValuePair("accessKey", computeAccessKey(appKey, time)));
            }
            params.add(new BasicNameValuePair("authorization", "YOUR_GET_AUTHORIZATION"));
            params.add(new BasicNameValuePair("time", time));
            // Signed over the caller's parameters plus accessKey, authorization and time.
            params.add(new BasicNameValuePair("sign", signParams(params, "YOUR_GET_SIGN_KEY")));

            String url_path = buildUrl(url, params);
            // Replies are never decrypted on this path.
            retData = get(url_path,false);

            // 检查AccessKey Expire错误
            if (appKey != null && isAccessKeyExpired(retData) && wantRetry > 0) {
                refreshAccessKey();
                wantRetry--;
            } else {
            	return retData;
            }
        }
    }

    public String buildUrl(String url, List<NameValuePair> params) {
        // Percent-encodes the names and values as UTF-8, joins them with '&' and appends them
        // after a '?'.
        String queryString = URLEncodedUtils.format(params, HTTP.UTF_8);
        StringBuffer builder = new StringBuffer();
        builder.append(url);
        builder.append("?").append(queryString);
        String url_path = builder.toString();
       return url_path;
    }

    public String get(String url, boolean isNeedDecrypt) {
        String retData = "";
        String errorCode = "";
        String errorMsg = "";

        // The URL passes through URLMap.resolve before the request is built.
        HttpGet httpGet = new HttpGet(com.velberia.email.statistics.URLMap.resolve(url));
        InputStream inputStream = null;
        BufferedReader bufReader = null;
        try {
            HttpResponse response = httpClient.execute(httpGet);
            int responseCode = response.getStatusLine().getStatusCode();
            HttpEntity resEntity = response.getEntity();
            // Same outcome rules as executePost, but error messages here carry no status code or
            // body detail.
            if (resEntity == null) {
                errorCode = "no_data";
                errorMsg = "entity is null";
            } else {
                if (responseCode == HttpStatus.SC_OK) {
                    StringBuilder builder = new StringBuilder();
                    inputStream = resEntity.getContent();

                    // As in executePost, lines are concatenated without separators.
                    bufReader = new BufferedReader(new InputStreamReader(inputStream));
                    String tempLine = bufReader.readLine();
                    while (tempLine != null) {
                        builder.append(tempLine);
                        tempLine = bufReader.readLine();
                    }

                    if(isNeedDecrypt){
                        // 统一解密
                        String data = builder.toString();
                        String plainText = Md5Codec.decryptIfValid(data,null);
                        return plainText;
                    } else {
                        return builder.toString();
                    }
                } else {
                    LogUtils.e("KingsoftHttpUtils", "http status code: " + responseCode);
                    // The error body must be JSON with "code" and "msg"; otherwise the
                    // JSONException branch reports no_data.
                    retData = EntityUtils.toString(resEntity, HTTP.UTF_8);
                    JSONObject jsonResp = new JSONObject(retData);
                    errorCode = jsonResp.getString("code");    
                    errorMsg = jsonResp.getString("msg");
                }
            }
        } catch (JSONException jsonExp) {
            errorCode = "no_data";
            errorMsg = "server internal error";

        } catch (Exception e) {
            errorCode = "net_error";
            errorMsg = "http request failed";

        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                // Runs after the success returns too, releasing the connection in every case.
                httpGet.abort();
            } catch (Exception e) {
                LogUtils.w("KingsoftHttpUtils", e, "close connection failed.");
            }

        }

        // 出错时返回 "-ERR:错误码:错误信息"
        return "-ERR:" + errorCode + ":" + errorMsg;
    }

    private class TrustAllSocketFactory extends SSLSocketFactory {
        private SSLContext sslContext;
        public TrustAllSocketFactory()
                throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
            super((KeyStore) null);
            setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new X509TrustManager() {

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }

                @Override
                public void checkServerTrusted(final X509Certificate[] chain,
                                               final String authType) {
                }

                @Override
                public void checkClientTrusted(final X509Certificate[] chain,
                                               final String authType){
                }
            }}, null);
        }

        @Override
        public Socket createSocket() throws IOException{
            return this.sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException{
            return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }
    
    private String getAuthorization() {
        // A non-empty configured value wins; otherwise the fixed value is sent.
        return !TextUtils.isEmpty(authorization) ? authorization : "YOUR_AUTHORIZATION"; 
    }
    
    private String getSignKey() {
        // Same fallback rule as getAuthorization, for the key appended to the signature string.
        return !TextUtils.isEmpty(signKey) ? signKey : "YOUR_SIGN_KEY";
    }

    private void loadConfig() {
        // appKeys[0] becomes the authorization and appKeys[1] the sign key. When the array is null
        // these fields keep their previous values and the getters fall back.
        DeviceIdInfo info = DeviceIdInfo.getInstance2(context);
        String[] appKeys = info.getAppKeys();
        if (appKeys != null) {
            authorization = appKeys[0];
            signKey = appKeys[1];
        }
        appVersion = info.getVersionName();
        channel = info.getChannel();
        uuid = info.getDeviceId();
        model = info.getModel();
        brand = info.getBrand();
    }
}
