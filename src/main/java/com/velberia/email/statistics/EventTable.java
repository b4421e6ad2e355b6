package com.velberia.email.statistics;

/**
 * 
 * Event table Structure
 * 
 */
class EventTable implements Column {
    /**
     * eventName, event and eventType are also the JSON keys of the upload, where they appear as
     * literals. Renaming a column here changes the upload format.
     */
    public static final String TABLE_NAME = "events";

    /**
     * event name
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String EVENT_NAME = "eventName";

    /**
     * event
     * <P>
     * Type: TEXT
     * </P>
     */
    public static final String EVENT_VALUE = "event";

    /**
     * plus flag
     * <P>
     * Type: INTEGER
     * </P>
     */
    public static final String EVENT_PLUSABLE = "plusable";

    /**
     * event time
     * <p>
     * Type: INTEGER
     * </p>
     */
    public static final String EVENT_TIME = "eventTime";

    /**
     * event type
     * <p>
     * Type: INTEGER
     * </p>
     */
    public static final String EVENT_TYPE = "eventType";

    /**
     * state
     * <p>
     * Type: INTEGER
     * </p>
     */
    public static final String EVENT_STATE = "state";

}
