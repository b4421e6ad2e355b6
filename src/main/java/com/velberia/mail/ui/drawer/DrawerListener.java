/*
 * Callback pair for opening and closing a navigation drawer.
 */
package com.velberia.mail.ui.drawer;

public interface DrawerListener {
	public void openDrawer();

	public void closeDrawer();
}
