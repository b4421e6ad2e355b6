/*
 * Picture ad that loads the AdData JSON fields, then its own picture URL.
 */
package com.velberia.email;

import org.json.JSONObject;

public class PicAd extends AdData{

	protected String picUrl;
	public void loadFromJson(JSONObject
			adJson){
		super.loadFromJson(adJson);
		// optString does not throw when the key is absent.
		this.picUrl = adJson.optString("picUrl");
	}
	public String getPicUrl() {
		return picUrl;
	}
	
}
