/*
 * Builds and signs the Retrofit calls for the payment and coupon endpoints. One instance, created
 * lazily through SingletonHolder, wraps the PayService proxy made from the vas host URL. Each
 * request method resolves its URL through URLMap and URLMapController and adds Date and
 * Authorization headers built from the current account. It returns a Call or Observable that has
 * not been run yet. getPayUrl and getPayQueryUrl turn a pay type into a URL and give an empty
 * string for types they do not cover; the order and status methods then return null instead of a
 * call, so callers must check for null.
 */
package com.velberia.vip.pay.http;

import android.text.TextUtils;

import com.velberia.archive.internet.BaseService;
import com.velberia.email.d.WmsAuthSigner;
import com.velberia.email.statistics.URLMap;
import com.velberia.mail.utils.URLMapController;
import com.velberia.vip.coupon.CouponModel;
import com.velberia.vip.coupon.CouponWillExpire;
import com.velberia.vip.exchangecoupon.bean.AddCouponBean;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponJson;
import com.velberia.vip.paymember.MemberModel;
import com.velberia.vip.pay.PayConstants;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class PayApiClient extends BaseService<PayService> {

    public static final String TAG = PayApiClient.class.getSimpleName();
    private final PayService service;

    private PayApiClient(String baseUrl) {
        service = createService(newClientBuilder().build(), baseUrl, PayService.class);
    }

    /**
     * Returns the shared client; the JVM initialises SingletonHolder on first access, so the vas
     * host URL is read once and concurrent first calls still get one instance without locking.
     */
    public static PayApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static PayApiClient INSTANCE = new PayApiClient(URLMapController.vasHostUrl());
    }

    /****
     * 获取vip会员信息
     *
     * @param curPayType 支付类型
     */
    public Call<MemberModel> getMemberInfo(PayConstants.PayType2 curPayType, Map<String, String> headerMap) {
        // Signs with getAuthorization, which takes no body, unlike buildSignedHeaders; the same
        // dateStr goes into both the Date header and the signer.
        WpsAccount account = AccountManager2.getInstance().account;
        Map<String, String> headers = new HashMap<String, String>();
        String dateStr = WmsAuthSigner.getCurrentDate();
        headers.put("Date", dateStr);
        String authorization = WmsAuthSigner.getAuthorization("GET",
                "WMS2", dateStr, headerMap, "" + account.userId, account.wpsSid);
        headers.put("Authorization", authorization);
        // Types are compared by getValue(); any type other than MEMBER_WPS or MEMBER returns null,
        // so callers must null-check before running the call.
        if (curPayType.getValue() == PayConstants.PayType2.MEMBER_WPS.getValue()) {
            return service.getWpsMemberInfo(URLMap.resolve(URLMapController.wvipPayConfigUrl()), headers);
        } else if (curPayType.getValue() == PayConstants.PayType2.MEMBER.getValue()) {
            return service.getMemberInfo(URLMap.resolve(URLMapController.vipPayConfigUrl()), headers);
        }
        return null;
    }

    /**
     * 获取用户的优惠券
     */
    public Call<CouponModel> getCoupons(Map<String, String> headerMap) {
        // The dids entry of headerMap is both passed to the signer and sent as the dids query, so
        // headerMap must be non-null.
        return service.getCoupons(URLMap.resolve(URLMapController.couponUsableUrl()),
                buildSignedHeaders("POST", headerMap, ""),
                headerMap.get("dids"));
    }

    /**
     * 获取阿里支付认证信息
     */
    public Call<PayOrderInfoModel.PayOrderInfoAilModel> getAliPayOrder(PayConstants.PayType2 type, Map<String, String> headerMap,
                                                                        String jsonString) {
        // Only MEMBER, MEMBER_WPS, RICE and WPS_CLASS have an order URL; any other type gets an
        // empty one, and null is returned instead of a call.
        String url = getPayUrl(type);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The signer receives the exact JSON string that buildJsonBody then sends as the body.
        Map<String, String> headers = buildSignedHeaders("POST", headerMap, jsonString);
        return service.postAliPayOrder(url, headers, buildJsonBody(jsonString));
    }

    /**
     * 获取微信支付认证信息
     */
    public Call<PayOrderInfoModel.PayOrderInfoWxModel> getWxPayOrder(PayConstants.PayType2 type, Map<String, String> headerMap,
                                                                      String jsonString) {
        String url = getPayUrl(type);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Map<String, String> headers = buildSignedHeaders("POST", headerMap, jsonString);
        return service.postWxPayOrder(url, headers, buildJsonBody(jsonString));
    }

    public Call<PayOrderStatusModel> getPayStatus(PayConstants.PayType2 type, Map<String, String> headerMap,
                                                  String jsonString) {
        // getPayQueryUrl covers only MEMBER, MEMBER_WPS and RICE; WPS_CLASS and any other type
        // give an empty URL and a null return.
        String url = getPayQueryUrl(type);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> headers = buildSignedHeaders("POST", headerMap, jsonString);
        return service.postPayStatus(url, headers, buildJsonBody(jsonString));
    }

    public Observable<CouponWillExpire> getCouponsWillExpire(String withInDay) {
        // withInDay is put in a fresh map so the signer sees it, and it is also sent as the query
        // parameter of the same name.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("withInDay", withInDay);
        Map<String, String> headers = buildSignedHeaders("POST", headerMap, "");
        return service.getCouponsWillExpire(URLMap.resolve(URLMapController.couponAboutToExpireUrl()), headers, withInDay);
    }

    /**
     * Returns a new map with exactly two headers, Date and Authorization. The date string is taken
     * once and used both for the header and for getFullAuthorization, which also gets the method,
     * the WMS2 scheme, the caller's map, the body string and the account's user id and session id.
     * The account's fields are read directly, so it must be set. Pass "" as bodyStr for calls
     * without a body.
     */
    public Map<String, String> buildSignedHeaders(String method, Map<String, String> headerMap, String bodyStr) {
        WpsAccount account = AccountManager2.getInstance().account;
        Map<String, String> headers = new HashMap<String, String>();
        String dateStr = WmsAuthSigner.getCurrentDate();
        headers.put("Date", dateStr);
        String authorization = WmsAuthSigner.getFullAuthorization(method,
                "WMS2", dateStr, headerMap, bodyStr, "" + account.userId, account.wpsSid);
        headers.put("Authorization", authorization);
        return headers;
    }

    public RequestBody buildJsonBody(String jsonBody) {
        // Wraps the string as an application/json body; a null jsonBody throws
        // NullPointerException from toString().
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
        return body;
    }

    /****
     * 获取支付url
     */
    public static String getPayUrl(PayConstants.PayType2 type) {
        // Starts empty so unknown types return "" rather than null; e.g. RICE resolves
        // daomiPayInfoUrl, while a type outside the four branches falls through with "".
        String url = "";
        if (type.getValue() == PayConstants.PayType2.MEMBER.getValue()) {
            url = URLMap.resolve(URLMapController.vipAppPayInfoUrl());
        } else if (type.getValue() == PayConstants.PayType2.MEMBER_WPS.getValue()) {
            url = URLMap.resolve(URLMapController.wvipAppPayInfoUrl());
        } else if (type.getValue() == PayConstants.PayType2.RICE.getValue()) {
            url = URLMap.resolve(URLMapController.daomiPayInfoUrl());
        } else if (type.getValue() == PayConstants.PayType2.WPS_CLASS.getValue()) {
            url = URLMap.resolve(URLMapController.jingpinkePayInfoUrl());
        }
        return url;
    }

    /***
     * 获取查询支付状态url
     */
    public static String getPayQueryUrl(PayConstants.PayType2 type) {
        // MEMBER and MEMBER_WPS both resolve vipPayResultUrl, RICE resolves daomiPayResultUrl, and
        // every other type returns "".
        String url = "";
        if (type.getValue() == PayConstants.PayType2.MEMBER.getValue()) {
            url = URLMap.resolve(URLMapController.vipPayResultUrl());
        } else if (type.getValue() == PayConstants.PayType2.MEMBER_WPS.getValue()) {
            url = URLMap.resolve(URLMapController.vipPayResultUrl());
        } else if (type.getValue() == PayConstants.PayType2.RICE.getValue()) {
            url = URLMap.resolve(URLMapController.daomiPayResultUrl());
        }

        return url;
    }

    public Observable<ExchangeCouponJson> getExchangeCoupons(Map<String, String> headerMap, int offset, int limit, int status) {
        Map<String, String> headers = buildSignedHeaders("POST", headerMap, "");
        // Paging values go into the query as strings, e.g. offset 20 and limit 10 become offset=20
        // and limit=10.
        return service.getExchangeCoupons(URLMap.resolve(URLMapController.couponFetchAllUrl()), headers, String.valueOf(offset),
                String.valueOf(limit), String.valueOf(status));
    }

    public Observable<PayOrderInfoModel.CertificateInfoModel> getCertificateInfo(Map<String, String> headerMap,
                                                                          String jsonString) {

        Map<String, String> headers = buildSignedHeaders("POST", null, jsonString);
        // The same JSON string is passed to the signer and sent as the body.
        return service.getCertificateInfo(URLMap.resolve(URLMapController.vipPayEffectUrl()), headers, buildJsonBody(jsonString));
    }

    public Observable<AddCouponBean> addCoupon(Map<String, String> headerMap, String code) {
        // The coupon code goes only into the query, so the signer gets the caller's map and an
        // empty body.
        Map<String, String> headers = buildSignedHeaders("POST", headerMap, "");
        return service.addCoupon(URLMap.resolve(URLMapController.couponAddUrl()), headers, code);
    }
}
