/*
 * Wraps one parameterless action with no result behind a single execute call.
 */
package com.velberia.mail.ui;

public interface ConversationActionCallback {
	public void execute();
}
