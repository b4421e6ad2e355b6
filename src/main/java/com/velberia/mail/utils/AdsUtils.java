/*
 * Decides whether and how the app shows a splash ad, and fetches the settings behind that decision
 * from a server. getSplashAdData lets getSwitchData run at most once a day; it stores the server's
 * switch and action values in AdsPreference and, when the switch is 1 and the action is 1, calls
 * getKmailAdUrl to store the in-house ad list and a rotation record. createSplashAdDialog counts
 * each showing per calendar day and uses isUsingKmailAds to pick one of two dialog types.
 * getCurrentSplashAd walks the stored ad list in a loop and saves its position after each call.
 * The persistent state is held in AdsPreference as ints, timestamps and JSON strings.
 */
package com.velberia.mail.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.velberia.common.io.IoUtils;
import com.velberia.email.R;
import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.classification.Utils.KingsoftHttpUtils;
import com.velberia.email2.ui.GDTUnionSplashAdDialog;
import com.velberia.email2.ui.KmailSplashAdDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdsUtils {

	public static String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";
	public static String GDT_APP_ID = "YOUR_GDT_APP_ID";
	private static String AD_PLACEID_SPLASH_UNION = "YOUR_SPLASH_UNION_PLACE_ID";
	private static String AD_PLACEID_SPLASH_AGG = "YOUR_SPLASH_AGG_PLACE_ID";
	private static String AD_PLACEID_GDT_NATIVE = "YOUR_GDT_NATIVE_PLACE_ID";

	/**
	 * Sent as the type parameter of the switch request in getSwitchData.
	 */
	private static final String TYPE_VALUE_DEFAULT = "130";
	private static final int TYPE_VALUE_KMAIL = 1;		       //Kmail自己广告位
	private static final int TYPE_DEFAULT_TENCENT = 2;	       //腾讯广告位

	public static final String PARAM_CHANNEL = "channel";      //渠道号
	public static final String PARAM_VERSION_CODE = "versionCode";
	public static final String PARAM_VERSION_NAME = "versionName";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_APP_ID = "appId";
	public static final String PARAM_ACTION = "action";
	public static final String PARAM_SWITCH = "on";
	public static final String SPLASH_AD_POS = "splash_ad_pos";
	public static final String SPLASH_AD_COUNT = "splash_ad_count";
	public static final String PARAM_SHOW_AD_DATE = "last_show_ad_date";
	public static final String PARAM_SHOW_AD_COUNT = "last_show_ad_count";
	/**
	 * Daily showing count at which isSplashAdShowTooMuch reports true.
	 */
	public static final int PARAM_SHOW_AD_LIMITE = 3;
	public static final String AD_URL = "imageUrl";         //去KMail广告位取广告数据特有的键值
	public static final String AD_CLICK_URL = "clickUrl";   //去KMail广告位取广告数据特有跳转点击的键值

	/**
	 * Stored switch value meaning ads are on; IsShowSplashAds treats any other value as off.
	 */
	private static final int SWITCH_VALUE_ON = 1;
	private static final int SWITCH_VALUE_OFF = 0;

	/**
	 * Returns true only if the switch is on, the stored action is not 2, and in-house ad data has
	 * been stored. Any action other than 2, including one the server never set, selects the
	 * in-house source.
	 */
	public static boolean isUsingKmailAds(Context context) {
		boolean isShowKmailAd = IsShowSplashAds(context);
		int actionValue = AdsPreference.getInstance(context).getSplashAdAction();
		String splashData = AdsPreference.getInstance(context).getKmailSplashAdData();

		if (isShowKmailAd) {
			switch (actionValue) {
			case TYPE_VALUE_KMAIL:
				isShowKmailAd = true;
				break;
			case TYPE_DEFAULT_TENCENT:
				isShowKmailAd = false;
				break;
			default:
				isShowKmailAd = true;  //服务器未指定广告来源，则使用K-mail广告
				break;
			}
		}

		// Even when the in-house source is chosen, it is used only if getKmailAdUrl has stored ad
		// data; without it this returns false, so createSplashAdDialog builds the other dialog.
		if (isShowKmailAd) {
			try {
				if (!TextUtils.isEmpty(splashData)) {
					isShowKmailAd = true;
				} else {
					isShowKmailAd = false;
				}
			} catch (Exception e) {
				LogUtils.e("isUsingKmailAds", e.getMessage());
				isShowKmailAd = false;
			}
		}

		return isShowKmailAd;
	}

	/**
	 * Compares the stored switch value against SWITCH_VALUE_ON, so values such as 0 or 2 both mean
	 * no ads.
	 */
	public static boolean IsShowSplashAds(Context context) {

		//开关值为true则展示广告，为false 则不展示广告
		int opt = AdsPreference.getInstance(context).getSplashAdSwitch();
		boolean weSayShowAds;
		if (opt == SWITCH_VALUE_ON){
			weSayShowAds = true;
		} else {
			weSayShowAds = false;
		}
		return weSayShowAds;
	}
	
	//仅仅设置广告来源值
	public static void setUsingKmailAds(Context context, boolean opt) {

		int actionValue;
		if (!opt) {
			actionValue = TYPE_DEFAULT_TENCENT;
		}else {
			actionValue = TYPE_VALUE_KMAIL;
		}
		AdsPreference.getInstance(context).setSplashAdAction(actionValue);
	}
	
	//仅仅设置广告开关值
	public static void setShowSplashAds(Context context, boolean opt) {

		int switchValue;
		if (!opt) {
			switchValue = SWITCH_VALUE_OFF;
		}else {
			switchValue = SWITCH_VALUE_ON;
		}
		AdsPreference.getInstance(context).setSplashAdSwitch(switchValue);
	}

	/**
	 * Entry point that lets the server switch be refreshed at most once per day, based on the
	 * check time that getSwitchData saves.
	 */
	public static void getSplashAdData(Context context) {
		long lastTime = AdsPreference.getInstance(context).getLastCheckTime();
		long current = System.currentTimeMillis();
		// 86,400,000 ms; for example, a last check at 10:00 yesterday allows a new request from
		// 10:00 today.
		long checkDiff = 1 * 24 * 60 * 60 * 1000L; 	//1天检测一次
		if (current - lastTime >= checkDiff) {
			getSwitchData(context);   	//获取开关值
		}		
	}
	
	/**
	 * 获取广告开关值，存到ＳＰ中
	 * @param context
	 */
	public static void getSwitchData(Context context) {

		String url = URLMapController.switchCheckUrl();
		if (TextUtils.isEmpty(url)) {
			LogUtils.e("getAggSwitchData","url fetch error");
			return;
		}
		AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(PARAM_CHANNEL, device.getAppChannelName()));
		params.add(new BasicNameValuePair(PARAM_VERSION_CODE,String.valueOf(device.getAppVersionCode())));
		params.add(new BasicNameValuePair(PARAM_VERSION_NAME,device.getAppVersionName()));
		params.add(new BasicNameValuePair(PARAM_TYPE, TYPE_VALUE_DEFAULT));
		params.add(new BasicNameValuePair(PARAM_APP_ID, device.getAppID()));
		
		String text = IoUtils.sendHttpRequest(url, params);
		// Only a response that isErrorResult accepts reaches the JSON parse; a rejected one
		// changes no stored value.
		boolean resultStatus = KingsoftHttpUtils.isErrorResult(text);
		if (resultStatus) {
			LogUtils.e("getAggSwitchData","resultStatus error");
			return;  //可能返回的是错误字符串
		}
		try {
			JSONObject jObject = new JSONObject(text);
			// optInt returns 0 for a missing key, so a response without "on" turns the ads off.
			AdsPreference.getInstance(context).setSplashAdSwitch(jObject.optInt(PARAM_SWITCH));
			AdsPreference.getInstance(context).setSplashAdAction(jObject.optInt(PARAM_ACTION));
			// The check time is saved only after the response parses, so a failed request leaves
			// the daily limit open and the next getSplashAdData call tries again.
			AdsPreference.getInstance(context).setLastCheckTime(System.currentTimeMillis());
			
			//如果是KMail广告，去服务器获取数据
			if (jObject.optInt(PARAM_SWITCH) == 1) {
				int actionValue = jObject.optInt(PARAM_ACTION);
				switch (actionValue) {
					case TYPE_VALUE_KMAIL:
						getKmailAdUrl(context);
						break;
					case TYPE_DEFAULT_TENCENT:

						break;
				}
			}
			
		} catch (Exception e) {
			LogUtils.e("getAggSwitchData",e.getMessage());
		}
	}
	
	/**
	 * 获取KMail自己广告数据
	 * 
	 * @param context
	 */
	public static void getKmailAdUrl(Context context) {

		String url = URLMapController.splashAdUrl(context);
		if (TextUtils.isEmpty(url)) {
			LogUtils.e("getKmailAdUrl","url fetch error");
			return;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		AppDeviceInfo device = AppDeviceInfo.getTheAppDeviceInfo(context);
		params.add(new BasicNameValuePair(PARAM_APP_ID, device.getAppID()));

		String text = IoUtils.sendHttpGetRequest(url, params);		
		boolean resultStatus = KingsoftHttpUtils.isErrorResult(text);
		if (resultStatus) {
			LogUtils.e("getKmailAdUrl","resultStatus error");
			return;  //可能返回的是错误字符串
		}
	    //返回值为一个二层json数据，第一层为数组，第二层为一个个的图片方对象
		AdsPreference.getInstance(context).setKmailSplashAdData(text);
		
		//拉取服务端广告后，就把广告播放记数和次数记录更新一次
		JSONObject jObject;
		String adPos = AdsPreference.getInstance(context).getKmailSplashAdPos();
		try {
            JSONArray jArray = new JSONArray(text);
            // A new record starts its position at the list length; with 3 ads, pos is 3, and 3 % 3
            // = 0 makes the first ad show first.
            if (TextUtils.isEmpty(adPos)) {
            	jObject = new JSONObject();
            	jObject.put(SPLASH_AD_POS, jArray.length());
            } else {
            	jObject = new JSONObject(adPos);
            }
            // An existing record keeps its position and only takes the new count, so the rotation
            // carries on; for example, a stored pos of 7 with a new list of 2 ads next picks 7 % 2
            // = 1.
            jObject.put(SPLASH_AD_COUNT, jArray.length());
            AdsPreference.getInstance(context).setKmailSplashAdPos(jObject.toString());
		} catch (Exception e) {
			LogUtils.e("getKmailAdUrl",e.getMessage());
		}

	}
	
	/**
	 * 获取当前播放的那幅ＫMail图
	 * 
	 * @param context
	 * @return urls[0]:imageUrl  urls[1]:clickUrl
	 */
	public static String[] getCurrentSplashAd(Context context) {

		String adData = AdsPreference.getInstance(context).getKmailSplashAdData();
		String posData = AdsPreference.getInstance(context).getKmailSplashAdPos();
		String urls[] = new String[2];
	    int pos;
	    int count;
		try {
			JSONArray jArray = new JSONArray(adData);
			JSONObject jobject = new JSONObject(posData);
			pos = jobject.optInt(SPLASH_AD_POS);
			count = jobject.optInt(SPLASH_AD_COUNT);
			// For example, pos 4 with count 3 gives index 1; the saved pos becomes 5, so the next
			// call gives index 2.
			pos = pos % count;
			urls[0] = ((JSONObject)jArray.get(pos)).optString(AD_URL);
			urls[1] = ((JSONObject)jArray.get(pos)).optString(AD_CLICK_URL);
			// The stored position keeps growing; the modulo above brings it back within the list.
			pos ++;
			jobject.put(SPLASH_AD_POS, pos);
			AdsPreference.getInstance(context).setKmailSplashAdPos(jobject.toString());
		} catch (Exception e) {
			LogUtils.e("getCurrentSplashAd",e.getMessage());
		}

		return urls;
	}

	public static String getUnionAdPlaceId4Splash() {
		return AD_PLACEID_SPLASH_UNION;
	}

	public static String getAggAdPlaceId4Splash() {
		return AD_PLACEID_SPLASH_AGG;
	}

    public static String getAdPlaceidGdtNative() {
        return AD_PLACEID_GDT_NATIVE;
    }

	/**
	 * Records the showing, both the daily count and the time that haveNotShowAdFor24Hours reads,
	 * before it chooses the dialog, so each dialog created is counted whether or not it is
	 * displayed.
	 */
	public static Dialog createSplashAdDialog(Context context) {
		increaseSplashAdCount(context);
		AdsPreference.getInstance(context).setLastTimeShowMobAds(System.currentTimeMillis());
		return isUsingKmailAds(context) ?
				new KmailSplashAdDialog(context, R.style.guideDialog)
				: new GDTUnionSplashAdDialog(context, R.style.guideDialog);

	}

	/**
	 * Keeps a JSON record of the day-of-year and the number of showings on that day; the first
	 * showing on a new day resets the count to 1.
	 */
	public static void increaseSplashAdCount(Context context) {
		JSONObject jObject;
		String record = AdsPreference.getInstance(context).getSpalshADShowCount();
		try {
			if (TextUtils.isEmpty(record)) {
				jObject = new JSONObject();
			} else {
				jObject = new JSONObject(record);
			}

			int lastDate = jObject.optInt(PARAM_SHOW_AD_DATE);
			int lastCount = jObject.optInt(PARAM_SHOW_AD_COUNT);

			Calendar c = Calendar.getInstance();
	        int curDate = c.get(Calendar.DAY_OF_YEAR);
	        // An empty record gives lastDate 0 from optInt, which never matches DAY_OF_YEAR (1 or
	        // more), so the first call writes today's date with count 1.
	        if (lastDate != curDate) {
	        	jObject.put(PARAM_SHOW_AD_DATE, curDate);
	        	jObject.put(PARAM_SHOW_AD_COUNT, 1);
	        } else {
	        	lastCount++;
	        	jObject.put(PARAM_SHOW_AD_COUNT, lastCount);
	        }
	        AdsPreference.getInstance(context).setSpalshADShowCount(jObject.toString());

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("increaseSplashAdCount",e.getMessage());
		}
	}

	/**
	 * Reads the record written by increaseSplashAdCount; an empty or unparseable record gives
	 * false.
	 */
	public static boolean isSplashAdShowTooMuch(Context context) {
		boolean result = false;
		String record = AdsPreference.getInstance(context).getSpalshADShowCount();

		if (!TextUtils.isEmpty(record)) {
			try {
				JSONObject jObject;
				jObject = new JSONObject(record);

				Calendar c = Calendar.getInstance();
		        int curDate = c.get(Calendar.DAY_OF_YEAR);
		        int lastDate = jObject.optInt(PARAM_SHOW_AD_DATE);
		        int lastCount = jObject.optInt(PARAM_SHOW_AD_COUNT);
				// True only when the record is from today and its count is exactly
				// PARAM_SHOW_AD_LIMITE, which is 3.
				if (lastDate == curDate && lastCount == PARAM_SHOW_AD_LIMITE) {
					result = true;
				}
			} catch (Exception e) {
				LogUtils.e("isSplashAdShowTooMuch",e.getMessage());
			}
		}

		return result;
	}

	/**
	 * True only while the switch is on and more than 24 hours have passed since
	 * createSplashAdDialog last stored its time; at exactly 24 hours it is still false.
	 */
	public static boolean haveNotShowAdFor24Hours(Context context) {
		if (IsShowSplashAds(context)) {
			long curTime = System.currentTimeMillis();
			long lastTime = AdsPreference.getInstance(context).getLastTimeShowMobAds();
			if (curTime > lastTime + 24 * 60 * 60 * 1000L) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Turns the device's network type name into a code string; a name outside the listed cases
	 * keeps the default "7".
	 */
	public static String getNetTypeForAD(Context context) {
		AppDeviceInfo deviceInfo = AppDeviceInfo.getTheAppDeviceInfo(context);

		String netType = deviceInfo.getNetType();
		String netTypeCode = "7";
		switch (netType) {
            case "WIFI":
                netTypeCode = "1";
                break;
            case "2G":
                netTypeCode = "2";
                break;
            case "3G":
                netTypeCode = "3";
                break;
            case "4G":
                netTypeCode = "4";
                break;
            case "unknown":
                netTypeCode = "7";
                break;
		}
		return netTypeCode;
	}

	/**
	 * Passes the url to AdsController first, then fires a statistics event tied to the account
	 * name; any account name other than the four listed fires no event.
	 */
	public static void feedbackAdViewEvent(Context context, String userName, String url) {
		AdsController controller = AdsController.getInstance(context);
		controller.feedbackAdViewEvent(url);
        switch (userName) {
            case "account-one@mail.example":
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_0D");
                break;
            case "account-two@mail.example":
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_0E");
                break;
            case "account-three@mail.example":
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_0F");
                break;
            case "account-four@mail.example":
                KingsoftAgent.onEventHappened("WPSMAIL_ADS_10");
                break;
        }
	}
}
