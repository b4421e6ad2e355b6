/*
 * Groups the ad-related code constants with static helpers that describe the device and app for ad
 * use. The helpers find the carrier from the subscriber ID, classify the active connection, check
 * whether a package is installed, and pick a key and secret by channel name. They keep no state:
 * each call queries system services through the given Context again, so results follow the current
 * SIM and network. getAppKey and getAppKeySecret apply the same channel test, so a key and its
 * secret always come from the same branch.
 */
package com.velberia.email;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AdUtils {


    //常量接口
    public interface POSITION {
        int SPLASH = 1;//闪屏
        int MAIL_LIST = 2;//邮件列表头部
        int CONVERSATION_BOTTOM_BIG = 3;//邮件正文
        int PULL_REFRESH = 4;//邮件列表下拉刷新
        int DRAWER_BOTTOM = 5;//侧边栏底部
        int DRAWER_AD = 6;//侧边栏
        int CONVERSATION_BOTTOM = 7;//邮件正文
        int WPS_BANNER = 8;//wps地址栏上面
        int MALL_BANNER = 9;//邮件商城头图
        int PAY_SUCCESS = 10;//挽留支付成功界面
        int PRIVILEGE = 11;//会员特权
    }

    /**
     * Codes 5 and 6 are not defined here, so the values jump from PIC_AD at 4 to BIG_CARD_AD at 7.
     */
    public interface TYPE {
        int SPLASH_AD = 1;
        int BANNER_AD = 2;
        int NEWS_FEED_AD = 3;
        int PIC_AD = 4;
        int BIG_CARD_AD = 7;
        int DOWN_LOAD_CARD_AD = 8;
        int MENU_TEXT_AD = 9;
        int VIP_AD = 10;
        int VIP_DIALOG_AD = 11;
    }


    public interface ACTION {
        int MAIL_INTERVIEW = 1;
        int WEBVIEW = 2;
        int BROWSER = 3;
        int APP = 4;
        int DUI_BA = 5;
    }

    public interface MAIL_INTERVIEW {
        String VIP = "vip";
        String MAIL_MALL = "mall";
        String MAIL_LIST = "list";
    }

    /**
     * 运营商 1-移动 2-联通 3-电信
     */
    public static Integer getCarrierType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        // Stays null when the subscriber ID is empty or matches none of the listed prefixes, so
        // callers must check it before unboxing; e.g. "46002..." gives 1 just like "46000...".
        Integer carrierType = null;
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                carrierType = 1;
            } else if (imsi.startsWith("46001")) {
                carrierType = 2;
            } else if (imsi.startsWith("46003")) {
                carrierType = 3;
            }
        }

        return carrierType;
    }

    /**
     * 网络类型 1-wifi 2-2g 3-3g 4-4g 6-未知(含wap)
     */
    public static int getNetWorkType(Context context) {
        // 6 is kept when there is no active connection, when a connected type is neither WIFI nor
        // MOBILE, and when a mobile link has a proxy host set.
        int netType = 6;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            String type = info.getTypeName();
            if ("WIFI".equalsIgnoreCase(type)) {
                netType = 1;
            } else if ("MOBILE".equalsIgnoreCase(type)) {
                // A non-empty default proxy host is treated as a wap connection, which skips the
                // radio check and leaves the result at 6.
                String apn = Proxy.getDefaultHost();
                if (TextUtils.isEmpty(apn)) { //非wap
                    TelephonyManager telManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    int networkType = telManager.getNetworkType();
                    // 13 is grouped with NR as 4, as the inline comment marks it LTE; other radio
                    // types go to isFastMobileNetwork, so e.g. HSDPA gives 3 and EDGE gives 2.
                    if (networkType == 13 || networkType == TelephonyManager.NETWORK_TYPE_NR) { //LTE
                        netType = 4;
                    } else if (isFastMobileNetwork(networkType)) {
                        netType = 3;
                    } else {
                        netType = 2;  //除了以上的类型，其余类型都算是2g
                    }
                }
            }
        }
        return netType;
    }

    /**
     * 判断是否是3G及以上网络
     */
    private static boolean isFastMobileNetwork(int networkType) {

        // Listed 3G-class types return true and older ones false; any type not listed, including
        // newer codes, falls through to false and is counted as 2g by getNetWorkType.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
        }
        return false;
    }


    /**
     * 判断是否安装了某个应用
     *
     * @param pkgName 包名
     * @return 是否安装<true 安装><false 未安装>
     */
    public static boolean isAppInstalled(Context context, String pkgName) {

        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for the installed packages with no extra detail; every name is collected
        // and then searched, so the check is linear in the package count and an unknown name gives
        // false.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(pkgName);
    }

    /**
     * 获取 appKey
     *
     * @param channelName 渠道名
     */
    public static String getAppKey(String channelName) {
        // Only the exact channel "o010" selects the first key; null, empty or any other channel
        // gets the second.
        return !TextUtils.isEmpty(channelName) && "o010".equals(channelName) ? "APP_KEY_PLACEHOLDER_A" : "APP_KEY_PLACEHOLDER_B";
    }

    /**
     * 获取 appKey 对应的 secret
     *
     * @param channelName 渠道名
     */
    public static String getAppKeySecret(String channelName) {
        // Uses the same test as getAppKey so each key stays paired with its secret; changing one
        // condition without the other would mix the pairs.
        return !TextUtils.isEmpty(channelName) && "o010".equals(channelName) ? "APP_SECRET_PLACEHOLDER_A" : "APP_SECRET_PLACEHOLDER_B";
    }

}
