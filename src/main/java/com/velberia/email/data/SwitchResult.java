/*
 * Process-wide holder of the latest switch result: code, message and SwitchData.
 */
package com.velberia.email.data;

public class SwitchResult {

	private int code;
	private String msg;
	private SwitchData data;
	private static SwitchResult instance;

	/**
	 * Lazily created under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized SwitchResult getInstance() {
		if (instance == null) {
			instance = new SwitchResult();
		}
		return instance;
	}

	/**
	 * Copies the code, message and data reference from result into the singleton, and a null
	 * result changes nothing. getInstance must have run first, because instance is read directly.
	 */
	public static void resetResult(SwitchResult result) {
		if (result != null) {
			instance.setResultCode(result.getResultCode());
			instance.setMsg(result.getMsg());
			instance.setData(result.getData());
		}
	}

	/**
	 * Code -1 marks a result never filled in (isDefaultValue), and 0 means success.
	 */
	private SwitchResult() {
		code = -1;
		msg = "";
		data = new SwitchData();
	}

	public void setResultCode(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return 0 == getResultCode();
	}

	public boolean isDefaultValue() {
		return -1 == getResultCode();
	}
	
	public int getResultCode() {
		return this.code;
	}

	public void setData(SwitchData data) {
		this.data = data;
	}

	public SwitchData getData() {
		return this.data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
