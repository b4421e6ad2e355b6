/*
 * Collects device, app and network attributes from Android system services and caches most of them
 * in fields of one process-wide instance, so repeat calls skip the lookups. Identifiers that must
 * survive restarts (device id, MAC address and guid) live in the "xieyi" SharedPreferences file
 * and are read from there before any fresh lookup. getUuid chooses between the device-id path and
 * the MAC path by the DeviceIdType it gets. The MAC path may switch Wi-Fi on in a worker thread
 * and blocks until that thread ends. getGuid posts the telephony identifiers as JSON to a remote
 * service and keeps the returned guid for up to a week; most failures are printed and become empty
 * strings rather than exceptions.
 */
package com.velberia.KSO.stat.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velberia.KSO.stat.KsoStat;
import com.velberia.KSO.stat.KsoStat.DeviceIdType;
import com.velberia.email.logger.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
	
	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a half-built instance.
	 */
	private static volatile DeviceInfo instance = null;
	/**
	 * An empty string in these cached fields means "not fetched yet": each getter repeats its
	 * lookup while the field is still empty, so a failed lookup is retried on the next call.
	 */
	private String appVersion = "";
	private String screenResolution = "";
	private String imei = "";
	private String channel = "";
	private String imsi = "";
	/**
	 * Zero means not read yet.
	 */
	private int sdkInt;
	private String deviceType = "";
	private Context context;
	
	
	private DeviceInfo(Context application){
		// Stores the application context, so the long-lived singleton does not hold a
		// shorter-lived context such as an Activity.
		this.context = application.getApplicationContext();
	}
	
	/**
	 * Only the context from the first call is used; later calls ignore their argument.
	 */
	public static DeviceInfo getInstance(Context application){

		if(instance == null){
			synchronized(DeviceInfo.class){
				// The second check inside the lock stops two threads that both passed the first
				// check from each building an instance.
				if(instance == null)
					instance = new DeviceInfo(application);
			}
		}
		
		return instance;
	}
	
	/**@category prop
	 * @return 返回应用的版本号
	 */
	public String getAppVersion(){		
		if(TextUtils.isEmpty(this.appVersion)){					
			try{
				PackageInfo info = context.getPackageManager().getPackageInfo(this.context.getPackageName(),0);
		         	   // A null versionName is returned as null, and the lookup is repeated on the
		         	   // next call.
		         	   this.appVersion = info.versionName;
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
		
		return this.appVersion;
	}
	

	
	/**
	 * 利用AndroidManifest.xml中meta-data来获取渠道名
	 * 
	 */
	public String getChannel(){
		if(TextUtils.isEmpty(this.channel)){
			ApplicationInfo appInfo;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				// Without manifest meta-data, metaData is null and the resulting exception sets
				// channel to ""; a missing "channel" key leaves it null.
				this.channel = appInfo.metaData.getString("channel");
			} catch (Exception e) {
				this.channel = "";
			}
		}
		return channel;
	}

	/**
	 * @category prop
	 * @param channel
	 */
	public void setChannel(String channel) {
		// Overrides the manifest value; setting it empty makes getChannel read the manifest again.
		this.channel = channel;
	}
	/**@category prop
	 * @return 返回appid
	 */
	public String getAppId(){
		return String.valueOf(KsoStat.cid);
	}

	/**
	 * 获取包名
	 * @return
	 */
	public String getPackageName(){
		return this.context.getPackageName();
	}

	/**
	 * @return 获得系统版本
	 */
	public int getSdkVersion( ){
		if(sdkInt == 0){
			// SDK_INT is never zero, so the value is cached after the first call.
			sdkInt = Build.VERSION.SDK_INT;
		}
		
		return sdkInt;
	}
	
	/**@category prop
	 * @return 返回""
	 */
	public String getBlank(){
		return "";
	}
	/**@category prop
	 * @return 返回屏幕分辨率
	 */
	public String getScreenResolution(){
		WindowManager wm;
		if(TextUtils.isEmpty(this.screenResolution)){
			try{
				wm =  (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				// The larger side comes first, so orientation does not matter: a 1080x1920
				// portrait screen and its landscape form both give "1920*1080".
				this.screenResolution = Math.max(dm.widthPixels, dm.heightPixels) +"*"+Math.min(dm.widthPixels, dm.heightPixels);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return this.screenResolution;
	}
	/**
	 * @return the device type the app reported to KsoStat.init
	 */
	public String getDeviceType() {
		return this.deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the mobile network operator's name, "" without a SIM
	 */
	public String getCarrier() {
		TelephonyManager telManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service gives "" as well.
		String carrier = telManager == null ? null : telManager.getNetworkOperatorName();
		return carrier == null ? "" : carrier;
	}

	/**
	 * @return the screen diagonal in inches, one decimal, e.g. "5.5"
	 */
	public String getScreenSize() {
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// Pixels divided by physical dots per inch give inches per axis: 1080/401 ≈ 2.69 and
		// 1920/401 ≈ 4.79, whose hypotenuse ≈ 5.49 formats as "5.5"; Locale.US keeps the decimal
		// point a dot.
		double width = dm.widthPixels / (double) dm.xdpi;
		double height = dm.heightPixels / (double) dm.ydpi;
		return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
	}

	/**@category prop
	 * @return 返回设备型号
	 */
	public String getDeviceModel(){
		return android.os.Build.MODEL;
	}

	/**
	 * 获取设备牌子    如 ： Samsung或者MEIZU等
	 * @return
	 */
	public String getDeviceBrand(){
		return Build.BRAND;
	}

	/**@category prop
	 * @return 返回设备系统语言
	 */
	public  String getLanguage3(){
		String lan = Locale.getDefault().getLanguage();
		if(null == lan) lan = "";
		return lan;
	}
	/**@category prop
	 * @return 返回设备上网类型
	 */
	public String getNetworkType3(){
		return getNetworkTypeName();
	}
	/**
	 * @return 返回设备imei
	 */
	public String getImei(){
		// Any exception from the lookup is printed and leaves the field empty, so the next call
		// tries again; a null id is stored as "".
		if(TextUtils.isEmpty(this.imei)){
		 TelephonyManager telManager;
		 try{
		 telManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		 this.imei = telManager.getDeviceId();
		 if(null == this.imei) this.imei = "";
		 }catch (Exception e) {
		 	e.printStackTrace();
		 }
		}
		 return this.imei;
	}
	/**
	 * 获取用户IMSI
	 * IMSI (International Mobile Subscriber Identity)是区别移动用户的标志，储存在SIM卡中，可用于区别移动用户的有效信息。
	 * IMSI由MCC、MNC、MSIN组成，其中MCC为移动国家号码，由3位数字组成，唯一地识别移动客户所属的国家，我国为460；
	 * MNC为网络id，由2位数字组成，用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01,中国电信为03；
	 * MSIN为移动客户识别码，采用等长11位数字构成。唯一地识别国内GSM移动通信网中移动客户。
	 * 这个返回中就是包含了MCC MNC MSIN。
	 * @return 用户IMSI号码
	 */
	public String getImsi(){
		if(TextUtils.isEmpty(this.imsi)){
			TelephonyManager telManager ;
			try{
				telManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
				this.imsi = telManager.getSubscriberId();
				if(null == this.imsi){
					this.imsi = "";
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		return this.imsi;
	}

	protected static String generateRandomId() {
		// "ran", the current millis in hex, then two random characters: at millis 255 the result
		// looks like "ranff" plus, for example, "k3".
		String rval = "ran" + Long.toHexString(System.currentTimeMillis());
		rval += randomString(2);
		return rval;
	}
	
	public static String randomString(int length) {
		// A zero or negative length never enters the loop and yields "".
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";

		while (length-- > 0) {
			int idx = r.nextInt(alphabet.length());
			sb.append(alphabet.charAt(idx));
		}
		return sb.toString();
	}

	private static boolean isInvalidAndroidId(String androidId) {
		boolean rval;
		// Empty, null or one fixed value counts as invalid, which sends getDeviceId to a random
		// id.
		rval = TextUtils.isEmpty(androidId)
				|| "9774d56d682e549c".equals(androidId);
		return rval;
	}
	
	/**
	 * 获取网络类型
	 * @return
	 */
	private String getNetworkTypeName(){
		try{
			ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(cm != null){
				NetworkInfo info = cm.getActiveNetworkInfo();
				// No active network, or one that is not connected, falls through to "unknown".
				if(info != null && info.isConnected()){
					String type = info.getTypeName();
					if("WIFI".equalsIgnoreCase(type))
						return "WIFI";
					if("MOBILE".equalsIgnoreCase(type)){//3(3G) is for networkTypeUMTS . See TelephonyManager
						// Mobile data with a default proxy host is reported as "wap" before the
						// generation is checked.
						if(!TextUtils.isEmpty(Proxy.getDefaultHost()))
							return "wap";
						else{
							int networkType = ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
												
							// LTE and NR give "4G", the types listed in isMobileNetworkType give
							// "3G", and anything else, including an unknown type, gives "2G": HSPA
							// gives "3G", GPRS gives "2G".
							if( networkType == TelephonyManager.NETWORK_TYPE_LTE || networkType == TelephonyManager.NETWORK_TYPE_NR)
			                    return "4G";
			                else 
			                	if(isMobileNetworkType(networkType))
								return "3G";
							    else
							    	return "2G";
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return "unknown";
	}
	
	/**
	 * getNetworkTypeName calls this only after LTE and NR have already returned "4G".
	 */
	private static boolean isMobileNetworkType(int networkType){
		boolean result;
		
		switch(networkType){
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:		
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:	
		case TelephonyManager.NETWORK_TYPE_EVDO_B:		
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			result = true;
			break;
		default:
			result = false;
			break;
		}

		return result;
	}


	/**
	 * 获取设备uuid
	 * @param uuidType  设备id类型
	 * @return 返回设备对应id类型
	 */
	public String getUuid(com.velberia.KSO.stat.KsoStat.DeviceIdType uuidType){
		// A null or unsupported type is logged and returns "".
		String uuid = "";
		if (uuidType != null) {
			if (uuidType == DeviceIdType.ANDROID_ID) {
				LogUtils.i(com.velberia.KSO.stat.KsoStat.logTag, "Use android id as UUID for data uploading.");
				uuid = this.getDeviceId();
			} else if (uuidType == DeviceIdType.MAC_ADDRESS) {
				LogUtils.i(com.velberia.KSO.stat.KsoStat.logTag, "Use mac address as UUID for data uploading.");
				uuid = this.readMacAddress();
			} else{
				LogUtils.e(com.velberia.KSO.stat.KsoStat.logTag, "Unknown UUID type,not supported!");
			}
		} else
			LogUtils.e(com.velberia.KSO.stat.KsoStat.logTag, "UUIDType is empty!");

		return uuid;
	}
	
	/**
	 * Unlike readMacAddress, this never switches Wi-Fi on; it returns "" when neither the stored
	 * value nor the current connection info has an address.
	 */
	public String getMacAddress(){
		String macAddress = "";

		try{
			SharedPreferences sharedPreferences = this.context.getSharedPreferences("xieyi", 0);
			macAddress = sharedPreferences.getString("macAddress", null);

			if(TextUtils.isEmpty(macAddress)){
				WifiManager wm = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
				macAddress = fetchMacFromWifi(sharedPreferences,wm);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return macAddress;
	}
	
	private String readMacAddress(){
		String macAddress = "";
		try{
			SharedPreferences sharedPreferences = this.context.getSharedPreferences("xieyi", 0);
			// A stored address skips the Wi-Fi lookup entirely.
			macAddress = sharedPreferences.getString("macAddress", null);

			if(TextUtils.isEmpty(macAddress)){
				LogUtils.i(KsoStat.logTag, "There is no macAddress in SharedPreferences, get it from WiFiManager");
				WifiManager wm = (WifiManager)this.context.getSystemService(Context.WIFI_SERVICE);
				macAddress = fetchMacFromWifi(sharedPreferences,wm);

				if (TextUtils.isEmpty(macAddress)) {
					LogUtils.i(KsoStat.logTag, "Wifi is not open ,try open it");
					// Blocks until the worker ends, about five seconds at most plus lookup time,
					// then reads the preference again, because the worker's result only lands
					// there; this can return null.
					openWifiAndFetchMac(sharedPreferences, wm);

					macAddress = sharedPreferences.getString("macAddress", null);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return macAddress;
	}

	/**
	 * Any non-empty address found is committed to the preferences, so later calls read it from
	 * there; a null manager, null connection info, empty address or exception gives "".
	 */
	private String fetchMacFromWifi(SharedPreferences sharedPreferences, WifiManager wm) {
		if (wm != null) {
			try {
				WifiInfo wi = wm.getConnectionInfo();
				if (wi != null) {
					String macAddress = wi.getMacAddress();

					if (!TextUtils.isEmpty(macAddress)) {
						LogUtils.i(KsoStat.logTag, "Get macAddress from WiFiManager is success,save it in SharedPreferences");
					
						SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences
								.edit();
						sharedPreferencesEditor.putString("macAddress",macAddress);
						sharedPreferencesEditor.commit();
						return macAddress;
					} else {
						LogUtils.i(KsoStat.logTag, "Get macAddress from WiFiManager is failed");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return "";
	}

	private void openWifiAndFetchMac(final SharedPreferences sharedPreferences,
			final WifiManager wm) {
		Thread fetchThread = new Thread() {
			@Override
			public void run() {
				// Records whether this thread switched Wi-Fi on, so it is switched off afterwards
				// only in that case and a user's own Wi-Fi is left alone.
				boolean isEnable = enableWifiIfDisabled(wm);

				// Try to fetch mac in 5 seconds.
				for (int i = 0; i < 10; i++) {
					String mac = fetchMacFromWifi(sharedPreferences, wm);

					if (!TextUtils.isEmpty(mac)) {
						LogUtils.i(KsoStat.logTag, "Open wifi is success");
						break;
					} else {
						LogUtils.i(KsoStat.logTag, "Open wifi is failed");
					}

					try {
						// Also sleeps after the tenth failed try before giving up.
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (isEnable)
					disableWifi(wm);
			}
		};
		fetchThread.start();
		try {
			// join makes the caller wait; on interruption the flag is set again so the caller's
			// thread still sees it.
			fetchThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	private static boolean enableWifiIfDisabled(WifiManager wm) {
		int state = wm.getWifiState();

		// ENABLING counts as on, so Wi-Fi is neither toggled nor later disabled.
		if (state == WifiManager.WIFI_STATE_ENABLED
				|| state == WifiManager.WIFI_STATE_ENABLING) {
			return false;
		} else {
			wm.setWifiEnabled(true);
			return true;
		}
	}

	private static void disableWifi(WifiManager wm) {
		wm.setWifiEnabled(false);
	}
	
	/**
	 * 获取设备id
	 * @return  返回设备id
	 */
	public String getDeviceId() {
		SharedPreferences sharedPreferences = this.context.getSharedPreferences("xieyi", 0);
		// A stored id is reused; a new one is stored only once, so the value stays the same across
		// calls and restarts unless the preferences are cleared.
		String deviceid = sharedPreferences.getString("deviceid", null);
		if(TextUtils.isEmpty(deviceid)){
			deviceid = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if(isInvalidAndroidId(deviceid)){
				deviceid = generateRandomId();
			}
			SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences
					.edit();

			sharedPreferencesEditor.putString("deviceid",deviceid);
			sharedPreferencesEditor.commit();
		}

		return deviceid;
	}

	public String getGuid(String imei, String imeid, String imsi)
	{
		String mac = CommonUtils.nullToEmpty(imei);
		String imsi1 = CommonUtils.nullToEmpty(imsi);
		String telephony = CommonUtils.nullToEmpty(imeid);

		String guid = "";
		// When all three identifiers are empty, no request is made and "" is returned.
		if (!mac.isEmpty() || !imsi1.isEmpty() || !telephony.isEmpty()) {
			long nowtime = System.currentTimeMillis();
			SharedPreferences guidSp = this.context.getSharedPreferences("xieyi", 0);
			guid = guidSp.getString("guid", "");

			long oldtime = guidSp.getLong("postGuidTime", 0L);
			// Refresh the cached guid at most once a week
			if(TextUtils.isEmpty(guid) || nowtime - oldtime >= 604800000L){
				// Argument order maps imei to "m", imeid to "d" and imsi to "i" in the posted
				// JSON.
				String newGuid = getSpGuid(mac, telephony, imsi1);
				if(! newGuid.isEmpty()){
					guid = newGuid;
					SharedPreferences.Editor editor = guidSp.edit();
					editor.putString("guid", guid);
					editor.putLong("postGuidTime", nowtime);
					editor.commit();
				}
			}
		}
		return guid;
	}

 	private String getSpGuid(String mac, String device, String telephonyid)
 	{
 		JSONObject jtmp = new JSONObject();
 		JSONObject js = new JSONObject();
 		try {
			jtmp.put("m", mac);
			jtmp.put("d", device);
			jtmp.put("i", telephonyid);
			// The body sent is {"mobile":{"m":…,"d":…,"i":…}}.
			js.put("mobile", jtmp);
 		} catch (JSONException e1) {
			e1.printStackTrace();
			return "";
 		}

 		StringBuilder builder = new StringBuilder();
 		HttpClient client = new DefaultHttpClient();
 		BufferedReader reader = null;
 		try{
			// The endpoint passes through URLMap.resolve, and the post goes to the address that
			// returns.
			HttpPost post = new HttpPost(com.velberia.email.statistics.URLMap.resolve("http://uid.stats.example:18080/mobile/"));
			StringEntity se = new StringEntity(js.toString());
			post.setEntity(se);

			post.setHeader("Accept", "application/json");
			post.setHeader("Content-type", "application/json");
			HttpResponse response = client.execute(post);
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

			// Lines are joined without separators, which still parses as JSON.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				builder.append(line);
			}
			reader.close();

 		}catch(Exception e){
 			e.printStackTrace();
 			return "";
 		}finally{
 			if (reader != null) {
 				try {
 					reader.close();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}
 			// Runs on every path, including the early return from the catch, so the client's
 			// connections are always released.
 			client.getConnectionManager().shutdown();
 		}

 		String guid = "";
		try {
			JSONObject result = new JSONObject(builder.toString());
			// A body that is not JSON or has no "guid" key yields "", which makes getGuid keep its
			// cached value.
			guid = result.getString("guid");
		} catch (Exception e) {
			e.printStackTrace();
		}
 		return guid;

 	}


}
