package cn.com.xy.sms.sdk.Iservice;

import org.jsoup.nodes.Entities;

/**
 * Resolves html character references such as "&amp;", "&nbsp;", "&#160;" or "&#xA0;" to their
 * character code. Named references are looked up in jsoup's entity table.
 */
public class EntityTable {

	private static final EntityTable DEFAULT = new EntityTable();

	public static EntityTable getDefaultEntityTable() {
		return DEFAULT;
	}

	/**
	 * Returns the character code of the reference, or 0 when it is not one this table knows.
	 */
	public int entityCode(String entity) {
		if (entity == null || entity.length() < 3 || entity.charAt(0) != '&' || !entity.endsWith(";")) {
			return 0;
		}
		String name = entity.substring(1, entity.length() - 1);
		if (name.startsWith("#")) {
			try {
				boolean hex = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X');
				int code = hex ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
				return code > 0 && code <= Character.MAX_VALUE ? code : 0;
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		int[] codepoints = new int[2];
		int n = Entities.codepointsForName(name, codepoints);
		return n > 0 && codepoints[0] <= Character.MAX_VALUE ? codepoints[0] : 0;
	}
}
