package com.velberia.KSO.stat.provider;

import java.util.Map;

/**
 * Read once, when a StatPayload is constructed.
 */
public interface ParamsProvider {
    /**
     * @return the custom parameters to be reported. Each key of the map becomes
     * a field of the reported custom fields.
     */
    Map getParams();
}
