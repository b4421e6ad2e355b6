/*
 * Holds one banner entry: image address, jump address, share address, position, usable flag,
 * title, summary and a type from the BANNER_TYPE constants. Entries come from a server JSON
 * object, from the full constructor, or from getLocalBanner, which builds a usable local-type
 * entry with null addresses. Getters expose every field, and setters let callers change the image,
 * jump address, position and usability.
 */
package com.velberia.circle.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner {
	public static final int BANNER_TYPE_DEFAULT = 0; // 默认广告
	public static final int BANNER_TYPE_OP = 1; // op广告
	public static final int BANNER_TYPE_AD = 2; // 广告
	public static final int BANNER_TYPE_LOCAL = 3; // 本地自营广告

	private String imageUrl; // banner图片地址
	private String url; // banner图片跳转url
	private String shareUrl; // banner 分享地址
	private int num; // banner 第几个
	private boolean isUsable;

	/**
	 * Package-private so code in the same package can read it directly; it stays
	 * BANNER_TYPE_DEFAULT when only the empty constructor is used.
	 */
	int type = BANNER_TYPE_DEFAULT;
	private String title; // banner标题
	private String snip; // banner简介

	public Banner() {
	}

	public Banner(String imageUrl, String url, String shareUrl, int num,
			boolean isUsable, String title, String snip, int type) {
		this.imageUrl = imageUrl;
		this.url = url;
		this.shareUrl = shareUrl;
		this.num = num;
		this.isUsable = isUsable;
		this.title = title;
		this.snip = snip;
		this.type = type;
	}

	/**
	 * Keys image, uri, seq and status are required and throw JSONException when absent; status 1
	 * means usable, and any other value, such as 0, means not.
	 */
	public Banner(JSONObject json) throws JSONException {
		imageUrl = json.getString("image");
		url = json.getString("uri");
		num = json.getInt("seq");
		isUsable = (json.getInt("status") == 1);
		// When title is present, summary and type become required too; without title all three
		// fall back to empty text and the default type 0.
		if (json.has("title")) {
			title = json.getString("title");
			snip = json.getString("summary");
			type = json.getInt("type");
		} else {
			title = "";
			snip = "";
			type = 0;
		}
		// A missing surl gives an empty share address rather than null.
		if (json.has("surl")) {
			shareUrl = json.getString("surl");
		} else {
			shareUrl = "";
		}
	}

	public static Banner getLocalBanner() {
		return new Banner(null, null, null, 0, true, "WPS Mail", "WPS Mail",
				BANNER_TYPE_LOCAL);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public int getNum() {
		return num;
	}

	public boolean isUsable() {
		return isUsable;
	}

	public String getTitle() {
		return title;
	}

	public String getSnip() {
		return snip;
	}

	public int getType() {
		return type;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setUsable(boolean isUsable) {
		this.isUsable = isUsable;
	}

	@Override
	public String toString() {
		return "Banner{" + "imageUrl='" + imageUrl + '\'' + ", url='" + url
				+ '\'' + ", num=" + num + ", isUsable=" + isUsable + ", type="
				+ type + ", title=" + title + ", snip=" + snip + '}';
	}
}
