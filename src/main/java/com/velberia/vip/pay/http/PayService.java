/*
 * Retrofit interface for the payment and coupon endpoints used by PayApiClient. Every method takes
 * its full address through @Url and its signed headers through @HeaderMap. Order and status calls
 * carry a RequestBody, while coupon calls send their arguments as query parameters even on POST.
 * Methods return a Call for the caller to execute or enqueue, or an RxJava Observable that sends
 * nothing until it is subscribed.
 */
package com.velberia.vip.pay.http;

import com.velberia.vip.coupon.CouponModel;
import com.velberia.vip.coupon.CouponWillExpire;
import com.velberia.vip.exchangecoupon.bean.AddCouponBean;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponJson;
import com.velberia.vip.paymember.MemberModel;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PayService {

    /**
     * All three query values are strings, so PayApiClient converts its int paging arguments before
     * calling.
     */
    @POST
    Observable<ExchangeCouponJson> getExchangeCoupons(@Url String url, @HeaderMap Map<String, String> headers,
                                               @Query("offset") String offset,
                                               @Query("limit") String limit,
                                               @Query("status") String status);

    /**
     * GET with no body; the two member-info calls differ only in the URL passed in.
     */
    @GET
    Call<MemberModel> getWpsMemberInfo(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<PayOrderInfoModel.PayOrderInfoAilModel> postAliPayOrder(@Url String url, @HeaderMap Map<String, String> headers,
                                                                 @Body RequestBody body);

    @POST
    Call<CouponModel> getCoupons(@Url String url, @HeaderMap Map<String, String> headers,
                                 @Query("dids") String dids);

    @POST
    Observable<CouponWillExpire> getCouponsWillExpire(@Url String url, @HeaderMap Map<String, String> headers,
                                               @Query("withInDay") String withInDay);

    @GET
    Call<MemberModel> getMemberInfo(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<PayOrderInfoModel.PayOrderInfoWxModel> postWxPayOrder(@Url String url, @HeaderMap Map<String, String> headers,
                                                               @Body RequestBody body);

    @POST
    Observable<AddCouponBean> addCoupon(@Url String url, @HeaderMap Map<String, String> headers,
                                 @Query("code") String code);

    /**
     * The body is the same JSON text that PayApiClient passed to the signer.
     */
    @POST
    Call<PayOrderStatusModel> postPayStatus(@Url String url, @HeaderMap Map<String, String> headers,
                                            @Body RequestBody body);

    @POST
    Observable<PayOrderInfoModel.CertificateInfoModel> getCertificateInfo(@Url String url, @HeaderMap Map<String, String> headers,
                                                                   @Body RequestBody body);

}
