/*
 * Static helpers that call a remote auth server to send an SMS login code, trade that code for a
 * token, refresh a token or delete one, and report each outcome through WoMailRequestCallBack.
 * Each request first calls isNoActiveNetwork. It then puts the same parameters into both the query
 * string and a header map and passes them to WoMailHttpHandler.makeRequest. The returned
 * JSONObject goes to parseResponse, which lets parseErrResponse toast a localized error before
 * handing the code and message to the callback. refreshToken skips the callback, returns the
 * response message itself and throws if called on the main thread while a network is active.
 */
package com.velberia.womail.http;

import android.os.Looper;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.EmailConnectivityManager;
import com.velberia.email.R;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WoMailHttpRequeset {

    private static final String TAG = "WoHttpRequeset";
    /**
     * Base of every request URL; each method appends its path and query to it with String.format.
     */
    private static final String WOMAIL_HOST = "https://token.wo.cn/AuthServer";
    /**
     * Sends mMobile as mdn in both the query and the header; when no network is active the
     * callback gets HttpStatus_ERR and no request is made.
     */
    public static void sendLoginCode(String mMobile, final WoMailRequestCallBack callBack) throws Exception {
        if (isNoActiveNetwork(callBack)) {
            return;
        }
        // mMobile is inserted into the URL exactly as passed, without escaping.
        String url = String.format("%s/user/sendSmsLoginCode?mdn=%s", WOMAIL_HOST, mMobile);
        Map<String, String> header = new HashMap<String, String>();
        header.put("mdn", mMobile);
        // 1 = POST
        parseResponse(WoMailHttpHandler.makeRequest(url, 1, header), callBack);
    }

    /**
     * Exchanges the SMS code retCode for a token using grant type sms_code with autoRegister set
     * to true; the server reply, including any error, reaches callback through parseResponse.
     */
    public static void getAccessToken(String retCode, String mMobile, WoMailRequestCallBack callback) {
        if (isNoActiveNetwork(callback)) {
            return;
        }
        String url = String.format("%s/oauth/token" +
            "?grant_type=%s" +
            "&mdn=%s" +
            "&code=%s" +
            "&autoRegister=%s", WOMAIL_HOST, "sms_code", mMobile, retCode, "true");
        // The header map repeats all four query parameters, key for key.
        Map<String, String> header = new HashMap<String, String>();
        header.put("grant_type", "sms_code");
        header.put("code", retCode);
        header.put("mdn", mMobile);
        header.put("autoRegister", "true");

        parseResponse(WoMailHttpHandler.makeRequest(url, 1, header), callback);
    }
    /**
     * Sends the access token in both the query and the header with method code 2; the result is
     * reported like the other requests.
     */
    public static void deleteAccount(String acesstoken,WoMailRequestCallBack callback){
        if (isNoActiveNetwork(callback)) {
            return;
        }
        String url = String.format("%s/oauth/token"
                + "?access_token=%s", WOMAIL_HOST, acesstoken);
        Map<String, String> header = new HashMap<String, String>();
        header.put("access_token", acesstoken);
        // 2 = DELETE
        parseResponse(WoMailHttpHandler.makeRequest(url, 2, header), callback);
    }
    /**
     * Returns the response_msg string of the reply, or null when no network is active, the reply
     * is null or that key is missing.
     */
    public static String refreshToken(String refreshtoken){
        String access_token=null;
        JSONObject result;
        // Checked before the thread test, so with no network a main-thread caller gets null and a
        // toast instead of the exception; the null callback means only the toast is shown.
        if (isNoActiveNetwork(null)) {
            return null;
        }
        // The reply is awaited inline and its content returned, so a call from the UI thread is
        // refused outright.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("This cannot be called on the main thread.");
        }
        String url = String.format("%s/oauth/token"
                + "?grant_type=%s"
                + "&refresh_token=%s", WOMAIL_HOST, "refresh_token", refreshtoken);
        Map<String, String> header = new HashMap<String, String>();
        header.put("grant_type", "refresh_token");
        header.put("refresh_token", refreshtoken);
        result=WoMailHttpHandler.makeRequest(url, 1, header);
        if (result != null) {
            try {
                // getString throws when response_msg is absent; the exception is only printed and
                // null is returned.
                access_token=result.getString("response_msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return access_token;
    }
    /**
     * Unpacks response_code and response_msg from the reply and toasts any server error found in
     * the message. It then always calls a non-null callback, even when result is null.
     */
    public static void parseResponse(JSONObject result, WoMailRequestCallBack callBack) {
        // These defaults match HttpStatus_ERR and an empty message, which is what the callback
        // receives for a null or unreadable reply. If response_code parses but response_msg is
        // missing, the callback gets the real code with an empty message.
        int http_code = -200;
        String msg = "";
        if (result != null) {
            try {
                http_code = result.getInt("response_code");
                msg = result.getString("response_msg");
                // Runs before the callback, so the error toast appears before the caller reacts to
                // the code.
                parseErrResponse(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (callBack != null) {
            callBack.getResponse(http_code, msg);
        }
    }

    /**
     * Treats the message as a JSON object and toasts a localized text only when it has an
     * errorCode. Messages that are not JSON or lack errorCode show nothing.
     */
    public static void parseErrResponse(String reponseErrMsg) {
        if (TextUtils.isEmpty(reponseErrMsg)) {
            LogUtils.e(TAG, "parseErrResponse  null msg ");
        } else {
            String errMsg = "";
            try {
                JSONObject jsonObject = new JSONObject(reponseErrMsg);
                if (jsonObject.has("errorCode")) {
                    int errCode = jsonObject.getInt("errorCode");
                    // Each known errorCode maps to its own string resource; for example, 10002
                    // shows err_womail_request_expire_token.
                    switch (errCode) {
                        case -1:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_sys);
                            break;
                        case 10001:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_invalid_token);
                            break;
                        case 10002:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_expire_token);
                            break;
                        case 10003:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_invalid_code);
                            break;
                        case 10004:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_invalid_client);
                            break;
                        case 10005:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_login_toomuch);
                            break;
                        case 10006:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_sendcode_frequently);
                            break;
                        case 10007:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_sendcode_limit);
                            break;
                        case 10008:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_name_password);
                            break;
                        case 10009:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_user_cancel);
                            break;
                        case 10010:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_invalid_authorize);
                            break;
                        case 20000:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_sign);
                            break;
                        case 20001:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_illegal);
                            break;
                        case 20002:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_invalid);
                            break;
                        case 40001:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_sendcode_fail);
                            break;
                        case 40002:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_short_domain_fail);
                            break;
                        case 40003:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_use_woserve_fail);
                            break;
                        case 40005:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_use_woserve_route_fail);
                            break;
                        case 40006:
                            errMsg = EmailApplication.getInstance().getResources()
                                    .getString(R.string.err_womail_request_user_not_find);
                            break;
                        // Unknown codes use the server's errorMessage and fall back to a generic
                        // server message when it is empty; if errorMessage is absent, getString
                        // throws and no toast appears.
                        default:
                            errMsg = jsonObject.getString("errorMessage");
                            if (TextUtils.isEmpty(errMsg)) {
                                errMsg = EmailApplication.getInstance().getResources().
                                        getString(R.string.account_setup_failed_dlg_server_message);
                            }
                            break;
                    }
                    Utility.showToast(EmailApplication.getInstance(), errMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true and reports failure when getActiveNetworkType yields -1, which this code treats
     * as no active network. In that case it toasts network_invaild and passes HttpStatus_ERR with
     * a null message to a non-null callback.
     */
    private static boolean isNoActiveNetwork(WoMailRequestCallBack callBack) {
        boolean noNetwork = false;
        if (EmailConnectivityManager.getActiveNetworkType(EmailApplication.getInstance()) == -1) {
            noNetwork = true;
            Utility.showToast(EmailApplication.getInstance(), R.string.network_invaild);
            if (callBack != null) {
                callBack.getResponse(WoMailRequestCallBack.HttpStatus_ERR, null);
            }
            return noNetwork;
        }
        return noNetwork;
    }

    /**
     * Result listener for the request methods; httpcode is the server's response_code or
     * HttpStatus_ERR, and msg may be null after a network failure or empty after an unreadable
     * reply.
     */
    public interface WoMailRequestCallBack {
        int HttpStatus_OK = 200;
        int HttpStatus_ERR = -200;

        void getResponse(int httpcode, String msg);
    }
}
