/*
 * Supplies fixed timing and feature settings for the SDK. getUpdateCycle maps numeric update types
 * to periods in milliseconds, and geOnOffByType gives per-channel feature switches.
 * getConfigByType, getConfigureString and the private builders return JSON or string
 * configuration. Menu configuration is assembled by testing bits of a support mask and collecting
 * JSON entries that are built on first use and cached in instance fields. Errors while building
 * arrays are sent to an error logger found by reflection, and null is returned.
 */
package cn.com.xy.sms.sdk.Iservice;

import android.text.TextUtils;

import cn.com.xy.sms.sdk.dex.DexUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineUpdateCycleConfig implements OnlineUpdateCycleConfigInterface {

	private static boolean mDebug = false;
	/**
	 * All durations here are milliseconds; the long literal keeps the products out of int
	 * overflow, for example 90 * DAY is 7,776,000,000, beyond Integer.MAX_VALUE.
	 */
	private static final long DAY = 1000L * 60 * 60 * 24;
	private static final long HOUR = 1000L * 60 * 60;
	private static final long MINUTE = 1000L * 60;
	public static final long CHECK_INIT_CYCLE = 10 * MINUTE;
	public static final long JAR_UPDATE_CYCLE = 10 * MINUTE;
	public static final long JAR_FILE_UPDATE_CYCLE = 1 * DAY;
	public static final long SCENE_CONFIG_UPDATE_CYCLE = 14 * DAY;
	public static final long SCENE_RULE_UPDATE_CYCLE = 14 * DAY;
	public static final long FIND_MENU_LIST_CYCLE = 1 * DAY;
	public static final long PARSE_FAIL_REPARSE_CYCLE = 6 * HOUR;
	public static final long REPARSE_BUBBLE_CYCLE = 6 * HOUR;
	public static final long REPARSE_SIMPLE_CYCLE = 6 * HOUR;
	public static final long REPARSE_CYCLE = 15 * DAY;
	public static final long RUN_RESOURSE_QUEUE_CYCLE = 1 * HOUR;
	public static final long UPDATE_LAST_PARSE_TIME_CYCLE = 10 * MINUTE;

	public static final long SIGN_QUERY_CYCLE = 1 * DAY;
	public static final long LOGO_RESOURSE_UPDATE_CYCLE = 2 * DAY;
	public static final long REDOWNLOAD_LOGO_INTERVAL = 1 * MINUTE;
	public static final long REDOWNLOAD_RESOURSE_CYCLE = 1 * HOUR;
	public static final long TRAIN_DATA_QUERY_CYCLE=30*DAY;
	public static final long TRAIN_DATA_VALID_CYCLE=7*DAY;
	public static final long DELETE_INVALID_NET_QUERY_NUM_CYCLE = 90*DAY;
	public static final long QUERY_PUB_INFO_CYCLE = 7*DAY;
	public static final long BATCH_PUBLIC_NUM_INFO_UPDATE_CYCLE = 7*DAY;
	public static final long PUBLIC_NUM_INFO_UPDATE_CYCLE = 1*DAY;
	public static final long CENTER_NUM_LOCATION_INFO_CHECK_CYCLE = 30*DAY;
	public static final long EXIST_PUBLIC_NUM_INFO_UPDATE_CYCLE = 7*DAY;
	public static final long NET_ERROR_REQUERY_PUBINFO_CYCLE = 2*HOUR;
	//上传iccid及其场景号码个数周期
	public static final long POST_ICCID_SCENE_COUNT = 60*DAY;
	//首次上传iccid及其场景号码个数周期
	public static final long FIRST_POST_ICCID_SCENE_COUNT = 14*DAY;
	public static final long RELOAD_ICCID_LOCATE_CYCLE = 56*DAY;

	/**
	 * 30 * 1000 is thirty seconds, written without the MINUTE unit.
	 */
	public static final long REQUERY_ICCID_INFO_CYCLE = 30*1000;
	public static final long HISTORY_SHARD_DELETE_CYCLE = 30*DAY;

	public static final long LAST_LOAD_TIME_ADD = 1 * DAY;
	private static final String APP_ID = "";
	private static final String APP_KEY = "";
	private static final String MCH_ID = "";
	private static final String DEF_URL_REFERER = "referer.example/REFERER_ID_PLACEHOLDER";
	private static final boolean WEB_HELP_SUPPORT = false;
	private static final String mSdkversion="201605101230";
	/**
	 * These are bit values tested with isHasFunctionState against a caller's support mask: 4
	 * enables the about and help entries and 2 enables the refresh entry.
	 */
	public static final int  WEB_MENU_COMMON_STATE_MOVE=2;
	public static final int  WEB_MENU_COMMON_STATE=4;
	public static final int WM_FLASH_STATE = 2;
	public static final int WM_FLASH_STATE_MOVE = 1 ;
	public static final long URL_VAILD_CYCLE_CYCLE =  30* DAY;
	public static final long URL_PREVIEW_CYCLE = DAY;
	public static final long TRAIN_DATA_CYCLE = 30* DAY;
	
	/**
	 * Built lazily on first request and then reused, so every later call returns the same object
	 * instance.
	 */
	private JSONObject mWebAbout = null;
	private JSONObject mWebHelp = null;
	private JSONObject mWmFlash = null;
	
	// true when every bit of toSizer is set in fState
	public static boolean isHasFunctionState(int toSizer,int fState){
		// For example, with toSizer 4, fState 6 gives 6 & 4 = 4, which is true, while fState 2
		// gives 0, which is false; a toSizer of 0 is always true.
		return (toSizer&fState)==toSizer;
	}

	@Override
	public long getUpdateCycle(int updateType, long updateCycle) {
		// Known types overwrite the caller's value with a literal period, for example type 4 gives
		// 30,000 ms. Types not listed, such as 25 or 30, return updateCycle unchanged. The cases
		// repeat the values as literals rather than reading the public constants, so changing a
		// constant does not change this result.
		switch (updateType) {
			case 0:
		    	updateCycle = 30 * DAY;
		    	break;
			case 1:
		    	updateCycle = 7 * DAY;
		    	break;
			case 2:
		    	updateCycle = 7 * DAY;
		    	break;
			case 3:
		    	updateCycle = 1 * DAY;
		    	break;
		    case 4:
		    	updateCycle = 30 * 1000;
		    	break;
		    case 5:
		    	updateCycle = 1 * DAY;
		    	break;
		    case 6:
		    	updateCycle = 10 * MINUTE;
		    	break;
		    case 7:
		    	updateCycle = 10 * MINUTE;
		    	break;
		    case 8:
		    	updateCycle = 1 * DAY;
		    	break;
		    case 9:
		    	updateCycle = 2 * DAY;
		    	break;
		    case 10:
		    	updateCycle = 14 * DAY;
		    	break;
		    case 11:
		    	updateCycle = 14 * DAY;
		    	break;
		    case 12:
		    	updateCycle = 14 * DAY;
		    	break;
		    case 13:
		    	updateCycle = 60 * DAY;
		    	break;
		    case 14:
		    	updateCycle = 6 * HOUR;
		    	break;
		    case 15:
		    	updateCycle = 6 * HOUR;
		    	break;
		    case 16:
		    	updateCycle = 56 * DAY;
		    	break;
		    case 17:
		    	updateCycle = 1 * HOUR;
		    	break;
		    case 18:
		    	updateCycle = 1 * DAY;
		    	break;
		    case 19:
		    	updateCycle = 1 * MINUTE;
		    	break;
		    case 20:
		    	updateCycle = 1 * HOUR;
		    	break;
		    case 21:
		    	updateCycle = 7 * DAY;
		    	break;
		    case 22:
		    	updateCycle = 15 * DAY;
		    	break;
		    case 23:
		    	updateCycle = 6 * HOUR;
		    	break;
		    case 24:
		    	updateCycle = 7 * DAY;
		    	break;
		    case 28:
		    	updateCycle = 30 * DAY;
		    	break;
		    case 33:
		    	updateCycle = 10 * MINUTE;
		    	break;
		    case 34:
		    	updateCycle = 1 * DAY;
		    	break;
		    case 35:
		    	updateCycle = 30 * DAY;
		    	break;
		    case 36:
		    	updateCycle = 30 * DAY;
		    	break;
		    case 37:
		    	updateCycle = 30 * DAY;
		    	break;
		    case 40:
		    	updateCycle = 90 * DAY;
		    	break;
		    case 41:
		    	updateCycle = 2 * HOUR;
		    	break;
			case 45:
				updateCycle = 1 * DAY;
				break;
			default:
				break;
		} 
		return updateCycle;
	}

	// Error log class, loaded by reflection on first use
	private static Class mErrorLogManager=null;
	private void e(String tag, String msg, Throwable tr) {
		if(mErrorLogManager == null) {
			try {
				// Failures are swallowed, and the debug branches are empty, so logging never
				// throws back into the caller.
				mErrorLogManager = DexUtil.getClassBymap(null, "cn.com.xy.sms.sdk.Iservice.ErrorLogManager");
			} catch (Throwable e) {
				if (mDebug) {
				}
			}
		}
		if (mErrorLogManager == null) {
			if (mDebug) {
			}
			return;
		} else {
			try {
				// The method is looked up on every call, and the Class object itself is passed as
				// the invoke target.
				Method method = mErrorLogManager.getMethod("e", String.class, String.class, Throwable.class);
				method.invoke(mErrorLogManager,tag,msg, tr);
			} catch (Exception e) {
				if (mDebug) {
				}
			}
		}
	}
	@Override
	public boolean geOnOffByType(Integer TYPE, String channel) {
		// A null or empty channel gives false. A TYPE of null would throw when the switch unboxes
		// it.
		boolean isOnOff = false;
		if(!TextUtils.isEmpty(channel)){
			// Each named channel turns on exactly one type: type 2 for four of them and type 3 for
			// one.
			if("CNSAMSUNG".equals(channel)){
				switch (TYPE) {
				case 2:
					isOnOff = true;
					break;
				}
			}else if("ONE+".equals(channel)){
				switch(TYPE) {
					case 2:
						isOnOff = true;
						break;
					default:
				}
				
			}else if("IUNI".equals(channel)){
				switch (TYPE) {
				case 2:
					isOnOff = true;
					break;
				}
			} else if("SMARTISAN".equals(channel)){
				switch (TYPE) {
				case 3:
					isOnOff = true;
					break;
				}
			} else if ("360OS".equals(channel)) {
				switch (TYPE) {
				case 2:
					isOnOff = true;
					break;
				}
			}else{
				// Any channel not named above is switched on for type 2 only; for example, an
				// unlisted channel with TYPE 3 gives false.
				if(TYPE==2){
					return true;
				}
			}
		}
		return isOnOff;
	}
	
	@Override
	public JSONArray getConfigByType(Integer TYPE,final String channel,String sdkVersion,String uiversion,Integer suportMenuId) {
		 JSONArray ar = null;
		 // A null or empty channel returns null before the switch, so no menu or account data is
		 // built for it.
		 if(TextUtils.isEmpty(channel)){
			return ar;
		 }
		// Type 2 yields the menu array and type 3 a one-element account array; every other type
		// yields null.
		switch (TYPE) {
		case 2:
			ar = getSuportMenuDataById(suportMenuId,channel);
			break;
		case 3:
			ar = getWeiXinInfo();
			break;
		default:
			break;
		}
		return ar;
	}

	@Override
	public String getConfigureString(Integer type, Map extendParams) {
		String configString = null;
		// Only type 4 has a value; any other type returns null.
		switch (type.intValue()) {
			case 4:
				configString = DEF_URL_REFERER;
				break;
			default:
				break;
		}
		return configString;
	}
	
	/**
	 * A new array is built on each call, holding one object with the appid, mch_id and key entries
	 * taken from the constants.
	 */
	private JSONArray getWeiXinInfo(){
		JSONArray array = null;
		try{
			array = new JSONArray();
			JSONObject app = new JSONObject();
			app.put("appid", APP_ID);
			app.put("mch_id", MCH_ID);
			app.put("key", APP_KEY);
			array.put(app);
		}catch(Throwable e){
			e("smsSdk", "OnlineUpdateCycleConfig getConfigByType："+e.getMessage(), e);
			array = null;
		}
		return array;
	}
	private JSONObject getWebAbout(final String channel){
		if(mWebAbout==null){
			try {
				mWebAbout = new JSONObject();
				JSONObject child = new JSONObject();
				
				child.put("type", "WEB_ABOUT");
				mWebAbout.put("type", "WEB_ABOUT");
				mWebAbout.put("name", "服务说明");
				// The nested object holding only the type is serialized and encoded into
				// action_data.
				mWebAbout.put("action_data",ParseUtilCommon.encode(child.toString()));
			} catch (Exception e) {}
		}
		return mWebAbout;
	}
	private JSONObject getWebHelp(final String channel) {
		// Only one specific channel gets a help entry; the explicit check for the first channel
		// returns null, just as the fallback does.
		if("360OS".equals(channel)){
			return null;
		}else if("YULONG_COOLPAD".equals(channel)){
			if(mWebHelp==null){
				try {
					mWebHelp = new JSONObject();
					JSONObject child = new JSONObject();
					child.put("type", "WEB_HELP");
					mWebHelp.put("type", "WEB_HELP");
					mWebHelp.put("name", "帮助");
					mWebHelp.put("action_data",ParseUtilCommon.encode(child.toString()));
				} catch (Exception e) {}
			}
			return mWebHelp;
		}else{
			return null;
		}
	}
	private JSONObject getWmFlash(final String channel) {
		if(mWmFlash==null){
			try {
				mWmFlash = new JSONObject();
				JSONObject child = new JSONObject();
				// Unlike the other entries, this one keys its kind under web_menu_type and encodes
				// an empty child object.
				mWmFlash.put("web_menu_type", "WM_RELOAD");
				mWmFlash.put("name", "刷新");
				mWmFlash.put("action_data", ParseUtilCommon.encode(child.toString()));
			} catch (Exception e) {}
		}
		return mWmFlash;
	}
	
	private JSONArray getSuportMenuDataById(Integer suportMenuId,final String channel){
		JSONArray array = null;
		try{
			array = new JSONArray();
				JSONObject about = null;
				JSONObject flash = null;
				JSONObject help = null;
				// With suportMenuId 6 both bits match and all three entries are candidates; with 4
				// only about and help are; with 2 only refresh is. A null suportMenuId throws on
				// unboxing, which the catch below turns into a logged error and a null result.
				if(isHasFunctionState(WEB_MENU_COMMON_STATE,suportMenuId)){
					about = getWebAbout(channel);
					help = getWebHelp(channel);
				}
				if(isHasFunctionState(WM_FLASH_STATE,suportMenuId)){
					flash = getWmFlash(channel);
				}
				// The order of entries differs by channel: one channel lists about before refresh,
				// while all others list refresh first. Help is always last when present.
				if("360OS".equals(channel)){
					if(about!=null){
						// The cached objects are added by reference, so a caller that edits the
						// returned entries also changes what later calls return.
						array.put(about);
					}
					if(flash!=null){
						array.put(flash);
					}
					if(help!=null){
						array.put(help);
					}
				}else{
					if(flash!=null){
						array.put(flash);
					}
					if(about!=null){
						array.put(about);
					}
					if(help!=null){
						array.put(help);
					}
				} 
		}catch(Throwable e){
			e("smsSdk", "OnlineUpdateCycleConfig getSuportMenuDataById："+e.getMessage(), e);
			array = null;
		}
		return array;
	}
	
}
