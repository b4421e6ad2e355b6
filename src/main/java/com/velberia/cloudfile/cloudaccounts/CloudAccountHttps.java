/*
 * Talks to a remote email-binding service over HTTP to fetch, upload and delete the user's bound
 * mail accounts, and keeps the local CloudAccount rows and the stored sync time in step with it.
 * Every request carries the current userId and wpsSid from AccountManager2. The reply is JSON
 * whose msg field equals HTTP_OK on success. getCloudAccounts first pushes accounts changed since
 * the stored sync time through uploadDBChangeAccount, which reuses uploadSingleAccountToCloud, and
 * then pulls the server list using that same time. Failures are logged, recorded as an analytics
 * event and usually shown as a toast whose text getErrMsg derives from the raw reply.
 */
package com.velberia.cloudfile.cloudaccounts;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.velberia.common.io.IoUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.emailcommon.utility.Utility;
import com.velberia.mail.providers.Address;
import com.velberia.mail.utils.LogUtils;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsApiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constants and static calls. The error codes below are matched by getErrMsg against
 * the number it parses from a failed reply.
 */
public class CloudAccountHttps {
    private static final int ERR_PRAAMETER_CODE = 200001;
    private static final int ERR_WPSID_CODE = 100034;
    private static final int ERR_SERVICE_CODE = 100004;
    private static final int ERR_UNKOWN_CODE = 100003;
    private static final int ERR_MISS_CODE = 201608;
    /**
     * Base URL for every call here: both upload methods append binding, and the others append
     * getEmail, delete or pwdNotNull.
     */
    private static final String WPS_HOST = "https://app.mailservice.example/wpsmail-api/v3/emailBinding/";
    /**
     * Compared with the reply's msg field. The upload and delete methods also return it as their
     * success value, with null meaning failure.
     */
    public static final String HTTP_OK = "SUCCESS";
    private static final String TAG = "CloudAccountHttps";

    
    /**
     * Returns whatever CloudAccount.parseCloudJsonObject builds from the reply. It returns null
     * after a toast when the reply is empty, is not JSON, lacks msg, or has a msg other than
     * HTTP_OK. isautoLogin is only passed through to the parser.
     */
    protected static String getCloudAccounts(final Context context,final boolean isautoLogin){
        long time = WpsApiUtil.getSyncTime(context);
        // Runs before the fetch and uses the same time value that is later sent as timeMark.
        uploadDBChangeAccount(context, time);
        String uri = WPS_HOST +"getEmail";
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        paramList.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
        paramList.add(new BasicNameValuePair("timeMark", String.valueOf(time)));
        String result = IoUtils.sendHttpRequest(uri, paramList);
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject object = new JSONObject(result);
                // getString throws JSONException when msg is absent, and the catch below routes
                // that case to the failure toast.
                if(TextUtils.equals(HTTP_OK, object.getString("msg"))) {
                    return  CloudAccount.parseCloudJsonObject(object,context,isautoLogin);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "getCloudEmailAddress fail,err msg =" + e+",result="+result);
            }
        }
        KingsoftAgent.onEventHappened("WPSMAIL_CA67");
        // Passing false makes getErrMsg look for a code in the colon-split raw text rather than in
        // JSON. An empty result gives code 0 and the generic request-failure text.
        Utility.showToast(EmailApplication.getInstance(), getErrMsg(result, false));
        return null;
    }
    
    /**
     * Uploads, one request each, every local CloudAccount that restoreAccountWithSyncTime returns
     * for synctime. It uses type 1, no DB update and no toast, so a failure here leaves only a log
     * and an event. Returns true when at least one such account was found, whether or not its
     * upload succeeded.
     */
    protected static synchronized boolean uploadDBChangeAccount(final Context context,final long synctime){
        List<CloudAccount> cloudAccounts = CloudAccount.restoreAccountWithSyncTime(context, synctime);
        if(cloudAccounts != null ){
             for (CloudAccount cloudAccount: cloudAccounts) {
                uploadSingleAccountToCloud(context, 1, cloudAccount,false,false);
            }
        }
        return (cloudAccounts != null && cloudAccounts.size() > 0);
    }
    
    /**
     * Sends every account with a valid address in one binding request, each serialized by
     * getJObject with the given action, and skips invalid ones. The local cloud row of each sent
     * account is updated before the request goes out, so that change stays even if the upload
     * fails. Returns HTTP_OK, or null after a toast.
     */
    protected static synchronized String uploadAccountsToCloud(final Context context,final List<Account> accounts,final int action){
        String uri = WPS_HOST +"binding";
        String result = null;
        try {
           JSONArray array = new JSONArray();
           for (Account account : accounts) {
               if(Address.isValidAddress(account.getEmailAddress())){
                   array.put(account.getJObject(context,action));
                   CloudAccount.updateCloudDBMsg(CloudAccount.restoreAccountWithAddress(context, account.getEmailAddress()),context, CloudAccount.tranferAccount(account));
               }
           }
           List<NameValuePair> paramList = new ArrayList<NameValuePair>();
           paramList.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
           paramList.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));  
           paramList.add(new BasicNameValuePair("paramList", array.toString()));
           result = IoUtils.sendHttpRequest(uri, paramList);
           if(!TextUtils.isEmpty(result)){
               final JSONObject object = new JSONObject(result);
               if(TextUtils.equals(HTTP_OK, object.getString("msg")) ) {
                   KingsoftAgent.onEventHappened("WPSMAIL_CA68");
                   // A positive timestamp resets the stored sync time of every account in the
                   // input list, including those skipped above for an invalid address. A reply
                   // without timestamp throws here and takes the failure path.
                   if(object.getLong("timestamp") > 0){
                       for (Account account : accounts) {
                           CloudAccount.updateCloudAccountWithAddress(context, account.getEmailAddress(), CloudAccount.updateCloudSynctimeContentValues(0));
                       } // 清除时间戳
                   }
                   return HTTP_OK;
               }
           }
        } catch (Exception e) {
            LogUtils.e(TAG, "uploadAccountToCloud fail,err msg ="+e+",result="+result);
            e.printStackTrace();
        }
        KingsoftAgent.onEventHappened("WPSMAIL_CA67");
        Utility.showToast(EmailApplication.getInstance(), getErrMsg(result, false));
        return null;
    }
    
    
    /**
     * Uploads one account as a single-element binding array, passing type to getJObject. An
     * invalid address returns null at once, with no event and no toast. needShowToast only
     * controls the toast; the failure event is recorded either way.
     */
    protected static synchronized String uploadSingleAccountToCloud(final Context context,final int type,final CloudAccount cloudAccount,final boolean needChangeDB,boolean needShowToast){
        String uri = WPS_HOST +"binding";
        String result = null;
        boolean success = true;
        try {
            if (!Address.isValidAddress(cloudAccount.getEmailAddress())) {
                return null;
            }
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
            paramList.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
            JSONArray jsonarray = new JSONArray();
            jsonarray.put(cloudAccount.getJObject(context,type));
            paramList.add(new BasicNameValuePair("paramList", jsonarray.toString()));
            if(needChangeDB){
                // Runs before the request. If it returns false, the request is still sent, but a
                // server success then yields null instead of HTTP_OK.
                success = CloudAccount.updateCloudDBMsg(CloudAccount.restoreAccountWithAddress(context, cloudAccount.getEmailAddress()),context, cloudAccount);
            }
            result = IoUtils.sendHttpRequest(uri, paramList);
            if (!TextUtils.isEmpty(result)) {
                JSONObject robject = new JSONObject(result);
                if (TextUtils.equals(HTTP_OK, robject.getString("msg"))&& success) {                    
                    if(robject.getLong("timestamp") > 0){
                        CloudAccount.updateCloudAccountWithAddress(context, cloudAccount.getEmailAddress(), CloudAccount.updateCloudSynctimeContentValues(0));
                    }
                    KingsoftAgent.onEventHappened("WPSMAIL_CA68");
                    return HTTP_OK;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "uploadSingleAccountToCloud fail,result="+result+",err msg =" + e );
        }
        KingsoftAgent.onEventHappened("WPSMAIL_CA67");
        if(needShowToast){
            Utility.showToast(EmailApplication.getInstance(),getErrMsg(result,false));
        }
        return null;
    }

    /**
     * Asks the server to unbind address, then deletes the matching local CloudAccount row whatever
     * the server answered. Returns HTTP_OK when msg matches. The stored sync time moves to the
     * server's timestamp only when that timestamp is positive and the local delete returned true.
     * An empty address returns null with no request and no toast.
     */
    protected static synchronized String deleteEmailAddress(final Context context,final String address){
        String uri = WPS_HOST +"delete";
        String result = null;
        if (!TextUtils.isEmpty(address)) {
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("userId",String.valueOf(AccountManager2.getInstance().account.userId)));
            paramList.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));       
            paramList.add(new BasicNameValuePair("mailUsername", address));
            result =IoUtils.sendHttpRequest(uri, paramList);
            boolean isDelete = CloudAccount.deleteDBCloudAccount(context, CloudAccount.restoreAccountWithAddress(context, address));
            if (!TextUtils.isEmpty(result)) {
                try {
                    final JSONObject object = new JSONObject(result);
                    if (TextUtils.equals(HTTP_OK, object.getString("msg"))) {
                        long timestamp = object.getLong("timestamp");
                        if (timestamp > 0 && isDelete) {
                            WpsApiUtil.updateSyncTime(context, timestamp, String.valueOf(AccountManager2.getInstance().account.userId));
                        }
                        return HTTP_OK ;
                    } 
                }catch (JSONException e) {
                    LogUtils.e(TAG,"deleteEmailAddress fail,err msg ="+e+",result="+result);
                    e.printStackTrace();
                }
            }
            Utility.showToast(EmailApplication.getInstance(), getErrMsg(result, false));

        }
        return null;
    }
    /**
     * Returns the boolean held in the pwdNotNull reply's msg field. An empty reply, non-JSON text
     * or a non-boolean msg gives false. Unlike the other calls, it takes no class lock and shows
     * no toast.
     */
    protected static boolean checkNeedUploadPassWord(final String emailAddress) {
        String url = WPS_HOST + "pwdNotNull";
        boolean isNotnull = false;
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId",  String.valueOf(AccountManager2.getInstance().account.userId)));
        paramList.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
        paramList.add(new BasicNameValuePair("mailUsername", emailAddress));
        String result = IoUtils.sendHttpRequest(url, paramList);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                return object.getBoolean("msg");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, "checkNeedUploadPassWord fail,err msg =" + e);
            }
        }
        return isNotnull;
    }
    /**
     * With isJSONObject set, reads the int code field. Otherwise it splits on colons and parses
     * the middle part only when there are exactly three parts; for example "a:100034:b" gives
     * 100034 and the err_cloud_wpsid text. Any other shape, a non-numeric middle part or an
     * unlisted code falls to the generic request-failure string.
     */
    private static String getErrMsg(String resultStr, boolean isJSONObject) {
        int code = 0;
        if (!TextUtils.isEmpty(resultStr)) {
            if (isJSONObject) {
                try {
                    JSONObject jsonobject = new JSONObject(resultStr);
                    code = jsonobject.optInt("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String[] arr = resultStr.split(":");
                if (arr != null && arr.length == 3) {
                    try {
                        code = Integer.parseInt(arr[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String errMsg;
        switch (code) {
        case ERR_WPSID_CODE:
            errMsg = EmailApplication.getInstance().getString(R.string.err_cloud_wpsid);
            break;
        case ERR_PRAAMETER_CODE:
            errMsg = EmailApplication.getInstance().getString(R.string.err_cloud_upload_msg);
            break;
        case ERR_SERVICE_CODE:
            errMsg = EmailApplication.getInstance().getString(R.string.err_cloud_uploadservice_msg);
            break;
        case ERR_MISS_CODE:
            errMsg = EmailApplication.getInstance().getString(R.string.err_cloud_miss_msg);
            break;
        case ERR_UNKOWN_CODE:
            errMsg = EmailApplication.getInstance().getString(R.string.err_cloud_unknown_msg);
            break;
        default:
            errMsg = EmailApplication.getInstance().getString(R.string.wps_exception_wps_request_failure);
            break;
        }
        return errMsg;
    }
}
