/*
 * Holds a serializable list of ClassInfo entries with a timestamp that callers can read, set or
 * reset together.
 */
package com.velberia.mail.classification.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @实现功能 :所有分类对象
 */
public class AllClass implements Serializable {

	/**
	 * 分类信息列表
	 */
	public List<ClassInfo> classAllInfos = new ArrayList<ClassInfo>();

	/**
	 * 时间戳
	 */
	private long timeStamp = 0;

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public List<ClassInfo> getClassAllInfos() {
		return classAllInfos;
	}

	/**
	 * Empties the same list object in place, so references already taken from getClassAllInfos
	 * also become empty.
	 */
	public void clear() {
		timeStamp = 0;
		classAllInfos.clear();
	}
}
