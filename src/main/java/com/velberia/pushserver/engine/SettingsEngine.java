/*
 * Hands settings entities to MainEngine's static setting handler and turns each one into a call on
 * a SettingsInterface callback. parseEntity serializes the entity into a Bundle and posts it, so
 * the change happens later on the handler's thread, not in the caller.
 * SettingHandler.handleMessage reparses the JSON and switches on the function code. It reads
 * required fields with getInt, so a missing field aborts that message, and it fills absent
 * optional fields with null or false. The engine is a lazily created singleton, and its callback
 * is a static field fixed by the first getInstance call.
 */
package com.velberia.pushserver.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velberia.pushserver.constant.MIPushConstant;
import com.velberia.pushserver.serverinter.SettingsInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsEngine {
	private static SettingsEngine mSettingsEngine;
	/**
	 * Static so that the static SettingHandler can reach it; later getInstance callbacks are
	 * ignored.
	 */
	private static SettingsInterface mSettingsCallback;
	private Context mContext;

	private SettingsEngine(Context cox, SettingsInterface callback) {
		mContext	=	cox;
		mSettingsCallback	=	callback;
	}
	
	/**
	 * Returns the first instance created, whatever arguments are passed.
	 */
	public static SettingsEngine getInstance(Context cox, SettingsInterface callback) {
		if (mSettingsEngine == null){
			mSettingsEngine = new SettingsEngine(cox, callback);
		}
		
		return mSettingsEngine;
	}

	/**
	 * 有关设置类entity处理入口
	 *
	 */
	public JSONObject parseEntity(JSONObject entity) {
		Message msg	=	new Message();

		Bundle bundle	=	new Bundle();
		bundle.putString(MIPushConstant.BUNDLE_KEY, entity.toString());
		msg.setData(bundle);
		// MainEngine.initHandler must run first. Otherwise this throws a NullPointerException,
		// which MainEngine.parseBean does not catch.
		MainEngine.mSettingHandler.sendMessage(msg);

		return entity;
	}

	public static class SettingHandler extends Handler {
		private Context	mContext;

		public SettingHandler(Context cox) {
			mContext	=	cox;
		}

		public void handleMessage(Message msg) {
			String strEntity	= msg.getData().getString(MIPushConstant.BUNDLE_KEY);

			try {
				JSONObject entity = new JSONObject(strEntity);

				// Unknown function codes fall to the default case and are ignored.
				switch (entity.getInt(MIPushConstant.SettingClass.FUNC)) {
				case MIPushConstant.SettingClass.FUNC_COMMONSET:
					// Type and value are required; if either is missing, getInt throws and the
					// callback is not called. isForce defaults to false.
					mSettingsCallback.changeCommonSet(
							entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_TYPE),
							entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE),
							entity.has(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE) ?	entity.getBoolean(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE)	:	false);
					break;

				case MIPushConstant.SettingClass.FUNC_ACCOUNTSET:
					// Domain and protocol are optional and passed as null when absent. Type, value
					// and the isForce default follow the common-set rules.
					mSettingsCallback
							.changeAccountSet(
									entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_TYPE),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_DOMAIN)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_DOMAIN)	:	null),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_PROTOCOL)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_PROTOCOL)	:	null),
									entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE),
									entity.has(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE)	?	entity.getBoolean(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE)	:	false);
					break;

				case MIPushConstant.SettingClass.FUNC_EXTENSESET:
					// Same as account set, plus an optional extra parameter that is null when
					// absent.
					mSettingsCallback
							.changeExtense(
									entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_TYPE),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_DOMAIN)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_DOMAIN)	:	null),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_PROTOCOL)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_PROTOCOL)	:	null),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_EXTPARAM)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_EXTPARAM)	:	null),
									entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE),
									entity.has(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE)	?	entity.getBoolean(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE)	:	false);
					break;

				case MIPushConstant.SettingClass.FUNC_HIDDENSET:
					// Same field rules as the extense case.
					mSettingsCallback
							.changeHiddenSet(
									entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_TYPE),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_DOMAIN)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_DOMAIN)	:	null),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_PROTOCOL)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_PROTOCOL)	:	null),
									(entity.has(MIPushConstant.SettingClass.FUNC_PARAM_EXTPARAM)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_EXTPARAM)	:	null),
									entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE),
									entity.has(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE)	?	entity.getBoolean(MIPushConstant.SettingClass.FUNC_PARAM_ISFORCE)	:	false);
					break;

				case MIPushConstant.SettingClass.FUNC_GMAILPROXY_REFRESH:
					mSettingsCallback.refreshGmailProxy();
					break;

				case MIPushConstant.SettingClass.FUNC_EMAILADDRESS:
					// Passes null when no email address field is present.
					mSettingsCallback
							.receiveMIPushmailRemind(entity
									.has(MIPushConstant.SettingClass.FUNC_PARAM_EMAILADDRESS)	?	entity.getString(MIPushConstant.SettingClass.FUNC_PARAM_EMAILADDRESS)	:	null);
					break;

				case MIPushConstant.SettingClass.FUNC_GMAIL_SWITCH_SERVER:
					// Skipped entirely when value is absent. Otherwise any value above zero means
					// on: 1 gives true, while 0 or -1 give false. The version type, when present,
					// selects the two-argument overload.
					if (entity.has(MIPushConstant.SettingClass.FUNC_PARAM_VALUE)) {
						if (entity.has(MIPushConstant.SettingClass.FUNC_PARAM_VERSION_TYPE)) {
							mSettingsCallback
									.setSwitchFromServer(entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE) <= 0 ? false
											: true, entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VERSION_TYPE));
						} else {
							mSettingsCallback
							.setSwitchFromServer(entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE) <= 0 ? false
									: true);
						}
					}
					break;

				case MIPushConstant.SettingClass.FUNC_MOBADS_ENABLE:
					// Same presence check and above-zero rule as the server switch.
					if (entity.has(MIPushConstant.SettingClass.FUNC_PARAM_VALUE)) {
						mSettingsCallback
								.setMobAdsSwitch(entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE) <= 0 ? false
										: true);
					}
					break;

				case MIPushConstant.SettingClass.FUNC_MOBADS_USE_AGG:
					// Same presence check and above-zero rule as the server switch.
					if (entity.has(MIPushConstant.SettingClass.FUNC_PARAM_VALUE)) {
						mSettingsCallback
								.setMobAdsUseAgg(entity.getInt(MIPushConstant.SettingClass.FUNC_PARAM_VALUE) <= 0 ? false
										: true);
					}
					break;
				

				default:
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
