/*
 * Handles server ad switches, ad fetching and ad click actions. Switch data lives in
 * MailUtils.switchResult: getSwitchDataItem finds an item by its numeric type or falls back to a
 * default item, and the isSwitchOn and isSwitchOff family compares the item's on value to 1 or -1.
 * Launch code calls refreshAdData or refreshAdStats, which record check times; refreshSplashSwitch
 * and refreshMainAds fetch splash ads over HTTP when their switch action is 1. Splash show counts
 * and limits are kept as one JSON string in AdPreferences and read back to throttle launch ads.
 */
package com.velberia.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.velberia.switchconfig.SwitchClient;
import com.velberia.common.http.HttpUtils;
import com.velberia.email.AdClient;
import com.velberia.email.AdData;
import com.velberia.email.BannerAd;
import com.velberia.email.DownloadCardAd;
import com.velberia.email.EmailApplication;
import com.velberia.email.NewsFeedAd;
import com.velberia.email.PicAd;
import com.velberia.email.SplashAd;
import com.velberia.email.data.SwitchDataItem;
import com.velberia.email.data.SwitchResult;
import com.velberia.email.logger.LogUtils;
import com.velberia.email.provider.MailUtils;
import com.velberia.email.statistics.DeviceIdInfo;
import com.velberia.email.statistics.MailStatistics;
import com.velberia.email.statistics.KingsoftHttpUtils;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.integral.ui.IntegralNavigator;
import com.velberia.integral.mission.GsonHelper;
import com.velberia.launch.LaunchHelper;
import com.velberia.mail.browse.OnlyWebviewActivity;
import com.velberia.mail.providers.Account;
import com.velberia.mail.utils.AccountUtils;
import com.velberia.mail.utils.URLMapController;
import com.velberia.promotion.PromotionManager;
import com.velberia.vip.VipLauncher;
import com.velberia.wpsaccount.account.AccountManager2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsUtils {

    /**
     * Cleared after the first switch response that has a body, so later fetches without a callback
     * are skipped for the rest of the process.
     */
    private static boolean fetchEnabled = true;

    /**
     * True only when the on value is exactly 1, so the value 2 that setDefaultSwitchOn writes
     * counts as not on.
     */
    public static boolean isDefaultSwitchOn() {
        return isSwitchOn(SwitchType.TYPE_VALUE_DEFAULT.getCode());
    }


    public static boolean isMainAdOn() {
        return isSwitchOn(SwitchType.TYPE_VALUE_MAIN_AD.getCode());
    }


    public static boolean isWomailOn() {
        return isSwitchOn(SwitchType.TYPE_VALUE_WOMAIL.getCode());
    }

    /**
     * 服务端开关是否开启
     * 
     * @return
     */
    public static boolean isAccountMigrateOn() {
        return isSwitchOn(SwitchType.TYPE_VALUE_ACCOUNT_MIGRATE.getCode());
    }



    /**
     * 服务端开关关闭
     */
    public static boolean isAccountMigrateOff() {
        // Off means an on value of exactly -1; a value that is neither 1 nor -1 is neither on nor
        // off.
        return isSwitchOff(SwitchType.TYPE_VALUE_ACCOUNT_MIGRATE.getCode());
    }

    /**
     * 开关归属域名账号检测
     *
     * @param context
     * @return
     */
    public static boolean hasOwnDomainAccount(Context context) {
        boolean hasOwnDomainAccount = false;

        String[] ownPreInstallDomainSet = new String[] {
            "vendor-a.example", "vendor-b.example", "vendor-c.example", "suite.example", "vendor-c-cn.example", "maker.example",
        };

        List<Account> mailAccounts = AccountUtils.getAccountList(context);
        for (Account mAccount : mailAccounts) {
            for (String preinstallDomain : ownPreInstallDomainSet) {
                String[] splitString = mAccount.getEmailAddress().toLowerCase()
                        .split("@");
                if (splitString != null && splitString.length >= 1) {
                    String domain = splitString[splitString.length - 1];
                    if (TextUtils.equals(domain, preinstallDomain)) {
                        return true;
                    }
                }
            }

        }
        return hasOwnDomainAccount;
    }

    /**
     * Writes only into the in-memory switch item: 1 when an own-domain account exists, else 2,
     * which isSwitchOn treats as not on and isSwitchOff treats as not off. When the type has no
     * loaded item, the value goes to the item that getDefaultSwitchDataItem returns.
     */
    public static void setDefaultSwitchOn(Context context, boolean hasOwnDomainAcc) {
        int value = 1;
        if (!hasOwnDomainAcc) {
            value = 2;
        }
        getSwitchDataItem(SwitchType.TYPE_VALUE_DEFAULT.getCode()).setOn(value);
    }

    /**
     * Works like setDefaultSwitchOn but writes 0 instead of 2 when there is no own-domain account;
     * 0 is neither on (1) nor off (-1).
     */
    public static void setDefaultSwitchOff(Context context, boolean hasOwnDomainAcc) {
        int value = 1;
        if (!hasOwnDomainAcc) {
            value = 0;
        }
        getSwitchDataItem(SwitchType.TYPE_VALUE_DEFAULT.getCode()).setOn(value);
    }

    /**
     * The splash switch runs first, so its check time and any splash fetch happen before the stats
     * refresh.
     */
    public static void refreshAdData(final Context context) {
        refreshSplashSwitch(context);
        refreshAdStats(context);
    }

    public static void refreshAdStats(final Context context) {
        updateSwitchAndStats(context);
        updateStatsAndTimestamp(context);
    }

    /**
     * Copies the banner switch's on value into preferences and then refreshes LaunchHelper; any
     * exception is logged, not thrown.
     */
    private static void updateSwitchAndStats(Context context) {
        try {
            AdPreferences.getInstance(context).setOppoBannerSwitchCheck(getOppoBannerOn());
            LaunchHelper.refresh();
        } catch (Exception e) {
            LogUtils.e("getAggSwitchData", e.getMessage());
        }
    }

    /**
     * Stamps the check time before notifying LaunchHelper.
     */
    private static void updateStatsAndTimestamp(Context context) {
        try {
            AdPreferences.getInstance(context).setLastCheckTime(System.currentTimeMillis());
            LaunchHelper.notifyReady();
        } catch (Exception e) {
            LogUtils.e("getAggSwitchData", e.getMessage());
        }
    }

    /**
     * Only action 1 starts a fetch, and any other number does nothing. A non-numeric action throws
     * NumberFormatException, which the catch logs. The fetch waits for the string returned by
     * HttpUtils.request, so this call does not return until that request finishes.
     */
    public static void refreshSplashSwitch(Context context) {
        try {
            AdPreferences.getInstance(context).setLastCheckTime(System.currentTimeMillis());
            if (AdsUtils.isDefaultSwitchOn()) {
                // fetch ads here
                String splashAction =AdsUtils.getDefaultAction();
                switch (Integer.parseInt(splashAction)) {
                    case 1:
                        AdsUtils.fetchKmailAdUrl(context);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("getAggSwitchData", e.getMessage());
        }
    }

    /**
     * Joins every SwitchType code with commas and drops the trailing comma, which gives
     * "0,1,2,3,4,5,6,110,120,130,140,150,160,210,220".
     */
    public static String buildSwitchTypeParams() {
        String types = "";
        for (SwitchType num : SwitchType.values()) {
            types+= String.valueOf(num.getCode());
            types+=",";
        }
        types = types.substring(0, types.length()-1);
        return types;
    }
    public static void fetchSwitchesDefault(Context context) {
        fetchSwitches(context, null);
    }
    /**
     * The request is only sent when MailUtils.switchResult is non-null after loadSwitchResult(),
     * and either fetchEnabled is still set or a callback is given. The call is asynchronous, and
     * the callback runs only when response.body() is non-null.
     */
    public static void fetchSwitches(final Context context,SwitchFetchCallback callback) {
        LogUtils.d("AdsUtils", "fetchSwitches start");
        MailUtils.loadSwitchResult();
        try {
            SwitchClient client = SwitchClient.getInstance();
            String params =buildSwitchTypeParams();
            // The query names the app build and asks for every switch type in a single request.
            Map<String, String> queryMap = new HashMap<String, String>();
            DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(context);
            queryMap.put("appId", deviceIdInfo.getAppId());
            queryMap.put("channel", deviceIdInfo.getChannel());
            queryMap.put("type",params);
            queryMap.put("versionCode", String.valueOf(deviceIdInfo.getVersionCode()));
            queryMap.put("versionName", deviceIdInfo.getVersionName());
            queryMap.put("os", "android");

            if (MailUtils.switchResult != null && (fetchEnabled || callback != null)) {
                Call<SwitchResult> call = client.getSwitch(queryMap);
                call.enqueue(new Callback<SwitchResult>() {
                    @Override
                    public void onResponse(Call<SwitchResult> call,
                            Response<SwitchResult> response) {
                        // On a body, fetchEnabled is cleared first, then the body is saved as JSON
                        // and passed to SwitchResult.resetResult before the callback runs. A
                        // response without a body only logs, and the callback is never called.
                        if(response.body()!=null){
                            fetchEnabled = false;
                            AdPreferences.getInstance(context).setSwitches(
									GsonHelper.getGson().toJson(response.body()));
							SwitchResult.resetResult(response.body());
                            if (MailUtils.switchResult.isSuccess()) {
                                LogUtils.d("AdsUtils", "reset SwitchResult OK!");
                            }
                            if (callback != null) {
                                callback.onFinished();
                            }
                        }else if(response.errorBody() != null){
                            LogUtils.d("AdsUtils", "response.errorBody is: " + response.errorBody().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<SwitchResult> call, Throwable t) {
                        LogUtils.d("AdsUtils", "fetchswitches failed!");
                    }
                });

            }

        } catch (Exception e) {
            // An exception while building or sending the request is logged and swallowed, and the
            // callback is not called.
            LogUtils.d("AdsUtils", "IOException happened in fetchAllSwitchData");
            e.printStackTrace();
        }
    }

    /**
     * Falls back to SwitchDataItem.getDefaultSwitchDataItem when no result is loaded, when it has
     * no data, or when it has no item for this type.
     */
    public static SwitchDataItem getSwitchDataItem(int type) {
        SwitchDataItem item;

        if (MailUtils.switchResult != null && MailUtils.switchResult.getData() != null) {
            //所有的开关key存在
            item = MailUtils.switchResult.getData().getSwitch(type);
            if (item == null) {
                item = SwitchDataItem.getDefaultSwitchDataItem();
            }
        } else {
            item = SwitchDataItem.getDefaultSwitchDataItem();
        }
        return item;
    }

    /**
     * Throws NumberFormatException when the type is not a number.
     */
    public static SwitchDataItem getSwitchDataItemByString(String type) {
        return getSwitchDataItem(Integer.parseInt(type));
    }

    /**
     * 开关是否开启
     * @param type
     * @return
     */
    public static boolean isSwitchOn(int type) {
        // Converts to a string and back, so the result is the same as comparing
        // getSwitchDataItem(type).getOn() with 1.
        return isSwitchOnByString(String.valueOf(type));
    }

    /**
     * 开关是否开启
     * @param type
     * @return
     */
    public static boolean isSwitchOnByString(String type) {
        return getSwitchDataItemByString(type).getOn() == 1;
    }

    /**
     * 开关是否关闭
     * @param type
     * @return
     */
    public static boolean isSwitchOff(int type) {
        return isSwitchOffByString(String.valueOf(type));
    }

    /**
     * 开关是否关闭
     * @param type
     * @return
     */
    public static boolean isSwitchOffByString(String type) {
        return getSwitchDataItemByString(type).getOn() == -1;
    }


    public static String getDefaultAction() {
        return getSwitchDataItem(SwitchType.TYPE_VALUE_DEFAULT.getCode()).getAction();
    }

    public static String getMainAdAction() {
        return getSwitchDataItem(SwitchType.TYPE_VALUE_MAIN_AD.getCode()).getAction();
    }

    /**
     * Returns the raw on value rather than a boolean.
     */
    public static int getOppoBannerOn() {
        return getSwitchDataItem(SwitchType.TYPE_VALUE_BANNER_OPPO.getCode()).getOn();
    }

    /**
     * Uses the same action dispatch as refreshSplashSwitch, but reads the main-ad switch and does
     * not stamp the check time.
     */
    public static void refreshMainAds(Context context) {
        try {
            if (AdsUtils.isMainAdOn()) {
                String splashAction = AdsUtils.getMainAdAction();
                switch (Integer.parseInt(splashAction)) {
                    case 1:
                        AdsUtils.fetchKmailAdUrl(context);
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.e("getAggSwitchData", e.getMessage());
        }
    }

    /**
     * Sends the appId to the splash-ad URL, waits for the result and stores the raw response. The
     * position record keeps any stored splash_ad_pos but always refreshes splash_ad_count, and on
     * the first fetch both start at the array length. Example: a three-ad response with no stored
     * record writes {"splash_ad_pos":3,"splash_ad_count":3}. A response that is not a JSON array
     * is still stored, but the position record is left unchanged.
     */
    public static void fetchKmailAdUrl(Context context){
        String kkMmailSplashAdUrl = URLMapController.splashAdUrl(context);
        if (TextUtils.isEmpty(kkMmailSplashAdUrl)) {
            LogUtils.e("getKmailAdUrl", "url fetch error");
        } else {
            List<NameValuePair> params = new ArrayList<>();
            DeviceIdInfo deviceIdInfo = DeviceIdInfo.getDeviceIdInstance(context);
            params.add(new BasicNameValuePair("appId", deviceIdInfo.getAppId()));
            String resultStatus = HttpUtils.request(kkMmailSplashAdUrl, params);
            if (KingsoftHttpUtils.isError(resultStatus)) {
                LogUtils.e("getKmailAdUrl", "resultStatus error");
            } else {
                AdPreferences.getInstance(context).setKmailSplashAds(resultStatus);
                String posString = AdPreferences.getInstance(context).getKmailSplashAdPos();
                try {
                    JSONArray jsonArray = new JSONArray(resultStatus);
                    JSONObject adObj;
                    if (TextUtils.isEmpty(posString)) {
                        adObj = new JSONObject();
                        adObj.put("splash_ad_pos", jsonArray.length());
                    } else {
                        adObj = new JSONObject(posString);
                    }
                    adObj.put("splash_ad_count", jsonArray.length());
                    AdPreferences.getInstance(context).setKmailSplashAdPos(adObj.toString());
                } catch (Exception ex) {
                    LogUtils.e("getKmailAdUrl", ex.getMessage());
                }
            }
        }
    }

    /**
     * Called once a switch response with a body has been stored.
     */
    public interface SwitchFetchCallback {
        public void onFinished();
    }

    /**
     * 广告点击来源类型, 归类看板
     */
    public enum AdClickType {
        /* 云伪邮 */FAKE_EMAIL,
        /* 我的广告 */MYAD,
        /* 下拉刷新 */PULL_AD_CLICK,
        /* 本应用邮箱广告 */KING_SOFT_AD_CLICK,
        /* 邮箱有礼集市 */MAILBOX_MALL,
        /* 开通会员成功落地页 */NUMBER_PAY_SUCCESS,
        /* 启动广告弹出框 */ SPLASH_AD_DIALOG,
        /* 滑动条广告 */SWIPEABLE_LIST_VIEW,
        /* 会员中心 */ NEMBER_CENTER,
        /* 未归纳 */
        UN_DEFINED
    }

    /**
     * Numeric codes used to request switches and to look them up in the response.
     * buildSwitchTypeParams sends every constant, so adding one adds it to each request.
     */
    public enum SwitchType {
        //exceptionReport
        EXCEPTION(0),
        //获取通讯录
        CONTACT(1),
        //配置中心下发
        CONFIG_PUSH(2),
        //数据收集开关
        CONFIG_COLLECT(3),
        //事件上报开关
        EVENT(4),
        //消息推送
        SIGN_PUSH(5),
        //push版本控制
        PUSH_VERSION(6),
        //gmailagent
        GMAIL_AGENT(110),
        //发现页
        DISCOVERY(120),
        TYPE_VALUE_DEFAULT(130),
        TYPE_VALUE_MAIN_AD(140),
        TYPE_VALUE_WOMAIL(150),
        TYPE_VALUE_ACCOUNT_MIGRATE(160),
        //splash
        TYPE_VALUE_SPLASH_OPPO(210),
        //banner
        TYPE_VALUE_BANNER_OPPO(220);
        private int code;
        SwitchType(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }

    }

    /**
     * Counts the show, then stores the show time under its own preference key.
     */
    public static void recordSplashAdShown(Context context){
        increaseSplashAdCount(context);
        AdPreferences.getInstance(context).setLastTimeShowAds(System.currentTimeMillis());
    }

    /**
     * Keeps a per-day counter keyed by day of year: a new day resets the count to 1, and the same
     * day adds one. Example: stored date 40 and count 2; a show on day 40 writes count 3, while a
     * show on day 41 writes date 41 and count 1. Limit and interval fields are carried over
     * unchanged.
     */
    public static void increaseSplashAdCount(Context context){
        String currentSplashCount = AdPreferences.getInstance(context).getSplashAdShowCount();
        int lastShowAdDate;
        int lastShowAdCount;
        long lastShowAdTime;
        JSONObject adCountObj;
        try {
            if (TextUtils.isEmpty(currentSplashCount)) {
                adCountObj = new JSONObject();
            } else {
                adCountObj = new JSONObject(currentSplashCount);
            }
            lastShowAdDate = adCountObj.optInt("last_show_ad_date");
            lastShowAdCount = adCountObj.optInt("last_show_ad_count");
            lastShowAdTime = adCountObj.optLong("last_show_ad_time");
            Calendar calendar = Calendar.getInstance();
            int currentDate = calendar.get(Calendar.DAY_OF_YEAR);
            if(lastShowAdDate != currentDate ){
                adCountObj.put("last_show_ad_date", currentDate);
                adCountObj.put("last_show_ad_count", 1);
            } else {
                adCountObj.put("last_show_ad_count", ++lastShowAdCount);
            }
            adCountObj.put("last_show_ad_time", calendar.getTimeInMillis());
            AdPreferences.getInstance(context).setSplashAdShowCount(adCountObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("increaseSplashAdCount", e.getMessage());
        }

    }

    /**
     * Parses the splash ad and stores its display count and interval as show_ad_limite and
     * show_ad_interval in the same JSON record the show counter uses, keeping the counter fields.
     * An empty string leaves the record alone, and a parse failure is only logged.
     */
    public static void initSplashAdLimit(Context context, String resultStr){
        if(!TextUtils.isEmpty(resultStr)){
            try {
                SplashAd splashAd = (SplashAd) getAdClient().parseAd(new JSONObject(
                        resultStr));
                String currentSplashCount = AdPreferences.getInstance(context)
                        .getSplashAdShowCount();
                JSONObject adCountObj;
                if (TextUtils.isEmpty(currentSplashCount)) {
                    adCountObj = new JSONObject();
                } else {
                    adCountObj = new JSONObject(currentSplashCount);
                }

                adCountObj.put("show_ad_limite", splashAd.getDisplayCount());
                adCountObj.put("show_ad_interval", splashAd.getDisplayInterval());
                AdPreferences.getInstance(context).setSplashAdShowCount(adCountObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("initSplashAdLimite", e.getMessage());
            }
        }
    }

    /**
     * Returns true only on the same day as the last show, when the count has reached the limit or
     * no more than the interval has passed since the last show, measured in milliseconds. Example:
     * limit 3 and count 3 gives true; limit 5, count 2, interval 600000 and a show 300000 ms ago
     * also gives true. A missing limit reads as 0, so any same-day record blocks. No record, or
     * one that fails to parse, gives false.
     */
    public static boolean isSplashAdShowTooMuch(Context context){

        String currentSplashCount = AdPreferences.getInstance(context)
                .getSplashAdShowCount();
        int lastShowAdDate;
        int lastShowAdCount;
        int showAdLimite;
        int showAdInterval;
        long lastShowAdTime;
        JSONObject adCountObj;
        boolean isShowTooMuch = false;
        if (!TextUtils.isEmpty(currentSplashCount)) {
            try {
                adCountObj = new JSONObject(currentSplashCount);

                Calendar calendar = Calendar.getInstance();
                int currentDate = calendar.get(Calendar.DAY_OF_YEAR);
                lastShowAdDate = adCountObj.optInt("last_show_ad_date");
                lastShowAdCount = adCountObj.optInt("last_show_ad_count");
                showAdLimite = adCountObj.optInt("show_ad_limite");
                showAdInterval = adCountObj.optInt("show_ad_interval");
                lastShowAdTime = adCountObj.optLong("last_show_ad_time");

                if (lastShowAdDate == currentDate) {
                    if (lastShowAdCount >= showAdLimite) {
                        //超限制
                        isShowTooMuch = true;
                    } else if (calendar.getTimeInMillis() - lastShowAdTime <= showAdInterval) {
                        //超间隔
                        isShowTooMuch = true;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("isSplashAdShowTooMuch", e.getMessage());

            }
        }
        return isShowTooMuch;
    }

    /**
     * Handles an ad click by action id: 1 opens the in-app page named by url ("vip", "mall" or
     * "list"), 2 opens url in the in-app web view, 3 opens url in an external viewer, 4 tries the
     * deep link and falls back to url, 5 opens url through IntegralNavigator, and 6 finishes the
     * calling activity. Any other id does nothing.
     */
    public static void handleAdAction(Context context, int actionId, String deepLink, String url, String eventFrom) {
        switch (actionId) {
            // 应用内页面
            case 1:
                if(!TextUtils.isEmpty(url)) {
                    if (url.equals("vip")) {
                        // Throws ClassCastException when context is not an Activity.
                        VipLauncher.launchPayMember((Activity) context,null);
                    }
                    if (url.equals("mall")) {
                        IntegralNavigator.openIntegralCenter(context);
                    }
                    if (url.equals("list")) {
                        Intent intent = new Intent(context, MailActivityEmail.class);
                        context.startActivity(intent);
                    }
                }
                break;
            // 原生(启动activity)
            case 2:
                if (!TextUtils.isEmpty(url)) {
                    Intent i = new Intent(context, OnlyWebviewActivity.class);
                    i.putExtra("url", url);
                    i.putExtra("eventfrom", eventFrom);
                    // Uses startActivityForResult with request code 301 when an Activity can
                    // receive the result; otherwise it does a plain start.
                    if (context instanceof Activity) {
                        ((Activity)context).startActivityForResult(i, 301);
                    } else {
                        context.startActivity(i);
                    }
                }
                break;
            // H5
            case 3:
                MailStatistics.logEvent("WPSMAIL_ADS_09");
                if (!TextUtils.isEmpty(url)) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Tags the intent with this app's package through the browser's
                        // application-id extra.
                        i.putExtra("com.android.browser.application_id", context.getPackageName());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // deeplink
            case 4:
                // If no activity handles the deep link, the flag drops and url is opened the same
                // way as in case 3.
                boolean hasLaunched = true;
                try {
                    Intent intent = new Intent(Intent.
                            ACTION_VIEW);
                    intent.setData(Uri.parse(deepLink));
                    context.startActivity(intent);
                } catch(ActivityNotFoundException ex) {
                    hasLaunched = false;
                    ex.printStackTrace();
                }
                if (!hasLaunched) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.putExtra("com.android.browser.application_id", context.getPackageName());
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 积分中心
            case 5:
                if (!TextUtils.isEmpty(url)) {
                    IntegralNavigator.openWebPage(context, url, 3);
                }
                break;
            // 关闭页面
            case 6:
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
                break;
        }
    }

    /**
     * Collects picUrl, deepLink and url (plus title for banners) by type id, casting the ad to the
     * matching subclass. News feed ads have no picUrl, and an unknown type id gives an empty map,
     * so later get calls return null.
     */
    public static HashMap<String, String> buildAdParams(AdData ad) {
        HashMap<String, String> params = new HashMap<>();
        switch (ad.getTypeId()) {
            case 1:
                SplashAd splashAd = (SplashAd)ad;
                params.put("picUrl", splashAd.getPicUrl());
                params.put("deepLink", splashAd.getDeepLink());
                params.put("url", splashAd.getUrl());
                break;
            case 2:
                BannerAd bannerAd = (BannerAd)ad;
                params.put("picUrl", bannerAd.getPicUrl());
                params.put("deepLink", bannerAd.getDeepLink());
                params.put("url", bannerAd.getUrl());
                params.put("title", bannerAd.getTitle());
                break;
            case 3:
                NewsFeedAd newsfeedAd = (NewsFeedAd)ad;
                params.put("deepLink", newsfeedAd.getDeepLink());
                params.put("url", newsfeedAd.getUrl());
                break;
            case 4:
                PicAd picAd = (PicAd)ad;
                params.put("picUrl", picAd.getPicUrl());
                params.put("deepLink", picAd.getDeepLink());
                params.put("url", picAd.getUrl());
                break;
            case 8:
                DownloadCardAd downloadCardAd = (DownloadCardAd)ad;
                params.put("picUrl", downloadCardAd.getPicUrl());
                params.put("deepLink", downloadCardAd.getDeepLink());
                params.put("url", downloadCardAd.getUrl());
                break;
        }
        return params;
    }

    /**
     * Parses the ad, marks the promotion as read, then runs the click action at once with the
     * event source FAKE_EMAIL.
     */
    public static AdData loadAdFromJson(Context context, JSONObject object, String eventFrom) {
        AdData ad = getAdClient().parseAd(object);
        HashMap<String, String> params = buildAdParams(ad);
        PromotionManager.getInstance().markAdRead(context, true);
        handleAdAction(context, ad.getActionId(), params.get("deepLink"), params.get("url"), AdClickType.FAKE_EMAIL.name());
        return ad;
    }

    /**
     * Fetches type 2 into the news feed slot and type 4 into the pull-refresh slot. Returns false
     * only when the type 4 fetch gives null. A null or unchanged news feed result leaves the
     * stored news feed ad as it was.
     */
    public static boolean fetchAdUrls(Context context) {
        boolean isFetched = true;
        String userId = AccountUtils.getUserId(context);
        String oauth = AccountManager2.getInstance().getAccount().wpsSid;

        JSONArray idArray = new JSONArray();
        idArray.put(2);
        String newsfeedJson = getAdClient().fetchAdJson(context, idArray, 1, userId, oauth, null, null);

        // JSONArray.remove 需要 API 19
        final int API_VERSION = Build.VERSION.SDK_INT;
        // Either branch leaves the array empty, so the second request carries only id 4.
        if (API_VERSION < 19) {
            idArray = new JSONArray();
        } else {
            idArray.remove(0);
        }
        idArray.put(4);
        String downloadCardJson = getAdClient().fetchAdJson(context, idArray, 1, userId, oauth, null, null);

        AdPreferences adPrefs = AdPreferences.getInstance(context);
        if (newsfeedJson != null) {
            if (!PromotionManager.getInstance().isSameAd(context, newsfeedJson)) {
                adPrefs.setNewsFeedAd(newsfeedJson);
            }
        }

        if (downloadCardJson != null) {
            adPrefs.setPullRefreshAd(downloadCardJson);
        } else {
            isFetched = false;
        }

        return isFetched;
    }

    /**
     * Stores a non-null splash response and copies its display limits into the show-count record.
     * A null response keeps the previous splash ad.
     */
    public static void fetchSplashAd(Context context) {
        String userId = AccountUtils.getUserId(context);
        String oauth = AccountManager2.getInstance().getAccount().wpsSid;
        JSONArray idArray = new JSONArray();
        idArray.put(1);
        String splashJson = getAdClient().fetchAdJson(context, idArray, 1, userId, oauth, null, null);
        AdPreferences adPrefs = AdPreferences.getInstance(context);
        if (splashJson != null) {
            adPrefs.setSplashAd(splashJson);
            initSplashAdLimit(context, splashJson);
        }
    }

    /**
     * The client instance is chosen by whether the app runs in debug mode.
     */
    public static AdClient getAdClient() {
        AdClient adClient = AdClient.getInstance(ToastUtils.isDebugMode(EmailApplication.getInstance().getApplicationContext()));
        return adClient;
    }

}
