/*
 * Routes email parsing to recognizer classes that are looked up by name at runtime. parseEmail
 * asks a scanner class which units fit the sender and content. It turns plain text into
 * div-wrapped lines, then tries each unit's recognizer data until one gives a non-empty result.
 * init preloads that data into a shared map keyed by class. An atomic flag lets one thread load
 * while others wait up to 20 seconds, and parseEmail also waits on that flag before building data
 * itself.
 */
package cn.com.xy.sms.sdk.Iservice;

import cn.com.xy.sms.sdk.dex.DexUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ParseUtilEmail {

	static String TAG = "ACMESDK ParseUtilCommon";
	/**
	 * ParseUtilCommon is used unqualified with no import, so it shares this package; a unit "abc"
	 * resolves to "cn.com.xy.sms.sdk.Iservice.ParseEmailabc".
	 */
	public static final String PACKAGE_NAME = ParseUtilCommon.class
			.getPackage().getName() + ".";
	final static String CLASS_NAME_PRE = PACKAGE_NAME + "ParseEmail";
	final static String CLASS_EMSCANNER = PACKAGE_NAME + "EmailScanner";
	final static String CLASS_PARSE_UTIL_EMAIL_MAPPING = PACKAGE_NAME
			+ "ParseUtilEmailMapping";
	/**
	 * Written only by init and emptied by cleanCache, and read from parseEmail on other threads,
	 * hence the synchronized wrapper.
	 */
	static Map<Class, RecHtmlData> cached = Collections.synchronizedMap(new HashMap<Class, RecHtmlData>());
	/**
	 * True while an init load runs; the same object is the monitor for wait and notifyAll.
	 */
	static AtomicBoolean initMt = new AtomicBoolean(false);
	/**
	 * Once set it stays true; cleanCache does not reset it.
	 */
	static boolean inited = false;
	
	public static boolean isVCEmail(String subject){
		return isVCEmail(subject, null, null, null, null);
	}

	public static boolean isVCEmail(String subject, String summary,
			String fromUser, String xmailer, Map<String, String> extend) {
		return ParseUtilEmailVerCode.isVCEmail(subject, summary, fromUser,
				xmailer, extend);
	}

	/**
	 * Only content is passed on; fromUser, subject and extend are ignored.
	 */
	public static Map<String, Object> parseVerCode(String fromUser,
			String content, String subject, Map<String, String> extend) {

		return ParseHtmlUtil.parseVerCode(content);
	}

	public static Map<String, Object> parseEmail(String fromUser,
			String content, Map<String, String> extend) {
		return parseEmail(fromUser, content,
				extend == null ? null : extend.get("EM_SUBJECT"), extend);
	}

	public static Map<String, Object> parseEmail(String fromUser,
			String content, String subject, Map<String, String> extend) {
		try {
			// Personal units are allowed only when ALLOW_PERSONAL equals "true", ignoring case; a
			// null extend means false.
			List<String> units = getUnits(fromUser, content,
					extend != null && "true".equalsIgnoreCase(extend.get("ALLOW_PERSONAL")));
			if (units != null && !units.isEmpty()) {
				Map<String, Object> resultMap = null;
				// A tag found at index 0 does not count. A null content throws here, and the catch
				// below returns null.
				boolean hf = content.indexOf("</html>")  > 0 ||
						     content.indexOf("</body>")  > 0 ||
						     content.indexOf("</HTML>")  > 0 ||
						     content.indexOf("</BODY>")  > 0 ||
						     content.indexOf("</div>")  > 0 ||
						     content.indexOf("</DIV>")  > 0;
				// plain text: wrap every line in a div so it can be parsed as html
				if(!hf){
					StringReader sr = new StringReader(content);
					BufferedReader br = new BufferedReader(sr);
					String line = br.readLine();
					StringBuilder sb = new StringBuilder();
					while(line != null){
						if(!hf){
							// For "a\nb" the result is "<div>a</div><div>b</div>"; empty content
							// yields an empty string.
							sb.append("<div>").append(line).append("</div>");
						}else{
							sb.append(line);
						}
						line = br.readLine();
					}
					content = sb.toString();
				}
				
				// Units are tried in list order, and classes that fail to load are skipped. If
				// none gives a non-empty map, the last result is returned, which may be null or
				// empty.
				for (String unit : units) {
					Class cls = getClass(CLASS_NAME_PRE + unit);
					if (cls != null) {
						RecHtmlData data = cached.get(cls);
						if (data == null) {
							// wait for a running init to fill the cache
							if (initMt.get()) {
								synchronized (initMt) {
									// Rechecking under the lock avoids waiting after init has
									// already cleared the flag and notified, since init clears it
									// under this same lock.
									if (initMt.get()) {
										initMt.wait(20000);
									}
								}
							}
							data = cached.get(cls);
							if (data == null) {
								// getRecerJson is static, so the class argument to invoke is
								// ignored. Data built here is not stored in the cache, and a null
								// json leaves data null for parse.
								Method method = cls
										.getMethod("getRecerJson");
								String json = (String) method.invoke(cls);
								if (json != null) {
									data = ParseHtmlUtil.getRecer(json);
								}
							}
						}
						resultMap = ParseHtmlUtil.parse(fromUser, content,
								extend, data);
						if (resultMap != null && !resultMap.isEmpty()) {
							break;
						}
					}
				}
				return resultMap;
			}
		} catch (Throwable e) {
			ParseUtilCommon.errorLog(TAG, e.getMessage(), e);
		}
		return null;
	}

	public static boolean initAll() {
		return init(null);
	}

	public static boolean init(Set<String> cts) {
		boolean returnValue = true;
		// Only the thread that flips the flag from false to true runs the load. Others wait up to
		// 20 seconds and return true whatever the outcome, or false if interrupted while waiting.
		if (initMt.compareAndSet(false, true)) {
			try {
				// Failures inside initClass are logged there and do not stop the load.
				initClass();
				Map<String, List<String>> ownerunits = getAllUnits();
				for (String unit : scanUnits(cts,ownerunits)) {
					Class cls = getClass(CLASS_NAME_PRE + unit);
					if (cls != null) {
						RecHtmlData data = cached.get(cls);
						if (data == null) {
							Method method = cls
									.getMethod("getRecerJson");
							String json = (String) method.invoke(cls);
							if (json != null) {
								data = ParseHtmlUtil.getRecer(json);
								// Only non-null data is stored, and classes already cached are
								// skipped, so a call after cleanCache reloads everything.
								cached.put(cls, data);
							}
						}
					}
				}
				inited = true;
			} catch (Throwable e) {
				ParseUtilCommon.errorLog(TAG, e.getMessage(), e);
			} finally {
				// Reports inited, which can still be true from an earlier run even when this one
				// threw.
				returnValue = inited;
				synchronized (initMt) {
					// Clearing and notifying under the monitor wakes threads waiting here and in
					// parseEmail.
					initMt.set(false);
					initMt.notifyAll();
				}
			}
		} else {
			synchronized (initMt) {
				try {
					if (initMt.get()) {
						// Returns after notification or after 20 seconds, with returnValue still
						// true.
						initMt.wait(20000);
					}
				} catch (Throwable e) {
					Thread.currentThread().interrupt();
					returnValue = false;
				}
			}
		}
		return returnValue;

	}
	public static void cleanCache(){
		  cached.clear();
	}
	private static void initClass() {
		try {
			Class<?> cls = getClass(CLASS_PARSE_UTIL_EMAIL_MAPPING);
			if (cls != null) {
				Method method = cls.getMethod("packedGroupService",
						String.class);
				method.invoke(cls, "");
			}
		} catch (Throwable e) {
			ParseUtilCommon.errorLog(TAG,
					"initClass error:" + e.getMessage(), e);
		}
	}

	private static Map<String, List<String>> getAllUnits()
			throws Throwable {
		Class cls = getClass(CLASS_EMSCANNER);
		Method method = cls.getMethod("getAllUnits");
		Map<String, List<String>> ownerunits = (Map<String, List<String>>) method
				.invoke(cls);
		return ownerunits;
	}
	
	/**
	 * With no requested keys every owner key is used. Keys are lowercased before lookup, so
	 * {"Foo"} finds the "foo" entry, and duplicate units merge in the set.
	 */
	static Set<String> scanUnits(Set<String> cts,Map<String,List<String>> ownerunits ){
		Set<String> set;
		if(cts == null || cts.isEmpty()){
			set = ownerunits.keySet();
		}else{
			set = cts;
		}
		Set<String> set1 = new HashSet<String>();
		for(String s : set){
			List<String> l = ownerunits.get(s.toLowerCase());
			if (l != null) {
				set1.addAll(l);
			}
		}
		return set1;
	}

	public static boolean canRec(String fromUser,
			Map<String, Object> extend) {
		try {
			Map<String, List<String>> m = getAllUnits();
			if(m != null && fromUser != null){
				// The sender matches only when its lowercased form is a key in the owner map;
				// extend is unused.
				return m.containsKey(fromUser.toLowerCase());
			}
		} catch (Throwable e) {
			ParseUtilCommon.errorLog(TAG,e.getMessage(), e);
		} 
		return false;
	}

	private static Class getClass(String name) {
		// Tries DexUtil's class map first, then the dex class loader, falling back to this class's
		// own loader. A load failure is logged and null is returned.
		Class cls = DexUtil.getClassBymap(null, name);
		if (cls == null) {
			ClassLoader classLoader = DexUtil.getDexClassLoader();
			if (classLoader == null) {
				classLoader = ParseUtilEmail.class.getClassLoader();
			}
			try {
				cls = classLoader.loadClass(name);
			} catch (Throwable e) {
				ParseUtilCommon.errorLog(TAG,e.getMessage(), e);
			}
		}
		return cls;
	}

	private static List<String> getUnits(String fromUser) {
		List<String> list;
		try {
			Class cls = getClass(CLASS_EMSCANNER);
			Method method = cls.getMethod("getOwnerUnits", String.class);
			list = (List<String>) method.invoke(cls, fromUser);
		} catch (Throwable e) {
			list = null;
			ParseUtilCommon.errorLog(TAG,e.getMessage(), e);
		}
		return list;
	}

	private static List<String> getUnits(String fromUser, String content,
			boolean allowPersonal) {
		List<String> list;
		try {
			Class cls = getClass(CLASS_EMSCANNER);
			Method method = cls.getMethod("getOwnerUnits", String.class,
					String.class, boolean.class);
			// Any failure, including a missing scanner class, is logged and gives null, which
			// makes parseEmail return null.
			list = (List<String>) method.invoke(cls, fromUser, content,
					allowPersonal);
		} catch (Throwable e) {
			list = null;
			ParseUtilCommon.errorLog(TAG,e.getMessage(), e);
		}
		return list;
	}
}
