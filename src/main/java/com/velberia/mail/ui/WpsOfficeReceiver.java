/*
 * Records the extras of one broadcast action: the two paths and the save-as flag are stored and a
 * received flag is set, then a registered DrawerListener opens the drawer if both paths are
 * non-empty. Callers read the values through getters and reset state with setReceived and release.
 */
package com.velberia.mail.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velberia.mail.ui.drawer.DrawerListener;

//wps office intent call back
public class WpsOfficeReceiver extends BroadcastReceiver{

	//broadcast sent when editing in wps office is closed
	private final String close_in_wpsOffice_action="cn.wps.moffice.broadcast.AfterClosed";
	private final String sourcePathKey="sourcePath";
	private final String currentPathKey="CurrentPath";
	private final String saveAsKey="SaveAs";

	//intent data
	private String sourcePath;
	private String currentPath;
	private boolean isSaveAs=false;

	//is from wps office
	private boolean received=false;

	//call back
	private DrawerListener mCallBack;

	public void release(){
		mCallBack=null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if(intent.getAction().equals(close_in_wpsOffice_action)){
			Bundle bundle=intent.getExtras();
			sourcePath=bundle.getString(sourcePathKey);
			currentPath=bundle.getString(currentPathKey);
			isSaveAs=bundle.getBoolean(saveAsKey);
			// Set even when the paths are empty, so isDealAndSaveByWpsOffice reports any matching
			// broadcast.
			received=true;

			// Empty or missing paths, or no callback, skip the drawer but keep the stored values.
			if(!TextUtils.isEmpty(sourcePath)&&!TextUtils.isEmpty(currentPath)&&mCallBack!=null){
				mCallBack.openDrawer();
			}
		}
	}

	public boolean isDealAndSaveByWpsOffice(){
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public boolean isSaveAs() {
		return isSaveAs;
	}

	/**
	 * Returns the action string that onReceive matches against.
	 */
	public String getCloseInWpsOfficeAction() {
		return close_in_wpsOffice_action;
	}

	public void setCallBack(DrawerListener callBack) {
		this.mCallBack = callBack;
	}
}
