/*
 * Loads pages of exchange coupons and checks certificates for a CouponListView. It calls the pay
 * API client on the io scheduler and delivers results on the Android main thread. Each
 * subscription's disposable is registered with the base presenter, so detach or unsubscribe
 * cancels every pending request. A page at offset 0 replaces the list and any other offset appends
 * to it, while a certificate check reports a single success flag.
 */
package com.velberia.vip.exchangecoupon.presenter;

import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponJson;
import com.velberia.vip.exchangecoupon.view2.CouponListView;
import com.velberia.vip.pay.http.PayApiClient;
import com.velberia.vip.pay.http.PayOrderInfoModel;

import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListPresenterImpl extends BasePresenter<CouponListView> implements CouponExchangeCallback {

    public CouponListPresenterImpl(CouponListView view) {
        super(view);
    }

    @Override
    public void loadCoupons(int offset1, int limit1, int status) {
        // The paging values go into the params map and are also passed as separate arguments to
        // the client call.
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset1));
        params.put("limit", String.valueOf(limit1));
        params.put("status", String.valueOf(status));
        PayApiClient.getInstance().getExchangeCoupons(params, offset1, limit1, status).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // Registered as soon as the request subscribes, so a later unsubscribe disposes of
                // it even before a reply arrives.
                addSubscription(d);

            }

            @Override
            public void onNext(Object o) {
                // The request's own offset and status are passed on, because the offset decides
                // between replacing and appending.
                handleCoupons((ExchangeCouponJson) o, offset1, status);

            }

            @Override
            public void onError(Throwable e) {
                // Every failure reaches the view, which ends the pending page request and shows
                // the no-network view when offline.
                view.showNetworkError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * A null body is ignored. Offset 0, as on a first load, replaces the list; offset 20 appends
     * the next page under the same status.
     */
    private void handleCoupons(ExchangeCouponJson body, int offset, int status) {
        if (body != null) {
            List<ExchangeCouponBean> certificateBeenList = body.getCertificateBeenList();
            if (offset == 0) {
                view.showCoupons(certificateBeenList, offset, status);
            } else {
                view.appendCoupons(certificateBeenList, status);
            }
        }
    }

    @Override
    public void checkCertificate(String certificateNo) {
        HashMap<String, String> body = new HashMap<>();
        // The body map is sent empty, so only the certificate number identifies the check.
        PayApiClient.getInstance().getCertificateInfo(body, certificateNo).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                addSubscription(d);

            }

            @Override
            public void onNext(Object o) {
                handleCertificate((PayOrderInfoModel.CertificateInfoModel) o);
            }

            @Override
            public void onError(Throwable e) {
                // Any request failure reports the same false as a rejected certificate.
                view.showPaySuccess(false);
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Success means code 0, compared as text, so it works whether code is a number or a string:
     * code 0 gives "0" and true, and code 1 gives false.
     */
    private void handleCertificate(PayOrderInfoModel.CertificateInfoModel result) {
        if (("0").equals(String.valueOf(result.code))) {
            view.showPaySuccess(true);
        } else {
            view.showPaySuccess(false);
        }
    }

}
