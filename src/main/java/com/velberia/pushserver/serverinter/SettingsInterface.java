package com.velberia.pushserver.serverinter;

/**
 * Applies the settings that a push command carries ("fc" picks the method). The app implements it
 * in pushmessage.serverimpl.SettingsImpl.
 */
public interface SettingsInterface {

	public void changeSettings(String json);

	public void changeCommonSet(int key, int value, boolean isAll);

	public void changeAccountSet(int key, String strDoMain, String strProtocol, int value, boolean isAll);

	public void changeExtense(int key, String strDoMain, String strProtocol, String strStrategyId, int value,
			boolean isAll);

	public void changeHiddenSet(int key, String strDoMain, String strProtocol, String param, int value,
			boolean isAll);

	public void refreshGmailProxy();

	public void setSwitchFromServer(boolean onOff);

	public void setSwitchFromServer(boolean onOff, int kind);

	/** A new mail waits on the server for this address. */
	public void receiveMIPushmailRemind(String address);

	public void setMobAdsSwitch(boolean value);

	public void setMobAdsUseAgg(boolean value);
}
