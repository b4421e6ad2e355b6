package com.velberia.pushserver.serverimpl;

import org.json.JSONException;

/**
 * What the push layer hands a received command to; MainEngine implements it.
 */
public interface MainEngineCallback {

	public void parse(String cmdStr) throws JSONException;
}
