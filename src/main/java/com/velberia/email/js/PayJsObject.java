/*
 * Connects a web page in a WebView to native code: JavaScript calls these methods to start
 * membership payments, open coupon, login and legacy payment screens, go back, read account and
 * client details, and log statistics events. The host builds it with an Activity and must then
 * call setWebView to supply the WebView and an event-id array before the page calls in. Many
 * methods return early when the Activity is invalid. Work that touches views is posted to the
 * WebView, since bridge calls arrive off the UI thread. Results reach the page as return values or
 * as a store dispatch script run on the WebView. The first event id names the entry point: it
 * picks the follow-up events logged for payment status codes and the numeric entrance code in the
 * client info.
 */
package com.velberia.email.js;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.velberia.KSO.stat.KsoStat;
import com.velberia.ads.AdsUtils;
import com.velberia.archive.ArchiveService;
import com.velberia.cloudfile.CloudFileHelper;
import com.velberia.email.AppInfo;
import com.velberia.email.EmailApplication;
import com.velberia.email.R;
import com.velberia.email.activity.ActivityUtils;
import com.velberia.email.mail.attachment.utils.AttachmentUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.mission.GsonHelper;
import com.velberia.vip.VipLauncher;
import com.velberia.vip.exchangecoupon.activity.CouponListActivity;
import com.velberia.vip.exchangecoupon.activity.ExchangeCouponActivity;
import com.velberia.vip.paymember.PayEmailHelper;
import com.velberia.vip.pay.PayConstants;
import com.velberia.vip.pay.PayLauncher;
import com.velberia.vip.pay.PayRequest;
import com.velberia.vip.pay.http.PayParams;
import com.velberia.wpsaccount.account.AccountManager2;
import com.velberia.wpsaccount.account.WpsAccount;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayJsObject {
    public Activity mActivity;
    /**
     * Set by setWebView and null before that. Index 0 is the entrance id read by
     * addPaySourceEventCode and getEntranceForH5. Index 1 is logged after codes 19/1A, and index 2
     * after 1B/1C. Each reader checks the length first, so a shorter array only skips those
     * extras.
     */
    private String[] mEventIds;
    /**
     * Null until setWebView runs. Every method that posts to it or runs script on it needs that
     * call to have happened first.
     */
    public WebView mWebView;
    /**
     * Keys of the client-info map that getAppClientInfo turns into JSON for the page. The values
     * are filled in getAppClientMapInfo.
     */
    public static final String USERID ="userId";
    public static final String WPSSID ="wpsSid";
    public static final String APPID ="appId";
    public static final String CHANNEL ="channel";
    public static final String ORGCHANNEL ="orgChannel";
    public static final String OV ="ov";
    public static final String VERSIONNAME ="versionName";
    public static final String SN ="sn";
    public static final String ENTRANCE ="entrance";
    public static final String COUNPON_USAGE="counponUsage";
    /**
     * addH5onEventHappened logs these codes as they are, with no entrance mapping and no extra
     * ids. contains uses equals, so these matches are case-sensitive, unlike the equalsIgnoreCase
     * checks elsewhere in this class.
     */
    public  static final List mEventIdsList=Arrays.asList("WPSMAIL_numberDay11","WPSMAIL_numberDay12",
            "WPSMAIL_numberDay13","WPSMAIL_numberDay14","WPSMAIL_numberDay15", "WPSMAIL_numberDay16",
            "WPSMAIL_numberDay17","WPSMAIL_numberDay18","WPSMAIL_numberDay19", "WPSMAIL_numberDay20",
            "WPSMAIL_numberDay23","WPSMAIL_numberDay24","WPSMAIL_numberDay28", "WPSMAIL_numberDay25",
            "WPSMAIL_numberDay26","WPSMAIL_numberDay27","WPSMAIL_numberDay31", "WPSMAIL_numberDay32",
            "WPSMAIL_numberDay33","WPSMAIL_numberDay34");

    /**
     * The Activity is used for validity checks, network checks and launching screens. setWebView
     * must follow before the page starts calling in.
     */
    public PayJsObject(Activity activity) {
        mActivity = activity;

    }

    /**
     * Replaces both references. eventIds may be null or short, because every reader guards its
     * index.
     */
    public void setWebView(WebView webView, String[] eventIds) {
        mWebView = webView;
        mEventIds = eventIds;
    }
    /**
     * 支付宝支付/续费会员
     */
    @JavascriptInterface
    public void payWithAli(String data) {
        // The checks run in order: an invalid Activity or empty data returns silently, and no
        // network shows a toast, using the application context. The payment starts only if all
        // three pass.
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (!MailUtils.isNetworkAvailable(mActivity)) {
            ToastUtils.showToastWithDuration(EmailApplication.getInstance(),
                    R.string.network_unavailable_please_try_again_later, Toast.LENGTH_SHORT);
            return;
        }
        // The page's string is passed through unparsed as payInfo. PayLauncher does the rest with
        // the MEMBER_H5 product on the ALI channel.
        PayRequest request = new PayRequest();
        request.product = PayConstants.PayType2.MEMBER_H5;
        request.channel = PayConstants.PayType.PAY_ALI;
        request.payInfo = data;

        PayLauncher.getInstance().start(mActivity, request);

    }

    /**
     * 获取账号名与uid
     */
    @JavascriptInterface
    public String getAccountNameAndUid() {

        // Has no Activity check, so it answers even after the Activity is gone. It returns
        // whatever key VipLauncher builds.
        return VipLauncher.getAccountCacheKey();

    }

    /**
     * 微信支付/续费会员
     */
    @JavascriptInterface
    public void payWithWx(String data) {
        // Same guards and request as payWithAli except for the channel. Keep the two in step when
        // changing either.
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (!MailUtils.isNetworkAvailable(mActivity)) {
            ToastUtils.showToastWithDuration(EmailApplication.getInstance(),
                    R.string.network_unavailable_please_try_again_later, Toast.LENGTH_SHORT);
            return;
        }
        PayRequest request = new PayRequest();
        request.product = PayConstants.PayType2.MEMBER_H5;
        request.channel = PayConstants.PayType.PAY_WX;
        request.payInfo = data;

        PayLauncher.getInstance().start(mActivity, request);
    }

    /**
     * 点击优惠券入口进入我的优惠券
     */
    @JavascriptInterface
    public void goMyCouponPackageActivity(final String couponParam) {
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        // Posted so the launch runs on the UI thread. Validity is checked on the calling thread
        // before posting, not again inside run. couponParam is forwarded unchanged.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                CouponListActivity.start2CouponListActivityForH5(mActivity,couponParam);
            }
        });

    }

    /**
     * 点击卡密兑换，跳转到卡密兑换页面
     */
    @JavascriptInterface
    public void goActivityExchangeCouponActivity() {
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread through the WebView's post, like the coupon list launch
                // above.
                ExchangeCouponActivity.start2ExchangeCouponActivity(mActivity);
            }
        });
    }

    /**
     * 跳转到老的native支付页面
     */
    @JavascriptInterface
    public void payWithOldNative() {
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // The null and false arguments are passed exactly as shown. The screen opens on
                // the UI thread through post.
                VipLauncher.showPayMember(mActivity, null, false);
            }
        });
    }

    @JavascriptInterface
    public void go2LoginWPS() {
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        // Called directly on the bridge thread, not posted, unlike the screen launches above.
        CloudFileHelper.startLoginActivity(mActivity);
    }

    /**
     * h5事件统计
     * @param eventCode 打点字段
     */
    @JavascriptInterface
    public void addH5onEventHappened(String eventCode) {
        // Dispatch order matters. The four pay status codes go only to addPaySourceEventCode, so
        // the code itself is not logged. Codes in mEventIdsList are logged as they are. Anything
        // else is logged, and for 19/1A or 1B/1C the matching extra id is logged too. Example:
        // "wpsmail_h5_vip_1a" with mEventIds {"WPSMAIL_CA72","A","B"} logs the code, then "A".
        if (isPayStatusEventCode(eventCode)){
            addPaySourceEventCode(eventCode);
        }else if (mEventIdsList.contains(eventCode)){
            addNumberEventCode(eventCode);
        }
        else {
            MailStatistics.logEvent(eventCode);
            if ("WPSMAIL_H5_VIP_19".equalsIgnoreCase(eventCode) || "WPSMAIL_H5_VIP_1A".equalsIgnoreCase(eventCode)) {
                // The length guard lets hosts pass only the entrance id, or nothing, without
                // failing here.
                if (mEventIds != null && mEventIds.length > 1) {
                    MailStatistics.logEvent(mEventIds[1]);
                }
            } else if ("WPSMAIL_H5_VIP_1B".equalsIgnoreCase(eventCode) || "WPSMAIL_H5_VIP_1C".equalsIgnoreCase(eventCode)) {
                if (mEventIds != null && mEventIds.length > 2) {
                    MailStatistics.logEvent(mEventIds[2]);
                }
            }
        }

    }

    /**
     * 会员支付成功后同步用户信息
     */
    @JavascriptInterface
    public void syncUserInfoAfterPaySuccess() {

        // Has no Activity or network check. It asks for a deferred account sync, kicks the archive
        // service with the application context, then re-initialises VIP statistics, in that order.
        AccountManager2.getInstance().requestDeferredSync();
        ArchiveService.startActionKick(EmailApplication.getInstance());
        VipLauncher.initStatistics();
    }


    /**
     * 检测网络
     */

    @JavascriptInterface
    public boolean checkNetStatus() {
        // An invalid Activity returns false without telling the page. Otherwise the result goes
        // both ways: as the return value and through a 'getVipPayNetWork' dispatch. Example: with
        // network up, the script ends in ",true)".
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return false;
        }
        boolean isNetAvailable = MailUtils.isNetworkAvailable(mActivity);
        ToastUtils.evaluateJs(mWebView, "javascript:window.vm.$store.dispatch('getVipPayNetWork'," + isNetAvailable + ")");
        return isNetAvailable;
    }

    @JavascriptInterface
    public void showNoNetWorkDialog() {
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
            // The network is checked again inside run on the UI thread. The alert dialog is built
            // only if the network is still unavailable then.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    boolean isNetAvailable = MailUtils.isNetworkAvailable(mActivity);
                    if (isNetAvailable) {
                        return;
                    }
                    AttachmentUtils.buildNetworkAlertDialog(mActivity);
                }
            });

    }

    @JavascriptInterface
    public void clearWebViewHistory(){
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // clearHistory touches the WebView, so it must run on the UI thread, hence the
                // post.
                mWebView.clearHistory();
            }
        });
    }

    /**
     * 上传邮箱地址
     */

    @JavascriptInterface
    public void upLoadEmailAddress(){
        // No Activity check. With no network it does nothing and tells the page nothing.
        boolean isNetAvailable = MailUtils.isNetworkAvailable(mActivity);
        if (isNetAvailable) {
            PayEmailHelper.postAccountEmail();
        }
    }

    /**
     * 开通自动支付
     *
     * @param channel 自动支付的渠道：主要是区分是微信还是支付宝，2代表微信
     */
    @JavascriptInterface
    public void openAutomaticRepay(String channel, String data) {
        // Unlike payWithAli and payWithWx, there are no Activity, empty-data or network checks,
        // and isRetry is set. Only channel "2" selects WX; any other value, null included, keeps
        // ALI.
        PayRequest request = new PayRequest();
        request.payInfo = data;
        request.isRetry = true;
        PayConstants.PayType payType = PayConstants.PayType.PAY_ALI;
        if ("2".equals(channel)){
            payType = PayConstants.PayType.PAY_WX;
        }
        request.product = PayConstants.PayType2.MEMBER_H5;
        request.channel = payType;
        PayLauncher.getInstance().start(mActivity, request);
    }

    /**
     * 判断支付宝或微信是否可用，结果回传给h5
     * @param type 1代表支付宝，2代表微信
     */

    @JavascriptInterface
    public void isInstalledAppSoft(String type) {
        // Returns nothing. The answer reaches the page later through the 'setAppStatus' dispatch
        // in updateAppInstalled.
        updateAppInstalled(type);
    }

    public void updateAppInstalled(String type) {
        // Stays false for any type other than "1" or "2", so the page then receives false.
        boolean facepay = false;
        if ("1".equals(type)) {

            // Type "1" asks only whether this package is installed.
            facepay = ToastUtils.isPackageInstalled(mActivity, "com.eg.android.AlipayGphone");

        } else if ("2".equals(type)) {

            // Type "2" asks the WX SDK for the supported API level. The result is true only when
            // that level is at or above the fixed threshold.
            int version = WXAPIFactory.createWXAPI(mActivity, null).getWXAppSupportAPI();
            facepay = (version >= 570425345);

        }

        // The boolean is joined into the script as the literal true or false.
        ToastUtils.evaluateJs(mWebView, "javascript:window.vm.$store.dispatch('setAppStatus'," + facepay + ")");

    }

    /**
     * 活动跳转
     */
    @JavascriptInterface
    public void jumpPage(String type, String url, String title) {
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        // Integer.valueOf throws NumberFormatException for a null or non-numeric type, and nothing
        // here catches it. url is passed in both link positions.
        AdsUtils.handleAdAction(mActivity, Integer.valueOf(type), url, url, title);
    }

    /**
     * 活动跳转，isOpenBrower 不使用
     */
    @JavascriptInterface
    public void jumpPage(String type, String url, boolean isOpenBrower, String title) {
        // The isOpenBrower flag is dropped, and the call behaves like the three-argument form.
        jumpPage(type, url, title);
    }
    /**
     * isFirstPay 为 true 时直接关闭当前页面，否则执行返回
     */
    @JavascriptInterface
    public void back(final boolean isFirstPay) {
        if (ActivityUtils.isActivityInvalid(mActivity)) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {

                // true finishes the Activity outright. false goes through onBackPressed, so the
                // Activity's own back handling decides.
                if (isFirstPay){
                    mActivity.finish();

                }else {
                    mActivity.onBackPressed();
                }
            }
        });

    }

    /**
     * 返回appId,version等信息
     */
    @JavascriptInterface
    public String getAppClientInfo() {

        // Serialises the map from getAppClientMapInfo with GsonHelper. Keys whose value was never
        // put, such as an unmapped entrance, are simply absent.
        Map<String, String> mapInfo = getAppClientMapInfo();
        return GsonHelper.toJson(mapInfo);
    }

    /**
     * h5事件统计
     * @param eventCode 打点字段
     * @param extInfo 操作信息的扩展，json格式
     */
    @JavascriptInterface
    public void addH5onEventType3Happened(String eventCode, String extInfo) {
        // Both arguments are required. extInfo must parse as a JSON object; if parsing fails, the
        // trace is printed and the event is dropped.
        if (TextUtils.isEmpty(eventCode) || TextUtils.isEmpty(extInfo)) {
            return;
        }
        try {
            KsoStat.recordJson("", eventCode, new JSONObject(extInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getAppClientMapInfo() {
        // The account's fields are read directly, so an account must exist when the page asks for
        // client info.
        WpsAccount wpsAccount = AccountManager2.getInstance().getAccount();
        AppInfo appInfo  = AppInfo.getInstance(EmailApplication.getInstance());
        Map<String,String> mapInfo = new HashMap<>();
        mapInfo.put(USERID, String.valueOf(wpsAccount.userId));
        mapInfo.put(WPSSID, wpsAccount.wpsSid);
        mapInfo.put(APPID, appInfo.getAppId());
        mapInfo.put(CHANNEL, appInfo.getChannel());
        // SDK level as a decimal string, for example "29".
        mapInfo.put(OV, Build.VERSION.SDK_INT +"");
        mapInfo.put(ORGCHANNEL, PayParams.getOrgChannel());
        mapInfo.put(VERSIONNAME, appInfo.getVersionName());
        // Passing "" makes getEntranceForH5 fall back to mEventIds[0]. The key is added only for a
        // known entrance, so the page gets no "entrance" rather than an empty value.
        String entrance = getEntranceForH5("");
        if (!TextUtils.isEmpty(entrance)){
            mapInfo.put("entrance", entrance);
        }
        return mapInfo;
    }


    /**
     * These four codes, compared ignoring case, are sent to addPaySourceEventCode instead of being
     * logged directly.
     */
    private boolean isPayStatusEventCode(String eventCode){
        return "WPSMAIL_H5_VIP_27".equalsIgnoreCase(eventCode)|| "WPSMAIL_H5_VIP_29".equalsIgnoreCase(eventCode)||
                "WPSMAIL_H5_VIP_28".equalsIgnoreCase(eventCode)||"WPSMAIL_H5_VIP_2A".equalsIgnoreCase(eventCode);

    }
    /**
     * Matches, ignoring case, the four codes that trigger extra-id logging in
     * addH5onEventHappened.
     */
    public boolean isPaySuccessOrFailCode(String s) {
     return  "WPSMAIL_H5_VIP_19".equalsIgnoreCase(s) || "WPSMAIL_H5_VIP_1A".equalsIgnoreCase(s) || "WPSMAIL_H5_VIP_1B".equalsIgnoreCase(s) || "WPSMAIL_H5_VIP_1C".equalsIgnoreCase(s);
    }

    private void addPaySourceEventCode(String payStatusCode){
        // Takes the entrance from mEventIds[0]. With no entrance, or one that is not listed,
        // nothing is logged, so the status event is dropped entirely. Each listed entrance maps
        // 27, 29, 28 and 2A to its own four target events, in that order. Example: entrance
        // "WPSMAIL_VIP_34" with "wpsmail_h5_vip_28" logs "WPSMAIL_H5_VIP_31".
        String eventPaySource="";
        if (mEventIds!=null&&mEventIds.length>0){
            eventPaySource = mEventIds[0];
        }
        if (!TextUtils.isEmpty(eventPaySource)){
            // Entrance ids are compared with equals, so case matters, while status codes ignore
            // case. This list holds the same 18 entrances, in the same order, as getEntranceForH5,
            // so adding an entrance means updating both.
            if ("WPSMAIL_CA72".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_2B");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_2C");
                }
                else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_2D");
                }
                else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_2E");
                }
            }else if ("WPSMAIL_VIP_34".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_2F");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_30");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_31");
                }
                else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_32");
                }

            }else if ("WPSMAIL_FILTER_RULE13".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_33");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_34");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_35");
                }
                else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_36");
                }

            }else if ("WPSMAIL_FILTER_RULE0F".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_37");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_38");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_39");
                }
                else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_3A");
                }

            }else if ("WPSMAIL_FILTER_RULE29".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_3B");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_3C");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_3D");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_3E");
                }

            }else if ("WPSMAIL_ADS_2B".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_3F");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_40");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_41");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_42");
                }

            }else if ("WPSMAIL_VIP_26".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_43");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_44");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_45");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_46");
                }
            }else if ("WPSMAIL_VIP_3C".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_47");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_48");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_49");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_50");
                }
            }else if ("WPSMAIL_VIP_3F".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_5A");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_5B");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_5C");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_5D");
                }
            }else if ("WPSMAIL_VIP_42".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_5E");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_5F");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_60");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_61");
                }
            }else if ("WPSMAIL_NEW_ENCRYPT_11".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_62");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_63");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_64");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_65");
                }
            }else if ("WPSMAIL_GMAIL_OP_16".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_66");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_67");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_68");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_69");
                }

            }else if ("WPSMAIL_VIP_45".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_6A");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_6B");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_6C");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_6D");
                }
            }else if ("WPSMAIL_H5_VIP_24".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_6E");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_6F");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_70");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_71");
                }
            }else if ("WPSMAIL_archive_35".equals(eventPaySource)){
                // The archive entrances log into their own archive_ series instead of the H5_VIP
                // series.
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_38");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_39");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_3a");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_3b");
                }
            }
            else if ("WPSMAIL_archive_3c".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_3f");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_40");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_41");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_42");
                }
            }
            else if ("WPSMAIL_archive_43".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_46");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_47");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_48");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_archive_49");
                }
            }
            else if ("WPSMAIL_SKIN_18".equals(eventPaySource)){
                if ("WPSMAIL_H5_VIP_27".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_76");
                }else if ("WPSMAIL_H5_VIP_29".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_77");
                }else if ("WPSMAIL_H5_VIP_28".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_78");
                }else if ("WPSMAIL_H5_VIP_2A".equalsIgnoreCase(payStatusCode)){
                    MailStatistics.logEvent("WPSMAIL_H5_VIP_79");
                }
            }
        }
    }

    /**
     * Logs the code unchanged, with no entrance mapping and no extra ids.
     */
    public void addNumberEventCode(String eventId) {
        MailStatistics.logEvent(eventId);
    }

    public String getEntranceForH5(String entrance){
        // A non-empty argument overrides mEventIds[0]. The result is "" when there is no entrance
        // or it is not listed. Listed entrances get "1" to "18" in list order; for example,
        // "WPSMAIL_archive_3c" gives "16". Matching is case-sensitive.
        String entranceForH5 ="";
        if (TextUtils.isEmpty(entrance)){
            if (mEventIds!=null&&mEventIds.length>0){
                entrance = mEventIds[0];
            }else {
               return entranceForH5;
            }
        }
        // Needed because mEventIds[0] itself may be null or empty after the fallback.
        if (TextUtils.isEmpty(entrance)){
            return entranceForH5;
        }
            if ("WPSMAIL_CA72".equals(entrance)){
                entranceForH5 ="1";
            }
            else if ("WPSMAIL_VIP_34".equals(entrance)){
                entranceForH5 ="2";
            }
            else if ("WPSMAIL_FILTER_RULE13".equals(entrance)){
                entranceForH5 ="3";
            }
            else if ("WPSMAIL_FILTER_RULE0F".equals(entrance)){
                entranceForH5 ="4";
            }
            else if ("WPSMAIL_FILTER_RULE29".equals(entrance)){
                entranceForH5 ="5";
            }
            else if ("WPSMAIL_ADS_2B".equals(entrance)){
                entranceForH5 ="6";
            }
            else if ("WPSMAIL_VIP_26".equals(entrance)){
                entranceForH5 ="7";
            }
            else if ("WPSMAIL_VIP_3C".equals(entrance)){
                entranceForH5 ="8";
            }
            else if ("WPSMAIL_VIP_3F".equals(entrance)){
                entranceForH5 ="9";
            }
            else if ("WPSMAIL_VIP_42".equals(entrance)){
                entranceForH5 ="10";
            }
            else if ("WPSMAIL_NEW_ENCRYPT_11".equals(entrance)){
                entranceForH5 ="11";
            }
            else if ("WPSMAIL_GMAIL_OP_16".equals(entrance)){
                entranceForH5 ="12";
            }
            else if ("WPSMAIL_VIP_45".equals(entrance)){
                entranceForH5 ="13";
            }
            else if ("WPSMAIL_H5_VIP_24".equals(entrance)){
                entranceForH5 ="14";
            }
            else if ("WPSMAIL_archive_35".equals(entrance)){
                entranceForH5 ="15";
            }
            else if ("WPSMAIL_archive_3c".equals(entrance)){
                entranceForH5 ="16";
            }

            else if ("WPSMAIL_archive_43".equals(entrance)){
                entranceForH5 ="17";
            }
            else if ("WPSMAIL_SKIN_18".equals(entrance)){
                entranceForH5 ="18";
            }
        return entranceForH5;
    }
}
