package com.velberia.mail.providers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How much of a list the provider hands back ("listParams" query parameter): at most limit
 * items (-1 for all), and whether it may fetch from the network for them.
 */
public class ListParams {
    private static final String LIMIT_KEY = "limit";
    private static final String USE_NETWORK_KEY = "use-network";

    public final int limit;
    public final boolean useNetwork;

    public ListParams(int limit, boolean useNetwork) {
        this.limit = limit;
        this.useNetwork = useNetwork;
    }

    /** The parameters as the query parameter carries them (JSON). */
    public String toQueryString() {
        final JSONObject json = new JSONObject();
        try {
            json.put(LIMIT_KEY, limit);
            json.put(USE_NETWORK_KEY, useNetwork);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }
}
