package cn.com.xy.sms.sdk.Iservice;

import android.content.Context;

import org.json.JSONObject;

/**
 * An action a parsed message offers, carried out on the user's request.
 */
public interface IActionService {

	boolean doAction(Context context, String actionType, JSONObject actionParams) throws Throwable;
}
