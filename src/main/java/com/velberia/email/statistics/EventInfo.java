/*
 * Holds one row for the events table. toValues maps each field, plus the inherited time, to its
 * EventTable column, and new instances start as UNPUSHED.
 */
package com.velberia.email.statistics;

import android.content.ContentValues;

class EventInfo extends Info {
    String name;
    int type;
    String value;

    /**
     * Compared with Column.UNPLUS when uploading; any other value lets rows of the same name merge
     * into one counter.
     */
    int plusable;
    int state;

    public EventInfo() {
        state = Column.UNPUSHED;
        tableName = EventTable.TABLE_NAME;
    }

    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put(EventTable.EVENT_NAME, name);
        values.put(EventTable.EVENT_TYPE, type);
        values.put(EventTable.EVENT_VALUE, value);
        values.put(EventTable.EVENT_PLUSABLE, plusable);
        values.put(EventTable.EVENT_TIME, time);
        values.put(EventTable.EVENT_STATE, state);
        return values;
    }
}
