/*
 * Talks to the cloud account-binding service for the signed-in user. It binds mail accounts,
 * deletes a binding, fetches the bound accounts for import, pushes and pulls the agreement and
 * import flags, and asks whether a password must be uploaded. Every request carries the userId and
 * wpsSid of AccountManager2's current account and expects a JSON reply whose msg is "SUCCESS".
 * getCloudEmailAddress first uploads the local accounts selected by the stored sync time, then
 * fetches the server list with that same time mark. The upload and delete methods are synchronized
 * on the class, so they run one at a time, and several methods turn a failed reply into a toast
 * via getErrorMessage.
 */
package com.velberia.cloudfile.account;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.CloudAccount;
import com.velberia.common.http.HttpUtils;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.MailPreferences;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.providers.Address;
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
 * Holds only static helpers with no instance state; the synchronized methods all lock the same
 * class object.
 */
public class CloudAccountHttp {

    /**
     * Returns whatever CloudAccount.importAccounts yields from a SUCCESS reply, or null after a
     * failure toast. isCreate is passed through unchanged to importAccounts.
     */
    protected static String getCloudEmailAddress(Context context, boolean isCreate) {
        // The time mark is read once, so the local upload and the fetch use the same cut-off. The
        // upload finishes before the fetch request is sent.
        long timeMark = WpsApiUtil.getSyncTime(context);
        uploadAccountsForUser(context, timeMark);
        List<NameValuePair> nPPairs = new ArrayList<NameValuePair>();
        nPPairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        nPPairs.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
        nPPairs.add(new BasicNameValuePair("timeMark", String.valueOf(timeMark)));

        String result = HttpUtils.doPost("https://app.cloudsync.example/cloud-api/v3/emailBinding/getEmail", nPPairs);
        // An empty or null reply skips parsing and falls through to the failure path below.
        if (!TextUtils.isEmpty(result)) {
            // Any exception is logged and treated as failure, whether it is a missing msg key or
            // one thrown inside importAccounts.
            try {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("msg");
                if (TextUtils.equals("SUCCESS", msg)) {
                    return CloudAccount.importAccounts(jsonObject, context, isCreate);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(
                        "CloudAccountHttps",
                        "getCloudEmailAddress fail,err msg =" + e + ",result=" + result);
            }
        }
        // Reached on an empty reply, a non-SUCCESS msg or an exception. The raw reply goes to
        // getErrorMessage, and a reply that does not split into exactly three colon-separated
        // parts with a numeric middle gives the generic message.
        MailStatistics.logEvent("WPSMAIL_CA67");
        String cloudErrMsg = getErrorMessage(result, false);
        ToastUtils.showToast(EmailApplication.getInstance(), cloudErrMsg);
        return null;
    }

    /**
     * Posts the two flags as one JSON object in the profiles parameter and returns true only when
     * msg is SUCCESS; a failed put or any parse error returns false. Example: userAgree=true and
     * isImport=false send profiles as {"AgreeProtocol":true,"ImportStatus":false}.
     */
    protected static boolean pushImportStatus(boolean userAgree, boolean isImport) {
        boolean isSuccess = false;
        List<NameValuePair> nPPairs = new ArrayList<NameValuePair>();
        JSONObject profiles = new JSONObject();
        try {
            profiles.put("AgreeProtocol", userAgree);
            profiles.put("ImportStatus", isImport);
        } catch (JSONException e) {
            e.printStackTrace();
            return isSuccess;
        }
        nPPairs.add(new BasicNameValuePair("profiles", profiles.toString()));
        nPPairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        nPPairs.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));

        // syncImportStatus reads this same profile path back with GET.
        String result = HttpUtils.doPost("https://app.cloudsync.example/api/app/user/profile", nPPairs);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("msg");
                if (TextUtils.equals("SUCCESS", msg)) {
                    isSuccess = true;
                    LogUtils.i("CloudAccountHttps", "pushImportStatus success!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(
                        "CloudAccountHttps",
                        "pushImportStatus fail,err msg =" + e + ",result=" + result);
            }
        }
        return isSuccess;
    }

    /**
     * Reads the two flags from the server and reconciles them with MailPreferences. Returns true
     * only when the reply is SUCCESS and every field parses.
     */
    protected static boolean syncImportStatus() {
        List<NameValuePair> nPPairs = new ArrayList<NameValuePair>();
        nPPairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        nPPairs.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
        String result = HttpUtils.doGet("https://app.cloudsync.example/api/app/user/profile", nPPairs);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");
            if (TextUtils.equals("SUCCESS", msg)) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // profiles arrives as a JSON string inside data, hence the second parse. A missing
                // key throws JSONException and the method returns false.
                JSONObject profileObj = new JSONObject(dataObj.getString("profiles"));

                boolean userAgree =
                        profileObj.getBoolean("AgreeProtocol");
                boolean isImport =
                        profileObj.getBoolean("ImportStatus");

                MailPreferences preferences = MailPreferences.getInstance(EmailApplication
                        .getInstance());
                // A locally set flag is pushed back; otherwise the server value is adopted.
                boolean hasAgree = preferences.isUserAgreeProtocol();
                // Example: local true and server false keep true via setUserAgreeProtocol(true,
                // true). Local false and server true store true via setUserAgreeProtocol(true,
                // false). Equal values skip the write.
                if (hasAgree != userAgree) {
                    if (hasAgree) {
                        preferences.setUserAgreeProtocol(hasAgree, true);
                    } else {
                        preferences.setUserAgreeProtocol(userAgree, false);
                    }
                }

                // The import flag follows the same rule as the agreement flag above.
                boolean hasImport = preferences.isImportCloudAccount();
                if (hasImport != isImport) {
                    if (hasImport) {
                        preferences.setImportCloudAccount(hasImport, true);
                    } else {
                        preferences.setImportCloudAccount(isImport, false);
                    }
                }
                LogUtils.i("CloudAccountHttps", "syncImportStatus success!");
                return true;
            }
            // A reply that parses but whose msg is not SUCCESS is logged and gives false.
            LogUtils.e("CloudAccountHttps", "getImportStatus fail, result=" + result);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("CloudAccountHttps", "getImportStatus fail,err msg =" + e + ",result="
                    + result);
        }
        return false;
    }

    // Uploads the locally stored cloud accounts selected by limitTime.
    protected synchronized static boolean uploadAccountsForUser(final Context context, long limitTime) {
        // Each account is sent with addWay 1, no local save and no toast, and each per-account
        // result is ignored.
        List<CloudAccount> allCloudStores = CloudAccount.findSyncedAfter(context, limitTime);
        if (allCloudStores != null) {
            for (CloudAccount store : allCloudStores) {
                uploadSingleAccountToCloud(context, 1, store,
                        false,false);
            }
        }
        // True when at least one account was found, whether or not any upload succeeded; a null
        // list gives false.
        return allCloudStores == null ? false : allCloudStores.size() > 0;
    }

    /**
     * Binds a batch of Account objects in one request and returns "SUCCESS", or null after a
     * failure toast. Only addresses that pass Address.isValidAddress are serialised and mirrored
     * into the local CloudAccount store. That local write happens before the request, so it stays
     * even when the upload fails.
     */
    protected synchronized static String uploadAccountsToCloud(final Context context,
            List<Account> accounts, int addWay) {
        String result = null;
        try {
            JSONArray paramList = new JSONArray();
            for (Account account : accounts) {
                if (Address.isValidAddress(account.getEmailAddress())) {
                    paramList.put(account.toCloudJson(context, addWay));
                    CloudAccount lfs = CloudAccount.findByAddress(context, account.getEmailAddress());
                    CloudAccount fs = CloudAccount.fromAccount(account);
                    // updateOrSave gets the local record found for the address and the record
                    // built from the Account.
                    CloudAccount.updateOrSave(lfs, context, fs);
                }
            }

            List<NameValuePair> nPPairs = new ArrayList<NameValuePair>();
            nPPairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
            nPPairs.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
            // paramList is posted whatever its length, so a batch with no valid address still
            // sends an empty array.
            nPPairs.add(new BasicNameValuePair("paramList", paramList.toString()));
            result = HttpUtils.doPost("https://app.cloudsync.example/cloud-api/v3/emailBinding/binding", nPPairs);

            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("msg");

                if (TextUtils.equals("SUCCESS", msg)) {
                    MailStatistics.logEvent("WPSMAIL_CA68");
                    long timeMark = jsonObject.getLong("timestamp");
                    // A positive server timestamp resets the stored sync time to 0 via
                    // syncTimeValues(0L) for every account passed in. This loop does not re-check
                    // address validity, and the timestamp value itself is not stored.
                    if (timeMark > 0) {
                        for (Account account : accounts) {
                            ContentValues syncMap =
                                    CloudAccount.syncTimeValues(0L);
                            CloudAccount
                                    .updateByAddress(context, account.getEmailAddress(), syncMap);
                        }
                    }
                    return "SUCCESS";
                }
            }
        } catch (Exception e) {
            LogUtils.e("CloudAccountHttps",
                    "uploadAccountToCloud fail,err msg =" + e + ",result=" + result);
            e.printStackTrace();
        }
        // Same failure path as getCloudEmailAddress: the event is logged, then a toast is built
        // from the raw reply.
        MailStatistics.logEvent("WPSMAIL_CA67");
        String cloudErrMsg = getErrorMessage(result, false);
        ToastUtils.showToast(EmailApplication.getInstance(), cloudErrMsg);
        return null;
    }

    /**
     * Binds one CloudAccount and returns "SUCCESS" or null. saveLocally first writes info into the
     * local store and makes success depend on that write. showCloudErr controls only the toast;
     * the failure event is logged either way. An invalid address returns null at once, with no
     * request, event or toast.
     */
    protected synchronized static String uploadSingleAccountToCloud(
            final Context context, int addWay, CloudAccount info, boolean saveLocally, boolean showCloudErr) {
        String result = null;
        try {
            if (!Address.isValidAddress(info.getEmailAddress())) {
                return null;
            }
            // Stays true when saveLocally is false, so then only the server reply decides the
            // outcome.
            boolean isSaved = true;
            List<NameValuePair> nPPairs = new ArrayList<NameValuePair>();
            nPPairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
            nPPairs.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
            JSONArray paramList = new JSONArray();
            // Serialised with CloudAccount.toJson, while the batch method uses
            // Account.toCloudJson.
            paramList.put(info.toJson(context, addWay));
            nPPairs.add(new BasicNameValuePair("paramList", paramList.toString()));
            if (saveLocally) {
                CloudAccount fs = info;
                CloudAccount lfs =  CloudAccount.findByAddress(context, info.getEmailAddress());
                isSaved = CloudAccount.updateOrSave(lfs, context, fs);
            }
            result = HttpUtils.doPost("https://app.cloudsync.example/cloud-api/v3/emailBinding/binding", nPPairs);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                String msg = jsonObject.getString("msg");
                // Example: msg is SUCCESS but updateOrSave returned false; this takes the failure
                // path, and the sync time is not reset.
                if (TextUtils.equals("SUCCESS", msg)
                        && isSaved) {
                    long timeMark = jsonObject.getLong("timestamp");
                    if (timeMark > 0) {
                        ContentValues syncMap = CloudAccount.syncTimeValues(0L);
                        CloudAccount.updateByAddress(context, info.getEmailAddress(), syncMap);
                    }
                    MailStatistics.logEvent("WPSMAIL_CA68");
                    return "SUCCESS";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("CloudAccountHttps", "uploadSingleAccountToCloud fail,result=" + result
                    + ",err msg =" + e);
        }
        MailStatistics.logEvent("WPSMAIL_CA67");
        if (showCloudErr) {
            String cloudErrMsg = getErrorMessage(result, false);
            ToastUtils.showToast(EmailApplication.getInstance(), cloudErrMsg);
        }
        return null;
    }

    /**
     * Removes the binding for one address and returns "SUCCESS" or null. A null or empty address
     * returns null with no request and no toast.
     */
    protected synchronized static String deleteEmailAddress(Context context,
            String emailAddress) {
        String result = null;
        if (!TextUtils.isEmpty(emailAddress)) {
            List<NameValuePair> nPPairs = new ArrayList<NameValuePair>();
            nPPairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
            nPPairs.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
            nPPairs.add(new BasicNameValuePair("mailUsername", emailAddress));
            result = HttpUtils.doPost("https://app.cloudsync.example/cloud-api/v3/emailBinding/delete", nPPairs);
            // The local record is read after the request. The stored sync time moves to the server
            // timestamp only when CloudAccount.isFullyConfigured accepts that record.
            CloudAccount info = CloudAccount.findByAddress(context, emailAddress);
            boolean isFullSynced =  CloudAccount.isFullyConfigured(context, info);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (TextUtils.equals("SUCCESS", msg)) {
                        long timeMark = jsonObject.getLong("timestamp");
                        if (timeMark > 0 && isFullSynced) {
                            WpsApiUtil.updateSyncTime(context, timeMark,
                                    String.valueOf(AccountManager2.getInstance().account.userId));
                        }
                        return "SUCCESS";
                    }
                } catch (JSONException e) {
                    LogUtils.e("CloudAccountHttps",
                            "deleteEmailAddress fail,err msg =" + e + ",result=" + result);
                    e.printStackTrace();
                }
            }
            // Failure shows a toast but, unlike the upload methods, logs no statistics event.
            String cloudErrMsg = getErrorMessage(result, false);
            ToastUtils.showToast(EmailApplication.getInstance(), cloudErrMsg);
        }
        return null;
    }

    /**
     * Returns the boolean carried in the reply's msg field. An empty reply, or a msg that
     * JSONObject cannot read as a boolean, leaves false.
     */
    protected static boolean checkNeedUploadPassWord(String emailAddress) {
        boolean needUploadPassword = false;
        List<NameValuePair> nPPairs = new ArrayList<NameValuePair>();
        nPPairs.add(new BasicNameValuePair("userId", String.valueOf(AccountManager2.getInstance().account.userId)));
        nPPairs.add(new BasicNameValuePair("wpsSid", AccountManager2.getInstance().account.wpsSid));
        nPPairs.add(new BasicNameValuePair("mailUsername", emailAddress));
        String result = HttpUtils.doPost("https://app.cloudsync.example/cloud-api/v3/emailBinding/pwdNotNull", nPPairs);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                needUploadPassword = jsonObject.getBoolean("msg");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("CloudAccountHttps",
                        "checkNeedUploadPassWord fail,err msg =" + e);
            }
        }
        return needUploadPassword;
    }

    /**
     * Maps a server error code to a string resource. byJsonNum true reads the integer code field
     * of a JSON reply; false parses the colon-separated form. Anything that yields no code (null,
     * empty, a parse failure) or an unlisted code gives the generic request-failure string.
     */
    private static String getErrorMessage(String cloudErrCode, boolean byJsonNum) {
        int errcode = 0;
        if (!TextUtils.isEmpty(cloudErrCode)) {
            if (byJsonNum) {
                try {
                    JSONObject errObj = new JSONObject(cloudErrCode);
                    errcode = errObj.optInt("code", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // The code is the middle part of a three-part "x:code:y" string.
                String[] errArrayCode = cloudErrCode.split(":");
                // Example: "E:200001:x" has three parts, and its middle part parses to 200001 and
                // picks err_cloud_upload_msg. "E:200001" has two parts, so errcode stays 0 and the
                // default applies.
                if (errArrayCode != null && errArrayCode.length == 3) {
                    try {
                        errcode = Integer.parseInt(errArrayCode[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        String msg = null;
        switch (errcode) {
            case 100003:
                msg = EmailApplication.getInstance().getString(R.string.err_cloud_unknown_msg);
                break;
            case 100034:
                msg = EmailApplication.getInstance().getString(R.string.err_cloud_wpsid);
                break;
            case 200001:
                msg = EmailApplication.getInstance().getString(R.string.err_cloud_upload_msg);
                break;
            case 201608:
                msg = EmailApplication.getInstance().getString(R.string.err_cloud_miss_msg);
                break;
            case 100004:
                msg = EmailApplication.getInstance().getString(R.string.err_cloud_uploadservice_msg);
                break;
            default:
                msg = EmailApplication.getInstance().getString(R.string.wps_exception_wps_request_failure);
                break;
        }
        return msg;
    }
}
