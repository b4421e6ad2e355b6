/*
 * Builds an encrypted ad request that describes the device and app, posts it to an endpoint chosen
 * when the singleton is first created, and turns the decrypted JSON reply into ad objects.
 * fetchAds, fetchDefaultAds and fetchAdJson all call postAd, accept only a reply whose code is 0,
 * and then read data.adList. parseAd turns each entry into a concrete ad type by its typeId.
 * postAd relies on AdEncrypt: the request is AES-encrypted with a fresh key, that key is
 * RSA-wrapped, and the same raw key decrypts the reply.
 */
package com.velberia.email;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdClient implements AdDataParser {
	private static AdClient instance;
	// 创建ExecutorService
	private static ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Volatile so the double-checked locking in getDeviceId2 publishes the value safely; once set,
	 * it is shared by every call in the process.
	 */
	private static volatile String deviceId;
	private String apiUrl = "http://testapp.mail.example/api/ad/display/po";

	private AdClient(boolean isTest) {
		if (isTest) {
			apiUrl = "http://testapp.mail.example/api/ad/display/po";
		} else {
			apiUrl = "https://ad.mail.example/api/ad/display/po";
		}
	}

	/**
	 * Only the first call's isTest decides the endpoint; later calls return the same instance
	 * whatever flag they pass.
	 */
	public static synchronized AdClient getInstance(boolean isTest) {
		if (instance == null) {
			instance = new AdClient(isTest);
		}
		return instance;
	}

	/**
	 * Returns null for an empty reply, a non-zero code, or any exception, including a missing data
	 * or adList key; otherwise one element per adList entry, which may itself be null when parseAd
	 * does not recognise its typeId.
	 */
	public ArrayList<AdData> fetchAds(Context context, JSONArray positionIds, int count, String accountEmails, String userId, String senderEmail, String oemVersion) {
		ArrayList<AdData> ads = null;
		String jsonData;
		try {
			jsonData = postAd(apiUrl, context, positionIds, count, accountEmails, userId, senderEmail, oemVersion);
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			}
			JSONObject object = new JSONObject(jsonData);
			int code = object.getInt("code");
			if (code != 0) {
				return null;
			}
			JSONArray adList = object.getJSONObject("data").getJSONArray("adList");
			ads = new ArrayList<AdData>(adList.length());
			for (int i = 0, len = adList.length(); i < len; i++) {
				JSONObject objj = adList.getJSONObject(i);
				AdData ad = parseAd(objj);
				ads.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ads = null;
		}

		return ads;
	}

	/**
	 * 获取广告json字符串
	 * @return "" 空字符串代表没有广告
     */
	public String fetchAdJson(Context context, JSONArray positionIds, int count, String accountEmails, String userId, String senderEmail, String oemVersion) {
		// Returns null for an empty reply, a non-zero code or any exception, so a caller can tell
		// a failed request (null) from a successful one with no ads ("").
		String jsonData;
		try {
			jsonData = postAd(apiUrl, context, positionIds, count, accountEmails, userId, senderEmail, oemVersion);
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			}
			JSONObject object = new JSONObject(jsonData);
			int code = object.getInt("code");
			if (code == 0) {
				JSONArray adList = object.getJSONObject("data").getJSONArray("adList");
				if (adList != null) {
					return adList.length() > 0 ? adList.getJSONObject(0).toString() : "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same flow as fetchAds with count fixed at 5, except that an exception after the list is
	 * created leaves the partly filled list as the result instead of null.
	 */
	public ArrayList<AdData> fetchDefaultAds(Context context, JSONArray positionIds, String accountEmails, String userId, String senderEmail, String oemVersion) {
		ArrayList<AdData> ads = null;
		String jsonData;
		try {
			jsonData = postAd(apiUrl, context, positionIds, 5, accountEmails, userId, senderEmail, oemVersion);
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			}
			JSONObject object = new JSONObject(jsonData);
			int code = object.getInt("code");
			if (code != 0) {
				return null;
			}
			JSONArray adList = object.getJSONObject("data").getJSONArray("adList");
			ads = new ArrayList<AdData>(adList.length());
			for (int i = 0, len = adList.length(); i < len; i++) {
				JSONObject objj = adList.getJSONObject(i);
				AdData ad = parseAd(objj);
				ads.add(ad);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ads;
	}

	@Override
	public AdData parse(JSONObject json) {
		return parseAd(json);
	}

	/**
	 * A missing or non-integer typeId becomes -1 and, like any id not listed, falls to default and
	 * yields null; for example typeId 12 builds an AdDataCarouse and fills it from the same
	 * object.
	 */
	public AdData parseAd(JSONObject object) {
		AdData ad = null;
		try {
			if (object == null) {
				return ad;
			}
			int typeId;
			try {
				typeId = object.getInt("typeId");
			} catch (JSONException e) {
				e.printStackTrace();
				typeId = -1;
			}

			switch (typeId) {
				case 1:
					SplashAd splashAd = new SplashAd();
					ad = splashAd;
					splashAd.loadFromJson(object);
					break;
				case 2:
					BannerAd bannerAd = new BannerAd();
					ad = bannerAd;
					bannerAd.loadFromJson(object);
					break;
				case 3:
					NewsFeedAd newsFeedAd = new NewsFeedAd();
					ad = newsFeedAd;
					newsFeedAd.loadFromJson(object);
					break;
				case 4:
					PicAd picAd = new PicAd();
					ad = picAd;
					picAd.loadFromJson(object);
					break;
				case 12:
					AdDataCarouse carouse = new AdDataCarouse();
					ad = carouse;
					carouse.loadFromJson(object);
					break;
				case 7:
					BigCardAd bigCardAd = new BigCardAd();
					ad = bigCardAd;
					bigCardAd.loadFromJson(object);
					break;
				case 8:
					DownloadCardAd downloadCardAd = new DownloadCardAd();
					ad = downloadCardAd;
					downloadCardAd.loadFromJson(object);
					break;
				case 9:
					MenuTextAD menuTextAd = new MenuTextAD();
					ad = menuTextAd;
					menuTextAd.loadFromJson(object);
					break;
				case 10:
					VipAd vipAd = new VipAd();
					ad = vipAd;
					vipAd.loadFromJson(object);
					break;
				case 11:
					VipDialogAd vipDialogAd = new VipDialogAd();
					ad = vipDialogAd;
					vipDialogAd.loadFromJson(object);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown while loading discards the partly built ad, so the caller gets
			// either a fully loaded ad or null.
			ad = null;
		}
		return ad;
	}

	/**
	 * The body holds positionIds, accountEmails, optional userId and senderEmail, count, a device
	 * block and an app block; null userId, senderEmail and oemVersion are left out rather than
	 * sent empty.
	 */
	public String postAd(String url, Context context, JSONArray positionIds, int count, String emailAddr, String userId, String senderEmail, String oemVersion) {
		JSONObject requestJson = new JSONObject();
		AppInfo encryInfo = AppInfo.getInstance(context);
		JSONArray positionIdArr = positionIds;

		try {
			requestJson.put("positionIds", positionIdArr);
			requestJson.put("accountEmails", emailAddr);
			if (userId != null) {
				requestJson.put("userId", userId);
			}
			if (senderEmail != null) {
				requestJson.put("senderEmail", senderEmail);
			}
			requestJson.put("count", count);

			JSONObject device = new JSONObject();
			device.put("brand", Build.BRAND);
			device.put("model", Build.MODEL);
			device.put("imei", encryInfo.getDeviceId());
			device.put("mac", getWifiMacAddress());
			// Height comes first, so a 1080-wide, 1920-tall screen is sent as "1920*1080".
			device.put("resolution", encryInfo.getScreenHeight() + "*" + encryInfo.getScreenWidth());
			device.put("dpi", getScreenDpi(context.getApplicationContext()));

			final TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			device.put("deviceId", getDeviceId2(context));

			device.put("network", NetworkUtil.getNetworkType(context));
			device.put("carrier", NetworkUtil.getCarrierName(context));
			device.put("ip", getIpAddress2(context.getApplicationContext()));
			device.put("os", String.valueOf(1));
			device.put("osVersion", String.valueOf(encryInfo.getSdkVersion()));
			device.put("lang", encryInfo.getLanguage());
			requestJson.put("device", device);

			JSONObject app = new JSONObject();
			app.put("appId", encryInfo.getAppId());
			app.put("name", getAppName(context.getApplicationContext()));
			app.put("packageName", encryInfo.getPackageName());
			app.put("channel", encryInfo.getChannel());
			app.put("version", encryInfo.getVersionName());
			if (oemVersion != null) app.put("oemVersion", oemVersion);
			requestJson.put("app", app);
		} catch (JSONException e) {
			// A JSON error only logs, so the request still goes out with whatever fields were
			// added before the failure.
			e.printStackTrace();
		}

		// Index 0 is the ciphertext and index 1 the raw AES key; if aesEncrypt fails it returns
		// null and keys.get throws out of postAd, which the fetch methods catch.
		ArrayList<byte[]> keys = AdEncrypt.aesEncrypt(requestJson.toString());
		JSONObject object = new JSONObject();
		String data = AdEncrypt.encodeBase64(keys.get(0));
		// Only the RSA-wrapped form of the key is sent; the raw key stays in keys so the reply can
		// be decrypted with it.
		String key = AdEncrypt.rsaEncrypt(keys.get(1));
		long time = System.currentTimeMillis();
		try {
			object.put("data", data);
			object.put("key", key);
			// The body signature covers data, key and the same time value that is later sent as
			// the time header, so both must use this single timestamp.
			String sign = AdEncrypt.sha1Hex(data + "|" + key + "|" + time + "@E1");
			object.put("sign", sign);
			object.put("time", time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Index 0 is sent as authorization and index 1 is the signing secret; when getAppKeys
		// returns null, both are null.
		String[] appkeys = encryInfo.getAppKeys(context);
		ArrayList<NameValuePair> header = new ArrayList<NameValuePair>();
		// 第一个参数为app标识
		String appkey = appkeys != null ? appkeys[0] : null;
		header.add(new BasicNameValuePair("authorization", appkey));
		// 请求的时间戳
		header.add(new BasicNameValuePair("time", String.valueOf(time)));
		// 请求签名
		String secret = appkeys != null ? appkeys[1] : null;
		String jsonStr = object.toString();
		// Computed over the two headers added so far and the body string; sign is appended only
		// afterwards, so it never covers itself.
		String sign = HttpUtils.signRequest(header, secret, jsonStr);
		header.add(new BasicNameValuePair("sign", sign));

		String requestUrl = HttpUtils.buildUrl(url, header);
		String rtnStr = HttpUtils.postJson(requestUrl, object.toString());
		// The reply is expected as Base64 AES ciphertext under the request's key; if decryption
		// fails the result is null, which the fetch methods treat as no ads.
		rtnStr = AdEncrypt.aesDecrypt(keys.get(1), rtnStr);
		return rtnStr;
	}

	/**
	 * 获取wifi的mac地址
	 */
	public static String getWifiMacAddress() {
		// Runs cat on the sysfs address file of wlan0 and joins the trimmed output lines; an empty
		// string means the command failed or printed nothing.
		StringBuilder fileData = new StringBuilder();
		LineNumberReader reader = null;
		InputStreamReader is = null;
		Process proc = null;
		try {
			String build = "cat /sys/class/net/wlan0/address";
			proc =
					Runtime.getRuntime().exec(build);
			is = new InputStreamReader(proc.getInputStream());
			reader = new LineNumberReader(is);
			String line;
			while ((line = reader.readLine()) != null) {
				fileData.append(line.trim());
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the reader again so the IOException path also releases it.
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != proc) {
				// Destroys the child process so a run that fails or stops early does not leave it
				// behind.
				proc.destroy();
			}
		}
		return fileData.toString();
	}

	/**
	 * Lookup order: the cached static, the stored preference, TelephonyManager.getDeviceId,
	 * ANDROID_ID, and finally a random UUID; a newly found value is stored so later process starts
	 * reuse it.
	 */
	private String getDeviceId2(Context context) {
		if (deviceId == null) {
			synchronized (AdClient.class) {
				if (deviceId == null) {
					SharedPreferences sp =
							context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
					deviceId = sp.getString("deviceId", null);
					if (deviceId != null) {
						// A stored value is returned as is, so the telephony and fallback lookups
						// run at most once per installation.
						return deviceId;
					} else {
						final TelephonyManager tm =
								(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						deviceId = tm.getDeviceId();
						if (null == deviceId) {
							final String androidId =
									Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
							deviceId = androidId != null ? androidId : UUID.randomUUID().toString();
						}
						sp.edit().putString("deviceId", deviceId).apply();
					}
				}
			}
		}
		return deviceId;
	}

	/**
	 * Prefers the Wi-Fi address and falls back to the first non-loopback interface address when
	 * Wi-Fi gives none.
	 */
	public static String getIpAddress2(Context context) {
		String ip = getWifiIpAddress(context);
		if (TextUtils.isEmpty(ip)) {
			ip = getLocalIpAddress();
		}
		return ip;
	}

	public static String getWifiIpAddress(Context context) {
		String ipAddress;
		WifiManager wifiManager =
				(WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		// Disabled Wi-Fi or an address of 0 gives null; otherwise the low byte is the first octet,
		// so 0x0100A8C0 becomes 192.168.0.1.
		if (!wifiManager.isWifiEnabled()) {
			ipAddress = null;
		} else {
			// 获取32位整型IP地址
			int ipAddr = wifiManager.getConnectionInfo().getIpAddress();

			// 返回整型地址转换成“*.*.*.*”地址
			ipAddress = ipAddr == 0 ? null :
					(ipAddr & 0xff) + "." + (ipAddr >> 8 & 0xff) + "."
							+ (ipAddr >> 16 & 0xff) + "." + (ipAddr >> 24 & 0xff);
		}
		return ipAddress;
	}

	/**
	 * 获取本地ip地址
	 */
	public static String getLocalIpAddress() {
		// Returns the first non-loopback address in enumeration order, which may be IPv6; null if
		// none exists or listing fails.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr =
				     intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * densityDpi of the default display as a string, for example "480".
	 */
	public static String getScreenDpi(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return String.valueOf(metrics.densityDpi);
	}

	/**
	 * Reads this app's own label through its package info; returns null if the package lookup
	 * fails.
	 */
	public static String getAppName(Context context) {
		String appName = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * Tasks run on the shared cached pool, which reuses idle threads and creates new ones when
	 * none are free.
	 */
	public static void execute(Runnable run) {
		executor.execute(run);
	}
}
