/*
 * Base for the VIP screens. On creation it caches the activity as context, an inflater from it and
 * the action bar height, and keeps the activity as alpha listener when it implements
 * ActionBarAlphaCallback.
 */
package com.velberia.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velberia.email.R;
import com.velberia.email.fragment.PermissionFragment;

public class BaseVipFragment extends PermissionFragment{

	/**
	 * Set in onCreate, so it is null before that; subclasses use it for toasts.
	 */
	Context context;
	private String subtitle = "";
	
	LayoutInflater inflater;

	private ActionBarAlphaCallback alphaListener;
	
	private int actionBarHeight = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		inflater = LayoutInflater.from(context);
		
		if (context instanceof ActionBarAlphaCallback){
			alphaListener = (ActionBarAlphaCallback) context;
		}
		
		actionBarHeight = (int) (getResources().getDimension(R.dimen.custom_actionbar_height));
	}

	public String getSubtitle(){
		return subtitle;
	}
	
	public void setSubtitle(String str){
		subtitle = str;
	}

	public int getActionBarHeight() {
		return actionBarHeight;
	}
	
	/**
	 * Does nothing when the host activity does not implement the callback.
	 */
	public void setAlpha(int alpha){
		if (alphaListener != null)
			alphaListener.onActionBarAlphaChangeListener(alpha);
	}
	
	public void onPageHidden(){
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume restores a fully opaque action bar, overriding any alpha set earlier.
		setAlpha(255);
	}
}
