/*
 * Talks to the feedback server over HTTP: it fetches messages, sends text, uploads images or log
 * files as multipart forms, and requests FAQ answers for an error. The fetch, send and upload URLs
 * are a base server URL plus endpoint paths from string resources, built on first use and kept in
 * static fields. Replies are JSON objects in which errno 0 means success. JSON and date-parse
 * failures are caught and printed, so callers see an empty list, null, or a message still holding
 * its pending text. Senders resolve the user's address with selectAccountAddress and summarise
 * accounts with describeAccounts.
 */
package com.velberia.feedback;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.feedback.FeedbackMessage.ContentType;
import com.velberia.feedback.FeedbackMessage.MessageRole;
import com.velberia.feedback.FeedbackMessage.ReadState;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.URLMapController;
import com.velberia.wpsaccount.account.AccountManager2;

import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackProtocol {

    /**
     * URL caches filled by the matching getters on first call and never reset here, so the context
     * used first decides their value.
     */
    private static String sendUrl = null;
    private static String messageUrl = null;
    private static String uploadUrl = null;

    /**
     * The formatter is shared and SimpleDateFormat is not thread-safe, so each parse in this class
     * holds the formatter's lock.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    public static List<FeedbackMessage> fetchMessages(String deviceId, String lastMsgId,
            Context context) {
        List<FeedbackMessage> list = new ArrayList<FeedbackMessage>();
        List<NameValuePair> args = new ArrayList<NameValuePair>();
        // Asks for up to 20 messages for this device after lastid; the server decides how many are
        // returned.
        args.add(new BasicNameValuePair("uuid", deviceId));
        args.add(new BasicNameValuePair("num", String.valueOf(20)));
        args.add(new BasicNameValuePair("lastid", lastMsgId));
        try {
            KingsoftHttpUtils http = KingsoftHttpUtils.getInstance(context
                    .getApplicationContext());
            String response = http.postForm(getMessageUrl(context), args);
            // HTTP or network errors return the empty list instead of throwing.
            if (KingsoftHttpUtils.isError(response)
                    || KingsoftHttpUtils.isNetError(response)) {
                return list;
            }
            JSONObject reply = new JSONObject(response);
            if (reply.getInt("errno") != 0) {
                return list;
            }
            // A missing key throws JSONException, which is caught below, so the list returned then
            // holds only the messages parsed before the bad one.
            JSONArray messages = reply.getJSONArray("data");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.getJSONObject(i);
                String id = message.getString("messageid");
                String content = message.getString("content");
                String type = message.getString("messagetype");
                Date time;
                synchronized (dateFormat) { // the send and the periodic fetch parse on two threads
                    time = dateFormat.parse(message.getString("dateline"));
                }
                MessageRole role = MessageRole.fromValue(message
                        .getString("role"));
                // Type "0" is plain text. Type "1" becomes a contact whose url is the server base
                // plus the content, so content "/img/a.png" gives base + "/img/a.png". Any other
                // type is logged and skipped.
                if (type.equals("0")) {
                    list.add(new FeedbackMessage(id, content, time, role, ReadState.UnRead));
                } else if (type.equals("1")) {
                    String url = context.getString(R.string.feedback_server_url);
                    url += content;
                    FeedbackContact contact = new FeedbackContact(null, null, null, url);
                    list.add(new FeedbackMessage(id, time, role, ReadState.UnRead, contact));
                } else {
                    LogUtils.e("FeedbackProtocol",
                            "ERROR : the type of feedback message is abnormal!");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * request answers of error help
     */
    static String requestErrorHelp(String domain, String errorCode, String protocolType,
            String word) {
        // Stays null when building the request JSON fails; otherwise it holds the raw server
        // reply, which is not parsed here.
        String response = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("domain", domain);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("protocolType", protocolType);
            jsonObject.put("word", word);
            // Asks the server for at most 10 answers.
            jsonObject.put("maxCount", 10);
            // Chinese outside the China country code sends language plus country, while every
            // other locale sends only the language. Example: zh_TW gives "zh-TW", zh_CN gives
            // "zh", and en_US gives "en".
            if (Locale.getDefault().getLanguage()
                    .equals(Locale.CHINA.getLanguage())){
                if (!Locale.getDefault().getCountry().equals(Locale.CHINA.getCountry())) {
                    jsonObject.put("language", Locale.getDefault().getLanguage() 
                                    + "-" + Locale.getDefault().getCountry());
                }else {
                    jsonObject.put("language", Locale.getDefault().getLanguage());
                }
            } else {
                jsonObject.put("language", Locale.getDefault().getLanguage());
            }
            KingsoftHttpUtils http = KingsoftHttpUtils.getInstance(EmailApplication.getInstance()
                    .getApplicationContext());
            response = http.postJson(URLMapController.faqListUrl(), null, jsonObject.toString(),
                    "WMS1", null, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }        
        return response;
    }

    /**
     * 选择客户端 id
     */
    private static String selectAccountAddress(Account defaultAccount, Account[] allAccounts) {
        // The do/while(false) only serves as a block that break can leave early.
        do {
            // A non-null, non-virtual default account is kept as it is.
            if (!(defaultAccount == null || defaultAccount.isVirtualAccount())) {
                break;
            }
            if (allAccounts == null || allAccounts.length <= 0) {
                break;
            }

            // Otherwise the first non-virtual account in the array is taken. If there is none, a
            // virtual default still supplies its own address, and a null one yields "".
            for (int i = 0; i < allAccounts.length; i++) {
                if (!allAccounts[i].isVirtualAccount()) {
                    defaultAccount = allAccounts[i];
                    break;
                }
            }

        } while (false);
        
        return defaultAccount == null ? "" : defaultAccount.getEmailAddress();
    }

    /**
     * 邮箱帐号描述
     */
    static String describeAccounts(Account[] allAccounts) {
        String accounts = "";
        do {
            if (allAccounts == null || allAccounts.length <= 0) {
                LogUtils.e("FeedbackProtocol", "ERROR :allAccounts should exist!");
                break;
            }
            StringBuffer buildTemp = new StringBuffer();
            for (int i = 0; i < allAccounts.length; i++) {
                if (!allAccounts[i].isVirtualAccount()) {
                    buildTemp.append(allAccounts[i].getEmailAddress());
                    buildTemp.append(", ");
                    buildTemp.append(allAccounts[i].getDisplayName());
                    buildTemp.append("; ");
                }
            }
            accounts = buildTemp.toString();

        } while (false);
        return accounts;
    }

    /**
     * Returns a Read, client-side message with the server's id and timestamp on success, and null
     * on any failure.
     */
    static FeedbackMessage sendTextFeedback(String message, String dummy,
            Context context, Account defaultAccount, Account[] allAccounts, String userAddress) {
        
        // An address chosen from the accounts overrides the caller's userAddress, which is kept
        // only when that choice is empty.
        String clientId = selectAccountAddress(defaultAccount, allAccounts);
        if (!TextUtils.isEmpty(clientId)) {
            userAddress = clientId;
        }
        String accounts = describeAccounts(allAccounts);
        // The word field carries the user id of the signed-in account held by AccountManager2.
        String wordInfo = "userId : " + AccountManager2.getInstance().account.userId;

        DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(context);
        
        List<NameValuePair> args = new ArrayList<NameValuePair>();
        args.add(new BasicNameValuePair("uuid", deviceIdInfo.getDeviceId()));
        args.add(new BasicNameValuePair("messagetype", ContentType.Text.toString()));
        args.add(new BasicNameValuePair("osversion", android.os.Build.VERSION.RELEASE));
        args.add(new BasicNameValuePair("appversion", deviceIdInfo.getVersionName()));
        // Text sends put the resolved address in both passport and nickname; file uploads send an
        // empty passport.
        args.add(new BasicNameValuePair("passport", userAddress));
        args.add(new BasicNameValuePair("nickname", userAddress));
        args.add(new BasicNameValuePair("role", MessageRole.ClientSide.toString()));
        args.add(new BasicNameValuePair("userid", ""));
        args.add(new BasicNameValuePair("content", message));
        args.add(new BasicNameValuePair("mobileType", Build.MODEL));
        args.add(new BasicNameValuePair("word", wordInfo));
        args.add(new BasicNameValuePair("str0", deviceIdInfo.getDeviceId()));
        args.add(new BasicNameValuePair("str1", accounts));
        args.add(new BasicNameValuePair("str2", deviceIdInfo.getExtraInfo()));

        Date time = null;
        String messageId = null;
        try {
            KingsoftHttpUtils http = KingsoftHttpUtils.getInstance(context
                    .getApplicationContext());
            String response = http.postForm(getSendUrl(context), args);
            if (!KingsoftHttpUtils.isError(response)
                    && !KingsoftHttpUtils.isNetError(response)) {

                JSONObject reply = new JSONObject(response);

                // Success needs both messageid and res.dateline; the date comes from the server,
                // not the device clock.
                if (reply.getInt("errno") == 0) {
                    messageId = reply.getString("messageid");
                    JSONObject res = reply.getJSONObject("res");
                    synchronized (dateFormat) {
                        time = dateFormat.parse(res.getString("dateline"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A reply with errno 0 but an unreadable date still ends here with time null, so null is
        // returned.
        if (messageId != null && time != null) {
            return new FeedbackMessage(messageId, message, time, MessageRole.ClientSide,
                    ReadState.Read);

        } else {
            return null;
        }
    }

    static FeedbackMessage sendImageFeedback(String name, String imagePath, String email,
            String content, Context context, Account defaultAccount, Account[] allAccounts,
            String userAddress) {
        String response = null;
        File file = new File(imagePath);
        // The image goes out through the shared multipart upload, tagged with the Image content
        // type.
        response = uploadFile(ContentType.Image, file, content, context, defaultAccount,
                allAccounts, userAddress);
        if (!KingsoftHttpUtils.isError(response) && !KingsoftHttpUtils.isNetError(response)) {
            try {
                JSONObject reply = new JSONObject(response);
                if (reply.getInt("errno") == 0) {
                    String messageId = reply.getString("messageid");
                    if (messageId != null) {
                        FeedbackContact contact = new FeedbackContact(name, imagePath, email, null);
                        // The returned message is dated with the device's current time, not a
                        // server timestamp, and holds the image as a contact with a name, path and
                        // email.
                        return new FeedbackMessage(messageId, new Date(), contact,
                                MessageRole.ClientSide);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null only when the file does not exist. Otherwise it returns a message whose text
     * starts as uploading_logs and gains the server id and the upload_log_success text only on
     * success.
     */
    static FeedbackMessage uploadLogFile(String path, String content, Context context,
            Account defaultAccount, Account[] allAccounts, String userAddress) {
        FeedbackMessage List = null;
        File file = new File(path);
        if (file.exists()) {
            List = new FeedbackMessage(null, null, new Date(),
                    MessageRole.ClientSide, ReadState.Read);
            
            List.content = context.getString(R.string.uploading_logs);
            String response = uploadFile(ContentType.LogTxt, file, content, context,
                    defaultAccount, allAccounts, userAddress);
            if (!KingsoftHttpUtils.isError(response) && !KingsoftHttpUtils.isNetError(response)) {

                try {
                    JSONObject reply = new JSONObject(response);
                    if (reply.getInt("errno") == 0) {
                        List.messageId = reply.getString("messageid");
                        List.content = context.getString(R.string.upload_log_success);
                        // The local log is deleted only after the server accepts it, so a failed
                        // upload leaves the file in place.
                        file.delete();
                        ToastUtils.showToast(context, R.string.upload_log_success);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return List;
    }

    public static String getDeviceUuid(Context context) {
        return DeviceIdInfo.getDeviceIdInstance(context).getDeviceId();
    }

    private static String getMessageUrl(Context context) {
        // Built once from the base URL plus the endpoint resource, then reused.
        if (messageUrl == null) {
            messageUrl = context.getString(R.string.feedback_server_url)
                    + context.getString(R.string.feedback_api_getmessage);
        }
        return messageUrl;
    }

    private static String getSendUrl(Context context) {
        if (sendUrl == null) {
            sendUrl = context.getString(R.string.feedback_server_url)
                    + context.getString(R.string.feedback_api_sendmessage);
        }
        return sendUrl;
    }

    private static String getUploadUrl(Context context) {
        if (uploadUrl == null) {
            uploadUrl = context.getString(R.string.feedback_server_url)
                    + context.getString(R.string.feedback_api_upload);
        }
        return uploadUrl;
    }

    /**
     * Shared multipart sender for images and logs. The address follows the same precedence as text
     * sends, and the raw reply is returned for the caller to check.
     */
    private static String uploadFile(ContentType type, File file, String content,
            Context context, Account defaultAccount, Account[] allAccounts, String userAddress) {

        String clientId = selectAccountAddress(defaultAccount, allAccounts);
        String userEmailAddress = "";
        if (!TextUtils.isEmpty(clientId)) {
            userEmailAddress = clientId;
        } else {
            userEmailAddress = userAddress;
        }
        String accounts = describeAccounts(allAccounts);

        DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(context);

        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("uuid", deviceIdInfo.getDeviceId());
        args.put("messagetype", type.toString());
        args.put("osversion", android.os.Build.VERSION.RELEASE);
        args.put("appversion", deviceIdInfo.getVersionName());
        // Unlike text sends, passport is left empty and the address goes only into nickname.
        args.put("passport", "");
        args.put("nickname", userEmailAddress);
        args.put("role", MessageRole.ClientSide.toString());
        args.put("userid", "");
        args.put("mobileType", Build.MODEL);
        args.put("file", file);
        // The caller's content travels in the word field; the payload itself is the file under the
        // file key.
        args.put("word", content);
        args.put("str0", deviceIdInfo.getDeviceId());
        args.put("str1", accounts);
        args.put("str2", deviceIdInfo.getExtraInfo());
        args.put("appid", FeedbackMessage.PlatformType.Android.toString());

        KingsoftHttpUtils http = KingsoftHttpUtils.getInstance(context);
        // Text parts are encoded as UTF-8.
        return http.postMultipart(getUploadUrl(context), args, Charset.forName("UTF-8"));
    }
}
