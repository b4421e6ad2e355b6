/*
 * Parcelable list of navigation items parsed from a JSON string. The string's data object holds a
 * navigate array, and each element carries id, name, seq and subscript. writeToParcel writes a
 * count, -1 for a null list, followed by each item's four fields. The Parcel constructor reads
 * them back in the same order through NavigateItem's Parcel constructor, so the two must change
 * together.
 */
package com.velberia.mail.ui.bottombar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsAdInfos implements Parcelable {

	public static final Creator<TipsAdInfos> CREATOR = new Creator<TipsAdInfos>() {

		@Override
		public TipsAdInfos[] newArray(int size) {
			return new TipsAdInfos[size];
		}

		@Override
		public TipsAdInfos createFromParcel(Parcel source) {
			TipsAdInfos model = new TipsAdInfos(source);
			return model;
		}
	};
	private List<NavigateItem> navigateItems;


	public TipsAdInfos(String json) {
		// For null or empty input no parsing happens and navigateItems stays null.
		if (!TextUtils.isEmpty(json)) {
			try {
				// The list is created before parsing, so malformed JSON leaves an empty or partly
				// filled list rather than null. Items read before the error are kept.
				navigateItems = new ArrayList<TipsAdInfos.NavigateItem>();
				JSONObject jobj = new JSONObject(json);
				JSONObject jobjData = jobj.getJSONObject("data");
				JSONArray jarray = jobjData.getJSONArray("navigate");
				final int length = jarray.length();
				for (int i = 0; i < length; i++) {
					navigateItems.add(new NavigateItem(jarray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected TipsAdInfos(Parcel in) {
		int size = in.readInt();
		// A count of -1, written for a null list, leaves navigateItems null after unparcelling.
		if (size >= 0) {
			navigateItems = new ArrayList<TipsAdInfos.NavigateItem>(size);
			for (int i = 0; i < size; i++) {
				navigateItems.add(new NavigateItem(in));
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (navigateItems == null) {
			dest.writeInt(-1);
			return;
		}
		dest.writeInt(navigateItems.size());
		// The field order here, id, name, seq, subscript, must match NavigateItem(Parcel).
		for (NavigateItem item : navigateItems) {
			dest.writeInt(item.id);
			dest.writeString(item.name);
			dest.writeInt(item.seq);
			dest.writeString(item.subscript);
		}
	}

	public List<NavigateItem> getNavigateItems() {
		return navigateItems;
	}

	/**
	 * This is an inner, non-static class, so each item is bound to the TipsAdInfos instance that
	 * creates it.
	 */
	public class NavigateItem {

		/**
		 * 导航项编号
		 * */
		private int id;
		/**
		 * 导航项名称
		 * */
		private String name;
		/**
		 * 导航项序号
		 * */
		private int seq;
		/**
		 * 导航项的角标
		 * */
		private String subscript;

		/**
		 * Every key is required. A missing one throws JSONException, which ends the loop in the
		 * TipsAdInfos constructor.
		 */
		public NavigateItem(JSONObject json) throws JSONException {
			this.id = json.getInt("id");
			this.name = json.getString("name");
			this.seq = json.getInt("seq");
			this.subscript = json.getString("subscript");
		}

		private NavigateItem(Parcel in) {
			this.id = in.readInt();
			this.name = in.readString();
			this.seq = in.readInt();
			this.subscript = in.readString();
		}

        public String getSubscript() {
            return subscript;
        }
	}
}
