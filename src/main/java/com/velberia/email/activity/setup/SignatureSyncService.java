/*
 * Fetches and uploads a per-address mail signature over HTTP POST with form fields "email" and
 * "sign". One lazily made instance holds the shared HTTP helper. The execute methods check their
 * inputs and run fetch or push on a new named thread. fetch parses the JSON reply's "sign" field
 * and hands a non-empty value to the CallBack on that worker thread. push sends only when the
 * signature push switch is on, and failures are reported through the log.
 */
package com.velberia.email.activity.setup;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.DataPushSwitch;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.utils.LogUtils;
import com.velberia.email.statistics.URLMap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SignatureSyncService {

    /**
     * Always true here, so response bodies are logged and a failed push also shows an error toast.
     */
    private boolean DEBUG = true;
    private String TAG = "signature";
    private KingsoftHttpUtils mHttpUtils;
    private static SignatureSyncService mInstance;

    private static final String PARAMS_KEY_EMAIL = "email";

    private static final String PARAMS_KEY_SIGN = "sign";

    /**
     * Synchronized so concurrent first calls still make a single instance.
     */
    public static synchronized SignatureSyncService getInstanc(){
        if(mInstance == null){
            mInstance = new SignatureSyncService();
        }
        return mInstance;
    }

    /**
     * Takes the HTTP helper from the application context rather than any caller's context.
     */
    private SignatureSyncService(){
        mHttpUtils = KingsoftHttpUtils.getInstance(EmailApplication.getInstance().getApplicationContext());
    }

    /**
     * Drops the request without notice on a null context, empty email or null callback; the
     * callback later runs on the worker thread, not the UI thread.
     */
    public void executeFetch(final Context mContext,final String email,final CallBack callBack){
        if(mContext != null && !TextUtils.isEmpty(email) && callBack != null){
            new Thread(new Runnable() {

                @Override
                public void run() {
                    fetch(mContext, email,callBack);
                }
            },"SiExecuteFetch").start();
        }
    }

    /**
     * Runs the network request on the calling thread, so a direct call must not be made from the
     * UI thread.
     */
    public void fetch(Context mContext,String email,CallBack callBack){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new  BasicNameValuePair(PARAMS_KEY_EMAIL,email));

        String url = URLMap.getSignatureFetchUrl(mContext);
        // With no fetch URL configured nothing is sent and the callback is not called.
        if(TextUtils.isEmpty(url)){
            LogUtils.d(TAG, "url fetch error");
            return;
        }
        String data = mHttpUtils.sentHttpPostRequest(url,params);
        if(DEBUG){
            LogUtils.d(TAG, "signature fetch success  data = "+data);
        }
        if(KingsoftHttpUtils.isErrorResult(data)){
            if(DEBUG){
                LogUtils.d(TAG, "signature fetch error");
            }
        }else{
            // e.g. a reply of {"sign":"Regards"} gives "Regards"; an error result skips parsing
            // entirely.
            String signature = parasejson(data);
            // Null or empty signatures skip the callback, so the caller cannot tell "no signature"
            // from a failed fetch.
            if(!TextUtils.isEmpty(signature)){
                callBack.fetchBack(signature);
            }
        }
    }


    /**
     * Returns the "sign" string of a JSON object, or null when the text is not JSON or the field
     * is missing.
     */
    public String parasejson(String json){
        String sign = null;
        try {
            JSONObject jsonobject = new JSONObject(json);
            sign = jsonobject.getString(PARAMS_KEY_SIGN);
        } catch (Exception e) {
            // Malformed response or missing field: no signature.
        }
        return sign;
    }


    public void executePush(final Context mContext,final String email,final String signature){
            // The signature only has to be non-null, so an empty signature is still uploaded to
            // clear the stored one.
            if(mContext != null && !TextUtils.isEmpty(email) && signature != null){
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        push(mContext, email, signature);
                    }
                },"SiExecutePush").start();
            }
    }

    public void push(Context mContext,String email,String signature){
        // When the signature push switch is off, nothing is sent and nothing is logged.
        DataPushSwitch.ReportSwitchResult switchResult = DataPushSwitch.getSwitchInfoByType(mContext, DataPushSwitch.PushType.SignPush);
        if(switchResult.on){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new  BasicNameValuePair(PARAMS_KEY_EMAIL,email));
            params.add(new BasicNameValuePair(PARAMS_KEY_SIGN, signature));
            String url = URLMap.getSignaturePushUrl(mContext);
            if(TextUtils.isEmpty(url)){
                LogUtils.d(TAG, "url fetch error");
                return;
            }
            String data = mHttpUtils.sentHttpPostRequest(url,params);

            // The toast is shown only while DEBUG is set; otherwise a failed push is silent.
            if(KingsoftHttpUtils.isErrorResult(data)){
                if(DEBUG){
                    LogUtils.d(TAG, "signature push error");
                    Utility.showErrorToast(mContext, mContext.getResources().getString(R.string.sync_signature_error));
                }
            }else{
                if(DEBUG){
                    LogUtils.d(TAG, "signature push success  data = "+data);
                }
            }
        }

    }
    /**
     * Receives a fetched, non-empty signature on the fetching thread.
     */
    public interface CallBack{
        void fetchBack(String signature);
    }
}
