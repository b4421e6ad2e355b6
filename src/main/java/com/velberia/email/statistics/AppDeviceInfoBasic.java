/*
 * Gathers app, device and network descriptors for statistics, along with public key-name constants
 * for them. Most getters compute a value on the first call and cache it in an instance field,
 * treating null, zero or empty as not yet known. When a lookup fails, some getters leave the field
 * unset so the next call retries, and others store a fallback so it does not. Static helpers
 * supply raw values, random ids and the network classification, and the subclass shares them. The
 * MAC address is saved in the same preference file as the subclass's device id.
 */
package com.velberia.email.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.common.base.Strings;
import com.velberia.mail.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppDeviceInfoBasic {
	private static final String CHANNEL_NAME = "channel";
	private static final String PRODUCT_NAME = "product";
	private static final String UNKNOW_PRODUCT_NAME = "unknownProduct";

	/**
	 * Preference key under which getMacAddress saves the address in the SP_STATISTICS file.
	 * DEVICE_ID_NAME is the matching key for the subclass's device id.
	 */
	public static final String DEVICE_ID_NAME = "deviceid";
	public static final String MAC_ADDRESS_NAME = "macAddress";
	public static final String SP_STATISTICS = "xieyi";
	
	protected static volatile AppDeviceInfoBasic mInstance = null;
	protected Context mAppContext;

	private String appVersionName;
	private String appCompanyName;
	private String appChannelName;
	private String DevicePixel;
	private String DeviceName;
	private String appID;
	private String systemApi;
	private String systemLanguage;
	private String carriers;
	private String netType;
	private String DeviceIMEI;
	private int appVersionCode;
	private int sdkVersion;
	protected String DeviceID;

	public static final String NETWORKTYPE_INVALID = "unknown";
	public static final String NETWORKTYPE_WIFI = "WIFI";
	public static final String NETWORKTYPE_WAP = "wap";
	public static final String NETWORKTYPE_2G = "2G";
	public static final String NETWORKTYPE_3G = "3G";
	public static final String NETWORKTYPE_4G = "4G";

	public static final String ST_APP_CHANNEL_NAME = "channel";
	public static final String ST_APP_VERSION_NAME = "appVersion";
	public static final String ST_APP_VERSION_CODE = "versionCode";
	public static final String ST_APP_ID = "appId";
	public static final String ST_APP_PACKAGE_NAME= "packageName";

	public static final String ST_DEVICE_NAME = "deviceName";
	public static final String ST_DEVICE_ID= "deviceId";
	public static final String ST_DEVICE_PIXEL = "resolution";
	public static final String ST_DEVICE_IMEI = "imei";
	//获取通信运营商
	public static final String ST_NET_CARRIERS = "carriers";
	public static final String ST_NET_TYPE = "network";
    /**
     * 系统版本
     */
    public static final String ST_SYSTEM_RELEASE = "sysVersion";
    public static final String ST_SYSTEM_LANGUAGE = "language";

    public static final String GET_IP_URL = "http://ifconfig.me/";

	protected AppDeviceInfoBasic(Context con) {
		mAppContext = con.getApplicationContext();
	}
	
	public String getAppVersionName() {
		if (appVersionName == null) {
			// If the lookup throws, the field stays null and the next call tries again.
			try {
				appVersionName = mAppContext.getPackageManager().getPackageInfo(
						mAppContext.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return appVersionName;
	}

	public int getAppVersionCode() {
		
		// Zero doubles as the not-yet-read marker, so a version code of 0 is looked up again on
		// every call.
		if (appVersionCode == 0) {
			try {
				appVersionCode = mAppContext.getPackageManager().getPackageInfo(
						mAppContext.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		return appVersionCode;
	}

	public String getAppChannelName() {
		if (appChannelName == null) {
			try {
				ApplicationInfo appInfo = mAppContext.getPackageManager()
						.getApplicationInfo(mAppContext.getPackageName(),
								PackageManager.GET_META_DATA);
				// A missing key yields null, which is retried on the next call. Any exception,
				// including absent meta-data, caches an empty string instead.
				appChannelName = appInfo.metaData.getString(CHANNEL_NAME);
			} catch (Exception e) {
				appChannelName = "";
			}

		}

		return appChannelName;
	}

	public String getAppProductName() {
		// Unlike the other meta-data getters, empty also counts as unset here. A failure stores
		// the non-empty fallback, so it is not retried.
		if (Strings.isNullOrEmpty(appCompanyName)) {
			try {
				PackageManager packageManager = mAppContext.getPackageManager();
				String packageName = mAppContext.getPackageName();
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);
				appCompanyName = applicationInfo.metaData
						.getString(PRODUCT_NAME);
			} catch (Exception e) {
				appCompanyName = UNKNOW_PRODUCT_NAME;
			}
		}
		return appCompanyName;
	}

	/**
	 * 获取appId
	 */
	public String getAppID() {
		if (appID == null) {
			try {
				ApplicationInfo appInfo = mAppContext.getPackageManager()
						.getApplicationInfo(mAppContext.getPackageName(),
								PackageManager.GET_META_DATA);
				// Same caching as the channel name: an empty string is stored after any exception.
				appID = appInfo.metaData.getString("appId");
			} catch (Exception e) {
				appID = "";
			}
		}
		return appID;
	}

	public String getAppPackageName() {
		return mAppContext.getPackageName();
	}

	public int getSdkVersion() {
		if (sdkVersion == 0)
			sdkVersion = android.os.Build.VERSION.SDK_INT;
		return sdkVersion;
	}

    /**
     * Performs a blocking HTTP request, so call it off the main thread. Each call builds a new
     * client, and the finally block shuts its connection manager down whether or not the request
     * succeeds.
     */
    public String getDeviceIpAddress(){
        HttpClient httpClient = new DefaultHttpClient();
        try{
            HttpGet get = new HttpGet(GET_IP_URL);
            get.setHeader("User-Agent", "curl/7.16.3 (i686-pc-cygwin) libcurl/7.16.3 OpenSSL/0.9.8h zlib/1.2.3 libssh2/0.15-CVS");
            HttpResponse response = httpClient.execute(get);

            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line = bufferedReader.readLine();
            // Lines are joined without separators, so the whole response body comes back as one
            // line.
            while (line != null) {
                stringBuilder.append(line);
                line = bufferedReader.readLine();
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("GetDeviceIPAddress", "Get device IP address failed because of IOException");
        } catch (SecurityException e) {
            e.printStackTrace();
            LogUtils.e("GetDeviceIPAddress", "Get device IP address failed because of security exception");
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only after a caught IO or security failure.
        return null;
    }

	public String getDevicePixel() {
		if (DevicePixel == null) {
			WindowManager winMng = ((WindowManager) mAppContext
					.getSystemService(Context.WINDOW_SERVICE));
			DisplayMetrics dm = new DisplayMetrics();
			winMng.getDefaultDisplay().getMetrics(dm);
			// Caches and returns "width*height" in pixels, for example "1080*1920".
			return DevicePixel = dm.widthPixels + "*" + dm.heightPixels;
		}
		return DevicePixel;
	}

	/**
	 * 获取设备名称
	 */
	public String getDeviceName() {
		if (DeviceName == null) {
			// The parts are joined with underscores, so manufacturer "m", brand "b" and model "x1"
			// give "m_b_x1".
			DeviceName = android.os.Build.MANUFACTURER
					+ "_" + android.os.Build.BRAND
					+ "_" + android.os.Build.MODEL;
		}
		return DeviceName;
	}

	/**
	 * 设备型号
	 */
	public String getDeviceModel(){
	    return android.os.Build.MODEL;
	}


	/**
	 * 获取系统版本
	 */
	public String getSystemApi() {
		// Holds the release string, not the SDK level that getSdkVersion returns.
		if (systemApi == null)
			systemApi = getSystemVersion();

		return systemApi;
	}

	/**
	 * 获取系统语言
	 */
	public String getSystemLanguage() {
		// Fixed to the default locale at the time of the first call. The subclass's getLanguage
		// reads the current configuration instead.
		if (systemLanguage == null)
			systemLanguage = Locale.getDefault().getLanguage();

		return systemLanguage;
	}

	/**
	 * 获取运营商
	 */
	public String getCarriers() {
		if (carriers == null) {
			// The value is the SIM subscriber id, not a carrier name. A null id is stored as an
			// empty string, which is then cached and not retried.
			String c = getSimCarriers(mAppContext);
			carriers = c == null ? "" : c;
		}

		return carriers;
	}
	

	/**
	 * 获取网络类型
	 */
	public String getNetType() {
		// Cached once, so a later switch between Wi-Fi and mobile data is not reflected by this
		// getter.
		if (netType == null) 
			netType = getNetWorkType(mAppContext);
		return netType;
	}

	/**
	 * 获取手机IMEI
	 */
	public String getDeviceIMEI() {
		if (Strings.isNullOrEmpty(DeviceIMEI)) {
			try {
				TelephonyManager tm = (TelephonyManager) mAppContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// An exception leaves the field as it was, which is null on a first call. An empty
				// result is retried on the next call.
				DeviceIMEI = tm.getDeviceId() == null ? "" : tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return DeviceIMEI;
	}

	/**
	 * This singleton is separate from AppDeviceInfo's, and the context only matters on the first
	 * call.
	 */
	public static AppDeviceInfoBasic getTheAppDeviceInfoBasic(Context con) {
		if (mInstance == null) {
			synchronized (AppDeviceInfoBasic.class) {
				if (mInstance == null)
					mInstance = new AppDeviceInfoBasic(con);
			}
		}
		return mInstance;
	}

	/**
	 * 生成随机数
	 */
	protected static String generateRandomNum(){
		// Builds "ran" plus the current time in hex plus two random characters. For example, a
		// time of 255 gives "ranff" followed by something like "k3".
		long time = System.currentTimeMillis();
		return "ran"+Long.toHexString(time)+getRandomString(2);
	}
	/**
	 * 生成随机字符串
	 * @param length 字符串长度
	 */
	public static String getRandomString(int length){
		String str="abcdefghijklmnopqrstuvwxyz0123456789";
		Random random=new Random();
		StringBuffer sb=new StringBuffer();
		// Each character is drawn independently from the 36 symbols. A length of zero or less
		// gives an empty string.
		for(int i=0;i<length;i++){
			int number=random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * 这些机器无法取到device id 
	 */
	protected static boolean isIssueID(String android_id) {
		// Empty input also counts, so a device with no system id falls back to a generated one.
		return TextUtils.isEmpty(android_id) ||
				android_id.equals("9774d56d682e549c");
	}

	/**
	 * 获取系统版本
	 */
	protected static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取运营商
	 */
	protected static String getSimCarriers(Context con) {
		TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
		return  tm.getSubscriberId();
	}

	/**
	 * 获取网络类型
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Anything other than a connected Wi-Fi or mobile network ends at unknown.
		if (null != networkInfo && networkInfo.isConnected()) {
			String netWorkType = networkInfo.getTypeName();
			if (NETWORKTYPE_WIFI.equalsIgnoreCase(netWorkType)) {
				return NETWORKTYPE_WIFI;
			} else if ("MOBILE".equalsIgnoreCase(netWorkType)) {
				final String proxyHost = Proxy.getDefaultHost();
				// A configured default proxy host classifies the mobile link as wap before its
				// subtype is checked.
				if (!TextUtils.isEmpty(proxyHost)) {
					return NETWORKTYPE_WAP;
				}
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int subType = telephonyManager.getNetworkType();
				// LTE and NR give 4G, subtypes accepted by isFastMobileNetwork give 3G, and all others,
				// including unknown, give 2G.
				return subType == TelephonyManager.NETWORK_TYPE_LTE || subType == TelephonyManager.NETWORK_TYPE_NR ? NETWORKTYPE_4G
						: isFastMobileNetwork(subType) ? NETWORKTYPE_3G : NETWORKTYPE_2G;
			}
		}
		return NETWORKTYPE_INVALID;
	}

	/**
	 * 是否是3g网络
	 */
	private static boolean isFastMobileNetwork(int subType) {
		// LTE returns true here, but getNetWorkType checks LTE and NR first, so on that path those
		// subtypes give 4G.
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return false; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_CDMA:
				return false; // ~ 14-64 kbps
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return false; // ~ 50-100 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				return true; // ~ 400-1000 kbps
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return true; // ~ 600-1400 kbps
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return false; // ~ 100 kbps
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				return true; // ~ 2-14 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPA:
				return true; // ~ 700-1700 kbps
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return true; // ~ 1-23 Mbps
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return true; // ~ 400-7000 kbps
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return true; // ~ 1-2 Mbps
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				return true; // ~ 5 Mbps
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return true; // ~ 10-20 Mbps
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return true;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false; // ~25 kbps
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true; // ~ 10+ Mbps
			// Unknown
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return false;
		}
	}

	public String getMacAddress(){
		SharedPreferences sharedPreferences = mAppContext.getSharedPreferences(SP_STATISTICS, 0);
		String macAddress = sharedPreferences.getString(MAC_ADDRESS_NAME, null);
		// A saved address is returned without querying Wi-Fi. Both null and empty trigger a fresh
		// read.
		if (Strings.isNullOrEmpty(macAddress)) {
			WifiManager wifiManager = (WifiManager)mAppContext.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				macAddress = "";
			} else {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				macAddress = wifiInfo.getMacAddress();
				// Only a non-empty address is saved, with a synchronous commit. Otherwise the next
				// call queries Wi-Fi again, and a null from the connection info is returned
				// unchanged.
				if (!Strings.isNullOrEmpty(macAddress)) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString(MAC_ADDRESS_NAME, macAddress);
					editor.commit();
				}
			}
		}

		return macAddress;
	}
}
