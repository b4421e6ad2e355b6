/*
 * Lets a hosting activity receive action bar alpha values pushed by its fragments.
 */
package com.velberia.vip;

public interface ActionBarAlphaCallback {

	public void onActionBarAlphaChangeListener(int alpha);
	
}
