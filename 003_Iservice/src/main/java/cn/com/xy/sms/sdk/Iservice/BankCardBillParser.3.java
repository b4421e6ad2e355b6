package cn.com.xy.sms.sdk.Iservice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the card-bill parse for one bank. It tries a fixed list of templates in order and returns
 * the first non-null result.
 */
public class BankCardBillParser {

	/**
	 * This is a mutable static read at every parse call, so a value set for one message stays in
	 * place for later calls and for other threads.
	 */
	public static String sourceTag;

	/*
	 * Parses a credit card bill message: builds the keyword checks from the message content,
	 * then tries each key template in turn until one parse yields a result.
	 */
	public static Map<String, Object> parseCardBill5(Map<String, String> p1, String c,
			HashMap<String, String> smsreadmap) throws Exception {

				// 是否走默认识别
				Map<String, String[]> vdMap = new HashMap<String, String[]>();
				// Each flag is stored as the string form of the check's result, which is why the
				// test below compares against the text "false".
				vdMap.put("deft", new String[]{""+isValidMsg(c, "账单,应还,欠款,应扣,最低还款额,账款,还款金额,透支,溢缴款,可用额度,信用额度,到期还款日,溢存款,未缴", "", ",")});
				vdMap.put("k_zhangdan", new String[]{""+isValidMsg(c, "账单日", "", ",")});
				vdMap.put("k_wuxu", new String[]{""+isValidMsg(c, "账单无需还款", "", ",")});
				vdMap.put("k_jine", new String[]{""+isValidMsg(c, "账单金额", "", ",")});
				vdMap.put("k_yichu", new String[]{""+isValidMsg(c, "已出账单", "", ",")});
				vdMap.put("k_zidong", new String[]{""+isValidMsg(c, "自动转账余额", "", ",")});
				vdMap.put("k_daoqi", new String[]{""+isValidMsg(c, "还款到期", "", ",")});
				vdMap.put("k_jiaokuan", new String[]{""+isValidMsg(c, "安排缴款", "", ",")});
				vdMap.put("k_tixian", new String[]{""+isValidMsg(c, "提现额度", "", ",")});
				vdMap.put("k_qiankuan", new String[]{""+isValidMsg(c, "卡内欠款,卡内无欠款", "", ",")});

				// This is the only early reject by keyword. Any other stored value, including one
				// that is not "false", lets parsing continue. The null test never fires, because
				// "deft" is put just above.
				if(vdMap.get("deft") != null && "false".equals(vdMap.get("deft")[0])) {
					return null;
				}

				String rid = "01003007";
				String tableName = "广发银行信用卡账单";

				String compareno = "*";
				String prefix = "bank_cardbill_";

				// If the caller says this scene id already handled the message, the caller's
				// smsreadmap is marked with "~" and no parse is attempted. The map is changed in
				// place.
				boolean isSameScene = isSameScene(p1, rid);
				if(isSameScene) {
					/*标记此短信已被同一场景处理*/
					smsreadmap.put("~", "true");
					return null;
				}
				Map<String, Object> result = null;
				// Every template receives the same bank-name pair, so the bank name is fixed here,
				// not taken from the message.
				String[] bankKey = new String[] {prefix + "bankname", "广发银行"};

				// Order matters from here on. The first template that returns non-null wins, so
				// moving a block earlier lets it claim messages a later template would have
				// parsed.
				if(isValidMatch(vdMap, "k_jiaokuan")) {
					/*交款通知*/
					String exsp1 = "39021042";

					String[] keys = new String[]{

					prefix + "date",

					prefix + "cardname",
					prefix + "cardnum",

					prefix + "moneytype_overdraft",
					prefix + "overdraft",

					prefix + "warning"};
					// All attempts share rid, compareno and tableName. Only the template id and
					// key list change between calls. Any exception thrown here propagates and
					// skips all later templates.
					result = parseMessageArgs(c, keys, rid, exsp1, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}

				/*到期还款提醒*/
				if(isValidMatch(vdMap, "k_daoqi")) {
					String exsp2 = "07071035";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "cardname",
					prefix + "month",

					prefix + "moneytype1",
					prefix + "totalarrears",
					prefix + "curlowmoney1",
					prefix + "curdate",
					};
					result = parseMessageArgs(c, keys, rid, exsp2, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				// The "k_jine" flag guards three separate templates, here and further down, each
				// tried at its own place in the order.
				if(isValidMatch(vdMap, "k_jine")) {

					String exsp3 = "39012052";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "cardname",

					prefix + "moneytype1",
					prefix + "month",

					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "curdate",

					prefix + "repay1",
					prefix + "unit_repay1",

					prefix + "moneytype2",
					prefix + "curmoney2",
					prefix + "unit2",

					prefix + "curlowmoney2",
					prefix + "unit_curlowmoney2",

					prefix + "repay2",
					prefix + "unit_repay2",

					};
					result = parseMessageArgs(c, keys, rid, exsp3, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}
				/*自动转账*/
				if(isValidMatch(vdMap, "k_zidong")) {
					String exsp4 = "07041747";

					String[] keys = new String[]{

					prefix + "cardnum",
					prefix + "month",

					prefix + "moneytype1",
					prefix + "repaybalance",
					prefix + "curmoney1",
					prefix + "warning"

					};
					result = parseMessageArgs(c, keys, rid, exsp4, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				/*账单通知*/
				String exsp5 = "18170930";
				String[] keys = new String[]{

				prefix + "owner",
				prefix + "cardnum",

				prefix + "totalarrears",
				prefix + "unit1",
				prefix + "warning",

				"bank_cardbill_ad_content_arr"
				};
				result = parseMessageArgs(c, keys, rid, exsp5, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String  exsp6 = "23041013";
				// The keys variable declared above is reused and reassigned for each later
				// template.
				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "warning",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals"

				};
				result = parseMessageArgs(c, keys, rid, exsp6, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				if(isValidMatch(vdMap, "k_jine")) {
					String exsp7 = "27040928";

					keys = new String[]{

					prefix + "cardnum",
					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "remainlowmoney1",
					prefix + "unit_remainlowmoney1",

					prefix + "curdate",

					prefix + "totalarrears",
					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					};
					result = parseMessageArgs(c, keys, rid, exsp7, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}

				}

				String exsp8 = "32050937";

				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "curdate",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"
				};
				result = parseMessageArgs(c, keys, rid, exsp8, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp9 = "32050939";

				keys = new String[]{

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "warning",

				prefix + "moneytype_creditmoney",
				prefix + "creditmoney",

				prefix + "unit_creditmoney",
				prefix + "withdrawals",
				prefix + "unit_withdrawals"};
				result = parseMessageArgs(c, keys, rid, exsp9, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp10 = "32050941";

				// The keys marked with "*" differ from the plain prefix keys and are passed
				// exactly as written.
				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",
				prefix + "month",

				prefix + "moneytype1",
				prefix + "curmoney1",
				"*" + prefix + "unit1",

				prefix + "curlowmoney1",
				"*" + prefix + "unit_curlowmoney1",

				prefix + "curdate"};

				result = parseMessageArgs(c, keys, rid, exsp10, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}


				String exsp11 = "32050944";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",
				prefix + "month",

				prefix + "moneytype1",
				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "moneytype_curlowmoney1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "curdate",

				prefix + "moneytype_repay1",
				prefix + "repay1",
				prefix + "unit_repay1"};
				result = parseMessageArgs(c, keys, rid, exsp11, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp12 = "38161924";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",

				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				"*" + prefix + "warning",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};
				result = parseMessageArgs(c, keys, rid, exsp12, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp13 = "38161923";

				// "curdate#" is a separate key from "curdate", and both are passed to this
				// template.
				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",
				prefix + "curmoney1",

				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",
				prefix + "curdate",
				prefix + "curdate#",
				prefix + "moneytype_remainmoney1",
				prefix + "remainmoney1",
				prefix + "unit_remainmoney1",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = parseMessageArgs(c, keys, rid, exsp13, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp14 = "32050952";

				keys = new String[] {prefix + "cardnum",

						prefix + "month",

						prefix + "curmoney1",
						prefix + "unit1",

						};
				result = parseMessageArgs(c, keys, rid, exsp14, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp800 = "32050955";
				keys = new String[] {

					prefix + "cardnum",

					prefix + "cardname",
					prefix + "curmoney1",
					prefix + "unit1",

					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",

					prefix + "warning",
					prefix + "totalarrears",
					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					prefix + "unit_withdrawals"};
				result = parseMessageArgs(c, keys, rid, exsp800, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp15 = "32051155";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "moneytype1",

				prefix + "curmoney1",
				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "totalarrears",
				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = parseMessageArgs(c, keys, rid, exsp15, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp16 = "38151722";

				keys = new String[] {

				prefix + "cardnum",
				prefix + "permitsepmoney",
				prefix + "unit1",
				prefix + "warning"
				};
				result = parseMessageArgs(c, keys, rid, exsp16, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				String exsp17 = "32051632";
				keys = new String[] {

				prefix + "cardnum",
				prefix + "cardname",

				prefix + "moneytype1",
				prefix + "curmoney1",
				prefix + "unit1",
				prefix + "curlowmoney1",
				prefix + "unit_curlowmoney1",

				prefix + "totalarrears",

				prefix + "creditmoney",
				prefix + "unit_creditmoney",

				prefix + "withdrawals",
				prefix + "unit_withdrawals"};

				result = parseMessageArgs(c, keys, rid, exsp17, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
				if(result != null) {
					return result;
				}

				if(isValidMatch(vdMap, "k_jine")) {
					String exsp18 = "39012103";
					keys = new String[] {

					prefix + "cardnum",
					prefix + "cardname",
					prefix + "moneytype1",
					prefix + "curmoney1",

					prefix + "unit1",
					prefix + "curlowmoney1",
					prefix + "unit_curlowmoney1",
					prefix + "curdate",

					prefix + "moneytype2",
					prefix + "curmoney2",
					prefix + "unit2",
					prefix + "curlowmoney2",
					prefix + "unit_curlowmoney2"};

					result = parseMessageArgs(c, keys, rid, exsp18, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}


				if(isValidMatch(vdMap, "k_tixian")) {
					String exsp19 = "47292111";
					keys = new String[] {prefix + "cardnum",

					prefix + "cardname",

					prefix + "warning",
					prefix + "totalarrears",
					prefix + "unit1",

					prefix + "creditmoney",
					prefix + "unit_creditmoney",

					prefix + "withdrawals",
					prefix + "unit_withdrawals"

					};

					result = parseMessageArgs(c, keys, rid, exsp19, sourceTag, smsreadmap, prefix, null, p1, compareno, tableName, null, null, null, bankKey);
					if(result != null) {
						return result;
					}
				}

				// Returns null when no template produced a result. This is the same result as a
				// rejected or already-handled message, so callers can only tell those cases apart
				// through smsreadmap.
				return null;


	}

}
