package cn.com.xy.sms.sdk.dex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the classes of the parser library by name. The parsers are built into the app, so they
 * come from the app's own class loader; no parser jar is loaded at run time.
 */
public class DexUtil {

	private static final Map<String, Class> CLASSES = new ConcurrentHashMap<String, Class>();

	/**
	 * Looks the class up in classMap (or, when that is null, in this util's own cache) and loads
	 * and remembers it on a miss. Returns null when no such class exists.
	 */
	public static Class getClassBymap(Map<String, Class> classMap, String className) {
		Map<String, Class> map = classMap != null ? classMap : CLASSES;
		Class cls = map.get(className);
		if (cls == null) {
			try {
				cls = Class.forName(className, true, getDexClassLoader());
				map.put(className, cls);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return cls;
	}

	public static ClassLoader getDexClassLoader() {
		return DexUtil.class.getClassLoader();
	}
}
