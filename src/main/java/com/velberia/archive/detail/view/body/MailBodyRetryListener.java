/*
 * Single-method callback interface, so implementations can be supplied as lambdas.
 */
package com.velberia.archive.detail.view.body;

public interface MailBodyRetryListener {

	/**
	 * Takes no arguments, so implementers must keep whatever context the retry needs.
	 */
	void onRetryRequested();

}
