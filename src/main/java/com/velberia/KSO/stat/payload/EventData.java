package com.velberia.KSO.stat.payload;

import android.content.ContentValues;

import com.velberia.KSO.stat.format.StatConstants.RecordState;

/**
 * One user click (type 1 event): its id, when it happened and the action the caller gave with it
 * (kept in the account column, by which the upload groups clicks).
 */
public class EventData {
    private final String action;
    private final String eventId;
    private final long eventTime;

    public EventData(String action, String eventId) {
        this.action = action == null ? "" : action;
        this.eventId = eventId;
        this.eventTime = System.currentTimeMillis();
    }

    /** A row of the UserClickEvents table, not yet uploaded. */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("EventID", eventId);
        values.put("EventTime", String.valueOf(eventTime));
        values.put("EventActiveEmailAccount", action);
        values.put("uploadStatus", String.valueOf(RecordState.ORIGINAL));
        return values;
    }
}
