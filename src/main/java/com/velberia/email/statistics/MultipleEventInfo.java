/*
 * Holds one multi-event statistics record and turns it into a ContentValues row keyed by the
 * MultipleEventTable column names. The constructor points the inherited tableName at that table.
 */
package com.velberia.email.statistics;

import android.content.ContentValues;

class MultipleEventInfo extends Info {
    String eventKey;
    int eventType;
    int plusable;
    String subKey;
    String subValue;
    /**
     * Starts at 0 and is written to the state column with each row.
     */
    int state = 0;

    public MultipleEventInfo() {
        super();
        tableName = MultipleEventTable.TABLE_NAME;
    }

    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put(MultipleEventTable.EVENT_NAME, eventKey);
        values.put(MultipleEventTable.EVENT_TYPE, eventType);
        values.put(MultipleEventTable.EVENT_SUB_KEY, subKey);
        values.put(MultipleEventTable.EVENT_SUB_VALUE, subValue);
        // time is inherited from Info rather than declared here.
        values.put(MultipleEventTable.EVENT_TIME, time);
        values.put(MultipleEventTable.EVENT_STATE, state);
        return values;
    }

}
