/*
 * Lazily created singleton for the WPS account's VIP membership data. parse hands a JSON payload
 * to the account that AccountManager2 currently holds. getVipInfo returns the member info of the
 * account captured when the singleton was first built.
 */
package com.velberia.wpsaccount.account.vip;

import android.content.Context;

import com.velberia.email.EmailApplication;
import com.velberia.wpsaccount.account.WpsAccount;
import com.velberia.wpsaccount.account.AccountManager2;

import org.json.JSONObject;

public class WPSVipAccount {
	private static final String LOG_TAG = "WPSVipAccount";
	private static WPSVipAccount instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized WPSVipAccount getInstance() {
		if(instance == null) 
			instance = new WPSVipAccount();
		return instance;
	}
	
	private Context mContext;
    private WpsAccount mAccount;  //wps account
    
	private WPSVipAccount() {
		mContext = EmailApplication.getInstance().getApplicationContext();
		mAccount = AccountManager2.getInstance().account;
	}
   
	public void parse(JSONObject json) {
		AccountManager2.getInstance().account.parseVipInfo(json);
	}
	
	public WpsAccount.MemberInfo getVipInfo(){
		return mAccount.memberInfo;
	}
}
