/*
 * Entry point for posted push data. process runs parseInfo, which substitutes template variables,
 * then dispatch, which routes the payload by its type code to one of three dispatchers. Each
 * dispatcher posts the payload to a Handler held in a static field here. init must create those
 * handlers, and getInstance must build the dispatchers with their listeners, before process is
 * used. The engine and each dispatcher are lazy singletons, so only the first set of listeners
 * takes effect.
 */
package com.velberia.info.engine;

import android.content.Context;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.velberia.info.keys.ParamKeys;
import com.velberia.notification.PushRouter;
import com.velberia.notification.ProgressListener;
import com.velberia.notification.ToggleListener;
import com.velberia.push.PushManager2;

public class InfoEngine {
	
	public static IntentDispatcher.IntentDispatchHandler intentHandler;  // 自定义动作处理
	public static DataDispatcher.DataHandler dataHandler;              // 数据上报的处理
	public static SettingsDispatcher.SettingsHandler settingsHandler; // 通知栏设置的处理

	private static InfoEngine instance;
	private Context context; 
	private IntentDispatcher intentDispatcher; // 自定义动作处理
	private DataDispatcher dataDispatcher;     // 数据上报的处理
	public static SettingsDispatcher settingsDispatcher;       // 通知栏设置的处理
	
	/**
	 * Handlers built with the default constructor bind to the calling thread's Looper, so all
	 * three handle their messages on the thread that called init.
	 */
	public static void init(Context context) {
		intentHandler = new IntentDispatcher.IntentDispatchHandler(context);
		dataHandler = new DataDispatcher.DataHandler(context);
		settingsHandler = new SettingsDispatcher.SettingsHandler(context);
	}

	private InfoEngine(Context context, PushRouter pusher,
			ProgressListener data, ToggleListener toggle) {
		this.context = context;
		intentDispatcher = IntentDispatcher.getInstance(this.context, pusher);

		dataDispatcher = DataDispatcher
				.getInstance(this.context, data);
		settingsDispatcher = SettingsDispatcher.getInstance(this.context, toggle);

	}

	/**
	 * Not synchronized; once an instance exists, later calls ignore their arguments.
	 */
	public static InfoEngine getInstance(Context context, PushRouter pusher,
			ProgressListener data, ToggleListener toggle) {
		if (instance == null) {
			instance = new InfoEngine(context, pusher, data, toggle);
		}
		return instance;
	}

	public static InfoEngine current() {
		return instance;
	}

	public static boolean isInitialized() {
		return instance != null;
	}

	public void process(String postedInfo) {
		JSONObject info = parseInfo(postedInfo);
		dispatch(info);
	}

	/**
	 * Returns null on any JSON error. When a variables object is present, it is removed, the rest
	 * is turned into a string, each variable is substituted as raw text, and the result is parsed
	 * again.
	 */
	public JSONObject parseInfo(String postedInfo) {
		JSONObject infoObject = null;
		try {
			infoObject = new JSONObject(postedInfo);
			if (infoObject.has(ParamKeys.varsKey)) {
				JSONObject varsObject = infoObject
						.getJSONObject(ParamKeys.varsKey);
				Iterator<String> keys = varsObject.keys();
				infoObject.remove(ParamKeys.varsKey);
				String postedInfoStringBuild = infoObject.toString();
				while (keys.hasNext()) {
					String key = keys.next();
					
					// For each key, the quoted forms 'key' and "key" are first unquoted and then
					// every occurrence is replaced by the value. Example: vars {"X":"5"} with body
					// {"n":"X"} becomes {"n":X} and then {"n":5}, so n parses as the number 5. A
					// key that appears inside other text is replaced there too.
					postedInfoStringBuild = postedInfoStringBuild.replace("'" + key+"'", key).replace("\"" + key+"\"", key).replace(key, varsObject.getString(key));
				}
				infoObject = new JSONObject(postedInfoStringBuild);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			infoObject = null;
		}
		return infoObject;
	}

	/**
	 * Returns the payload object, or null if the type or payload field is missing or malformed;
	 * unlisted types are dropped but still return the payload.
	 */
	public JSONObject dispatch(JSONObject info) {
		JSONObject message = null;
		try {
			message = info.getJSONObject(ParamKeys.payloadKey);
			switch (info.getInt(ParamKeys.typeKey)) {
			// The payload wraps another posted string. The field it is read from depends on
			// whether the app is in the foreground, and the string is fed back through process
			// recursively.
			case 501:
				String data = "";
				if(PushManager2.getInstance().isAppInForeground()){
					data = message.getString("");
				}else{
					data = message.getString("");
				}
				
				if(data!=null)
					process(data);
				break;
			case 1:
				intentDispatcher.sendToHandler(message, 1);
				break;
			case 10:
			case 11:
			case 6:
			case 7: // notification
				intentDispatcher.sendToHandler(message, info.getInt(ParamKeys.typeKey));
				break;
			case 8:
			case 9:
				intentDispatcher.sendToHandler(message,
						info.getInt(ParamKeys.typeKey));
				break;
			case 502: // register
				intentDispatcher.sendToHandler(
						message,
						info.getInt(ParamKeys.typeKey));
				break;
			case 3:
				// Only type 3 reaches DataDispatcher and only type 12 reaches SettingsDispatcher;
				// every other listed type goes to IntentDispatcher with the type as Message.what.
				dataDispatcher.sendToHandler(message);
				break;
			case 12: //通知栏控制
				settingsDispatcher.sendToHandler(message);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			message = null;
		}
		return message;
	}

}
