/*
 * Builds signed form, multipart and GET requests, sends them through one shared Apache HttpClient,
 * and returns either the response body or an error string of the form "-ERR:" plus code, ":" and
 * message. Every request gets the app key, a millisecond timestamp and a SHA-1 sign over the
 * sorted parameters, secret and timestamp; the POST and URL builders also add the device fields
 * loaded into static fields when the singleton is built. When a key name is given, an access key
 * is derived by repeated hashing with an algorithm, round count and offset kept in AlgoPreference.
 * Those settings are fetched from the URL given to setFetchAccessKeyUrl, so it must be set before
 * any such request. A reply with the access-key error code causes one refetch of the settings and
 * one resend.
 */
package com.velberia.mail.classification.Utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Joiner;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class KingsoftHttpUtils {
    /**
     * Error code used when the request threw an exception other than a JSON parse failure;
     * isNetErrorResult matches on it.
     */
    public static final String NET_ERROR = "net_error";

    public static final String NO_DATA_ERROR = "no_data";

    /**
     * Prefix that marks every error string built by this class; isErrorResult tests only for this
     * prefix.
     */
    public static final String ERROR_HEAD = "-ERR:";

    /**
     * Code the server puts in a non-200 JSON error body when the access key is rejected; seeing it
     * triggers a refetch of the access-key settings and a resend.
     */
    public static final String ACCESS_KEY_ERROR = "100004";

    /**
     * JSON keys read from a non-200 response body to build the error string.
     */
    private static final String PARAM_ERROR_CODE = "code";

    private static final String PARAM_ERROR_MESSAGE = "msg";

    private static final String PARAM_ALGORITHM = "algorithm";

    private static final String PARAM_APP_KEY = "authorization";

    private static final String PARAM_TIMESTAMP = "time";

    private static final String PARAM_SIGN = "sign";

    private static final String PARAM_ACCESS_KEY = "accessKey";

    private static final String PARAM_OFFSET = "offset";

    private static final String PARAM_COUNT = "count";

    private static final String PARAM_APP_VERSION = "wpsmail_appVersion";

    private static final String PARAM_CHANNEL = "wpsmail_channel";

    private static final String PARAM_UUID = "wpsmail_uuid";

    private static final String PARAM_MODEL = "wpsmail_model";

    private static final String PARAM_BRAND = "wpsmail_brand";

    private static final String PARAMETER_DATA = "data";

    private static final String PARAMETER_SIGN = "sign";

    private static final String PARAMETER_COMPRESS = "c";

    private static final int OK_RESPONSE = 200;

    /**
     * Extra attempts allowed after an access-key error, so at most two requests are sent per call.
     */
    private static final int RETRY_COUNT = 1;

    public static final String TAG = "KingsoftHttpUtils";

    /**
     * Connection timeout of 10 s and socket read timeout of 30 s, both in milliseconds.
     */
    private static final int DEFAULT_CONN_TIMEOUT = 10 * 1000;

    private static final int DEFAULT_SO_TIMEOUT = 30 * 1000;

    private static final String APP_KEY = "YOUR_APP_KEY";

    private static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Request fields shared by all instances, filled once by setRequiredParameter when the
     * singleton is constructed; the key and secret stay null if AppDeviceInfo returns no pair, and
     * the getters then fall back to the constants.
     */
    private static String mAppKey;

    private static String mAppSecret;

    private static String mVersion;

    private static String mChannel;

    private static String mUuid;

    private static String mDeviceModel;

    private static String mBrand;

    private HttpClient mHttpClient;

    private Context mContext;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile KingsoftHttpUtils mInstance;

    /**
     * The context passed here is kept for the life of the singleton and used for AlgoPreference,
     * AppDeviceInfo and the debug check.
     */
    private KingsoftHttpUtils(Context context) {
        mContext = context;
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DEFAULT_SO_TIMEOUT);

        SSLSocketFactory sslsf = null;
        try {
            // In debug builds HTTPS sockets come from MySSLSocketFactory; if building it throws,
            // the default factory is used instead, so construction never fails on this step.
            if (Utility.isDebug(mContext)) {
                sslsf = new MySSLSocketFactory();
            } else {
                sslsf = SSLSocketFactory.getSocketFactory();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "create MySSLSocketFactory error", e);
            sslsf = SSLSocketFactory.getSocketFactory();
        }
        // Only plain HTTP on port 80 and HTTPS on port 443 are registered.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sslsf, 443));
        // The thread-safe connection manager lets the single client be shared by every caller of
        // the singleton.
        mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                schemeRegistry), params);

        // Must run after mContext is set, since AppDeviceInfo is looked up from it.
        setRequiredParameter();
    }

    /**
     * Only the context of the first call is used; later calls get the same instance whatever
     * context they pass.
     */
    public static KingsoftHttpUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (KingsoftHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new KingsoftHttpUtils(context);
                }
            }
        }
        return mInstance;
    }

    public void shutdown() {
    }

    /**
     * A null result counts as an error here, unlike the two checks below, which return false for
     * null.
     */
    public static boolean isErrorResult(String resultStr) {
        if (resultStr == null) {
            return true;
        }
        return resultStr.startsWith(ERROR_HEAD);
    }

    /**
     * Matches error strings whose code is NET_ERROR, for example "-ERR:net_error:http request
     * failed".
     */
    public static boolean isNetErrorResult(String resultStr) {
        if (resultStr == null) {
            return false;
        }
        return resultStr.startsWith(ERROR_HEAD + NET_ERROR);
    }

    /**
     * Matches error strings whose code is ACCESS_KEY_ERROR, as produced from a non-200 body
     * {"code":"100004","msg":"..."}.
     */
    public static boolean isAccessKeyErrorResult(String resultStr) {
        if (resultStr == null) {
            return false;
        }
        return resultStr.startsWith(ERROR_HEAD + ACCESS_KEY_ERROR);
    }

    /**
     * Defaults hasZipData to true, so a 200 body is passed through DESUtil.decode.
     */
    public String sentHttpPostRequest(String url, HttpEntity httpEntity) {
        return sentHttpPostRequest(url, httpEntity, true);
    }

    /**
     * Returns the body on status 200, or an error string otherwise; for example a 403 with body
     * {"code":"100004","msg":"bad key"} returns "-ERR:100004:bad key".
     */
    public String sentHttpPostRequest(String url, HttpEntity httpEntity, boolean hasZipData) {
        int statusCode = 0;
        String result = "";
        HttpPost httpRequest = new HttpPost(url);
        boolean hasException = false;
        String errorCode = "";
        String errorMessage = "";
        BufferedReader in = null;
        try {
            httpRequest.setEntity(httpEntity);
            HttpResponse httpResponse = mHttpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                if (statusCode == OK_RESPONSE) {
                    StringBuilder entityString = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(entity.getContent()));
                    String line = null;
                    // readLine drops line terminators, so a multi-line body is joined into one
                    // line without newlines.
                    while ((line = in.readLine()) != null) {
                        entityString.append(line);
                    }
                    // When hasZipData is set, the joined body is passed to DESUtil.decode before
                    // being returned.
                    if (hasZipData) {
                        result = DESUtil.decode(entityString.toString(), null);
                    } else {
                        result = entityString.toString();
                    }
                } else {
                    LogUtils.e(TAG, "http status code: " + statusCode);
                    result = EntityUtils.toString(entity, "UTF-8");
                    // A non-200 body must be JSON holding both "code" and "msg"; if it is not,
                    // getString or the parser throws JSONException and the NO_DATA_ERROR branch
                    // below reports the status and raw body instead.
                    JSONObject jsonObject = new JSONObject(result);
                    errorCode = jsonObject.getString(PARAM_ERROR_CODE);
                    errorMessage = jsonObject.getString(PARAM_ERROR_MESSAGE);
                    hasException = true;
                }
            } else {
                // A response with no entity is reported as NO_DATA_ERROR even when the status is
                // 200.
                errorCode = NO_DATA_ERROR;
                errorMessage = "entity is null";
                hasException = true;
            }

        } catch (JSONException e) {
            // This catch must come before the general Exception one because JSONException is
            // itself an Exception; the message carries the status code and raw body for logging.
            errorCode = NO_DATA_ERROR;
            errorMessage = "server internal error:" + e.getMessage() + ":" + statusCode + ":" + result;
            hasException = true;
        } catch (Exception e) {
            // Covers I/O and protocol failures from execute or reading; statusCode stays 0 if the
            // request never got a response.
            errorCode = NET_ERROR;
            errorMessage = "http request failed:" + e.getMessage() + ":" + statusCode + ":" + result;
            hasException = true;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Aborting after every call, successful or not, ends the request so its connection
                // is not left in use in the pooled manager.
                httpRequest.abort();
            } catch (Exception e) {
                LogUtils.w(TAG, "close connection failed.", e);
            }
        }

        return hasException ? (ERROR_HEAD + errorCode + ":" + errorMessage) : result;
    }

    /**
     * Form-encodes the list as UTF-8 and posts it without any signing or extra fields; the reply
     * goes through DESUtil.decode because the two-argument overload is used.
     */
    public String sentHttpPostRequest(String url, List<NameValuePair> params) {
        HttpEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return NO_DATA_ERROR;
        }
        return sentHttpPostRequest(url, httpEntity);
    }

    public String sentHttpPostRequestV2(String url, List<NameValuePair> params) {
        return sentHttpPostRequestV2(url, params, null);
    }

    /**
     * Sends a signed URL-encoded form and returns the raw body; a non-null key name also adds an
     * access key and enables the single retry on an access-key error.
     */
    public String sentHttpPostRequestV2(String url, List<NameValuePair> params, String paampterName) {
        List<NameValuePair> finalParams;
        String posResponse;
        // Trace: attempt one gets the access-key error, retryCount is 1 so the settings are
        // refetched and it drops to 0, the loop repeats; if attempt two fails the same way, no
        // refetch happens, retryCount becomes -1 and that error is returned.
        int retryCount = RETRY_COUNT;
        do {
            // A fresh copy is built each attempt because makeSign sorts the list in place; this
            // keeps the caller's list untouched and drops the previous attempt's timestamp, access
            // key and sign.
            finalParams = new ArrayList<NameValuePair>();
            finalParams.addAll(params);
            String timestamp = String.valueOf(System.currentTimeMillis());
            if (paampterName != null) {
                finalParams.add(new BasicNameValuePair(PARAM_ACCESS_KEY, makeAccessKey(paampterName, timestamp)));
            }
            finalParams.add(new BasicNameValuePair(PARAM_APP_KEY, getAppKey()));
            finalParams.add(new BasicNameValuePair(PARAM_TIMESTAMP, timestamp));
            finalParams.add(new BasicNameValuePair(PARAM_APP_VERSION, mVersion));
            finalParams.add(new BasicNameValuePair(PARAM_CHANNEL, mChannel));
            finalParams.add(new BasicNameValuePair(PARAM_UUID, mUuid));
            finalParams.add(new BasicNameValuePair(PARAM_MODEL, mDeviceModel));
            finalParams.add(new BasicNameValuePair(PARAM_BRAND, mBrand));
            // The sign covers every field added above, so fields must be added before it and the
            // sign itself is appended last.
            String sign = makeSign(finalParams, getAppSecret());
            finalParams.add(new BasicNameValuePair(PARAM_SIGN, sign));
            HttpEntity httpEntity = null;
            try {
                httpEntity = new UrlEncodedFormEntity(finalParams, HTTP.UTF_8);
            } catch (UnsupportedEncodingException e) {
                // will never come here
                LogUtils.e(TAG, "failed to build entity", e);
                return ERROR_HEAD + NO_DATA_ERROR + ":failed to build entity";
            }
            // Replies to signed requests are read without DESUtil.decode.
            posResponse = sentHttpPostRequest(url, httpEntity, false);
            if (paampterName == null) {
                break;
            }
            // Only a reply whose error code is ACCESS_KEY_ERROR is retried; any other result,
            // success or error, ends the loop.
            if (isAccessKeyErrorResult(posResponse)) {
                if (retryCount > 0) {
                    fetchAccessKeyAlgorithm();
                }
                retryCount--;
            } else {
                break;
            }
        } while (retryCount >= 0);
        return posResponse;
    }

    /**
     * Builds the same signed field list as sentHttpPostRequestV2 but sends nothing; the fields are
     * URL-encoded into one query string and returned as bytes for a caller to post.
     */
    public byte[] makePostDataForWebview(List<NameValuePair> params, String paampterName) {
        List<NameValuePair> finalParams = new ArrayList<NameValuePair>();
        finalParams.addAll(params);
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (paampterName != null) {
            finalParams.add(new BasicNameValuePair(PARAM_ACCESS_KEY, makeAccessKey(paampterName, timestamp)));
        }
        finalParams.add(new BasicNameValuePair(PARAM_APP_KEY, getAppKey()));
        finalParams.add(new BasicNameValuePair(PARAM_TIMESTAMP, timestamp));
        finalParams.add(new BasicNameValuePair(PARAM_APP_VERSION, mVersion));
        finalParams.add(new BasicNameValuePair(PARAM_CHANNEL, mChannel));
        finalParams.add(new BasicNameValuePair(PARAM_UUID, mUuid));
        finalParams.add(new BasicNameValuePair(PARAM_MODEL, mDeviceModel));
        finalParams.add(new BasicNameValuePair(PARAM_BRAND, mBrand));
        String sign = makeSign(finalParams, getAppSecret());
        finalParams.add(new BasicNameValuePair(PARAM_SIGN, sign));

        String parmas = URLEncodedUtils.format(finalParams, "UTF-8");
        return EncodingUtils.getBytes(parmas, "base64");
    }

    // 运营活动的请求不用加密
    public String makeGetUrlForPromotion(List<NameValuePair> params, String paampterName, String url) {
        // Builds the same signed field list and returns the full GET URL instead of sending it.
        List<NameValuePair> finalParams = new ArrayList<NameValuePair>();
        finalParams.addAll(params);
        String timestamp = String.valueOf(System.currentTimeMillis());
        if (paampterName != null) {
            finalParams.add(new BasicNameValuePair(PARAM_ACCESS_KEY, makeAccessKey(paampterName, timestamp)));
        }
        finalParams.add(new BasicNameValuePair(PARAM_APP_KEY, getAppKey()));
        finalParams.add(new BasicNameValuePair(PARAM_TIMESTAMP, timestamp));
        finalParams.add(new BasicNameValuePair(PARAM_APP_VERSION, mVersion));
        finalParams.add(new BasicNameValuePair(PARAM_CHANNEL, mChannel));
        finalParams.add(new BasicNameValuePair(PARAM_UUID, mUuid));
        finalParams.add(new BasicNameValuePair(PARAM_MODEL, mDeviceModel));
        finalParams.add(new BasicNameValuePair(PARAM_BRAND, mBrand));
        String sign = makeSign(finalParams, getAppSecret());
        finalParams.add(new BasicNameValuePair(PARAM_SIGN, sign));
        return makeHttpGetUrl(url, finalParams);
    }

    /**
     * Shared by all instances; it must be set before any request that passes a key name, since the
     * settings fetch posts to it.
     */
    private static String fetchAccessKeyUrl;

    public static void setFetchAccessKeyUrl(String url) {
        fetchAccessKeyUrl = url;
    }

    private void fetchAccessKeyAlgorithm() {
        // Called with no key name, so this request carries no access key and cannot recurse into
        // makeAccessKey or retry.
        String accessKeyAlgoStr = sentHttpPostRequestV2(fetchAccessKeyUrl, new ArrayList<NameValuePair>());
        if (!isErrorResult(accessKeyAlgoStr)) {
            try {
                JSONObject jsonAlgo = new JSONObject(accessKeyAlgoStr);
                String algorithm = jsonAlgo.getString(PARAM_ALGORITHM);
                int count = jsonAlgo.getInt(PARAM_COUNT);
                String offset = jsonAlgo.getString(PARAM_OFFSET);
                // The stored settings are replaced only when all three are usable; otherwise the
                // previous values stay, and a missing "count" throws JSONException and is only
                // logged.
                if (!TextUtils.isEmpty(algorithm) && count > 0 && !TextUtils.isEmpty(offset)) {
                    AlgoPreference pre = AlgoPreference.getPreferences(mContext);
                    pre.setAccessKeyAlgorithm(algorithm);
                    pre.setAccessKeyProcessCount(count);
                    pre.setAccessKeyOffset(offset);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "parse access key error.", e);
            }
        }
    }

    /**
     * Hashes the key name plus timestamp, plus the offset, for the stored number of rounds,
     * hex-encoding each round's digest; with count 2 the result is hex(H(hex(H(name + time +
     * offset)) + offset)).
     */
    private String makeAccessKey(String paampterName, String timestamp) {
        AlgoPreference pre = AlgoPreference.getPreferences(mContext);
        String algorithm = pre.getAccessKeyAlgorithm();
        int count = pre.getAccessKeyProcessCount();
        String offset = pre.getAccessKeyOffset();
        // Settings that are missing or invalid trigger one synchronous fetch, then are read again
        // whether or not the fetch succeeded.
        if (TextUtils.isEmpty(algorithm) || count <= 0 || TextUtils.isEmpty(offset)) {
            fetchAccessKeyAlgorithm();
            algorithm = pre.getAccessKeyAlgorithm();
            count = pre.getAccessKeyProcessCount();
            offset = pre.getAccessKeyOffset();
        }
        String accessKey = paampterName + timestamp;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // MessageDigest.digest resets the digest after each call, so one instance can be
            // reused for every round.
            for (int i = 0; i < count; i++) {
                accessKey = toHex(digest.digest((accessKey + offset)
                        .getBytes("UTF-8")));
            }
        } catch (Exception e) {
            // On failure the value reached so far is returned, which is the plain name plus
            // timestamp if the digest could not be created.
            LogUtils.e(TAG, "make access key error.", e);
        }
        return accessKey;
    }

    public String sendHttpPostRequestV2(String url, Map<String, Object> kvList) {
        return sendHttpPostRequestV2(url, kvList, null);
    }

    /**
     * Sends a signed multipart request: string values become text parts, File and File[] values
     * become file parts whose SHA-1 digests are signed in place of the contents.
     */
    public String sendHttpPostRequestV2(String url, Map<String, Object> kvList, String keyName) {
        // paramAs holds the text fields and paramBs the file digests; both are TreeMaps so keys
        // stay sorted for the sign and both persist across the retry.
        TreeMap<String, String> paramAs = new TreeMap<String, String>();
        TreeMap<String, String> paramBs = new TreeMap<String, String>();
        String posResponse;
        int retryCount = RETRY_COUNT;
        do {
            String timestamp = String.valueOf(System.currentTimeMillis());
            paramAs.put(PARAM_TIMESTAMP, timestamp);
            if (keyName != null) {
                paramAs.put(PARAM_ACCESS_KEY, makeAccessKey(keyName, timestamp));
            }
            // the caller's parameters are only collected on the first attempt and kept for the retry
            if (retryCount == RETRY_COUNT) {
                // Values in kvList that are neither String, File nor File[] are skipped and never
                // sent or signed.
                paramAs.put(PARAM_APP_KEY, getAppKey());
                Iterator<String> iter = kvList.keySet().iterator();
                while (iter.hasNext()) {
                    final String key = iter.next();
                    Object oValue = kvList.get(key);
                    if (oValue instanceof String) {
                        paramAs.put(key, (String) oValue);
                    } else if (oValue instanceof File) {
                        // A null digest aborts the whole request with a NO_DATA_ERROR string
                        // before anything is sent.
                        String digest = Utility.digest("Sha-1", (File) oValue);
                        if (digest == null) {
                            return ERROR_HEAD + NO_DATA_ERROR + ":failed to digest file";
                        } else {
                            paramBs.put(key, digest);
                        }
                    } else if (oValue instanceof File[]) {
                        String digest = Utility.digest("Sha-1", (File[]) oValue);
                        if (digest == null) {
                            return ERROR_HEAD + NO_DATA_ERROR + ":failed to digest files";
                        } else {
                            paramBs.put(key, digest);
                        }
                    }
                }
            }

            // Device fields are put on every attempt, but the same keys are overwritten, so the
            // map does not grow.
            paramAs.put(PARAM_APP_VERSION, mVersion);
            paramAs.put(PARAM_CHANNEL, mChannel);
            paramAs.put(PARAM_UUID, mUuid);
            paramAs.put(PARAM_MODEL, mDeviceModel);
            paramAs.put(PARAM_BRAND, mBrand);
            // The previous attempt's sign is removed so it is not included in the new sign.
            paramAs.remove(PARAM_SIGN);
            // The timestamp is passed separately because this overload does not look it up from
            // the map.
            String sign = makeSign(paramAs, paramBs, getAppSecret(), timestamp);
            paramAs.put(PARAM_SIGN, sign);
            // Text parts are added in key order from paramAs, then file parts, each encoded as
            // UTF-8.
            MultipartEntity httpEntity = new MultipartEntity();
            try {
                Iterator<String> iter = paramAs.keySet().iterator();
                while (iter.hasNext()) {
                    final String key = iter.next();
                    String value = paramAs.get(key);
                    httpEntity.addPart(key, new StringBody(value, Charset.forName(HTTP.UTF_8)));
                }
                iter = paramBs.keySet().iterator();
                while (iter.hasNext()) {
                    final String key = iter.next();
                    // File parts are looked up in kvList by the keys of paramBs; a File[] adds one
                    // part per file, all under the same key.
                    Object value = kvList.get(key);
                    if (value instanceof File) {
                        httpEntity.addPart(key, new FileBody((File) value));
                    } else if (value instanceof File[]) {
                        for (File file : (File[]) value) {
                            httpEntity.addPart(key, new FileBody(file));
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.e(TAG, "build entity error", e);
                return ERROR_HEAD + NO_DATA_ERROR + ":failed to build entity";
            }
            posResponse = sentHttpPostRequest(url, httpEntity, false);
            if (keyName == null) {
                break;
            }
            if (isAccessKeyErrorResult(posResponse)) {
                if (retryCount > 0) {
                    fetchAccessKeyAlgorithm();
                }
                retryCount--;
            } else {
                break;
            }
        } while (retryCount >= 0);
        return posResponse;
    }

    /**
     * Sorts the list by name in place, joins the pairs as name_value separated by "|", then
     * appends the secret and the "time" value and returns the SHA-1 hex; for a=1 and time=5 with
     * secret s the hashed text is "a_1|time_5s5".
     */
    private static String makeSign(List<NameValuePair> params, String paampterName) {
        StringBuffer signBuffer = new StringBuffer();
        String timestamp = null;
        // String.compareTo orders by UTF-16 code unit, so uppercase names sort before lowercase
        // ones.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        for (NameValuePair pair : params) {
            String name = pair.getName();
            String value = pair.getValue();
            // If no "time" pair exists, timestamp stays null and StringBuffer appends the text
            // "null".
            if (name.equals("time")) {
                timestamp = value.toString();
            }
            signBuffer.append(name).append("_").append(value).append("|");
        }
        // Drops the "|" left after the last pair; an empty list leaves the buffer empty.
        if (signBuffer.length() > 0) {
            signBuffer.deleteCharAt(signBuffer.length() - 1);
        }
        String sign = signBuffer.append(paampterName).append(timestamp).toString();
        return sha1Hex(sign);
    }

    /**
     * Produces the same k_v|k_v text as the list version from the sorted text map, then appends
     * "|" and the file digests when present, then the secret and timestamp, and hashes it.
     */
    private static String makeSign(TreeMap<String, String> paramAs, TreeMap<String, String> paramBs,
            String paampterName, String timestamp) {
        StringBuilder builder = new StringBuilder();
        if (paramAs != null && !paramAs.isEmpty()) {
            builder.append(Joiner.on("|").withKeyValueSeparator("_").join(paramAs));
        }

        // The file digests are joined after the text fields rather than merged into their sort
        // order.
        if (paramBs != null && !paramBs.isEmpty()) {
            builder.append("|");
            builder.append(Joiner.on("|").withKeyValueSeparator("_").join(paramBs));
        }
        builder.append(paampterName).append(timestamp);
        return sha1Hex(builder.toString());
    }

    /**
     * Returns an empty string when SHA-1 or UTF-8 is unavailable.
     */
    private static String sha1Hex(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return toHex(md.digest(content.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(TAG, "failed to generate sha1 digest", e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(TAG, "failed to generate sha1 digest", e);
        }
        return "";
    }

    /**
     * Two lowercase hex digits per byte, so a 20-byte SHA-1 digest yields 40 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (byte b : bytes) {
            // A negative byte still prints as two digits because the formatter treats it as
            // unsigned; for example -1 becomes "ff".
            buffer.append(String.format("%02x", b));
        }
        return buffer.toString();
    }

    public String sendHttpGetRequest(String url, List<NameValuePair> params) {
        return sendHttpGetRequest(url, params, null);
    }

    /**
     * Sends a signed GET whose query holds the caller's fields, the optional access key, the key,
     * the time and the sign, but none of the device fields; it uses the same single retry as the
     * POST variant.
     */
    public String sendHttpGetRequest(String url, List<NameValuePair> params, String paampterName) {
        // These locals shadow the class constants, so GET requests are signed with a different key
        // pair than getAppKey and getAppSecret supply.
        final String APP_KEY = "YOUR_GET_APP_KEY";
        final String APP_SECRET = "YOUR_GET_APP_SECRET";

        List<NameValuePair> finalParams;
        String posResponse;
        int retryCount = RETRY_COUNT;
        do {
            finalParams = new ArrayList<NameValuePair>();
            finalParams.addAll(params);
            String timestamp = String.valueOf(System.currentTimeMillis());
            if (paampterName != null) {
                finalParams.add(new BasicNameValuePair(PARAM_ACCESS_KEY, makeAccessKey(paampterName, timestamp)));
            }
            finalParams.add(new BasicNameValuePair(PARAM_APP_KEY, APP_KEY));
            finalParams.add(new BasicNameValuePair(PARAM_TIMESTAMP, timestamp));
            String sign = makeSign(finalParams, APP_SECRET);
            finalParams.add(new BasicNameValuePair(PARAM_SIGN, sign));

            // The sign is the last query field because it was appended after signing.
            String finalUrl = makeHttpGetUrl(url, finalParams);
            posResponse = sentHttpGetRequest(finalUrl, false);
            if (paampterName == null) {
                break;
            }

            if (isAccessKeyErrorResult(posResponse)) {
                if (retryCount > 0) {
                    fetchAccessKeyAlgorithm();
                }
                retryCount--;
            } else {
                break;
            }
        } while (retryCount >= 0);
        return posResponse;
    }

    /**
     * Always appends "?" then the UTF-8 form encoding, in which spaces become "+"; for a=1 and
     * b="x y" the result is url?a=1&b=x+y.
     */
    public String makeHttpGetUrl(String url, List<NameValuePair> params) {
        return url + "?" + URLEncodedUtils.format(params, HTTP.UTF_8);
    }

    /**
     * Works like the POST reader, but its error messages are fixed texts without the status code
     * or body.
     */
    public String sentHttpGetRequest(String url, boolean hasZipData) {
        int statusCode = 0;
        String result = "";
        HttpGet httpRequest = new HttpGet(url);
        boolean hasException = false;
        String errorCode = "";
        String errorMessage = "";
        BufferedReader in = null;
        try {
            HttpResponse httpResponse = mHttpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                if (statusCode == OK_RESPONSE) {
                    StringBuilder entityString = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(entity.getContent()));
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        entityString.append(line);
                    }
                    if (hasZipData) {
                        result = DESUtil.decode(entityString.toString(), null);
                    } else {
                        result = entityString.toString();
                    }
                } else {
                    LogUtils.e(TAG, "http status code: " + statusCode);
                    // The error body goes into a local here, so result stays empty in the error
                    // string path.
                    String res = EntityUtils.toString(entity, "UTF-8");
                    JSONObject jsonObject = new JSONObject(res);
                    errorCode = jsonObject.getString(PARAM_ERROR_CODE);
                    errorMessage = jsonObject.getString(PARAM_ERROR_MESSAGE);
                    hasException = true;
                }
            } else {
                errorCode = NO_DATA_ERROR;
                errorMessage = "entity is null";
                hasException = true;
            }
        } catch (JSONException e) {
            errorCode = NO_DATA_ERROR;
            errorMessage = "server internal error";
            hasException = true;
        } catch (Exception e) {
            errorCode = NET_ERROR;
            errorMessage = "http request failed";
            hasException = true;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                httpRequest.abort();
            } catch (Exception e) {
                LogUtils.w(TAG, "close connection failed.", e);
            }
        }
        return hasException ? (ERROR_HEAD + errorCode + ":" + errorMessage) : result;
    }

    /**
     * Prefer the key and secret loaded from AppDeviceInfo and fall back to the class constants
     * when those are null or empty.
     */
    private String getAppKey() {
        return !TextUtils.isEmpty(mAppKey) ? mAppKey : APP_KEY;
    }

    private String getAppSecret() {
        return !TextUtils.isEmpty(mAppSecret) ? mAppSecret : APP_SECRET;
    }

    private void setRequiredParameter() {
        AppDeviceInfo appInfo = AppDeviceInfo.getTheAppDeviceInfo(mContext);
        // Element 0 is used as the key and element 1 as the secret.
        final String[] appArr = appInfo.getAppKeyAndSecret();
        if (appArr != null) {
            mAppKey = appArr[0];
            mAppSecret = appArr[1];
        }
        mVersion = appInfo.getAppVersionName();
        mChannel = appInfo.getAppChannelName();
        mUuid = appInfo.getDeviceID();
        mDeviceModel = appInfo.getDeviceModel();
        mBrand = appInfo.getBrand();
    }

    /**
     * Creates TLS sockets from its own SSLContext and checks the host name on layered sockets with
     * the browser-compatible verifier.
     */
    private class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Initialized after the super constructor runs; getInstance can throw
         * NoSuchAlgorithmException, which is why the constructor declares it.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public MySSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            // A null key store passed to the super constructor leaves the superclass without
            // client keys.
            super((KeyStore) null);

            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);
            setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the context; the connection manager connects it
            // later.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            // The verifier throws if the server certificate does not match host, so a mismatched
            // socket is never returned.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }
    }
}
