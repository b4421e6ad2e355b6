package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Each md method checks one bank's credit-card bill messages. It tries that bank's templates in a
 * fixed order and returns the first non-null map from cm. It returns null when nothing matched or
 * when the message was handed off early through resultMap.
 */
public class PU01 {

	/**
	 * This static field is shared by every method and passed unchanged to each cm call.
	 */
	public static String una;

	public static Map<String, Object> md142(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();
		
		/*
		 * 通用规则，减少误识别概率
		 * (账单、应还、欠款、应扣、最低还款额、账款、还款金额、透支、溢缴款、可用额度、信用额度、到期还款日)
		*/
		String NLPType = "deft";
		String keyword = "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日";
		// Concatenating with "" turns the isvm result into text, so a null result is stored as
		// "null", not as a null entry. The comma matches the separator passed as the last
		// argument.
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：最低还款额
		NLPType = "k_huankuan";
		keyword = "最低还款额";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：到期还款日
		NLPType = "k_daoqi";
		keyword = "到期还款日";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//3.目标信息：应扣
		NLPType = "k_kou";
		keyword = "账单应扣";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//4.目标信息：剩余应还
		NLPType = "k_shengyu";
		keyword = "剩余应还";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		// valueArr cannot be null here because "deft" was stored just above. The bank's templates
		// are skipped only when the stored text is exactly "false"; any other text, including
		// "null", lets them run.
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003037";
			String ruleName = "哈尔滨银行信用卡账单";
			String tag = "bank_cardbill_";
			String flag = "*";
			// When s is true for this rule id, resultMap gets "~" = "true" and null is returned
			// before any template runs. That null looks the same as a plain miss, so the marker in
			// resultMap is the only way to tell the two apart.
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "哈尔滨银行";
			// This key and value pair is passed as the last argument to every cm call for this
			// bank.
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：到期还款日
			if (ivm(attributes, "k_daoqi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", 
				"bank_cardbill_moneytype1", "bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"04241554", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：账单应扣
			if (ivm(attributes, "k_kou")) {
				String[] valueList = new String[]{"bank_cardbill_cardname", "bank_cardbill_curmoney1", "bank_cardbill_repay1"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"07141721", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第三匹配：最低还款额
			if (ivm(attributes, "k_huankuan,k_daoqi")) {
				String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_moneytype1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"07141728", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第四匹配：最低还款额 & 到期还款日
			if (ivm(attributes, "k_huankuan,k_daoqi")) {
				String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_curmoney1", "bank_cardbill_moneytype1",
				"bank_cardbill_curlowmoney1", "bank_cardbill_moneytype_curlowmoney1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"11201050", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第五匹配：剩余应还
			if (ivm(attributes, "k_shengyu")) {
				String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_moneytype1", 
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_remainmoney1", "bank_cardbill_unit_remainmoney1", 
				"bank_cardbill_moneytype_remainmoney1", "bank_cardbill_curdate", flag+"bank_cardbill_warning"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"47301333", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
		} else {
			return null;
		}
		// Reached when every template was either not guarded in or returned null.
		return null;
	}

	public static Map<String, Object> md143(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();

		String NLPType = "deft";
		String keyword = "账单金额,透支";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：到期还款日
		NLPType = "k_shijian";
		keyword = "到期还款日为";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：透支
		NLPType = "k_touzhi";
		// Either phrase counts, because the list is comma-separated like the others.
		keyword = "账单金额为透支,账单金额为存款";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//3.目标信息：尾号
		NLPType = "k_haoma";
		keyword = "尾号"; 
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003038";
			String ruleName = "汉口银行信用卡账单";
			String tag = "bank_cardbill_";
			String flag = "*";
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "汉口银行";
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：到期还款日 & 透支
			if (ivm(attributes, "k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", 
				"bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160941", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：透支 & 到期还款日 & 尾号
			if (ivm(attributes, "k_haoma,k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum",
				 "bank_cardbill_date", "bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160936", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第三匹配：透支 & 到期还款日 & 尾号
			if (ivm(attributes, "k_haoma,k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum", 
				"bank_cardbill_date", "bank_cardbill_moneytype_overdraft", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160939", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第四匹配：到期还款日 & 透支
			if (ivm(attributes, "k_shijian,k_touzhi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_moneytype1",
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_warning", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"15021923", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
			
			//第五匹配：尾号 & 到期还款日
			if (ivm(attributes, "k_haoma,k_shijian")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_cardnum", 
				"bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_overdraft", "bank_cardbill_unit_overdraft", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"38160940", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public static Map<String, Object> md144(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();

		/*
		 * 通用规则，减少误识别概率
		 * (账单、应还、欠款、应扣、最低还款额、账款、还款金额、透支、溢缴款、可用额度、信用额度、到期还款日)
		*/
		String NLPType = "deft";
		String keyword = "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：到期还款日
		NLPType = "k_shiji";
		keyword = "到期还款日为"; 
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：账单应扣
		NLPType = "k_zhangdan";
		keyword = "信用卡账单应扣";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003040";
			String ruleName = "广西北部湾银行信用卡账单";
			String tag = "bank_cardbill_";
			// This bank passes an empty flag, while the other banks in this class pass "*".
			String flag = "";
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "广西北部湾银行";
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：到期还款日
			if (ivm(attributes, "k_shiji")) {
				String[] valueList = new String[]{"bank_cardbill_cardnum", "bank_cardbill_date", "bank_cardbill_moneytype1", "bank_cardbill_curmoney1", 
				"bank_cardbill_unit1", "bank_cardbill_curdate"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"04241828", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：账单应扣
			if (ivm(attributes, "k_zhangdan")) {
				// This is the shortest field list in the class, used for messages that contain
				// only the bill-deduction phrase.
				String[] valueList = new String[]{"bank_cardbill_curmoney1", "bank_cardbill_repay1"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"09011449", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public static Map<String, Object> md145(Map<String, String> smsContentMap, String smsContent, HashMap<String, String> resultMap) throws Exception {
		final Map<String, String[]> attributes = new HashMap<String, String[]>();

		String NLPType = "deft";
		// Here the gate keyword is only "账单", so this gate is looser than the twelve-term list
		// used for the other banks.
		String keyword = "账单";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//1.目标信息：欠款
		NLPType = "k_qian";
		keyword = "账单应还款为";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//2.目标信息：最后还款日
		NLPType = "k_riqi";
		keyword = "最后还款日";
		keyword = isvm(smsContent, keyword, "", ",") + "";
		attributes.put(NLPType, new String[]{keyword});

		//判断是否满足匹配类型
		String[] valueArr = attributes.get("deft");
		if (valueArr == null || !"false".equals(valueArr[0])) {
			String tunmsgId = "01003042";
			String ruleName = "重庆农村商业银行信用卡账单";
			String tag = "bank_cardbill_";
			String flag = "*";
			if (s(smsContentMap, tunmsgId)) {
				resultMap.put("~", "true");
				return null;
			}

			String bankName= "bank_cardbill_bankname";
			String bankNameValue = "重庆农村商业银行";
			String[] bankInfo = {bankName, bankNameValue};

			//第一匹配：欠款 & 最后还款日
			if (ivm(attributes, "k_qian,k_riqi")) {
				String[] valueList = new String[]{"bank_cardbill_owner", "*bank_cardbill_cardnum", "*bank_cardbill_cardname", "bank_cardbill_date",  
				"bank_cardbill_curmoney1", "bank_cardbill_unit1", "bank_cardbill_curdate", "bank_cardbill_ad_content_arr"};
				Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"08041738", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
				if (returnMap != null) {
					return returnMap;
				}
			}

			//第二匹配：不校验关键词
			String[] valueList = new String[]{"bank_cardbill_date", "bank_cardbill_cardname", "bank_cardbill_permitsepmoney", "bank_cardbill_unit1", "bank_cardbill_ad_content_arr"};
			// This template has no keyword guard and runs whenever the first block returned null.
			// Its result decides whether the third template is tried at all.
			Map<String, Object> returnMap = cm(smsContent, valueList, tunmsgId,"11191716", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);

			//第三匹配：最后还款日
			if (returnMap == null) {
				if (ivm(attributes, "k_riqi")) {
					// This reuses valueList and returnMap from the second template. Both are
					// overwritten here, so nothing from the second attempt carries over.
					valueList = new String[]{"bank_cardbill_owner", "bank_cardbill_cardname", "bank_cardbill_date", "bank_cardbill_curmoney1", 
					"bank_cardbill_unit1", "*bank_cardbill_remainmoney1", "*bank_cardbill_unit_remainmoney1", "bank_cardbill_curdate"};
					returnMap = cm(smsContent, valueList, tunmsgId,"11191724", una, resultMap, tag, null, smsContentMap, flag, ruleName, null, null, null, bankInfo);
					if (returnMap != null) {
						return returnMap;
					}
				}
			} else {
				return returnMap;
			}
		} else {
			return null;
		}
		return null;
	}
}
