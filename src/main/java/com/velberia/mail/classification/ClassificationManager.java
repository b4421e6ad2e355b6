/*
 * Scores a piece of text against keyword lists grouped into classes and returns the code of the
 * class whose keywords hit most often. The class data is a JSON document fetched from a sync
 * endpoint, parsed into the shared store and cached raw in a file so later runs can parse it
 * without the network; a second small file keeps the time of the last successful sync. classify
 * drives everything: it starts a background sync when the data is older than a day, parses the
 * cached file lazily, and returns a fixed default code while a sync is in flight. classify and the
 * sync thread both lock the store's monitor while changing its items.
 */
package com.velberia.mail.classification;

import android.content.Context;
import android.util.Log;

import com.velberia.email.logger.LogUtils;
import com.velberia.mail.classification.model.ClassDetail;
import com.velberia.mail.classification.model.ClassInfo;
import com.velberia.mail.classification.model.ClassTag;
import com.velberia.mail.classification.model.ClassifyResult;
import com.velberia.mail.net.FileStorage;
import com.velberia.mail.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassificationManager {

	/**
	 * Created by the first getInstance call and returned unchanged to every later call.
	 */
	private static ClassificationManager instance;
	
	Context context;
	
	private static String baseUrl = "https://app.mailservice.example/mail-api/v2";
	private static String logTag = "Classification_Analysis";
	/**
	 * Returned whenever no scoring happens: during a sync, or when the store or its item list is
	 * null. Its value matches the code given to the fallback class in findOtherClass.
	 */
	private static Integer defaultCode = 4;
	
	private String dataFileName = "classData";
	private String configFileName = "classDataConfig";
	
	/**
	 * Holds the parsed classes and the timestamp of the data they came from; a timestamp that is
	 * not positive makes classify parse the cached file.
	 */
	private ClassifyResult store = null;
	private long serverTimestamp = 0;
	private long localTimestamp = 0;
	private long lastUpdateTime = 0;
	/**
	 * 24 hours in milliseconds (86,400,000); refreshIfExpired starts a sync once more than this
	 * has passed since lastUpdateTime.
	 */
	private long updateIntervalMillis = 60 * 60 * 24 * 1000;
	/**
	 * Set on the calling thread before the sync thread starts and cleared in syncFromNet's finally
	 * block; volatile so classify on other threads sees each change.
	 */
	private volatile boolean syncing = false;
	
	/**
	 * Raw JSON of the last load or sync; saveClassJson writes this exact text to the cache file.
	 */
	private String classJson;
	
	private ClassificationManager(Context context) {
		this.context = context;
		// Only restores lastUpdateTime; a missing or unreadable config leaves it at 0, so the
		// first classify call finds the data expired and starts a sync.
		loadConfig();
		if (store == null) {
			store = new ClassifyResult();
		}
	}
	
	/**
	 * The context passed on the first call is the one kept; contexts passed later are ignored.
	 */
	public static ClassificationManager getInstance(Context context) {
		if (instance == null) {
			instance = new ClassificationManager(context);
		}
		return instance;
	}
	
	/**
	 * Parses the first string in the cache file into the store, adding its classes to whatever the
	 * store already holds. An empty read or any parse error clears the store and starts a network
	 * sync instead; text containing the "-ERR:" marker is only logged and leaves the store
	 * unchanged.
	 */
	private void loadFromLocal() {
				try {
					List<String> files = FileStorage.loadStrings(context, dataFileName);
					if (files.size() > 0) {
						classJson = files.get(0);
						if (classJson.indexOf("-ERR:") > -1) {
							LogUtils.e(logTag, "loadClassificationFromLocal readJson Exception" + classJson);
						} else {
							JSONObject jsonObject = new JSONObject(classJson);
							localTimestamp = jsonObject.getLong("timeStamp");
							store.setTimestamp(localTimestamp);
							parseClassifications(jsonObject);
						}
					} else {
						store.clear();
						// When reached from classify this runs inside synchronized(store), so the
						// sync thread can only replace the data after that classify call releases
						// the lock.
						startSync();
					}
					
				} catch (Exception e) {
					LogUtils.e(logTag, e, "loadClassificationFromLocal parseObject Exception");
					store.clear();
					startSync();
				}
		
	}
	
	/**
	 * Posts the store's timestamp as lastTime. Data is replaced and cached only when the server
	 * timestamp is newer; an equal or older one keeps the current data but still counts as a
	 * successful check, so lastUpdateTime is advanced and saved. A "-ERR:" response changes
	 * nothing, leaving lastUpdateTime old so the next classify tries again.
	 */
	private void syncFromNet() {
		try {
			String syncUrl = baseUrl + "/email/classification/sync";
			HttpUtils client = HttpUtils.getInstance(context);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("lastTime", String.valueOf(store.getTimestamp())));
			classJson = client.postWithAppKey(syncUrl, params);
			
			if (classJson.indexOf("-ERR:") > -1) {
				LogUtils.e(logTag, "syncClassificationFromNet GetRequest Exception" + classJson);
			} else {
				JSONObject jsonObject = new JSONObject(classJson);
				serverTimestamp = jsonObject.getLong("timeStamp");
				synchronized (store) {
					// Example: store at 1000 and server at 1200 replaces the data; server at 1000
					// leaves it as is.
					if (store.getTimestamp() < serverTimestamp) {
						store.clear();
						store.setTimestamp(serverTimestamp);
						parseClassifications(jsonObject);
						saveClassJson();
					}
				}
				
				lastUpdateTime = System.currentTimeMillis();
				saveConfig();
			}

		} catch (Exception e) {
			// Any exception from the request or from parsing clears the store's data.
			synchronized (store) {
				store.clear();
			}
			LogUtils.e(logTag, e, "syncClassificationFromNet parseObject Exception");
		} finally {
			// Runs on success and failure alike, so classify resumes scoring once this attempt
			// ends.
			syncing = false;
		}
		
	}
	
	private void startSync() {
		// Set before the thread starts so a classify call racing with the new thread already sees
		// the sync in progress.
		syncing = true;
		new Thread(new Runnable()
        {
            @Override
            public void run()
            {
            	syncFromNet();
            }

        }).start();
	}
	
	/**
	 * Adds one ClassInfo per list entry, with its tag (code and name) and keyword details (id,
	 * keyword, weight). It never clears the store, which is why syncFromNet clears it first; a
	 * missing key or wrong type throws JSONException part way, with earlier entries already added.
	 */
	private void parseClassifications(JSONObject jsonObject) throws JSONException {
		JSONArray jsonItems = jsonObject.getJSONArray("emailClassificationDetailResultList");
		for (int i = 0; i < jsonItems.length(); i++) {
			JSONObject jsonItem = (JSONObject) jsonItems.get(i);
			JSONObject jsonTag;
			JSONArray jsonDetails;
			ClassInfo item = new ClassInfo();
			jsonTag = jsonItem.getJSONObject("emailClassificationBvo");
			
			Integer code = jsonTag.getInt("code");
			String name = jsonTag.getString("name");
			ClassTag tag = new ClassTag();
			tag.setName(name);
			tag.setCode(code);
			item.setTag(tag);
			
			jsonDetails = jsonItem.getJSONArray("emailClassificationKeysBvoList");
			for (int n = 0; n < jsonDetails.length(); n++) {
				JSONObject jsonDetail = (JSONObject) jsonDetails.get(n);
				long id = jsonDetail.getLong("id");
				String keyword = jsonDetail.getString("name");
				Integer weight = jsonDetail.getInt("weight");
				ClassDetail detail = new ClassDetail();
				detail.setName(keyword);
				detail.setWeight(weight);
				detail.setId(id);
				item.getDetails().add(detail);
			}
			store.getItems().add(item);
		}
	}
	
	/**
	 * A missing file or bad JSON is logged and leaves lastUpdateTime unchanged.
	 */
	private void loadConfig() {
		try {
			List<String> files = FileStorage.loadStrings(context, configFileName);
			if (files.size() > 0) {
				String jsonStr = files.get(0);
				JSONObject configJson = new JSONObject(jsonStr);
				lastUpdateTime = configJson.getLong("lastUpdateMillis");
			}
			
		} catch (Exception e) {
			Log.e(logTag, "loadConfigFile parseObject Exception" + e.getMessage());
		}
	}
	
	/**
	 * Overwrites the config file; write errors inside FileStorage are only printed, not reported
	 * here.
	 */
	private void saveConfig() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastUpdateMillis", lastUpdateTime);

            String jsonStr = jsonObject.toString();
            FileStorage.saveStrings(context, jsonStr, configFileName, false);
        } catch (Exception e) {
            Log.e(logTag, "saveConfigFile parseObject Exception" + e.getMessage());
        }
	}
	
	private void saveClassJson() {
        FileStorage.saveStrings(context, classJson, dataFileName, false);
	}
	
	/**
	 * Starts from the fallback class and walks every class, switching only on a strictly higher
	 * getTotal(), so ties keep the earlier candidate and text with no hits yields the fallback
	 * code. Example: totals fallback 0, A 3, B 3 give A's code.
	 */
	private Integer pickDefaultCode() {
		ClassInfo defaultItem = findOtherClass();
		Integer result;
		if (defaultItem == null) {
			result = defaultCode;
		} else {
			Log.i(logTag, "---default-class:" + defaultItem.getTag().getName() + " code:" + defaultItem.getTag().getCode() + " hitcounts:" + defaultItem.getTotal() + "----");
			for (ClassInfo item : store.getItems()) {
				Log.i(logTag, "----class:" + item.getTag().getName() + " code:" + defaultItem.getTag().getCode() + " hitcounts:" + item.getTotal() + "----");
				defaultItem = item.getTotal() > defaultItem.getTotal() ? item : defaultItem;
			}
			result = defaultItem.getTag().getCode();
		}
		return result;
	}
	
	// Finds the fallback "other" class, creating it when the store lacks one
	private ClassInfo findOtherClass() {
		// Matched by exact, case-sensitive name.
		String defaultName = "其他信息";
		ClassInfo defaultClass = null;
		for (ClassInfo item : store.getItems()) {
			if (item.getTag().getName().equals(defaultName)) {
				defaultClass = item;
				break;
			}
		}
		
		if (defaultClass == null) {
			defaultClass = new ClassInfo();
			ClassTag tag = new ClassTag();
			tag.setName(defaultName);
			tag.setCode(4);
			defaultClass.setTag(tag);
			// Added to the store's items, so later calls find it instead of adding another until
			// the store is cleared.
			store.getItems().add(defaultClass);
		}
		
		return defaultClass;
	}
	
	
	/**
	 * Counts non-overlapping, case-insensitive matches by cutting the source after each match.
	 * Example: "ab" in "xAbab" becomes "xabab", matches at 1 leaving "ab", then at 0 leaving "",
	 * giving 2; "aa" in "aaa" gives 1.
	 */
	private Integer countOccurrences(String search, String source) {
		int result = 0;
		String s = search.toLowerCase();
		String ss = source.toLowerCase();
		while (ss.indexOf(s) != -1) {
			result++;
			ss = ss.substring(ss.indexOf(s) + s.length());
		}
		return result;
	}
	
	private void refreshIfExpired() {
		// Uses wall-clock time, so a clock set back before lastUpdateTime gives a negative
		// difference and no sync.
		long timeDifferenceMillis = System.currentTimeMillis() - lastUpdateTime;
        boolean expired = timeDifferenceMillis > updateIntervalMillis;
        if (expired) {
        	startSync();
        }
	}
	
	/**
	 * Every keyword count is reset to 0 before the occurrences in text are added, so counts
	 * reflect only the text of this call.
	 */
	public Integer classify(String text) {
		if (syncing) {
			return defaultCode;
		}
		
		refreshIfExpired();
		if (store == null || store.getItems() == null) {
			return defaultCode;
		}
		synchronized (store) {
			// A timestamp that is not positive is treated as data not yet loaded.
			if (store.getTimestamp() <= 0) {
				loadFromLocal();
			}
			for (ClassInfo item : store.getItems()) {
				// Classes without a detail list add no counts.
				if (item.getDetails() == null) continue;
				for (ClassDetail detail : item.getDetails()) {
					detail.setCount(0);
					detail.addCount(countOccurrences(detail.getName(), text));
				}
			}
			
			return pickDefaultCode();
		}
	}
	
	/**
	 * Runs loadFromLocal on the caller's thread, with the same sync-on-empty-or-failure behaviour.
	 */
	public void reload() {
		loadFromLocal();
	}
	
	public String getVersion() {
		return "1.7.13";
	}
}
