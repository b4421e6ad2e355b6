/*
 * Checked exception that carries an integer error code. Two instances of the same class are equal
 * exactly when their codes match, and the code itself is the hash, so the message never affects
 * equality.
 */
package com.velberia.archive;

public class ArchiveException extends Exception {
	
	private int errorCode;
	
	public ArchiveException() {
		
	}
	
	public ArchiveException(String message, int errorcode) {
		super(message);
		errorCode = errorcode;
	}
	
	public ArchiveException(int errorcode) {
		errorCode = errorcode;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		
		if (o == null || getClass() != o.getClass())
			return false;
		
		ArchiveException that = (ArchiveException) o;
		if (errorCode != that.errorCode) 
			return false;
		
		return true;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public int hashCode() {
		return errorCode;
	}

}
