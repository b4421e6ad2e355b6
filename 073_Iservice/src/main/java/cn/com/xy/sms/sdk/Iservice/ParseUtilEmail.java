/*
 * Email bodies are parsed with rule sets held in classes that are looked up by name at run time. A
 * scanner class maps a sender to unit names, and each unit names a class whose getRecerJson output
 * ParseHtmlUtil turns into RecHtmlData. The first unit that gives a non-empty result wins. init
 * fills a per-class cache of these rule sets ahead of time, and initMt serves both as the running
 * flag and as the monitor that parseEmail and other init callers wait on for up to 20 seconds.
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
	public final static String PACKAGE_NAME = ParseUtilCommon.class.getPackage().getName()+".";
	final static String CLASS_NAME_PRE = PACKAGE_NAME+"ParseEmail";
	final static String CLASS_EMSCANNER = PACKAGE_NAME+"EmailScanner";
	final static String CLASS_PARSE_UTIL_EMAIL_MAPPING = PACKAGE_NAME+"ParseUtilEmailMapping";;
	/**
	 * Keyed by the loaded Class object; a synchronized map because init writes entries while
	 * parseEmail reads them.
	 */
	static Map<Class, RecHtmlData> cached = Collections.synchronizedMap(new HashMap<Class, RecHtmlData>());
	/**
	 * True only while an init run is in progress; it is set by compareAndSet and cleared with
	 * notifyAll in init's finally block.
	 */
	static AtomicBoolean initMt = new AtomicBoolean(false);
	/**
	 * Set once an init run finishes without throwing; nothing here sets it back to false.
	 */
	static boolean inited = false;
	public static Map<String, Object> parseEmail(String fromUser,String content,Map<String, String> extend) {
        try {
        	// A failed lookup is logged by getUnits and comes back as null, so like an empty list
        	// it returns null before the content is touched.
        	List<String> units = getUnits(fromUser);
        	if(units==null || units.isEmpty()){
        		return null;
        	}
        	boolean hf = false;
        	// Uses indexOf > 0, so a tag at index 0 does not count: content that is just "</div>"
        	// is treated as plain text. Null content throws here and the catch below returns null.
        	if(content.indexOf("</html>")>0 || content.indexOf("</body>")>0
        			|| content.indexOf("</HTML>")>0 || content.indexOf("</BODY>")>0
        			|| content.indexOf("</div>")>0 || content.indexOf("</DIV>")>0){
        		hf = true;
        	}
        	// plain text: wrap each line in a div so it can be parsed as html
        	if(!hf){
    			StringReader sr = new StringReader(content);
    			BufferedReader br = new BufferedReader(sr);
    			String line = br.readLine();
    			StringBuilder sb = new StringBuilder();
    			while(line!=null){
    				if(!hf){
    					sb.append("<div>").append(line).append("</div>");
    				}
    				else{
    					sb.append(line);
    				}
    				line = br.readLine();
    			}
    			content = sb.toString();
    		}
        	Map<String, Object> resultMap = null;
        	for (String unit : units) {
				// Units are tried in list order, and a class that fails to load is skipped.
				Class cls = getClass(CLASS_NAME_PRE+unit);
				if(cls!=null){
					RecHtmlData data = cached.get(cls);
					if(data==null){
						// wait for a running init to fill the cache
						if(initMt.get()){
							synchronized (initMt) {
								if(initMt.get()){
									// Waits at most 20 seconds, then reads the cache again whether
									// it was woken or timed out.
									initMt.wait(20000);
								}
							}
						}
						data = cached.get(cls);
						if(data==null){
							// With no cached entry, the rule JSON is fetched and converted for
							// this call only and is not stored in cached.
							Method m = cls.getMethod("getRecerJson");
							String json = (String)m.invoke(cls);
							if(json!=null){
								data = ParseHtmlUtil.getRecer(json);
							}
						}
					}
					// data can still be null here if getRecerJson returned null.
					resultMap = ParseHtmlUtil.parse(fromUser, content, extend, data);
					if(resultMap!=null && !resultMap.isEmpty()){
						break;
					}
				}
			}
			// Null or empty when no unit matched, in which case the last unit's result is
			// returned.
			return resultMap;
        } catch (Throwable e) {
        	ParseUtilCommon.errorLog("parseEmail", e.getMessage(),e);
        }
        return null;
	}
	public static boolean initAll(){
		return init(null);
	}
	public static boolean init(Set<String> cts){
		// Only the thread that flips the flag from false to true loads anything; the others take
		// the waiting branch.
		if(initMt.compareAndSet(false, true)){
    		try {
    			initClass();
				// A scanner class that cannot be found makes this throw; the catch logs it and
				// leaves inited as it was.
				Map<String, List<String>> ownerunits = getAllUnits();
				Set<String> scanUnits = scanUnits(cts, ownerunits);
				for (String unit : scanUnits) {
					Class cls = getClass(CLASS_NAME_PRE+unit);
					if(cls!=null){
						RecHtmlData data = cached.get(cls);
						if(data==null){
							Method m = cls.getMethod("getRecerJson");
							String json = (String)m.invoke(cls);
							if(json!=null){
								data = ParseHtmlUtil.getRecer(json);
								// A unit whose JSON is null gets no entry, so parseEmail fetches
								// it again on every call.
								cached.put(cls, data);
							}
						}
					}
				}
				inited = true;
			} catch (Throwable e) {
				ParseUtilCommon.errorLog("parseEmail", e.getMessage(), e);
			}
    		finally
			{
    			// Clearing the flag and notifying under the lock that waiters check it with means
    			// no waiter misses the wake-up.
    			synchronized (initMt) {
					initMt.set(false);
					initMt.notifyAll();
				}
			}
			// Returns the shared flag, so once any run has succeeded, later failing runs still
			// report true.
			return inited;
    	}
		else{
			// another thread is initializing: wait for it to finish
			synchronized (initMt) {
				try {
					if(initMt.get()){
						initMt.wait(20000);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return false;
				}
				// This returns true even when the other thread's init failed.
				return !initMt.get();
			}
		}
	}
	public static void cleanCache(){
		cached.clear();
	}
	private static void initClass(){
		try {
			Class<?> forName = getClass(CLASS_PARSE_UTIL_EMAIL_MAPPING);
			if(forName!=null){
				Method method = forName.getMethod("packedGroupService",String.class);
				method.invoke(forName, "");
			}
		} catch (Throwable e) {
			ParseUtilCommon.errorLog("parseEmail", "initClass error:"+e.getMessage(), e);
		}
	}
	private static Map<String, List<String>> getAllUnits() throws Throwable {
		Class meClass = getClass(CLASS_EMSCANNER);
		Method method = meClass.getMethod("getAllUnits");
		Map<String, List<String>> ownerunits = (Map<String, List<String>>) method.invoke(meClass);
		return ownerunits;
	}
	static Set<String>  scanUnits(Set<String> cts, Map<String, List<String>> ownerunits){
		// A null or empty cts selects every owner key, which makes init scan all units.
		Set<String> unset = cts==null || cts.isEmpty() ? ownerunits.keySet() : cts;
		Set<String> sunset = new HashSet<String>();
		for (String temp : unset) {
			// Keys are matched in lower case; a name without an entry is skipped.
			List<String> l = ownerunits.get(temp.toLowerCase());
			if(l!=null){
				sunset.addAll(l);
			}
		}
		return sunset;
	}
	public static boolean canRec(String fromUser,Map<String, Object> extend) {
		try {
			Map<String, List<String>> m = getAllUnits();
			if(m!=null && fromUser!=null){
				// The result depends only on whether the lower-cased sender is a key; extend is
				// never read.
				return m.containsKey(fromUser.toLowerCase());
			}
		} catch (Throwable e) {
			ParseUtilCommon.errorLog("parseEmail", e.getMessage(), e);
		}
		return false;
	}
	private static Class getClass(String clsName){
		// Lookup order is DexUtil's class map, then the dex class loader, then this class's own
		// loader; a load failure is logged and gives null.
		Class forName = DexUtil.getClassBymap(null, clsName);
		if(forName==null){
			ClassLoader classLoader = DexUtil.getDexClassLoader();
			if(classLoader==null){
				classLoader = ParseUtilEmail.class.getClassLoader();
			}
			try {
				forName = classLoader.loadClass(clsName);
			} catch (Throwable e) {
				ParseUtilCommon.errorLog("parseEmail", e.getMessage(), e);
			}
		}
		return forName;
	}
	private static List<String> getUnits(String fromUser) {
		List<String> l = null;
		try {
			Class meClass = getClass(CLASS_EMSCANNER);
			Method method = meClass.getMethod("getOwnerUnits", String.class);
			l = (List<String>) method.invoke(meClass, fromUser);
		} catch (Throwable e) {
			ParseUtilCommon.errorLog("parseEmail", e.getMessage(),e);
		}
		return l;
	}
}
