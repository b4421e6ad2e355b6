/*
 * Parses one named skin group, building a SkinItem for each entry of emailSkinResults. A null json
 * leaves skins null, while a missing results array gives an empty list.
 */
package com.velberia.skin.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinListResponse {
  
	public int id;
	public String name;
	
	public List<SkinItem> skins;

	public SkinListResponse() {
		
	}
	
	public SkinListResponse(JSONObject json) {
		if (json != null) {
			
			id = json.optInt("id", -1);
			name = json.optString("name");
			
			JSONArray results = json.optJSONArray("emailSkinResults");
			int cnt = results == null ? 0 : results.length();
			
			skins = new ArrayList<SkinItem>();
			for (int i = 0; i < cnt; i++) {
				JSONObject result = results.optJSONObject(i);
				SkinItem skin = new SkinItem(result);
				skins.add(skin);
			}
			
			// Pad with an empty item so the list has an even count
			if ((skins.size() & 1) == 1) {
				// With 3 parsed entries, a fourth blank item is added; it has id -1 and a null
				// packageName, which sets it apart from real skins.
				skins.add(new SkinItem());
			}
			
		}
		
	}


}
