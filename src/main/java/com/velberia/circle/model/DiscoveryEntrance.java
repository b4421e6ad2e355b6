/*
 * Holds a discovery entrance's title and summary plus the record's update and create times, read
 * from a JSON object whose title, summary, update and create keys are all required; a missing key
 * throws JSONException.
 */
package com.velberia.circle.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryEntrance {
	private String title; // 广场入口标题
	private String summary; // 广场入口简介
	private long updateTime; // 数据库记录更新时间
	private long createTime; // 数据库记录创建时间

	public DiscoveryEntrance() {
	}

	public DiscoveryEntrance(JSONObject json) throws JSONException {
		title = json.getString("title");
		summary = json.getString("summary");
		updateTime = json.getLong("update");
		createTime = json.getLong("create");
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	@Override
	public String toString() {
		return "DistoveryEntrance{" + "title='" + title + '\'' + ", summary='"
				+ summary + '\'' + ", updateTime=" + updateTime
				+ ", createTime=" + createTime + '}';
	}
}
