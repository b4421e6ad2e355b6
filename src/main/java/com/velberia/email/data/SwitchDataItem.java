/*
 * Setting for one switch type: an on value, lists of on and off strings, and an action string.
 */
package com.velberia.email.data;

import java.util.ArrayList;
import java.util.List;

public class SwitchDataItem {
	private int type;
	private int on;
	private ArrayList<String> offList;
	private ArrayList<String> onList;
	private String action;

	/**
	 * The sentinels -1 and "-1" mark unset fields, and the lists start empty rather than null. The
	 * constructor is package-private, so other packages get defaults through
	 * getDefaultSwitchDataItem.
	 */
	SwitchDataItem() {
		this.on = -1;
		this.type = -1;
		this.offList = new ArrayList<String>();
		this.onList = new ArrayList<String>();
		this.action = "-1";
	}

	public static SwitchDataItem getDefaultSwitchDataItem() {
		return new SwitchDataItem();
	}

	public int getRequestType() {
		return type;
	}

	public void setRequestType(int type) {
		this.type = type;
	}

	public void setOn(int on) {
		this.on = on;
	}

	public int getOn() {
		return on;
	}

	/**
	 * Despite the name, this pair reads and writes offList; the setters store the passed list
	 * itself.
	 */
	public void setString(ArrayList<String> offStringList) {
		this.offList = offStringList;
	}

	public ArrayList<String> getString() {
		return offList;
	}

	public void setOnList(ArrayList<String> onList) {
		this.onList = onList;
	}

	public List<String> getOnList() {
		return this.onList;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return this.action;
	}
}
