/*
 * Static client for the bill-parsing service, with one method per endpoint. getBankSenderList
 * fetches the senders, isBill classifies a mail, uploadMail sends a mail file and
 * getBillParseResult fetches the parsed result. Each method builds its parameters, sends them with
 * IoUtils.sendHttpRequest and throws BankBillsException when KingsoftHttpUtils flags the response
 * as an error. Otherwise it reads the JSON "errCode", where 200 means success. Mail requests
 * identify a message by UID, account address and a send time formatted the same way in each
 * method.
 */
package com.velberia.bankbill;

import android.text.TextUtils;

import com.velberia.common.io.IoUtils;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.mail.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankBillsHttps {
    /**
     * Each endpoint constant is this base path plus one suffix.
     */
    private static final String BASE_URL = "https://app.mailservice.example/mail-api/v2/billParse";
    private static final String BANK_SENDER_LIST = BASE_URL + "/bankSenderList";
    private static final String IS_BILL = BASE_URL + "/isBill";
    private static final String UPLOAD_MAIL = BASE_URL + "/uploadMail";
    private static final String GET_BILL_PARSE_RESULT= BASE_URL + "/getBillParseResultV2";
    
    /**
     * 获取银行的报单邮箱列表。
     * 
     * @throws BankBillsException
     */
    public static Set<String> getBankSenderList() throws BankBillsException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        BasicNameValuePair timeStampPair = new BasicNameValuePair("timeStamp",
                Long.toString(System.currentTimeMillis()));
        params.add(timeStampPair);

        String ret = IoUtils.sendHttpRequest(BANK_SENDER_LIST, params);

        // A transport-level error throws, while a response that parses but fails returns null
        // below, so callers can tell the two apart.
        if (KingsoftHttpUtils.isErrorResult(ret)) {
            throw new BankBillsException();
        }

        try {
            JSONObject jo = new JSONObject(ret);
            if (jo.getInt("errCode")==200) {
                JSONObject data = jo.getJSONObject("data");
                JSONArray senderList = data.getJSONArray("mailSenderList");
                if (senderList.length() > 0) {
                    Set<String> set = new HashSet<String>();
                    String sender;
                    for (int i = 0; i < senderList.length(); i++) {
                        sender = senderList.getString(i);
                        if (!TextUtils.isEmpty(sender)) {
                            set.add(sender.toLowerCase());
                        }
                    }
                    return set;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * 判断一份邮件是否是报单。
     * 
     * @param mailSender
     *            邮件发件人
     * @param mailSubject
     *            邮件主题
     * @param emailAddress
     *            邮箱地址
     */
    public static IsBillResult isBill(String mailSender, String mailSubject,
            String emailAddress, String mailUID, long mailSendTime) throws BankBillsException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        BasicNameValuePair mailSenderPair = new BasicNameValuePair(
                "mailSender", mailSender);
        params.add(mailSenderPair);

        BasicNameValuePair mailSubjectPair = new BasicNameValuePair(
                "mailSubject", mailSubject);
        params.add(mailSubjectPair);

        BasicNameValuePair emailAddressPair = new BasicNameValuePair(
                "emailAddress", emailAddress);
        params.add(emailAddressPair);

        BasicNameValuePair mailUIDPair = new BasicNameValuePair("mailUID",
                mailUID);
        params.add(mailUIDPair);


        SimpleDateFormat sdf;
        // Uses the device's default time zone, so the same millisecond value can give different
        // strings on devices in different zones; 0 ms gives "1970-01-01 00:00:00" only under UTC.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        BasicNameValuePair mailSendTimePair = new BasicNameValuePair(
                "mailSendTime", sdf.format(new Date(mailSendTime)));
        params.add(mailSendTimePair);

        String ret = IoUtils.sendHttpRequest(IS_BILL, params);

        LogUtils.v(LogUtils.TAG,
                "BankBillsHttps.isBill()--> ret=" + ret + ", mailSender="
                        + mailSender + ", mailsubject=" + mailSubject
                        + ", emailAddress=" + emailAddress + ", mailUID="
                        + mailUID + ", mailSendTime="
                        + sdf.format(new Date(mailSendTime)));

        if (KingsoftHttpUtils.isErrorResult(ret)) {
            throw new BankBillsException();
        }

        // Both flags start false and stay false when errCode is not 200, when the JSON is
        // malformed, or when a key is missing.
        IsBillResult result = new IsBillResult();
        try {
            JSONObject jo = new JSONObject(ret);
            int errCode = jo.getInt("errCode");
            
            if (errCode==200) {
                JSONObject data = jo.getJSONObject("data");
                result.isBill = data.optBoolean("isBill", false);
                result.hasAttachment = data.optBoolean("hasBillAttachment", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    /**
     * 上传邮件信息到服务器。
     * 
     * @param fileBody  邮件文件
     * @param mailUID   邮件uid
     * @param emailAddress  用户邮箱地址
     * @param mailSendTime  邮件发送时间
     * @throws BankBillsException
     */
    public static boolean uploadMail(File fileBody, String mailUID,
            String emailAddress, long mailSendTime)
            throws BankBillsException {
        // An Object map is used so the File can be sent together with the string fields through
        // the map-based sendHttpRequest.
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("uploadFile", fileBody);

        params.put("mailUID", mailUID);

        params.put("emailAddress", emailAddress);

        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        params.put("mailSendTime", sdf.format(new Date(mailSendTime)));
        String ret = IoUtils.sendHttpRequest(UPLOAD_MAIL, params);

        LogUtils.v(LogUtils.TAG,
                "BankBillsHttps.uploadMail()--> ret=" + ret
                        + ", emailAddress=" + emailAddress + ", mailUID="
                        + mailUID + ", mailSendTime="
                        + sdf.format(new Date(mailSendTime)));

        if (KingsoftHttpUtils.isErrorResult(ret)) {
            throw new BankBillsException();
        }

        try {
            JSONObject jo = new JSONObject(ret);
            // True only for errCode 200. Malformed JSON returns false instead of throwing.
            return jo.getInt("errCode")==200;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 请求报单解析结果
     * 
     * @param mailUID       邮件uid
     * @param emailAddress  当前账号
     * @param mailSendTime  邮件发送时间
     * @throws BankBillsException
     */
    public static String getBillParseResult(String mailUID, String emailAddress, long mailSendTime) throws BankBillsException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        BasicNameValuePair emailAddressPair = new BasicNameValuePair(
                "emailAddress", emailAddress);
        params.add(emailAddressPair);

        BasicNameValuePair mailUIDPair = new BasicNameValuePair("mailUID",
                mailUID);
        params.add(mailUIDPair);
        
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        BasicNameValuePair mailSendTimePair = new BasicNameValuePair(
                "mailSendTime", sdf.format(new Date(mailSendTime)));
        params.add(mailSendTimePair);
        
        String ret = IoUtils.sendHttpRequest(GET_BILL_PARSE_RESULT, params);
        
        LogUtils.v(LogUtils.TAG,
                "BankBillsHttps.getBillParseResult()--> ret" + ret
                        + ", emailAddress=" + emailAddress + ", mailUID="
                        + mailUID + ", mailSendTime="
                        + sdf.format(new Date(mailSendTime)));


        // The body is returned unparsed, so callers must read its errCode and data themselves.
        if (KingsoftHttpUtils.isErrorResult(ret)) {
            throw new BankBillsException();
        }
        return ret;
    }

    /**
     * Its private fields are set only by isBill in the enclosing class. Callers read them through
     * the two getters, and the flags default to false.
     */
    public static class IsBillResult {
        private boolean isBill = false;
        private boolean hasAttachment = false;

        public boolean isBill() {
            return isBill;
        }

        public boolean hasAttachment() {
            return hasAttachment;
        }
    }
}
