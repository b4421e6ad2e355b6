package com.velberia.KSO.stat.CustomEvent;

import org.json.JSONObject;

/**
 * desc : to mark for  custom event
 */
public interface ClientDefinedCustomEvent {

    /**
     * this method is used to create a json object containing the current custom event
     * @return a json object describing the current custom event
     */
    JSONObject getCustomEventJsonObject();

    /**
     * called when the custom event has become invalid
     */
    void deleteCustomEvent();

    /**
     * this method is in use to get current user account
     * @return the current user account
     */
    String getAccount();

}
