package com.velberia.pushserver.serverinter;

/**
 * Promotion commands of the push protocol. The app implements it in
 * pushmessage.serverimpl.PromotionImpl.
 */
public interface PromotionInterface {

	/** Whether the feedback assistant has a new message for the user. */
	public void setNewMessageOfMrMail(boolean show);
}
