/*
 * Builds two static lookup tables of logging rules when the class loads. proMap groups
 * pipe-delimited rule strings into JSON objects under a key made of class, method, In/Out and a
 * number. keyMap lists property names under a key made of class, method and an argument name. The
 * static block fills keyMap directly, then passes every rule string to initProps, which splits
 * each one and appends it to proMap. Both maps are public and mutable, so any caller can read them
 * or add more rules through initProps after loading.
 */
package cn.com.xy.sms.sdk.Iservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static, so the tables exist once per class loader and are ready as soon as the
 * class is first touched.
 */
public class LogProps {
	/**
	 * Maps each rule key to a JSONArray with one object per rule, in the order the rules were
	 * given, so one key can hold several argument rules.
	 */
	public static Map<String,JSONArray> proMap = new HashMap<String,JSONArray>();
	/**
	 * Maps a "class-method-name" key to an ordered list of property names; nothing in this class
	 * reads it after the static block fills it.
	 */
	public static Map<String,ArrayList<String>> keyMap = new HashMap<String,ArrayList<String>>();
	static {
		// key|读取In或Out|日志名|读取第几个参数|属性类型|属性值
		String[] strs = new String[] {
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-5|In|user|3|Refuse|ctx",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-5|In|user|4|Refuse|phoneNum",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-5|In|user|5|Refuse|numType",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-5|In|user|6|Refuse|simIccid",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-5|In|user|7|Refuse|extend",
			
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-6|Out|user|3|Refuse|ctx",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-6|Out|user|4|Refuse|phoneNum",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-6|Out|user|5|Refuse|numType",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-6|Out|user|6|Refuse|simIccid",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-6|Out|user|7|Refuse|extend",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-6|Out|user|8|StringIfNull|menu",
			
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-6|In|user|3|Refuse|ctx",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-6|In|user|4|Refuse|phoneNum",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-6|In|user|5|Refuse|numType",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-6|In|user|6|Refuse|simIccid",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-6|In|user|7|Refuse|extend",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-In-6|In|user|8|Refuse|callBack",

			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-7|Out|user|3|Refuse|ctx",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-7|Out|user|4|Refuse|phoneNum",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-7|Out|user|5|Refuse|numType",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-7|Out|user|6|Refuse|simIccid",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-7|Out|user|7|Refuse|extend",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-7|Out|user|8|Refuse|callBack",
			"cn.com.xy.sms.util.ParseManager-queryMenuByPhoneNum-Out-7|Out|user|9|StringIfNull|menu",
			
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-In-6|In|user|3|Refuse|ctx",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-In-6|In|user|4|Refuse|phoneNumber",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-In-6|In|user|5|String|smsCenterNum",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-In-6|In|user|6|Refuse|smsContent",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-In-6|In|user|7|Refuse|smsTime",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-In-6|In|user|8|Refuse|extend",
			
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-Out-7|Out|user|3|Refuse|ctx",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-Out-7|Out|user|4|Refuse|phoneNumber",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-Out-7|Out|user|5|String|smsCenterNum",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-Out-7|Out|user|6|Refuse|smsContent",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-Out-7|Out|user|7|Refuse|smsTime",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-Out-7|Out|user|8|Refuse|extend",
			"cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-Out-7|Out|user|9|Map|res",
			
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-exectueAction-In-3|In|user|3|Refuse|ac",
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-exectueAction-In-3|In|user|4|Refuse|actionData",
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-exectueAction-In-3|In|user|5|Map|extend",
			
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-exectueAction-Out-3|Out|user|3|Refuse|ac",
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-exectueAction-Out-3|Out|user|4|Refuse|actionData",
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-exectueAction-Out-3|Out|user|5|Map|extend",
			
			"com.xy.log.MatchTimeout-ot-Out-1|Out|user|3|JsonAll|json",
			
			"cn.com.xy.xybubblecard.view.DuoquBubbleCard-BtnClick-In-1|In|user|3|String|btnName",
			"cn.com.xy.xybubblecard.view.DuoquBubbleCard-BtnClick-Out-1|Out|user|3|String|btnName",
			
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-doAction-In-1|In|user|3|String|btnName",
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-doAction-Out-1|Out|user|3|String|btnName",
			
			"cn.com.xy.sms.sdk.ui.card.CardDataAdapter-BtnDeleteClick-In-1|In|user|3|String|flag",
			"cn.com.xy.sms.sdk.ui.card.CardDataAdapter-BtnDeleteClick-Out-1|Out|user|3|String|flag",
			
			"cn.com.xy.sms.sdk.ui.popu.part.BubbleTrainTicket-TvArriveCityClick-In-1|In|user|3|String|flag",
			"cn.com.xy.sms.sdk.ui.popu.part.BubbleTrainTicket-TvArriveCityClick-Out-1|Out|user|3|String|flag",
			
			"cn.com.xy.sms.sdk.ui.card.CardListActivity-BtnSettingClick-In-1|In|user|3|String|flag",
			"cn.com.xy.sms.sdk.ui.card.CardListActivity-BtnSettingClick-Out-1|Out|user|3|String|flag",
			
			"cn.com.xy.sms.sdk.ui.card.CardSettingActivity-BtnSwitchClick-In-2|In|user|3|String|switchType",
			"cn.com.xy.sms.sdk.ui.card.CardSettingActivity-BtnSwitchClick-In-2|In|user|4|String|status",
			"cn.com.xy.sms.sdk.ui.card.CardSettingActivity-BtnSwitchClick-Out-2|Out|user|3|String|switchType",
			"cn.com.xy.sms.sdk.ui.card.CardSettingActivity-BtnSwitchClick-Out-2|Out|user|4|String|status",
			
			"cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfoManager-queryMenuByNum-In-10|In|user|3|String|num",
			"cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfoManager-queryMenuByNum-In-10|In|user|4|String|pubId",
			"cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfoManager-queryMenuByNum-In-10|In|user|5|String|rid",
			
			"cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfoManager-queryMenuByNum-Out-10|Out|user|3|String|num",
			"cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfoManager-queryMenuByNum-Out-10|Out|user|4|String|pubId",
			"cn.com.xy.sms.sdk.db.entity.pubinfo.PubInfoManager-queryMenuByNum-Out-10|Out|user|5|String|rid",
			
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-doAction-In-4|In|user|4|Json|actionData",
			"cn.com.xy.sms.sdk.action.AbsSdkDoAction-doAction-Out-4|Out|user|4|Refuse|actionData",
		};
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; otherwise
		// the add calls that follow would throw UnsupportedOperationException.
		List<String> pros = new ArrayList<String>(Arrays.asList(strs));
		ArrayList<String> actionDataKeys = new ArrayList<String>();
		actionDataKeys.add("phoneNum");
		actionDataKeys.add("companyNum");
		actionDataKeys.add("rid");
		actionDataKeys.add("menuCode");
		actionDataKeys.add("name");
		// The key's last segment, actionData, matches the prop_str of the
		// AbsSdkDoAction-doAction-In-4 and Out-4 rules in the table above.
		keyMap.put("cn.com.xy.sms.sdk.action.AbsSdkDoAction-doAction-actionData", actionDataKeys);
		// 匹配场景错误
		String sceneErrStr = "cn.com.xy.sms.sdk.db.carrierparam.RecogErrManager-insertSceneErr-In-1|In|user|3|Json|sceneErr";
		// 错误信息菜单
		String menuErrStr = "cn.com.xy.sms.sdk.db.carrierparam.RecogErrManager-insertMenuErr-In-1|In|user|3|Json|menuErr";
		// These two rules join the list before initProps runs, so proMap gets an entry for each
		// RecogErrManager insert key.
		pros.add(sceneErrStr);
		pros.add(menuErrStr);
		ArrayList<String> res = new ArrayList<String>();
		res.add("title_num");
		res.add("NEW_ADACTION");
		res.add("ADACTION");
		res.add("isUseNewAction");
		res.add("mactchs_id");
		// The key ends in res, the prop_str of the BaseParseService-parseMsg-Out-7 rule whose type
		// field is Map.
		keyMap.put("cn.com.xy.sms.sdk.service.baseparse.BaseParseService-parseMsg-res", res);
		ArrayList<String> extend = new ArrayList<String>();
		extend.add("btn_name");
		extend.add("group");
		extend.add("icon");
		extend.add("action");
		extend.add("action_type");
		extend.add("action_type_id");
		extend.add("sceneNum");
		keyMap.put("cn.com.xy.sms.sdk.action.AbsSdkDoAction-exectueAction-extend", extend);
		
		
		// The sceneErr and menuErr lists share their first eleven names and differ only in their
		// trailing fields.
		ArrayList<String> sceneErr = new ArrayList<String>();
		sceneErr.add("IMEI");
		sceneErr.add("phoneModel");
		sceneErr.add("androidVer");
		sceneErr.add("phoneOsVer");
		sceneErr.add("SDK_CMCC_Ver");
		sceneErr.add("SDK_CMCC_ALGORITHM");
		sceneErr.add("SDK_XY_Ver");
		sceneErr.add("SDK_XY_ALGORITHM");
		sceneErr.add("SDK_XY_UI");
		sceneErr.add("sdkType");
		sceneErr.add("isRecognize");
		sceneErr.add("scene");
		sceneErr.add("recogTime");
		sceneErr.add("recogTimeType");
		keyMap.put("cn.com.xy.sms.sdk.db.carrierparam.RecogErrManager-insertSceneErr-sceneErr", sceneErr);
		
		ArrayList<String> menuErr = new ArrayList<String>();
		menuErr.add("IMEI");
		menuErr.add("phoneModel");
		menuErr.add("androidVer");
		menuErr.add("phoneOsVer");
		menuErr.add("SDK_CMCC_Ver");
		menuErr.add("SDK_CMCC_ALGORITHM");
		menuErr.add("SDK_XY_Ver");
		menuErr.add("SDK_XY_ALGORITHM");
		menuErr.add("SDK_XY_UI");
		menuErr.add("sdkType");
		menuErr.add("isRecognize");
		menuErr.add("company");
		menuErr.add("errorType");
		keyMap.put("cn.com.xy.sms.sdk.db.carrierparam.RecogErrManager-insertMenuErr-menuErr", menuErr);
		// This runs last, so keyMap is fully populated before proMap is built; the two tables do
		// not depend on each other here.
		initProps(pros);
	}
	
	/**
	 * Each call appends to any arrays already in proMap rather than replacing them, so passing the
	 * same rule twice stores it twice under its key.
	 */
	public static void initProps(List<String> pros){
		for(String prop:pros){
			try{
				// split takes a regex, so the pipe is escaped; an unescaped "|" would match the
				// empty string and split between every character.
				String[] temps = prop.split("\\|");
				// Records with fewer than five fields are skipped without being logged.
				if(temps.length < 5){
					continue;
				}
				// The fields are read by position: key, read type, log name, argument position,
				// type and property string. For example,
				// "…AbsSdkDoAction-doAction-In-4|In|user|4|Json|actionData" gives key
				// "…AbsSdkDoAction-doAction-In-4", read_type "In", log_name "user", arg_loc "4",
				// type "Json" and prop_str "actionData".
				String key = temps[0];
				String readType = temps[1];
				String logName = temps[2];
				// arg_loc stays a string as written in the rule and is not parsed as a number, so
				// a non-numeric value is stored unchanged.
				String argLoc = temps[3];
				String type = temps[4];
				String props = temps[5];
				// The first rule for a key creates its array. Later rules for the same key, such
				// as the five queryMenuByPhoneNum-In-5 lines, append to the same array.
				JSONArray list = proMap.get(key);
				if(list == null){
					list = new JSONArray();
				}
				// One object per rule keeps the six fields under fixed names (read_type, log_name,
				// arg_loc, type, prop_str) that readers of proMap can look up.
				JSONObject subMap = new JSONObject();
				subMap.put("read_type", readType);
				subMap.put("log_name", logName);
				subMap.put("arg_loc", argLoc);
				subMap.put("type", type);
				subMap.put("prop_str", props);
				list.put(subMap);
				// The put is repeated for an existing key, which has no effect on the stored
				// array; it matters only when the array has just been created.
				proMap.put(key, list);
			}catch(Exception e){
				continue;
			}
		}
	}
	
	
	/**
	 * The class is loaded before main runs, so both tables are already filled when it reads them.
	 */
	public static void main(String[] args){
		// String.valueOf prints the array's JSON text, or "null" when the key is absent; with only
		// the static rules loaded, this key has no entry, so it prints "null".
		JSONArray props = proMap.get("OperParsingHandler-operationHandler-In");
		System.out.println(String.valueOf(props));
	}
}
