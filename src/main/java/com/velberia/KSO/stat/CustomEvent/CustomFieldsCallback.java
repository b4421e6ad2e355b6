package com.velberia.KSO.stat.CustomEvent;

import java.util.Map;

/**
 * custom fields callback interface.
 * it is required to return custom fields in getCustomFields.
 */
public interface CustomFieldsCallback {
    /**
     * Read when KSOData builds its custom fields. SDK keys written afterwards overwrite entries of
     * the same name.
     */
    public Map getCustomFields();
}
