/*
 * Contract for a search bar set up with an activity host and controller, which also listens for
 * view mode changes.
 */
package com.velberia.mail.ui;

public interface SearchBarController extends ViewMode.ModeChangeListener {
	void onCreate(ActivityHost activity, ActivityController controller);
	void onDestory();
	void expendSearchBar();
	void collapseSearchBar();
	void showSoftInput();
	void hideSoftInput();
	boolean isExpend();
	void resetActionModeCloseButton();
}
