/*
 * Shows the outcome of adding a coupon certificate inside a dialog and, when asked, redeems it.
 * showResultDialog turns the server code into one of three layouts: already redeemed, added, or
 * not found. Each layout gets its own text, buttons and statistics event. On the added layout, the
 * OK button checks the network and then calls handleCouponResult, which branches on the coupon
 * type. Type 1 sends a JSON request through PayApiClient and shows a result dialog, type 2 opens
 * PayMemberDialog, and any other type starts the pay-member flow by serial number. The Context
 * passed in must be an Activity, because later steps cast it.
 */
package com.velberia.email.ui.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog.DialogFactory2;
import com.velberia.email.ui.dialog3.PayMemberDialog;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.exchangecoupon.bean.AddCouponBean;
import com.velberia.vip.exchangecoupon.bean.ExchangeCouponBean;
import com.velberia.vip.pay.http.PayApiClient;
import com.velberia.vip.pay.http.PayOrderInfoModel;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCertificateDialog extends EditDialog {

    /**
     * Server code strings for a successful add and for a certificate that was already redeemed;
     * each is compared as a string.
     */
    private final String successCode;
    private final String redeemedCode;

    public CouponCertificateDialog(Context context) {
        super(context);
        successCode = "0";
        redeemedCode = "500008";
    }

    /**
     * Fills in the given dialog, not this one, and does nothing if it is null. data must not be
     * null. Its code goes through String.valueOf, so a code of 500008 becomes "500008" and matches
     * the redeemed branch.
     */
    public void showResultDialog(final Context context, final AddCouponBean data, final String certificateId, final String sn,final CouponCertificateDialog couponCertificateDialog) {
        if (couponCertificateDialog != null) {
            String code = String.valueOf(data.getCode());
            couponCertificateDialog.hideTitle();
            if (code.equals(redeemedCode)) {
                couponCertificateDialog.setMessage(R.string.certificate_redeemed);
                couponCertificateDialog.setOkText(R.string.known);
                couponCertificateDialog.hideCancelButton();
                couponCertificateDialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MailStatistics.logEvent("WPSMAIL_CERTIFICATE_08");
                        couponCertificateDialog.dismiss();
                    }
                });
            } else if (code.equals(successCode)) {
                couponCertificateDialog.setMessage(R.string.add_certificate_success);
                couponCertificateDialog.setOkText(R.string.redeem_number);
                couponCertificateDialog.setCancelText(R.string.temporary_exchange);
                couponCertificateDialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MailStatistics.logEvent("WPSMAIL_CERTIFICATE_0f");
                        // When offline, only a toast appears and the dialog stays open, so the
                        // user can press OK again.
                        if (!MailUtils.isNetworkAvailable(EmailApplication.getInstance())) {
                            ToastUtils.showToast(EmailApplication.getInstance(), R.string.network_unavailable_please_try_again_later);
                        } else {
                            MailStatistics.logEvent("WPSMAIL_CERTIFICATE_12");
                            // The redeem step starts before dismiss, using the context captured
                            // when the listener was set.
                            handleCouponResult(data,sn, certificateId, context);
                            couponCertificateDialog.dismiss();
                        }
                    }
                });
                couponCertificateDialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MailStatistics.logEvent("WPSMAIL_CERTIFICATE_07");
                        couponCertificateDialog.dismiss();
                    }
                });
            } else {
                couponCertificateDialog.setMessage(R.string.certificate_no_existent);
                couponCertificateDialog.hideCancelButton();
                couponCertificateDialog.setOkText(R.string.known);
                couponCertificateDialog.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MailStatistics.logEvent("WPSMAIL_CERTIFICATE_0d");
                        couponCertificateDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Does nothing if the response has no data block. For example, couponType 2 wraps the data's
     * serial number in an ExchangeCouponBean for PayMemberDialog.
     */
    public void handleCouponResult(AddCouponBean data,String sn,String certificateId, Context context) {
        AddCouponBean.Data content = data.getData();
        if (content != null) {
            int couponType = content.getCouponType();
            // Type 1 sends uId, cId and the sn argument; the other types use the serial number
            // from the response data instead.
            if (couponType == 1) {
                String json = buildRequestJson(certificateId,sn);
                requestCertificate(json, context);
            } else if (couponType == 2) {
                ExchangeCouponBean exchangeCouponBean = new ExchangeCouponBean();
                exchangeCouponBean.setCode(content.getSn());
                // A context that is not an Activity throws ClassCastException here and in the
                // branch below.
                PayMemberDialog.showDialog((Activity) context,null,exchangeCouponBean);
            } else {
                VipLauncher.startPayMemberWithSn((Activity) context,null,content.getSn());
            }
        }
    }

    /**
     * The params map stays empty, so the request data travels only in requestJson. Work runs on
     * the io scheduler and results come back on the Android main thread, so the result dialog is
     * shown there.
     */
    public void requestCertificate(String requestJson, final Context context) {
        HashMap<String, String> params = new HashMap();
        PayApiClient.getInstance().getCertificateInfo(params, requestJson).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
            // Set by the first callback before any result arrives; disposable.dispose() is called after
            // a result is shown and after an error.
            private io.reactivex.disposables.Disposable disposable;
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposable = d;
            }

            public void onCertificateInfo(PayOrderInfoModel.CertificateInfoModel bean) {
                // Success only when the model's code renders as the string "0"; any other code
                // shows the failure form.
                boolean status = "0".equals(String.valueOf(bean.code));
                // The factory may return null, in which case nothing is shown but the subscription
                // is still disposed.
                EditDialog editDialog = DialogFactory2.createRedeemResultDialog((Activity) context, status);
                if (editDialog != null) {
                    editDialog.show();
                }
                disposable.dispose();
            }

            @Override
            public void onNext(Object object) {
                // The Observer is a raw type, so each item is cast; a different type would throw
                // here.
                onCertificateInfo((PayOrderInfoModel.CertificateInfoModel) object);
            }

            @Override
            public void onError(Throwable e) {
                // On error nothing is shown to the user and the subscription is simply disposed.
                disposable.dispose();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Produces a JSON string holding the string form of the current account's user id,
     * certificateId and sn. For example, "c1" and "s1" give {"uId":"<user
     * id>","cId":"c1","sn":"s1"}. If a put fails, the keys already added are returned.
     */
    public static String buildRequestJson(String certificateId, String sn) {
        JSONObject object = new JSONObject();
        try {
            object.put("uId", "" + AccountManager2.getInstance().account.userId);
            object.put("cId", certificateId);
            object.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
