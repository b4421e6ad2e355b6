/*
 * Callbacks for width changes, scale changes and content becoming ready.
 */
package com.velberia.archive.detail.view.body;

public interface MailBodyCallback {

	void onWidthChanged(int newWidth);

	void onScaleChanged(int newScale);

	void onContentReady();

}
