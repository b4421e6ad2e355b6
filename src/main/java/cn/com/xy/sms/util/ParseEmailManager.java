package cn.com.xy.sms.util;

import android.content.Context;

import cn.com.xy.sms.sdk.Iservice.EmailScanner;
import cn.com.xy.sms.sdk.Iservice.ParseUtilCommon;
import cn.com.xy.sms.sdk.Iservice.ParseUtilEmail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's entry to the mail parsers (cn.com.xy.sms.sdk.Iservice): bill, trip and hotel mails
 * and verification codes.
 */
public class ParseEmailManager {

	/**
	 * Loads the parse rules of the units that serve the given senders, so that the parses after it
	 * find them cached. Pair it with cleanCache.
	 */
	public static boolean init(Set<String> senders) {
		return ParseUtilEmail.init(senders);
	}

	public static void cleanCache() {
		ParseUtilEmail.cleanCache();
	}

	/**
	 * The scene (unit) ids that may parse mail of this sender, e.g. "01003004" for a bank bill;
	 * null for an unknown sender.
	 */
	public static String[] getAllowScenes(String fromUser, Map<String, String> extend) {
		if (fromUser == null) {
			return null;
		}
		List<String> units = EmailScanner.getOwnerUnits(fromUser);
		if (units == null) {
			return null;
		}
		return units.toArray(new String[units.size()]);
	}

	/**
	 * Parses a mail body of the sender. The result holds "title_num" (the scene id), the fields
	 * found (unit prefix + name) and, built from them, the form the app reads: a bank bill's
	 * "credit_card_arr", a trip's "train_data_arr" or "flight_data_arr", a hotel order's fields.
	 * Null when nothing was recognised.
	 */
	public static Map<String, Object> parseEmailToMap(Context context, String fromUser,
			String content, Map<String, String> extend) {
		if (fromUser == null || content == null) {
			return null;
		}
		Map<String, Object> map = ParseUtilEmail.parseEmail(fromUser, content, extend);
		if (map != null && map.get("title_num") != null) {
			shape(map, extend == null ? null : extend.get("msgTime"));
		}
		return map;
	}

	/**
	 * Amounts go in hundredths (*_standard), dates in ms (*_date_time). A field caught several
	 * times holds its values joined by ParseUtilCommon.spilt, one a card, train or flight.
	 */
	private static void shape(Map<String, Object> map, String msgTime) {
		String prefix = null;
		for (String key : map.keySet()) {
			if (key.endsWith("_bankname") || key.endsWith("_channelname")) {
				prefix = key.substring(0, key.lastIndexOf('_') + 1);
			}
		}
		if (prefix == null) {
			return;
		}
		long now = msgTime == null || !msgTime.matches("\\d+") ? System.currentTimeMillis() : Long.parseLong(msgTime);
		String scene = (String) map.get("title_num");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		if (scene.startsWith("01003")) {
			put(map, "bank_name", value(map, prefix + "bankname", 0));
			put(map, "owner_name", value(map, prefix + "owner", 0));
			for (int i = 0; i < Math.max(1, values(map, prefix + "cardnum").length); i++) {
				Map<String, Object> card = new HashMap<String, Object>();
				Map<String, Object> money = new HashMap<String, Object>();
				put(card, "card_number", value(map, prefix + "cardnum", i));
				put(card, "bill_start_date_time", time(value(map, prefix + "time_bill_start", i), null, now));
				put(card, "bill_end_date_time", time(value(map, prefix + "time_bill_end", i), null, now));
				put(card, "repayment_date", value(map, prefix + "curdate", i));
				put(card, "repayment_date_time", time(value(map, prefix + "curdate", i), null, now));
				put(money, "credit_money_standard", cents(value(map, prefix + "totalcreditmoney", i)));
				put(money, "bill_money_standard", cents(value(map, prefix + "curmoney1", i)));
				put(money, "bill_money_min_standard", cents(value(map, prefix + "curlowmoney1", i)));
				card.put("money_arr", Collections.singletonList(money));
				items.add(card);
			}
			map.put("credit_card_arr", items);
		} else if (scene.startsWith("05001")) {
			put(map, "name_arr", list(values(map, prefix + "name_arr")));
			for (int i = 0; i < values(map, prefix + "flightnum_arr").length; i++) {
				Map<String, Object> flight = new HashMap<String, Object>();
				String date = value(map, prefix + "departuredate_arr", i);
				put(flight, "airline_company", value(map, prefix + "airline", i));
				put(flight, "flight_number", value(map, prefix + "flightnum_arr", i));
				put(flight, "depart_date_time", time(date, value(map, prefix + "departuretime_arr", i), now));
				put(flight, "arrive_date_time", time(date, value(map, prefix + "arrivaltime_arr", i), now));
				put(flight, "flight_time", value(map, prefix + "time_flight", i));
				items.add(flight);
			}
			put(map, "flight_data_arr", list(items.toArray()));
		} else if (scene.startsWith("05015")) {
			put(map, "hotel_name", value(map, prefix + "hotelname", 0));
			put(map, "hotel_add", value(map, prefix + "hoteladd", 0));
			String checkin = value(map, prefix + "checkintime", 0);
			put(map, "checkin_date_time", time(value(map, prefix + "checkindate", 0),
					checkin != null ? checkin : value(map, prefix + "checkintime_arr", 0), now));
			put(map, "checkout_date_time", time(value(map, prefix + "checkoutdate", 0), value(map, prefix + "checkouttime", 0), now));
			put(map, "room_type_arr", value(map, prefix + "roomtype", 0));
			put(map, "room_num", value(map, prefix + "roomnum", 0));
			String[] guests = values(map, prefix + "subscriber");
			put(map, "name_arr", list(guests.length > 0 ? guests : values(map, prefix + "subcriber")));
			put(map, "order_money_standard", cents(value(map, prefix + "money", 0)));
			put(map, "money_type", value(map, prefix + "moneytype", 0));
			put(map, "payment_type", value(map, prefix + "type_payment", 0));
		} else {
			for (int i = 0; i < values(map, prefix + "name_arr").length; i++) {
				Map<String, Object> train = new HashMap<String, Object>();
				put(train, "name", value(map, prefix + "name_arr", i));
				put(train, "depart_date_time", time(value(map, prefix + "departuredate_arr", i),
						value(map, prefix + "departuretime_arr", i), now));
				put(train, "train_number", value(map, prefix + "trainnumber", i));
				put(train, "train_carriage", value(map, prefix + "carriage", i));
				put(train, "train_seat", value(map, prefix + "seat", i));
				put(train, "depart_city", value(map, prefix + "departure_arr", i));
				put(train, "arrive_city", value(map, prefix + "destination_arr", i));
				items.add(train);
			}
			put(map, "train_data_arr", list(items.toArray()));
		}
	}

	private static void put(Map<String, Object> map, String key, Object value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	/** The values as a list; null when there are none. */
	private static List<Object> list(Object[] values) {
		return values.length == 0 ? null : Arrays.<Object>asList(values);
	}

	private static String[] values(Map<String, Object> map, String key) {
		Object v = map.get(key);
		if (v instanceof String[]) {
			return (String[]) v;
		}
		return v == null || ParseUtilCommon.NULL.equals(v) ? new String[0] : ((String) v).split(ParseUtilCommon.spilt);
	}

	/** The i-th value of the key; a key caught once serves every i. */
	private static String value(Map<String, Object> map, String key, int i) {
		String[] vs = values(map, key);
		String v = vs.length == 1 ? vs[0] : i < vs.length ? vs[i] : null;
		return v == null || ParseUtilCommon.NULL.equals(v.trim()) ? null : v.trim();
	}

	private static final Pattern NUMBER = Pattern.compile("\\d[\\d,]*(?:\\.\\d+)?");
	private static final Pattern DIGITS = Pattern.compile("\\d+");

	private static Long cents(String money) {
		Matcher m = money == null ? null : NUMBER.matcher(money);
		return m != null && m.find() ? new BigDecimal(m.group().replace(",", "")).movePointRight(2).longValue() : null;
	}

	/**
	 * A date ("2026/12/25", "2026年12月25日", "12-25" in the year of now) and a time of day
	 * ("08:30") in ms; null when the date holds no month and day.
	 */
	private static Long time(String date, String clock, long now) {
		List<Integer> d = numbers(date);
		if (d.size() < 2) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		int year = d.size() > 2 ? d.get(d.size() - 3) : calendar.get(Calendar.YEAR);
		List<Integer> t = numbers(clock);
		calendar.clear();
		calendar.set(year < 100 ? 2000 + year : year, d.get(d.size() - 2) - 1, d.get(d.size() - 1),
				t.size() > 0 ? t.get(0) : 0, t.size() > 1 ? t.get(1) : 0);
		return calendar.getTimeInMillis();
	}

	private static List<Integer> numbers(String s) {
		List<Integer> list = new ArrayList<Integer>();
		Matcher m = DIGITS.matcher(s == null ? "" : s);
		while (m.find() && m.group().length() < 5) {
			list.add(Integer.parseInt(m.group()));
		}
		return list;
	}

	public static boolean isVCEmail(String subject) {
		return subject != null && ParseUtilEmail.isVCEmail(subject);
	}

	/**
	 * The verification code of a mail under "code"; null when there is none.
	 */
	public static Map<String, Object> parseVerCode(String fromUser, String content,
			String subject, Map<String, String> extend) {
		if (content == null) {
			return null;
		}
		return ParseUtilEmail.parseVerCode(fromUser, content, subject, extend);
	}
}
