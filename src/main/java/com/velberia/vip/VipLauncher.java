/*
 * Starts the membership, agreement, address and hobby screens, and handles what follows a reported
 * payment success: it logs statistics, uploads them, requests an account sync and hands a result
 * Intent to a listener. The for-result starters use request code 606 and do nothing when the
 * activity is finished, while launchPayMember and the link path use a plain start. The payEvent
 * array carries statistic event names read by index: element 1 on payment success and element 2 in
 * reportMemberStat.
 */
package com.velberia.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.velberia.ads.AdsUtils;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.ui.dialog3.PayMemberDialog;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.skin.lib.engine.SkinEngine;
import com.velberia.vip.pay.PayConstants;
import com.velberia.vip.pay.PaySuccessListener;
import com.velberia.vip.pay.http.PayOrderStatusModel;
import com.velberia.vip.paymember.PayEmailHelper;
import com.velberia.vip.paymember.PayMemberWithH5Activity;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.Date;

public class VipLauncher {

    /**
     * Maps a scroll distance to an alpha by integer proportion, then clamps it to 0..255. For
     * example, distance 100 over height 200 gives 100*255/200 = 127, a negative distance gives 0,
     * and any distance past height gives 255. Height must not be zero, because integer division by
     * zero throws ArithmeticException.
     */
    public static int scaleToAlpha(int distance, int height){
        int alpha = distance * 255 / height;
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        return alpha;
    }

    /**
     * Starts without a request code, so no result comes back to the caller for it.
     */
    public static void launchIntent(Activity activity, Intent intent){
        activity.startActivity(intent);
    }

    /**
     * openAddress shares request code 600, so the code alone cannot tell these two results apart.
     */
    public static void openAgreement(Activity activity){
        Intent intent=new Intent(activity,VipActivity.class);
        intent.putExtra("type", "VIP_AGREEMENT");
        activity.startActivityForResult(intent,600);
    }

    public static void openAddress(Activity activity){
        Intent intent=new Intent(activity,VipActivity.class);
        intent.putExtra("type", "VIP_ADDRESS");
        activity.startActivityForResult(intent,600);
    }

    /**
     * 开通会员页面
     */
    public static void startPayMember(final Activity activity, final String[] payEvent){
        // Delegates to the for-result path, so the result arrives under code 606 and nothing
        // starts for a finished activity.
        startPayMemberForResult(activity,payEvent);
    }

    /**
     * 开通会员页面
     */
    public static void launchPayMember(final Activity activity, final String[] payEvent){
        Intent intent = new Intent(activity, PayMemberWithH5Activity.class);
        // A null or empty array is left out entirely, so the page gets no pay_event extra at all.
        if(payEvent != null && payEvent.length > 0){
            intent.putExtra("pay_event", payEvent);
        }
        launchIntent(activity, intent);
    }

    /**
     * 显示开通会员逻辑
     */
    public static void showPayMember(Activity activity, String[] payEvent, boolean directPay){
        if(!ActivityUtils.isActivityFinished(activity)){
            // A logged-out user is sent to the login flow, and the payment step is not started
            // here.
            if(!AccountManager2.getInstance().isLoggedIn()){
                CloudFileHelper.startLoginForRetry(activity);
                return;
            }
            if(directPay){
                startPayMemberForResult(activity,payEvent);
            }else{
                // The dialog gets payEvent and an empty second argument. Only directPay opens the
                // payment page directly.
                PayMemberDialog.createInstance(payEvent,"")
                        .show(activity.getFragmentManager(), "payMemberDialog");
            }
        }
    }

    /**
     * Shared by startPayMember and the directPay branch of showPayMember.
     */
    private static void startPayMemberForResult(final Activity activity, final String[] payEvent) {
        if(!ActivityUtils.isActivityFinished(activity)){
            Intent intent = new Intent(activity, PayMemberWithH5Activity.class);
            if(payEvent != null && payEvent.length > 0){
                intent.putExtra("pay_event", payEvent);
            }
            activity.startActivityForResult(intent, 606);
        }
    }

    public static void startPayMemberWithSn(final Activity activity, final String[] payEvent, final String sn){
        if(!ActivityUtils.isActivityFinished(activity)){
            Intent intent = new Intent(activity, PayMemberWithH5Activity.class);
            // Unlike the other starters, payEvent is put even when it is null or empty, next to
            // the SN extra.
            intent.putExtra("pay_event", payEvent);
            intent.putExtra("SN", sn);
            activity.startActivityForResult(intent, 606);
        }
    }

    public static void startPayMemberFromIntent(final Activity activity, final String[] payEvent, final Intent intent){
        // Only the link and welf_type extras of the incoming Intent are passed on.
        if(intent == null || ActivityUtils.isActivityFinished(activity)){
            return;
        }
        String link = intent.getStringExtra("link");
        String welfType = intent.getStringExtra("welf_type");
        startPayMemberLink(activity, payEvent, link, welfType);
    }

    /**
     * Returns the VipActivity Intent for the VIP_NONMEMBER screen without starting it.
     * VIP_MEMBERBUY carries 606, and payEvent is stored even when null.
     */
    public static Intent createNonMemberIntent(Context context,final String[] payEvent){
        Intent intent=new Intent(context,VipActivity.class);
        intent.putExtra("type", "VIP_NONMEMBER");
        intent.putExtra("VIP_MEMBERBUY",606);
        intent.putExtra("pay_event", payEvent);
        return intent;
    }

    /**
     * 开通会员的link页面
     */
    private static void startPayMemberLink(final Activity activity,
                                           final String[] payEvent, final String link, final String welfType) {
        // With no link, payEvent is dropped and the plain payment page opens. With a link,
        // VipActivity opens with link and welf_type, also without a request code.
        if(TextUtils.isEmpty(link)){
            launchPayMember(activity, null);
        }else{
            activity.startActivity(createPayMemberIntent(activity,payEvent,link,welfType));
        }
    }

    /**
     * payEvent element 1 is logged only when the array has at least two entries. The MEMBER and
     * MEMBER_WPS types each post the account email and log two fixed events.
     */
    public static void handlePaySuccess(final Context context, final PayOrderStatusModel payOrderStatusModel,
                                        final String[] payEvent,final PaySuccessListener paySuccessListener, PayConstants.PayType2 type){
        if(payEvent != null && payEvent.length > 1){
            MailStatistics.logEvent(payEvent[1]);
        }
        if(PayConstants.PayType2.MEMBER == type){
            PayEmailHelper.postAccountEmail();
            MailStatistics.logEvent("WPSMAIL_VIP_20");
            MailStatistics.logEvent("WPSMAIL_H5_VIP_75");
        }
        if(PayConstants.PayType2.MEMBER_WPS == type){
            PayEmailHelper.postAccountEmail();
            MailStatistics.logEvent("WPSMAIL_VIP_20");
            MailStatistics.logEvent("WPSMAIL_H5_VIP_74");
        }
        // Statistics upload and the deferred sync happen before the listener is told, whatever the
        // order state.
        initStatistics();
        AccountManager2.getInstance().requestDeferredSync();
        Intent data = new Intent();
        if(payOrderStatusModel != null && payOrderStatusModel.data != null && payOrderStatusModel.data.order != null){
            String orderId = payOrderStatusModel.data.order.orderId;
            String payId = payOrderStatusModel.data.order.payId;
            String status = payOrderStatusModel.data.order.status;
            // The full path needs a non-empty orderId, a status other than "6" and a non-null
            // context. Status must then be a decimal integer string, because Integer.valueOf
            // parses it below. For example, status "2" runs the listener and the ad action and
            // returns, while status "6" falls through.
            if(!TextUtils.isEmpty(orderId) && !String.valueOf(6).equalsIgnoreCase(status) && context != null){
                data.putExtra("success", true);
                if(payOrderStatusModel.mCouponItem != null){
                    data.putExtra("code", payOrderStatusModel.mCouponItem.sn);
                }
                if(paySuccessListener != null){
                    paySuccessListener.onPaySuccessResult(606,703,data);
                }
                AdsUtils.handleAdAction(context,Integer.valueOf(status),payId,orderId,
                        AdsUtils.AdClickType.NUMBER_PAY_SUCCESS.name());
                return;
            }
        }
        // On the fallback path the coupon code is still attached and the listener still gets
        // success true with 606 and 703. No ad action runs here.
        if(payOrderStatusModel != null && payOrderStatusModel.mCouponItem != null){
            data.putExtra("code", payOrderStatusModel.mCouponItem.sn);
        }
        if(paySuccessListener != null){
            data.putExtra("success", true);
            paySuccessListener.onPaySuccessResult(606,703,data);
        }
    }


    public static void reportMemberStat(final String[] payEvent, final PayConstants.PayType2 type){
        // Element 2 is logged only when the array has at least three entries.
        if(payEvent != null && payEvent.length > 2){
            MailStatistics.logEvent(payEvent[2]);
        }
        if(PayConstants.PayType2.MEMBER == type || PayConstants.PayType2.MEMBER_WPS == type){
            MailStatistics.logEvent("WPSMAIL_VIP_21");
        }
    }

    public static void initStatistics() {
        MailStatistics.uploadManually(EmailApplication.getInstance());
    }

    /**
     * Extends the non-member Intent, so the VIP_NONMEMBER type and the 606 extra come along.
     */
    private static Intent createPayMemberIntent(Context context,
                                                String[] payEvent,String link,String welfType){
        Intent intent = createNonMemberIntent(context,payEvent);
        intent.putExtra("link",link);
        intent.putExtra("welf_type",welfType);
        return intent;
    }

    public static void openHobby(Activity activity){
        Intent intent=new Intent(activity,VipActivity.class);
        intent.putExtra("type", "VIP_HOBBY");
        // Request code 601 keeps the hobby result apart from the 600 used by agreement and
        // address.
        activity.startActivityForResult(intent,601);
    }

    public static VipBuyBean createRiceEvent(float rice){
        VipBuyBean bean = new VipBuyBean();
        bean.buyType = PayConstants.PayType2.RICE;
        bean.unitPrice = rice;
        return bean;
    }

    public static void setVipIcon(Context context, TextView textView, boolean isMember){
        if (isMember){
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.vip_small_icon);
            // 设置图标的宽高即大小
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // setCompoundDrawables draws with the drawable's own bounds, which is why they are set
            // just above. The icon goes in the right slot.
            textView.setCompoundDrawables(null, null, drawable, null);
        }else{
            // Clears all four compound drawables, not only the right one.
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 时间转成字符串
     */
    public static String formatDate(long timestamp) {
        // Non-positive timestamps give an empty string. Otherwise the date is formatted in the
        // device time zone; for example, 86400000 gives 1970-01-02 in UTC.
        return (timestamp > 0) ? (String) DateFormat.format("yyyy-MM-dd", new Date(timestamp)) : "";
    }

    /**
     * 开通会员的文字，富文本
     */
    public static Spannable buildMemberStatusText(boolean selectContract){
        String hasOpen = EmailApplication.getInstance().getResources().getString(R.string.vip_member_has_open);
        String hasContract = EmailApplication.getInstance().getResources().getString(R.string.vip_member_has_contract);

        int normalColor = SkinEngine.getInstance().getColor(R.color.t5);
        int linkColor = SkinEngine.getInstance().getColor(R.color.t3);

        // The two strings are joined. When selectContract is false, the text is returned with no
        // spans.
        SpannableStringBuilder buffer = new SpannableStringBuilder(hasOpen+hasContract);

        if(selectContract){
            // Spans split at hasOpen.length(): if that is 5, characters 0 to 4 take the normal
            // color and 5 to the end are underlined in the link color.
            buffer.setSpan(new ForegroundColorSpan(normalColor),0,
                    hasOpen.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buffer.setSpan(new UnderlineSpan(), hasOpen.length(), buffer.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buffer.setSpan(new ForegroundColorSpan(linkColor),
                    hasOpen.length(), buffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return buffer;
    }

    public static String getAccountCacheKey() {
        Account account = MailAppProvider.getLastViewedAccount();
        // Falls back to the default account when there is no last viewed account or it is virtual.
        if(account == null || account.isVirtual()){
            account = AccountUtils.getDefaultAccount(EmailApplication.getInstance());
        }
        if(account != null){
            String uin = "";
            if(uin == null || TextUtils.isEmpty(uin)){
                return null;
            }else{
                return account.getEmailAddress() + "_" + AccountManager2.getInstance().account.userId;
            }
        }else{
            return null;
        }
    }
}
