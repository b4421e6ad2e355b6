/*
 * Turns an EditDialog into a coupon redemption prompt. The message shows the coupon balance. The
 * redeem button logs an event, checks the network and hands a JSON request to the exchange
 * callback; the decline button logs another event and closes. The request body comes from
 * buildRequestJson, which packs the signed-in user's id with the coupon id and serial string.
 */
package com.velberia.email.ui.dialog2;

import android.content.Context;
import android.view.View;

import com.velberia.email.R;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.vip.exchangecoupon.presenter.CouponExchangeCallback;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponDialog extends EditDialog {

    public CouponDialog(Context context) {
        super(context);
    }

    /**
     * 设置提示文字以及兑换、暂不兑换按钮
     */
    public void setupButtons(final Context context, final CouponExchangeCallback callback,
            String couponBalance, final String cId, final String sn, final CouponDialog dialog) {
        // The buttons go on the dialog passed in, not on this instance; a null dialog leaves
        // everything unchanged.
        if (dialog != null) {
            // The balance is appended directly after the localized prefix text, with no separator
            // added.
            dialog.setMessage(context.getResources().getString(R.string.dialog_message) + couponBalance);
            dialog.setOkButton(R.string.redeem_now_certificate, new View.OnClickListener() {
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_05");
                    // With no network a toast is shown and the dialog stays open so the user can
                    // try again.
                    if (!MailUtils.isNetworkAvailable(context)) {
                        ToastUtils
                                .showToast(context, R.string.network_unavailable_please_try_again_later);
                        return;
                    }
                    new HashMap<>();
                    // The dialog closes right after the request is handed over; the callback
                    // receives the JSON text.
                    callback.checkCertificate(buildRequestJson(cId, sn));
                    dialog.dismiss();
                }
            });
            // 暂时不兑换
            dialog.setCancelButton(R.string.temporary_exchange, new View.OnClickListener() {
                public void onClick(View v) {
                    MailStatistics.logEvent("WPSMAIL_CERTIFICATE_07");
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 生成兑换请求的JSON
     */
    public static String buildRequestJson(String cId, String sn) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Concatenating with an empty string turns the user id into text, e.g. 42 becomes
            // "42".
            jsonObject.put("uId", "" + AccountManager2.getInstance().account.userId);
            jsonObject.put("cId", cId);
            jsonObject.put("sn", sn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
