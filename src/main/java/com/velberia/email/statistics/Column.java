package com.velberia.email.statistics;

/**
 * 
 * Events and Exceptions common Column
 * 
 */
public interface Column {
    /**
     * Values for the event state column.
     */
    int UNPUSHED = 0;

    int PUSHED = 1;

    /**
     * Rows not marked UNPLUS are merged by name on upload.
     */
    int PLUS = 0;

    int UNPLUS = 1;

    String ID = "_id";

    // EVENT TYPES
    int EVENT_TYPE_BASIC = 1;

    int EVENT_TYPE_USER_DEFINED = 2;

    int EVENT_TYPE_JSON_VALUE = 3;
}
