/*
 * Holds one skin catalog entry parsed from server JSON, plus client state (downloadState,
 * isCurrent, isDeleted) that SkinUtils fills in later. The nested SkinVersion parses dotted
 * version strings and orders them by major, then minor, then patch. Any string that is empty, not
 * three parts, or not numeric falls back to 1.0.0, which ranks below DEFAULT_VERSION 1.0.1.
 */
package com.velberia.skin.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkinItem implements Serializable {  
  
	/**
	 * The static block sets these to 0 and 1; downloadState holds one of them.
	 */
	public static int SKIN_STATE_NOT_DOWNLOADED;
	public static int SKIN_STATE_DOWNLOADED;
	
	/**
	 * The patch is set to 1 after construction, so this differs from the 1.0.0 that reset gives.
	 */
	public static final SkinVersion DEFAULT_VERSION = new SkinVersion();
	static {
		DEFAULT_VERSION.major = 1;
		DEFAULT_VERSION.minor = 0;
		DEFAULT_VERSION.patch = 1;
		SKIN_STATE_DOWNLOADED = 1;
		SKIN_STATE_NOT_DOWNLOADED = 0;
	};
	
	public int id;
	public String title;
	public String icon;
	public String thumbnail;
	public String[] images;
	public String description;
	
	public int price;
	
	public int categoryId;
	public int seriesId;
	
	public int downloadCount;
	public int popularity;
	public int viewCount;
	
	public boolean isRecommended;
	
	public int downloadState;
	
	public double size;
	public String packageName;
	private String packageVersion;
	private SkinVersion version;
	
	public long startTime = -1L;
	public long endTime = -1L;
	
	public int vipFlag;

	public boolean isCurrent;
	public boolean isDeleted;
	
	/**
	 * Leaves id -1 and every reference null, so getVersion returns null for such items;
	 * SkinListResponse uses this form for padding.
	 */
	public SkinItem() {
		id = -1;
	}
	
	/**
	 * Missing fields get defaults: id and price -1, counts 0, strings empty, times -1. A null json
	 * instead leaves every field at its Java default, including id 0 rather than -1.
	 */
	public SkinItem(JSONObject json) {
		if (json != null) {
			
			id = json.optInt("id", -1);
			title = json.optString("title", "");
			
			price = json.optInt("price", -1);
			size = json.optDouble("size", 0D);
			icon = json.optString("icon", "");
			thumbnail = json.optString("thumbnail", "");
			
			// Images
			JSONArray array = json.optJSONArray("imgs");
			// A missing imgs array gives a zero-length images array rather than null.
			int cnt = array == null ? 0 : array.length();
			String[] imgs = new String[cnt];
			for (int i = 0; i < cnt; i++) {
				imgs[i] = array.optString(i);
			}
			images = imgs;
			
			viewCount = json.optInt("viewCount", 0);
			downloadCount = json.optInt("downloadCount", 0);
			popularity = json.optInt("popularity", 0);
			vipFlag =  json.optInt("isvip", 0);
			
			categoryId = json.optInt("categoryId", 0);
			seriesId = json.optInt("seriesId", 0);
			
			packageName = json.optString("packageName");
			
			packageVersion = json.optString("packageVersion");
			// The version is parsed once here, so an absent or malformed packageVersion becomes
			// 1.0.0.
			version = new SkinVersion(packageVersion);
			
			
			startTime = json.optLong("startTime", -1L);
			endTime = json.optLong("endTime", -1L);
		}
	}

	public SkinVersion getVersion() {
		return version;
	}
	public static SkinVersion parseVersion(String version) {
		return new SkinVersion(version);
	}
	
	public static class SkinVersion implements Serializable {
	  
		private int major;
		private int minor;
		private int patch;
		
		/**
		 * A string such as 2.3.4 becomes 2, 3, 4, while 2.3 keeps 1.0.0 because only exactly three
		 * parts are parsed.
		 */
		private SkinVersion(String version) {
			reset();
			if (TextUtils.isEmpty(version)) {
				return;
			}

			String[] splitVersion = version.split("\\.");
			if ( splitVersion.length == 3 ) {
				try {
					major = Integer.valueOf(splitVersion[0]);
					minor = Integer.valueOf(splitVersion[1]);
					patch = Integer.valueOf(splitVersion[2]);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					// With a bad part such as 2.x.4, major may already be set, so reset restores
					// all three fields to 1.0.0.
					reset();
				}
			}
		}
		
		public SkinVersion() {
			reset();
		}
		
		private void reset() {
			major = 1;
			minor = 0;
			patch = 0;
		}
		
		/**
		 * Compares from major down, so 2.0.0 is at least 1.9.9, and equal versions pass through
		 * the final >= on patch.
		 */
		public boolean isAtLeast(SkinVersion otherVersion) {
			return compareMajor(otherVersion);
		}
		
		private boolean compareMajor(SkinVersion otherVersion) {
			if ( major > otherVersion.major ) {
				return true;
			} else if ( major == otherVersion.major ) {
				return compareMinor(otherVersion);
			} else {
				return false;
			}
		}
		
		private boolean compareMinor(SkinVersion otherVersion) {
			if ( minor > otherVersion.minor ) {
				return true;
			} else if ( minor == otherVersion.minor ) {
				return comparePatch(otherVersion);
			} else {
				return false;
			}
		}
		
		private boolean comparePatch(SkinVersion otherVersion) {
			return (patch >= otherVersion.patch);
		}
		
		@Override
		public boolean equals(Object object) {
			if (this == object) return true;
			if (object == null || getClass() != object.getClass()) return false;

			SkinVersion that = (SkinVersion) object;

			if (major != that.major) return false;
			if (minor != that.minor) return false;
			if (patch != that.patch) return false;

			return true;
		}
	}
	

}
