/*
 * Hands promotion entities from the caller's thread to MainEngine's static promotion handler,
 * which reports feedback state to a callback. parseEntity serializes the entity into a Bundle and
 * posts it. PromotionHandler.handleMessage rebuilds the JSON, reads the function code and calls
 * the callback. The engine is a lazily created singleton, and the callback is a static field set
 * only when that instance is first built. getInstance must therefore run before any message is
 * handled.
 */
package com.velberia.pushserver.engine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velberia.pushserver.constant.MIPushConstant;
import com.velberia.pushserver.serverinter.PromotionInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionEngine {
	private static PromotionEngine mPromotionEngine;
	/**
	 * Static so that the static nested handler can reach it; it is fixed by the first getInstance
	 * call.
	 */
	private static PromotionInterface mPromotionCallback;
	private Context mContext;

	private PromotionEngine(Context cox, PromotionInterface callback) {
		mContext	=	cox;
		mPromotionCallback	=	callback;
	}

	public static PromotionEngine getInstance(Context cox, PromotionInterface callback) {
		if (mPromotionEngine == null) {
			mPromotionEngine = new PromotionEngine(cox, callback);
		}

		return mPromotionEngine;
	}

	/**
	 * 有关推广类entity处理入口
	 * 
	 */
	public JSONObject parseEntity(JSONObject entity) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// The entity crosses threads as a JSON string because a Bundle carries strings, not
		// JSONObject.
		bundle.putString(MIPushConstant.BUNDLE_KEY, entity.toString());
		msg.setData(bundle);
		// Requires MainEngine.initHandler to have run first; otherwise this field is null.
		MainEngine.mPromotionHandler.sendMessage(msg);	
		
		// Returns before the handler has processed anything.
		return entity;
	}

	public static class PromotionHandler extends Handler {
		private Context mContext;

		public PromotionHandler(Context cox) {
			mContext = cox;
		}

		public void handleMessage(Message msg) {
			String strEntity = msg.getData().getString(
					MIPushConstant.BUNDLE_KEY);

			try {
				JSONObject entity = new JSONObject(strEntity);

				// Function codes other than feedback-new-message are ignored.
				switch (entity.getInt(MIPushConstant.PromotionClass.FUNC)) {
				case MIPushConstant.PromotionClass.FUNC_FEEDBACK_NEW_MESSAGE:					
					// The flag is true only when the parameter equals the
					// FUNC_FEEDBACK_NEW_MESSAGE constant itself; any other value gives false.
					mPromotionCallback
							.setNewMessageOfMrMail((entity.getInt(
									MIPushConstant.PromotionClass.FUNC_PARAM_NEW_FEEDBACK_MESSAGE) == MIPushConstant.PromotionClass.FUNC_FEEDBACK_NEW_MESSAGE) ? true
									: false);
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
