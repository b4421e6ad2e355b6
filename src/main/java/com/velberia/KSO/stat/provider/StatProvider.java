package com.velberia.KSO.stat.provider;

import org.json.JSONObject;

/**
 * Supplies one block of report data, identified by getId.
 */
public interface StatProvider {
    /**
     * @return the id of the information this provider supplies.
     */
    String getId();


    /**
     * @return the information to be reported, as a JSON object.
     */
    JSONObject getInfo();

    void reset();
}
