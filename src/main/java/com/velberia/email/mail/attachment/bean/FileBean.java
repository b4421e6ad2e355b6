/*
 * Holds a file name and a MIME type as two separate mutable strings, with plain getters and
 * setters and no checks or defaults.
 */
package com.velberia.email.mail.attachment.bean;

public class FileBean {
	private String strFileName;

	private String strMimeType;

	public String getStrMimeType() {
		return strMimeType;
	}

	public void setStrMimeType(String strMimeType) {
		this.strMimeType = strMimeType;
	}

	public String getStrFileName() {
		return strFileName;
	}

	public void setStrFileName(String strFileName) {
		this.strFileName = strFileName;
	}
}
