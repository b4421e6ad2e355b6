/*
 * Sends HTTP requests through one shared Apache HttpClient that is built once per process behind a
 * lazily created singleton. postEntity and getBody, the lower-level helpers, return the response
 * body on success or an "-ERR:code:msg" string, which isError, isNetError and isTokenExpired test.
 * Signed calls copy the caller's parameters, add an authorization key, a timestamp and device
 * fields, sort them by name and hash them with a sign key in signParams. When a seed is passed,
 * makeAccessKey also adds an iterated digest whose algorithm, round count and offset live in
 * AccessKeyPrefs, and refreshAccessKey refetches those from the access-key URL when they are
 * missing or the server reports an expired token. postJson and getRequest take signed headers from
 * WmsAuthSigner instead and return the raw body.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.crypto.SignatureUtil;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.d.DebugModeChecker;
import com.velberia.email.d.WmsAuthSigner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class KingsoftHttpUtils {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile KingsoftHttpUtils instance;

    private HttpClient httpClient;
    /**
     * These fields are static, so every instance shares them. loadConfig fills the keys and device
     * fields, and setAccessKeyUrl sets the URL that refreshAccessKey posts to, so set it before
     * any call that passes an access-key seed.
     */
    private static String accessKeyUrl;
    private static String authKey;
    private static String signKey;
    private static String cmsAuthKey;
    private static String cmsSignKey;
    private static String appVersion;
    private static String channel;
    private static String uuid;
    private static String model;
    private static String brand;

    /**
     * The context comes from the first getInstance call. It is used for the debug check,
     * AccessKeyPrefs and DeviceIdInfo.
     */
    private Context context;

    private KingsoftHttpUtils(Context context) {
        this.context = context;
        BasicHttpParams params = new BasicHttpParams();
        // Connections time out after 10 s and reads after 30 s. The pool allows 200 connections in
        // total and also 200 per route, so a single host may use the whole pool.
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        ConnManagerParams.setMaxTotalConnections(params, 200);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(200));
        SSLSocketFactory sslFactory = null;
        try {
            // In debug mode the custom TLS factory below is used. If building it throws, the
            // default factory is used instead, so the client is always created.
            if (DebugModeChecker.isDebugMode(this.context))
                sslFactory = new DefaultTrustSocketFactory();
            else
                sslFactory = SSLSocketFactory.getSocketFactory();
        } catch (Exception ex) {
            LogUtils.e("KingsoftHttpUtils", "create MySSLSocketFactory error", ex);
            sslFactory = SSLSocketFactory.getSocketFactory();
        }
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sslFactory, 443));
        // The thread-safe connection manager lets concurrent callers share this one client.
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                schemeRegistry), params);
        // Runs last, after the client exists. It fills the static keys and device fields that
        // every signed request reads.
        loadConfig();
    }

    /**
     * Double-checked locking: only the first caller's context is kept, and the context passed in
     * later calls is ignored.
     */
    public static KingsoftHttpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (KingsoftHttpUtils.class) {
                if (instance == null) {
                    instance = new KingsoftHttpUtils(context);
                }
            }
        }
        return instance;
    }

    public void reset() {
    }

    /**
     * A null result counts as an error. Example: "-ERR:net_error:http request failed" gives
     * isError true, isNetError true and isTokenExpired false.
     */
    public static boolean isError(String result) {
        return result == null ? true : result.startsWith("-ERR:");
    }

    public static boolean isNetError(String result) {
        return result == null ? false : result.startsWith("-ERR:net_error");
    }

    public static boolean isTokenExpired(String result) {
        // Matches the error string built from a server JSON error whose code is "100004", e.g.
        // "-ERR:100004:expired". postWithAccessKey and getWithAccessKey use this to decide on
        // their single retry.
        return result == null ? false : result.startsWith("-ERR:100004");
    }

    public String post(String url, HttpEntity entity) {
        // Same as postEntity, but the body of a 200 response is passed through
        // SignatureUtil.decryptIfValid.
        return postEntity(url, entity, true);
    }

    /**
     * On 200 the body is returned. On any other status the body must be JSON with string fields
     * code and msg, and "-ERR:code:msg" is returned. Example: a 401 with
     * {"code":"100004","msg":"expired"} gives "-ERR:100004:expired". A JSON failure gives no_data,
     * and any other exception gives net_error.
     */
    public String postEntity(String url, HttpEntity entity, boolean decrypt) {
        String result = "";
        String code = "no_data";
        String msg = "";
        HttpPost httpPost = new HttpPost(URLMap.resolve(url));
        int statusCode = 0;
        String content = "";
        BufferedReader reader = null;
        try {
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity httpEntity = response.getEntity();
            // The early return still runs the finally block below, so the request is aborted on
            // this path too.
            if (httpEntity == null) {
                code = "no_data";
                msg = "entity is null";
                return "-ERR:" + code + ":" + msg;
            }
            String charset = "UTF-8";
            if (statusCode == HttpStatus.SC_OK) {
                StringBuilder contentBuilder = new StringBuilder();
                // readLine drops line breaks, so a multi-line body is joined into one line. The
                // reader uses the platform default charset; the UTF-8 charset variable is only
                // used on the error path.
                reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    contentBuilder.append(line);
                }
                if (decrypt) {
                    result = SignatureUtil.decryptIfValid(contentBuilder.toString(), null);
                } else {
                    result = contentBuilder.toString();
                }
                return result;
            } else {
                LogUtils.e("KingsoftHttpUtils", "http status code: " + statusCode);
                content = EntityUtils.toString(httpEntity, charset);
                JSONObject json = new JSONObject(content);
                code = json.getString("code");
                msg = json.getString("msg");
            }
        } catch (JSONException e) {
            // 解析错误
            code = "no_data";
            // Appends the exception text, the status code and the raw content, so a non-JSON error
            // page can be seen in the result.
            msg = "server internal error:" + e.getMessage() + ":" + statusCode + ":" + content;
        } catch (Exception e) {
            // 网络错误
            code = "net_error";
            msg = "http request failed:" + e.getMessage() + ":" + statusCode + ":" + content;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                // Aborting after the body is consumed makes sure the pooled connection is not left
                // held by this request, whichever way the try block ended.
                httpPost.abort();
            } catch (Exception e) {
                LogUtils.w("KingsoftHttpUtils", "close connection failed.", e);
            }
        }
        return "-ERR:" + code + ":" + msg;
    }

    /**
     * Form-encodes the pairs as UTF-8 and posts with decryption on. If encoding fails it returns
     * the bare string "no_data", which has no "-ERR:" prefix, so isError does not flag it.
     */
    public String postForm(String url, List<NameValuePair> nameValues) {
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(nameValues, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "no_data";
        }
        return post(url, entity);
    }

    /**
     * Returns null and sends nothing when data is null or empty, and also on IOException. File
     * values become file parts. Every other value is sent as its own string part and is also
     * appended to sb, in HashMap iteration order rather than insertion order.
     */
    public String postMultipart(String url, HashMap<String, Object> data, Charset charset) {
        MultipartEntity reqEntity = new MultipartEntity();
        String content = null;
        StringBuilder sb = new StringBuilder();
        if (data != null && data.size() > 0) {
            Iterator<String> iterator = data.keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    Object obj = data.get(key);
                    if (obj instanceof File) {
                        reqEntity.addPart(key, new FileBody((File) obj));
                    } else {
                        reqEntity.addPart(key, new StringBody(obj.toString(), charset));
                        sb.append(obj.toString());
                    }
                }

                // The joined string values go through SignatureUtil.decrypt. The signature is
                // taken over that result before any compression, so the server must check it
                // against the uncompressed text.
                String ifkerinfo = SignatureUtil.decrypt(sb.toString());
                String sign = SignatureUtil.sign(ifkerinfo);
                sb.delete(0, sb.length());
                // 将data的内容用gzip压缩后再上传
                if (ifkerinfo.length() > 200) {
                    ifkerinfo = GzipUtils.gzipCompress(ifkerinfo);
                    reqEntity.addPart("c", new StringBody("1", charset));
                }
                reqEntity.addPart("data", new StringBody(ifkerinfo, charset));
                reqEntity.addPart("sign", new StringBody(sign, charset));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Posted without decryption, so the raw response body, or an -ERR string, comes back
            // to the caller.
            content = postEntity(url, reqEntity, false);
        }
        return content;
    }

    public String postSigned(String url, List<NameValuePair> nameValues) {
        // With no seed, no accessKey is added and the token-expiry retry can never happen.
        return postWithAccessKey(url, nameValues, null);
    }

    /**
     * At most one retry, and only when a seed is given and the result starts with -ERR:100004.
     * Before retrying it refreshes the stored access-key settings. The pairs are rebuilt on each
     * pass, so the retry gets a fresh time, accessKey and sign.
     */
    public String postWithAccessKey(String url, List<NameValuePair> nameValues, String ak) {
        // 此API在token过期情况下允许重试一次
        int retry = 1;
        String result = null;
        // 开始重试
        while (true) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Any URL containing "cms-api" is signed with the CMS auth and sign keys instead of
            // the default ones.
            boolean isCms = url.contains("cms-api");
            // Copying into a new list means signParams' in-place sort never reorders the caller's
            // list.
            pairs.addAll(nameValues);
            // One timestamp feeds the accessKey digest, the time parameter and the sign, so all
            // three agree.
            String time = String.valueOf(System.currentTimeMillis());
            if (ak != null) {
                pairs.add(new BasicNameValuePair("accessKey", makeAccessKey(ak, time)));
            }
            pairs.add(new BasicNameValuePair("authorization", isCms ? getCmsAuthKey() : getDefaultAuthKey()));
            pairs.add(new BasicNameValuePair("time", time));
            pairs.add(new BasicNameValuePair("wpsmail_appVersion", appVersion));
            pairs.add(new BasicNameValuePair("wpsmail_channel", channel));
            pairs.add(new BasicNameValuePair("wpsmail_uuid", uuid));
            pairs.add(new BasicNameValuePair("wpsmail_model", model));
            pairs.add(new BasicNameValuePair("wpsmail_brand", brand));
            String sign = signParams(pairs, isCms ? getCmsSignKey() : getDefaultSignKey());
            // Added after signing, so sign is not part of its own hash and comes last in the form
            // body.
            pairs.add(new BasicNameValuePair("sign", sign));
            UrlEncodedFormEntity entity;
            try {
                entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
            } catch (UnsupportedEncodingException ex) {
                LogUtils.e("KingsoftHttpUtils", "failed to build entity", ex);
                return "-ERR:no_data:failed to build entity";
            }
            // 发起请求，获取结果
            result = postEntity(url, entity, false);
            // 校验结果的retcode，看token是否过期了
            // 如果token过期了，而此次调用又允许重试：重试
            if (ak != null && isTokenExpired(result) && retry > 0) {
                // Token过期了，通过access-key URL获取新的token并存储
                refreshAccessKey();
                --retry;
                continue;
            }
            break;
        }
        return result;
    }

    /**
     * Builds the same signed parameter set as postWithAccessKey, but always with the default keys
     * and no CMS check. It only returns the full URL and sends nothing, so nothing is retried.
     */
    public String buildSignedUrl(List<NameValuePair> nameValues, String ak, String url) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.addAll(nameValues);
        String time = String.valueOf(System.currentTimeMillis());
        if (ak != null) {
            pairs.add(new BasicNameValuePair("accessKey", makeAccessKey(ak, time)));
        }
        pairs.add(new BasicNameValuePair("authorization", getDefaultAuthKey()));
        pairs.add(new BasicNameValuePair("time", time));
        pairs.add(new BasicNameValuePair("wpsmail_appVersion", appVersion));
        pairs.add(new BasicNameValuePair("wpsmail_channel", channel));
        pairs.add(new BasicNameValuePair("wpsmail_uuid", uuid));
        pairs.add(new BasicNameValuePair("wpsmail_model", model));
        pairs.add(new BasicNameValuePair("wpsmail_brand", brand));
        String sign = signParams(pairs, getDefaultSignKey());
        pairs.add(new BasicNameValuePair("sign", sign));
        return buildUrl(url, pairs);
    }

    /** 设置获取AccessKey的URL */
    public static void setAccessKeyUrl(String accessKeyUrl) {
        KingsoftHttpUtils.accessKeyUrl = accessKeyUrl;
    }

    /** 刷新AccessKey的算法 */
    private void refreshAccessKey() {
        // Signed but without an access key, so this cannot call back into makeAccessKey or loop.
        // On an error result the stored prefs stay as they were.
        String jsonStr = postSigned(accessKeyUrl, new ArrayList<NameValuePair>());
        if (isError(jsonStr)) {
            // 请求失败
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            String algorithm = json.getString("algorithm");
            int count = json.getInt("count");
            String offset = json.getString("offset");
            // The settings are stored only when all three are valid. A missing field makes
            // getString or getInt throw, and that is logged below.
            if (!TextUtils.isEmpty(algorithm) && count > 0 && !TextUtils.isEmpty(offset)) {
                AccessKeyPrefs prefs = AccessKeyPrefs.getInstance(context);
                prefs.setAlgorithm(algorithm);
                prefs.setProcessCount(count);
                prefs.setOffset(offset);
            }
        } catch (JSONException ex) {
            LogUtils.e("KingsoftHttpUtils", "parse access key error.", ex);
        }
    }

    /**
     * key starts as seed + time, and each round sets key = hex(digest(key + offset)). Example with
     * count 2: k1 = hex(H(seed+time+offset)), then k2 = hex(H(k1+offset)). If the prefs are
     * incomplete it refreshes once and rereads. If the digest cannot be created, the error is
     * logged and the unhashed seed + time is returned.
     */
    private String makeAccessKey(String seed, String time) {
        AccessKeyPrefs prefs = AccessKeyPrefs.getInstance(context);
        String algorithm = prefs.getAlgorithm();
        int count = prefs.getProcessCount();
        String offset = prefs.getOffset();
        if (TextUtils.isEmpty(algorithm) || count <= 0 || TextUtils.isEmpty(offset)) {
            refreshAccessKey();
            algorithm = prefs.getAlgorithm();
            count = prefs.getProcessCount();
            offset = prefs.getOffset();
        }
        String key = seed + time;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            for (int i = 0; i < count; ++i) {
                // digest() resets the MessageDigest after each call, so one instance can be reused
                // for every round.
                byte[] hashBytes = digest.digest((key + offset).getBytes("UTF-8"));
                key = toHex(hashBytes);
            }
        } catch (Exception ex) {
            LogUtils.e("KingsoftHttpUtils", "make access key error.", ex);
        }
        return key;
    }

    /**
     * Pairs are sorted by name with case-sensitive String.compareTo. Collections.sort is stable,
     * so pairs with the same name keep their order. The sign string is "name_value" items joined
     * by "|", then signKey, then the time value. Example: b=2, a=1, time=5 with key K gives
     * sha1("a_1|b_2|time_5K5"). Values are not URL-encoded here.
     */
    private static String signParams(List<NameValuePair> pairs, String signKey) {
        StringBuffer buf = new StringBuffer();
        // 需要按参数名排序
        Collections.sort(pairs, new Comparator() {
            public int compare(Object first, Object second) {
                return compareByName((NameValuePair) first, (NameValuePair) second);
            }

            public int compareByName(NameValuePair first, NameValuePair second) {
                return first.getName().compareTo(second.getName());
            }
        });
        // If no pair is named "time", this stays null and StringBuffer appends the text "null".
        String time = null;
        for (NameValuePair pair : pairs) {
            String key = pair.getName();
            String value = pair.getValue();
            if (key.equals("time"))
                time = value.toString();
            buf.append(key).append("_").append(value).append("|");
        }
        // Removes the trailing "|" left by the loop. It is guarded for an empty list.
        if (buf.length() > 0) {
            buf.deleteCharAt(buf.length() - 1);
        }
        buf.append(signKey).append(time);
        return sha1(buf.toString());
    }

    /**
     * Returns 40 lowercase hex characters, or an empty string if SHA-1 or UTF-8 is unavailable.
     */
    private static String sha1(String s) {
        try {
            byte[] hashBytes = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            return toHex(hashBytes);
        } catch (NoSuchAlgorithmException ex) {
            LogUtils.e("KingsoftHttpUtils", "failed to generate sha1 digest", ex);
        } catch (UnsupportedEncodingException ex) {
            LogUtils.e("KingsoftHttpUtils", "failed to generate sha1 digest", ex);
        }
        return "";
    }

    private static String toHex(byte[] hash) {
        StringBuffer buf = new StringBuffer();
        for (byte b : hash) {
            // %02x on a Byte prints negative values as unsigned, so each byte gives exactly two
            // characters. Example: -1 gives "ff" and 10 gives "0a".
            buf.append(String.format("%02x", b));
        }
        return buf.toString();
    }

    /**
     * GET version of postWithAccessKey. It adds only authorization and time, with no device
     * fields, always uses the default keys and puts the signed pairs in the query string. It
     * retries at most once on an expired token and returns the body undecrypted.
     */
    public String getWithAccessKey(String url, List<NameValuePair> nameValues, String ak) {
        // 此API在token过期情况下允许重试一次
        int retry = 1;
        String result = null;
        // 开始重试
        while (true) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.addAll(nameValues);
            String time = String.valueOf(System.currentTimeMillis());
            if (ak != null) {
                pairs.add(new BasicNameValuePair("accessKey", makeAccessKey(ak, time)));
            }
            pairs.add(new BasicNameValuePair("authorization", getDefaultAuthKey()));
            pairs.add(new BasicNameValuePair("time", time));
            String sign = signParams(pairs, getDefaultSignKey());
            pairs.add(new BasicNameValuePair("sign", sign));
            result = getBody(buildUrl(url, pairs), false);
            if (ak != null && isTokenExpired(result) && retry > 0) {
                // Token过期了，通过access-key URL获取新的token并存储
                refreshAccessKey();
                --retry;
                continue;
            }
            break;
        }
        return result;
    }

    public String buildUrl(String url, List<NameValuePair> nameValues) {
        // Always appends "?", even when the list is empty. Names and values are form-encoded in
        // UTF-8, e.g. b="x y" becomes "b=x+y".
        return url + "?" + URLEncodedUtils.format(nameValues, "UTF-8");
    }

    /**
     * Same flow as postEntity, but its error messages do not include the status code or the
     * response content.
     */
    public String getBody(String url, boolean decrypt) {
        String result = "";
        String code = "no_data";
        String msg = "";
        HttpGet request = new HttpGet(URLMap.resolve(url));
        String content = "";
        BufferedReader reader = null;
        try {
            String charset = "UTF-8";
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity httpEntity = response.getEntity();
            if (httpEntity == null) {
                code = "no_data";
                msg = "entity is null";
                return "-ERR:" + code + ":" + msg;
            }
            if (statusCode == HttpStatus.SC_OK) {
                StringBuilder contentBuilder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    contentBuilder.append(line);
                }
                if (decrypt) {
                    result = SignatureUtil.decryptIfValid(contentBuilder.toString(), null);
                } else {
                    result = contentBuilder.toString();
                }
                return result;
            } else {
                LogUtils.e("KingsoftHttpUtils", "http status code: " + statusCode);
                content = EntityUtils.toString(httpEntity, charset);
                JSONObject json = new JSONObject(content);
                code = json.getString("code");
                msg = json.getString("msg");
            }
        } catch (JSONException e) {
            // 解析错误
            code = "no_data";
            msg = "server internal error";
        } catch (Exception e) {
            // 网络错误
            code = "net_error";
            msg = "http request failed";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                request.abort();
            } catch (Exception e) {
                LogUtils.w("KingsoftHttpUtils", "close connection failed.", e);
            }
        }
        return "-ERR:" + code + ":" + msg;
    }

    /**
     * Each of these four getters returns its loaded key when that key is non-empty, and otherwise
     * a fixed literal.
     */
    private String getDefaultAuthKey() {
        if (!TextUtils.isEmpty(authKey)) {
            return authKey;
        }
        return "AUTH_KEY_PLACEHOLDER";
    }

    private String getDefaultSignKey() {
        if (!TextUtils.isEmpty(signKey)) {
            return signKey;
        }
        return "SIGN_KEY_PLACEHOLDER";
    }

    private String getCmsAuthKey() {
        if (!TextUtils.isEmpty(cmsAuthKey)) {
            return cmsAuthKey;
        }
        return "CMS_AUTH_KEY_PLACEHOLDER";
    }

    private String getCmsSignKey() {
        if (!TextUtils.isEmpty(cmsSignKey)) {
            return cmsSignKey;
        }
        return "CMS_SIGN_KEY_PLACEHOLDER";
    }

    /**
     * Each keys array is read as [0] = auth key and [1] = sign key. A null array leaves the
     * earlier static values in place, so the getters fall back to their literals. The device
     * fields are always overwritten.
     */
    private void loadConfig() {
        DeviceIdInfo info = DeviceIdInfo.getDeviceIdInstance(context);
        String[] apps = info.getAppKeys();
        if (apps != null) {
            authKey = apps[0];
            signKey = apps[1];
        }
        String[] cmsApps = info.getCmsAppKeys();
        if (cmsApps != null) {
            cmsAuthKey = cmsApps[0];
            cmsSignKey = cmsApps[1];
        }
        appVersion = info.getVersionName();
        channel = info.getChannel();
        uuid = info.getDeviceId();
        model = info.getModel();
        brand = info.getBrand();
    }

    /**
     * Builds a TLS context that uses the platform's default trust managers, with
     * browser-compatible hostname checking. It is only used in debug mode.
     */
    private class DefaultTrustSocketFactory extends SSLSocketFactory {
        private SSLContext sslContext;

        public DefaultTrustSocketFactory() throws KeyManagementException, KeyStoreException,
                NoSuchAlgorithmException, UnrecoverableKeyException {
            super((KeyStore) null);
            setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            sslContext = SSLContext.getInstance("TLS");
            // Validate server certificates against the platform's trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from this factory's own TLS context.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            // This override replaces the inherited layered-socket path, so it runs the hostname
            // verifier itself. verify throws on a mismatch, so the socket is never returned for
            // the wrong host.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
                    .createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    }

    /**
     * Returns null for an empty URL. The server codes are only logged and the raw body is always
     * returned. If the body was read but is not JSON with an int code, the exception comes after
     * result is set, so the body is still returned. Earlier failures return null.
     */
    public String postJson(String url, Map<String, String> param, String postBody, String access_id,
            String date, String appSecret) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.w("KingsoftHttpUtils", "url is null ");
            return null;
        }
        HttpResponse response;
        String result = null;
        try {
            HttpPost httpPost = new HttpPost(URLMap.resolve(url));
            // The signer receives the method, id, params, body, date and secret, and its headers
            // are added before any entity is set.
            Map<String, String> headerMap = WmsAuthSigner.getSignedHeaders("POST", access_id,
                    param, postBody, date, appSecret);
            addHeaders(headerMap, httpPost);
            if (param != null && param.size() > 0) {
                httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
                if (params.size() > 0) {
                    // 编码
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                }
            }

            // If both params and a body are given, this entity replaces the form entity and a
            // second Content-Type header is added, so both headers are sent.
            if (!TextUtils.isEmpty(postBody)) {
                httpPost.addHeader("Content-Type", "application/json");
                StringEntity entity = new StringEntity(postBody, HTTP.UTF_8);
                entity.setContentType("text/json");
                entity.setContentEncoding(new BasicHeader("Content-Type",
                        "application/json"));
                httpPost.setEntity(entity);
            }
            response = httpClient.execute(httpPost);
            int retCode = response.getStatusLine().getStatusCode();
            result = EntityUtils.toString(response.getEntity());
            LogUtils.w("KingsoftHttpUtils", "url :  " + url + "  and  returned result:  "
                    + result);

            // 处理响应
            if (retCode == HttpStatus.SC_OK) {
                if (isError(result)) {
                    LogUtils.w("KingsoftHttpUtils", "server returned error:  ");
                } else {
                    JSONObject jsonResult = new JSONObject(result);
                    int serverCode = jsonResult.getInt("code");
                    if (serverCode != 0) {
                        LogUtils.w("KingsoftHttpUtils", "server returned error code: "
                                + serverCode);
                    }
                }
            } else {
                LogUtils.w("KingsoftHttpUtils", "server error: " + result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("KingsoftHttpUtils", "server error:  ", e);
        }
        return result;
    }

    /**
     * param is passed only to the signer and is not added to the request, so any query values must
     * already be in url. The result handling matches postJson.
     */
    public String getRequest(String url, Map<String, String> param, String access_id, String date, String accessSecret) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.w("KingsoftHttpUtils", "url is null ");
            return null;
        }
        HttpResponse response;
        String result = null;
        try {
            HttpGet httpGet = new HttpGet(URLMap.resolve(url));
            Map<String, String> headerMap = WmsAuthSigner.getSignedHeadersSimple("GET", access_id,
                    param, date, accessSecret);
            // Put into the map after signing, so this header is sent together with the signed
            // headers.
            headerMap.put("Content-Type", "application/x-www-form-urlencoded");

            addHeaders(headerMap, httpGet);

            response = httpClient.execute(httpGet);
            int retCode = response.getStatusLine().getStatusCode();
            result = EntityUtils.toString(response.getEntity());
            LogUtils.w("KingsoftHttpUtils", "url :  " + url + "  and  returned result:  "
                    + result);

            if (retCode == HttpStatus.SC_OK) {
                if (isError(result)) {
                    LogUtils.w("KingsoftHttpUtils", "server returned error:  ");
                } else {
                    JSONObject jsonResult = new JSONObject(result);
                    int serverCode = jsonResult.getInt("code");
                    if (serverCode != 0) {
                        LogUtils.w("KingsoftHttpUtils", "server returned error code: "
                                + serverCode);
                    }
                }
            } else {
                LogUtils.w("KingsoftHttpUtils", "server error: " + result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("KingsoftHttpUtils", "server error:  ", e);
        }
        return result;
    }

    /**
     * Uses addHeader, so any headers already on the request with the same names are kept as well.
     * The map's iteration order sets the order of the headers.
     */
    private static void addHeaders(Map<String, String> headerMap, HttpMessage request) {
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            request.addHeader(entry.getKey(), entry.getValue());
        }
    }
}
