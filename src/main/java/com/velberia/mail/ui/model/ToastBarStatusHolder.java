/*
 * Holds one toast-bar state: an action code, an account id, a message and whether the bar hides
 * itself. Two holders are equal when their action code and account id match, whatever their text
 * or auto-hide setting.
 */
package com.velberia.mail.ui.model;

public class ToastBarStatusHolder {

	public int actionCode;
	public long accountId;
	public String toastText="";
	public boolean isAutoHide=false;
	
	public ToastBarStatusHolder (int aActionCode,long aAccountId){
		
		actionCode = aActionCode;
		accountId = aAccountId;
	}
	
	public ToastBarStatusHolder (int aActionCode,long aAccountId,String aToastText,boolean aIsAutoHide){
		
		actionCode = aActionCode;
		accountId = aAccountId;
		toastText = aToastText;
		isAutoHide = aIsAutoHide;
	}
	
	@Override
	public boolean equals(Object o) {
		
		if ((o == null) || (o instanceof ToastBarStatusHolder == false)) {
            return false;
        }
		ToastBarStatusHolder hold = (ToastBarStatusHolder)o;
		if (hold.actionCode == actionCode && hold.accountId == accountId) {
			return true;
		} else {
			return false;
		}
	}
}
