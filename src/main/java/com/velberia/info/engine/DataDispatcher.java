/*
 * Relays report data from the engine to a ProgressListener. sendToHandler turns a JSON object into
 * a string and puts it in a Message bundle under "entity", then posts it to the static
 * InfoEngine.dataHandler. That handler's handleMessage parses the string back and picks one
 * listener callback from an integer code. The listener sits in a static field that the first
 * getInstance call sets, so InfoEngine.init and getInstance must both run before any message is
 * sent or handled.
 */
package com.velberia.info.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.velberia.notification.ProgressListener;

public class DataDispatcher {
	private static DataDispatcher instance;
	private Context context;
	/**
	 * Static so that the nested static DataHandler can reach it without an enclosing instance; the
	 * constructor assigns it.
	 */
	private static ProgressListener dataActions;

	private DataDispatcher(Context context, ProgressListener dataActions) {
		this.context = context;
		this.dataActions = dataActions;
	}

	/**
	 * Lazy singleton that is not synchronized: later calls return the first instance and ignore
	 * their arguments, so the first listener passed stays in use.
	 */
	public static DataDispatcher getInstance(Context context, ProgressListener dataActionsHandler) {
		if (instance == null) {
			instance = new DataDispatcher(context, dataActionsHandler);
		}
		return instance;
	}

	/**
	 * Returns its argument unchanged; the callback runs later, asynchronously, on the Looper that
	 * InfoEngine.dataHandler was bound to.
	 */
	public JSONObject sendToHandler(JSONObject data) {
		Message handleMsg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("entity", data.toString());
		handleMsg.setData(bundle);
		InfoEngine.dataHandler.sendMessage(handleMsg);
		return data;
	}

	public static class DataHandler extends Handler {
		private Context context;

		public DataHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			String payload = msg.getData().getString("entity");
			try {
				JSONObject data = new JSONObject(payload);
				// Codes 1 to 9 each map to one listener callback, and any other code is ignored.
				// Optional fields fall back to false or null when absent. A missing required int
				// throws JSONException, which is caught below, so a malformed message is only
				// printed.
				switch (data.getInt("")) {
				case 1:
					dataActions.onProgress(
							data.getInt(""),
							data.getInt(""),
							data.has("") ? data
									.getBoolean("") : false);
					break;
				case 2:
					dataActions.onEvent(
							data.getInt(""),
							data.has("") ? data
									.getString("") : null,
							data.has("") ? data
									.getString("") : null,
							data.getInt(""),
							data.has("") ? data
									.getBoolean("") : false);
					break;
				case 3:
					dataActions.onResult(
							data.getInt(""),
							data.has("") ? data
									.getString("") : null,
							data.has("") ? data
									.getString("") : null,
							data.has("") ? data
									.getString("") : null,
							data.getInt(""),
							data.has("") ? data
									.getBoolean("") : false);
					break;
				case 4:
					dataActions.onFailure(
							data.getInt(""),
							data.has("") ? data
									.getString("") : null,
							data.has("") ? data
									.getString("") : null,
							data.has("") ? data
									.getString("") : null,
							data.getInt(""),
							data.has("") ? data
									.getBoolean("") : false);
					break;
				case 5:
					dataActions.onStart();
					break;
				case 6:
					if(data.has("")){
						if(data.has("")){
							// Any value above zero gives true, so 0 or a negative value gives
							// false.
							dataActions.onStatus(data.getInt("")>0?true:false, data.getInt(""));
						}else{
							dataActions.onSwitch(data.getInt("")>0?true:false);
						}
					}
					break;
				case 7:
					dataActions.onMessage(data.has("") ? data.getString("") : null);
					break;
				case 8:
					if(data.has("")){
						dataActions.onVisibility(data.getInt("")>0?true:false);
					}
					break;
				case 9:
					if(data.has("")){
						dataActions.onEnableChanged(data.getInt("")>0?true:false);
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	}


}
