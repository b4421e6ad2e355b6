/*
 * Receives settings pushed from the server and forwards a few of them to app singletons: the Gmail
 * proxy fetch and switch, new-mail reminders for an address, and two ads flags. The context given
 * at construction is reused for the calls that need one. The class also serves as the result
 * callback of an account-setting check.
 */
package com.velberia.pushmessage.serverimpl;

import android.content.Context;

import com.velberia.ads.AdsEngine;
import com.velberia.email.activity.setup.AccountSettingCheckTask;
import com.velberia.email.activity.setup.LoginServiceErrProm;
import com.velberia.email.activity.setup.SetupData;
import com.velberia.emailcommon.mail.MessagingException;
import com.velberia.gmailproxy.GmailProxyEngine;
import com.velberia.pushmessage.MiPushUtils;
import com.velberia.pushserver.serverinter.SettingsInterface;

public class SettingsImpl implements AccountSettingCheckTask.CheckAccountResult, SettingsInterface {

	/**
	 * Set once by the constructor and never reassigned; it is the context used by
	 * receiveMIPushmailRemind and both ads setters.
	 */
	private Context mContext = null;

	public SettingsImpl(Context context) {
		mContext = context;
	}

	@Override
	public void onResult(SetupData mSetupData, MessagingException result, LoginServiceErrProm.LSEBean errBean) {

	}

	@Override
	public void changeSettings(String json) {

	}
	
	@Override
	public void changeCommonSet(int key, int value, boolean isAll) {

	}

	@Override
	public void changeAccountSet(int key, String strDoMain,
			String strProtocol, int value, boolean isAll) {

	}

	@Override
	public void changeExtense(int key, String strDoMain,
			String strProtocol, String strStrategyId, int value, boolean isAll) {

	}

	@Override
	public void changeHiddenSet(int key, String strDoMain,
			String strProtocol, String param, int value, boolean isAll) {

	}
	
	@Override
	public void refreshGmailProxy() {
		// Delegates entirely to the GmailProxyEngine singleton, with no check made here.
		GmailProxyEngine.getInstance().fetchGmailProxyIfGmailSync();
	}

	@Override
	public void setSwitchFromServer(boolean onOff) {
		// The server's value is passed straight to the proxy switch, unchanged.
		GmailProxyEngine.getInstance().setGmailProxySwitchEnable(onOff);
	}

	@Override
	public void setSwitchFromServer(boolean onOff, int kind) {

	}

	@Override
	public void receiveMIPushmailRemind(String address) {
		// The address is passed unchanged, together with the stored context.
		MiPushUtils.handleNewMessage(mContext, address);
	}

	@Override
	public void setMobAdsSwitch(boolean value) {
		// The value is forwarded to AdsEngine along with the stored context.
		AdsEngine.getInstance().setShowSplashAds(mContext, value);
	}

	@Override
	public void setMobAdsUseAgg(boolean value) {
		// The value is forwarded to AdsEngine in the same way as setMobAdsSwitch, but to a
		// different setting.
		AdsEngine.getInstance().setUsingKmailAds(mContext, value);
	}
	
}
