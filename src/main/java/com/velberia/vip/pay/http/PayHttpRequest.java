/*
 * Sends payment requests described by a PayParams and reports the outcome through a
 * ResponseCallback. postRequest checks the URL and params. dispatch then moves work started on the
 * main thread onto the logger thread and chooses a path by params.jsonBody. sendAsyncRequest uses
 * the loopj client, with params.getParams() as headers and the form fields as request parameters.
 * sendBlocking goes through KingsoftHttpUtils with params.signType and the account ids. The
 * callback receives a JSON object or array, a plain string, or a failure message; the single
 * instance is created lazily with double-checked locking.
 */
package com.velberia.vip.pay.http;

import android.os.Looper;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.integral.mission.GsonHelper;
import com.velberia.pdf.update.BackgroundHandlerThread;
import com.velberia.wpsaccount.account.AccountManager2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class PayHttpRequest {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PayHttpRequest instance;
    /**
     * Thread that receives the work posted from the main thread in dispatch; it is created once,
     * together with the singleton.
     */
    public BackgroundHandlerThread logger;

    private PayHttpRequest() {
        logger = new BackgroundHandlerThread("PayHttpRequest");
    }

    public static PayHttpRequest getInstance() {
        if (instance == null) {
            synchronized (PayHttpRequest.class) {
                if (instance == null) {
                    instance = new PayHttpRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Only POST is exposed. An empty URL or null params fails at once with a fixed message and
     * sends nothing; a null callback simply drops the results.
     */
    public void postRequest(final String urlString, final PayParams params, final ResponseCallback callback) {
        if (TextUtils.isEmpty(urlString) || params == null) {
            if (callback != null) {
                callback.onFailure("nullException url or params");
            }
            return;
        }

        dispatch(HttpMethod.POST, urlString, params, callback);
    }

    private void dispatch(final HttpMethod method, final String urlString, final PayParams params,
                          final ResponseCallback callback) {

        // Looper.myLooper() equals the main looper only on the UI thread. Work started there is
        // posted to logger, while any other thread runs the request inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            logger.post(new Runnable() {
                @Override
                public void run() {
                    if (params.jsonBody) {
                        sendAsync(method, urlString, params, callback);
                    } else {
                        sendBlocking(method, urlString, params, callback);
                    }
                }
            });
        } else if (params.jsonBody) {
            sendAsync(method, urlString, params, callback);
        } else {
            sendBlocking(method, urlString, params, callback);
        }
    }

    /**
     * Runs the request on the calling thread through KingsoftHttpUtils and turns its string result
     * into a callback. Text that parses as a JSON object goes to onJsonObject, and text that does
     * not goes to onFailure unchanged. An empty or null result gives onFailure("httpRequest is
     * null"). PUT and DELETE match no branch, so they also end in that last case.
     */
    private void sendBlocking(HttpMethod method, String urlString, PayParams params,
                              ResponseCallback callback) {
        String httpRequest = null;
        String uId = "" + AccountManager2.getInstance().account.userId;
        String sId = AccountManager2.getInstance().account.wpsSid;
        if (method == HttpMethod.GET) {
            // A null or an empty params map is passed on as null, so both reach getRequest the
            // same way.
            if (params.getParams() == null || params.getParams().size() == 0) {
                httpRequest = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext())
                        .getRequest(urlString, null, params.signType, uId, sId);
            } else {
                httpRequest = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext())
                        .getRequest(urlString, params.getParams(), params.signType, uId, sId);
            }
        } else if (method == HttpMethod.POST) {
            // Pending params send their form fields as a JSON body, and if serialisation yields an
            // empty string the body becomes "{}". Non-pending params post with an empty body.
            if (params.isPending()) {
                String jsonStr = GsonHelper.toJson(params.getFormFields());
                if (TextUtils.isEmpty(jsonStr)) {
                    jsonStr = new JSONObject().toString();
                }

                httpRequest = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext())
                        .postJson(urlString, params.getParams(), jsonStr, params.signType, uId, sId);
            } else {
                httpRequest = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext())
                        .postJson(urlString, params.getParams(), "", params.signType, uId, sId);
            }

        }

        if (!TextUtils.isEmpty(httpRequest)) {

            try {
                JSONObject json = new JSONObject(httpRequest);
                if (callback != null) {
                    callback.onJsonObject(json);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(httpRequest);
                }
            }

        } else {
            if (callback != null) {
                callback.onFailure("httpRequest is null");
            }
        }
    }

    /**
     * Request verbs; toString returns the label, which matches the constant name.
     */
    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE");
        private final String label;

        HttpMethod(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }
    }

    private void sendAsync(HttpMethod method, String urlString, PayParams params,
                           ResponseCallback callback) {
        sendAsyncRequest(method, urlString, params, callback);
    }

    private void sendAsyncRequest(final HttpMethod method, final String urlString, PayParams params,
                                  final ResponseCallback callback) {
        // A SyncHttpClient completes the request and runs its handler on the calling thread, so
        // this path also blocks the thread that dispatch chose.
        final AsyncHttpClient client = new SyncHttpClient();
        if ((TextUtils.isEmpty(urlString) || params == null) && callback == null) {
            callback.onFailure("executeRequest url is null or params is null");
            return;
        }

        // On this path the params map becomes HTTP headers.
        Map<String, String> headers = params.getParams();
        if (headers != null && headers.size() > 0) {
            addHeaders(client, headers);
        }
        RequestParams requestParams = new RequestParams();
        // For POST, each form field becomes a request parameter. setUseJsonStreamer(pending) makes
        // loopj send them as a JSON body instead of form-encoded, and it is applied only when
        // there are fields. GET sends no fields, and any other method sends nothing and runs no
        // callback.
        if (method.equals(HttpMethod.POST)) {
            Map<String, String> fields = params.getFormFields();
            if (fields != null && fields.size() > 0) {
                for (String key : fields.keySet()) {
                    requestParams.put(key, fields.get(key));
                }
                requestParams.setUseJsonStreamer(params.isPending());
            }
            client.post(urlString, requestParams, new CallbackResponseHandler(callback));
        } else if (method.equals(HttpMethod.GET)) {
            client.get(urlString, new CallbackResponseHandler(callback));
        }
    }

    /**
     * Copies each entry as a header, skipping null or empty keys; values are passed through as
     * they are, null included.
     */
    private void addHeaders(final AsyncHttpClient client, final Map<String, String> headers) {
        if (client == null)
            return;

        for (String key : headers.keySet()) {
            String value = headers.get(key);
            if (!TextUtils.isEmpty(key)) {
                client.addHeader(key, value);
            }
        }
    }

    /**
     * Result hooks for one request; which one fires depends on the send path and on the shape of
     * the response.
     */
    public interface ResponseCallback<T> {
        void onStringResponse(String response);

        void onJsonObject(JSONObject jsonObject);

        void onJsonArray(JSONArray jsonarray);

        void onFailure(String httpRequest);

    }

    /**
     * Adapts loopj's JsonHttpResponseHandler to ResponseCallback. Object and array bodies go to
     * the matching hook, a body delivered as text goes to onStringResponse, and each failure
     * overload reduces to one message string.
     */
    private static class CallbackResponseHandler extends JsonHttpResponseHandler {

        private ResponseCallback callback;

        public CallbackResponseHandler(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (callback != null) {
                callback.onJsonObject(response);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            if (callback != null) {
                callback.onJsonArray(response);
            }
        }

        /**
         * Order of failure messages: the error body's text if present, else the throwable's
         * message, else the status code as text. E.g. a 503 with no body and no throwable yields
         * "503".
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            if (callback == null) {
                return;
            }
            if (errorResponse != null && !TextUtils.isEmpty(errorResponse.toString())) {
                callback.onFailure(errorResponse.toString());
            } else if (throwable != null) {
                callback.onFailure(throwable.getMessage());
            } else {
                callback.onFailure(statusCode + "");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            if (callback == null) {
                return;
            }
            if (errorResponse != null && !TextUtils.isEmpty(errorResponse.toString())) {
                callback.onFailure(errorResponse.toString());
            } else if (throwable != null) {
                callback.onFailure(throwable.getMessage());
            } else {
                callback.onFailure(statusCode + "");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            if (callback == null) {
                return;
            }
            if (!TextUtils.isEmpty(response)) {
                callback.onFailure(response);
            } else if (throwable != null) {
                callback.onFailure(throwable.getMessage());
            } else {
                callback.onFailure(statusCode + "");
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            if (callback != null) {
                callback.onStringResponse(response);
            }
        }
    }
}
