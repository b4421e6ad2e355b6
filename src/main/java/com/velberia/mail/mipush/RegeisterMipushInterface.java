/*
 * Declares the callback a push registration reports to: success passes an alias, a registration id
 * and extra data, and failure passes an integer error code.
 */
package com.velberia.mail.mipush;

public interface RegeisterMipushInterface {
	static final int REGEISTER_ERROR_TYPE_NETWORK = 1;
	static final int REGEISTER_ERROR_TYPE_SERVER  = 2;
	static final int REGEISTER_ERROR_TYPE_CLIENT  = 3;
	static final int REGEISTER_ERROR_TYPE_UNKOWN  = 4;
	static final int REGEISTER_ERROR_TYPE         = 0;
	public void onRegeisterSuccess(String alias, String regId, Object extra);
	public void onRegeisterFailed(int errorCode);
}
