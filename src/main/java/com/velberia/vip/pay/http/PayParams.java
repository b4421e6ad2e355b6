/*
 * Holds what one payment request sends: form fields, an optional params map, the signing scheme
 * and two flags read by PayHttpRequest. Each fill or report method builds a new field map from the
 * current account, AppInfo and its arguments. It sets pending so the fields are sent as JSON and
 * replaces any earlier fields, so only the last such call before sending counts. getOrgChannel
 * supplies the channel stored in the OEM upload info.
 */
package com.velberia.vip.pay.http;

import android.text.TextUtils;

import com.velberia.email.AppInfo;
import com.velberia.email.EmailApplication;
import com.velberia.email.MailPreferences;
import com.velberia.vip.pay.CouponStore;
import com.velberia.vip.pay.PayConstants;
import com.velberia.vip.pay.PayRequest;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayParams {
    /**
     * true sends PayHttpRequest.dispatch down the loopj path; false sends it to KingsoftHttpUtils.
     */
    public boolean jsonBody = true;
    /**
     * Passed to KingsoftHttpUtils, only on the blocking path.
     */
    public String signType = "WMS2";//签名校验规则
    /**
     * Sent as HTTP headers on the loopj path and handed to KingsoftHttpUtils on the blocking path.
     */
    Map<String, String> params;
    Map<String, String> formFields;
    /**
     * When true, the form fields go out as a JSON body on both send paths, instead of as form data
     * or an empty body.
     */
    private boolean pending = false;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public Map<String, String> getFormFields() {
        return formFields;
    }

    public void setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Fields for a standard order: account ids, price, title, description, fixed scenes "1", and
     * the app id, version and both channels.
     */
    public void fillAliParams(PayRequest request) {
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance());
        WpsAccount account = AccountManager2.getInstance().account;
        setPending(true);
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("uId", "" + account.userId);
        bodyMap.put("sId", account.wpsSid);
        // payWay is the channel's enum position plus one, e.g. ordinal 0 gives "1" and ordinal 1
        // gives "2"; reordering that enum changes what is sent.
        bodyMap.put("payWay", "" + (request.channel.ordinal() + 1));
        bodyMap.put("payPrice", "" + request.price);
        bodyMap.put("scenes", "1");
        bodyMap.put("title", request.title);
        bodyMap.put("desc", request.description);
        bodyMap.put("appId", appInfo.getAppId());
        bodyMap.put("version", appInfo.getVersionName());
        bodyMap.put("orgChannel", getOrgChannel());
        bodyMap.put("curChannel", appInfo.getChannel());
        setFormFields(bodyMap);
    }

    /**
     * Same fields as fillAliParams, plus the request's orderId as wpsOrderId and an empty
     * notifyUrl.
     */
    public void fillWxParams(PayRequest request) {

        WpsAccount account = AccountManager2.getInstance().account;
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance());
        setPending(true);
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("uId", "" + account.userId);
        bodyMap.put("sId", account.wpsSid);
        bodyMap.put("payWay", "" + (request.channel.ordinal() + 1));
        bodyMap.put("payPrice", "" + request.price);
        bodyMap.put("scenes", "1");
        bodyMap.put("title", request.title);
        bodyMap.put("desc", request.description);
        bodyMap.put("wpsOrderId", request.orderId);
        bodyMap.put("notifyUrl", "");
        bodyMap.put("appId", appInfo.getAppId());
        bodyMap.put("version", appInfo.getVersionName());
        bodyMap.put("orgChannel", getOrgChannel());
        bodyMap.put("curChannel", appInfo.getChannel());
        setFormFields(bodyMap);
    }

    /**
     * Member order fields: no sId, title or desc, but vId, mpId, totalPrice, monthly, duration and
     * tradeType taken from memberLevel, couponType, amount, status, quantity and payMode in
     * request.extras.
     */
    public void fillMemberParams(PayRequest request) {
        WpsAccount account = AccountManager2.getInstance().account;
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance());
        setPending(true);
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("uId", "" + account.userId);
        bodyMap.put("vId", "" + request.extras.memberLevel);
        bodyMap.put("mpId", "" + request.extras.couponType);
        bodyMap.put("payWay", "" + (request.channel.ordinal() + 1));
        bodyMap.put("totalPrice", "" + request.extras.amount);
        bodyMap.put("payPrice", "" + request.price);
        bodyMap.put("monthly", "" + request.extras.status);
        bodyMap.put("duration", "" + request.extras.quantity);
        bodyMap.put("tradeType", "" + request.extras.payMode);
        bodyMap.put("scenes", "1");
        // cId, sn and snp are added only when the request has a coupon; otherwise the keys are
        // absent rather than empty.
        if (request.coupon != null) {
            bodyMap.put("cId", "" + request.coupon.cId);
            bodyMap.put("sn", request.coupon.sn);
            bodyMap.put("snp", request.coupon.snp);
        }
        bodyMap.put("appId", appInfo.getAppId());
        bodyMap.put("version", appInfo.getVersionName());
        bodyMap.put("orgChannel", getOrgChannel());
        bodyMap.put("curChannel", appInfo.getChannel());
        setFormFields(bodyMap);
    }

    /**
     * Like fillMemberParams, but with sId, title and desc, the level under the key vid, and no
     * coupon, mpId or tradeType.
     */
    public void fillWpsMemberParams(PayRequest request) {
        WpsAccount account = AccountManager2.getInstance().account;
        setPending(true);
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance());

        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("uId", "" + account.userId);
        bodyMap.put("sId", account.wpsSid);
        bodyMap.put("vid", "" + request.extras.memberLevel);
        bodyMap.put("payWay", "" + (request.channel.ordinal() + 1));
        bodyMap.put("duration", "" + request.extras.quantity);
        bodyMap.put("monthly", "" + request.extras.status);
        bodyMap.put("totalPrice", "" + request.extras.amount);
        bodyMap.put("payPrice", "" + request.price);
        bodyMap.put("scenes", "1");
        bodyMap.put("title", request.title);
        bodyMap.put("desc", request.description);
        bodyMap.put("appId", appInfo.getAppId());
        bodyMap.put("curChannel", appInfo.getChannel());
        bodyMap.put("version", appInfo.getVersionName());
        bodyMap.put("orgChannel", getOrgChannel());
        setFormFields(bodyMap);
    }

    /**
     * Builds the result report for the last order id kept by CouponStore. A non-empty result must
     * be an integer string, or Integer.valueOf throws NumberFormatException. 9000 sets payWay to
     * "1", 0 sets it to "2", and any other number leaves it out; the raw result is always sent as
     * payResult.
     */
    public void reportPayResult(String result) {
        WpsAccount account = AccountManager2.getInstance().account;
        String orderId = CouponStore.getInstance(EmailApplication.getInstance()).getLastOrderId();
        setPending(true);

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", "" + account.userId);
        params.put("wpsSid", account.wpsSid);
        params.put("orderId", orderId);
        if (!TextUtils.isEmpty(result)) {
            if (Integer.valueOf(result) == 9000) {
                params.put("payWay", "1");
            } else if (Integer.valueOf(result) == 0) {
                params.put("payWay", "2");
            }
        }
        params.put("payResult", result);
        params.put("check", "true");
        setFormFields(params);
    }

    /**
     * Reports a status for the last stored order. payWay follows the PayType (PAY_ALI "1", PAY_WX
     * "2", otherwise absent). MEMBER adds appId and channel, MEMBER_WPS adds wpsSid, and other
     * types add neither.
     */
    public void reportPayStatus(PayConstants.PayType2 type, PayConstants.PayType payWx, String isPayOk) {
        AppInfo appInfo = AppInfo.getInstance(EmailApplication.getInstance());
        WpsAccount account = AccountManager2.getInstance().account;
        String orderId = CouponStore.getInstance(EmailApplication.getInstance()).getLastOrderId();
        Map<String, String> params = new HashMap<String, String>();
        setPending(true);
        params.put("userId", "" + account.userId);
        params.put("orderId", orderId);
        params.put("payResult", isPayOk);
        params.put("check", "true");

        if (payWx == PayConstants.PayType.PAY_ALI) {
            params.put("payWay", "1");
        } else if (payWx == PayConstants.PayType.PAY_WX) {
            params.put("payWay", "2");
        }
        if (type == PayConstants.PayType2.MEMBER) {
            params.put("appId", appInfo.getAppId());
            params.put("channel", appInfo.getChannel());
        } else if (type == PayConstants.PayType2.MEMBER_WPS) {
            params.put("wpsSid", account.wpsSid);
        }
        setFormFields(params);
    }

    /**
     * Parses the OEM upload info as JSON and returns its channel value. An empty string, a parse
     * error or a missing key all give "", e.g. {"channel":"x"} gives "x".
     */
    public static String getOrgChannel() {
        String infoStr = MailPreferences.getInstance(EmailApplication.getInstance()).getOemUploadInfo();
        String orgChannel = "";
        if (!TextUtils.isEmpty(infoStr)) {
            try {
                JSONObject json = new JSONObject(infoStr);
                orgChannel = json.optString("channel");
            } catch (JSONException e) {
            }
        }
        return orgChannel;
    }
}
