/*
 * Names the MultipleEvents table and its columns, the keys that MultipleEventInfo.toValues uses
 * for each row it builds.
 */
package com.velberia.email.statistics;

class MultipleEventTable implements Column {
    /**
     * MultipleEventInfo also uses this name as its tableName.
     */
    public static final String TABLE_NAME = "MultipleEvents";
    public static final String EVENT_NAME = "eventName";
    public static final String EVENT_TYPE = "eventType";
    public static final String EVENT_SUB_KEY = "subKey";
    public static final String EVENT_SUB_VALUE = "subValue";
    public static final String EVENT_TIME = "eventTime";
    public static final String EVENT_STATE = "state";
}
