package com.velberia.email;

import org.json.JSONObject;

/**
 * Turns one ad of the ad server's answer into the AdData of its type.
 */
public interface AdDataParser {

    AdData parse(JSONObject json);
}
