/*
 * A host activity keeps the Fragment passed to it here; CircleActivity checks that fragment when
 * the back key is pressed.
 */
package com.velberia.circle;

import android.app.Fragment;

public interface BackHandledInterface {

	public abstract void setSelectedFragment(Fragment backHandledFragment);
}
