/*
 * Relays notification-setting commands to a ToggleListener through InfoEngine.settingsHandler.
 * sendToHandler puts the JSON string in a Message bundle, and handleMessage parses it back and
 * acts on code 1 only. The listener sits in a static field that the first getInstance call sets.
 */
package com.velberia.info.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.velberia.notification.ToggleListener;

public class SettingsDispatcher {
	private static SettingsDispatcher instance;
	private Context context;
	private static ToggleListener settingsActions;

	private SettingsDispatcher(Context context, ToggleListener settingsActions) {
		this.context = context;
		this.settingsActions = settingsActions;
	}

	/**
	 * Lazy singleton that is not synchronized; later calls ignore their arguments.
	 */
	public static SettingsDispatcher getInstance(Context context,
			ToggleListener settingsActionsHandler) {
		if (instance == null) {
			instance = new SettingsDispatcher(context, settingsActionsHandler);
		}
		return instance;
	}

	public JSONObject sendToHandler(JSONObject data) {
		Message handleMsg = new Message();

		Bundle bundle = new Bundle();
		bundle.putString("entity", data.toString());

		handleMsg.setData(bundle);
		InfoEngine.settingsHandler.sendMessage(handleMsg);
		return data;
	}

	public static class SettingsHandler extends Handler {
		private Context context;

		public SettingsHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {

			String payload = msg.getData().getString("entity");
			try {
				JSONObject data = new JSONObject(payload);
				// Only code 1 is handled. Its flag is true only for exactly 1, so 2 or 0 give
				// false. JSON errors and listener exceptions are caught and printed.
				switch (data.getInt("")) {
				case 1:
					settingsActions.onEnabledChanged(data.getInt("") == 1 ? true : false);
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
