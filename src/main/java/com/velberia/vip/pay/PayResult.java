/*
 * Holds a payment SDK result as status, result and memo strings. It is built from the SDK's result
 * map and turned back into JSON or readable text.
 */
package com.velberia.vip.pay;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果封装
 * 
 */
public class PayResult {

	public String resultStatus;
	public String result;
	public String memo;

	public PayResult() {
	}

	/**
	 * Only the three known keys are copied and others are ignored. A null map leaves every field
	 * null.
	 */
	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}

		for (String key : rawResult.keySet()) {
			if (TextUtils.equals(key, "resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (TextUtils.equals(key, "result")) {
				result = rawResult.get(key);
			} else if (TextUtils.equals(key, "memo")) {
				memo = rawResult.get(key);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo
				+ "};result={" + result + "}";
	}

	/**
	 * A null result gives null. Null fields are left out of the JSON, because put with a null
	 * value removes the key.
	 */
	public static String toJson(PayResult result) {
		String jsonString = null;
		if (result == null) {
			return jsonString;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("resultStatus", result.getResultStatus());
			jsonObject.put("memo", result.getMemo());
			jsonObject.put("result", result.getResult());
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
}
