package cn.com.xy.sms.util;

import android.content.Context;

import cn.com.xy.sms.sdk.Iservice.EmailScanner;
import cn.com.xy.sms.sdk.Iservice.ParseUtilEmail;

import java.util.List;
import java.util.Map;
import java.util.Set;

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
	 * Parses a mail body of the sender. The result holds "title_num" (the scene id) and the
	 * fields found; null when nothing was recognised.
	 */
	public static Map<String, Object> parseEmailToMap(Context context, String fromUser,
			String content, Map<String, String> extend) {
		if (fromUser == null || content == null) {
			return null;
		}
		return ParseUtilEmail.parseEmail(fromUser, content, extend);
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
