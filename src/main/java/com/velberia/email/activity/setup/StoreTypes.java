package com.velberia.email.activity.setup;

public interface StoreTypes {
    /**
     * Options for recognized inbound email protocols.
     */
    public enum StoreType {
    	/**
    	 * NONE means no recognized inbound protocol.
    	 */
    	NONE, POP3, IMAP, EXCHANGE
    }
}
