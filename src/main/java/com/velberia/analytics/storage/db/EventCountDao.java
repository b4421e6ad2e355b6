/*
 * Keeps a counter row per event name per day in t_event_count. saveEvent looks up the newest row
 * for the name through findSameDayEvent; if that row falls on the same day, its count is raised
 * and its time moved forward through updateEvent, otherwise insertEvent adds a new row with count
 * 1. queryAll reads every row back as a COUNT-type record whose flags hold the count and whose
 * priority holds the row id, and deleteEvents removes rows by that id.
 */
package com.velberia.analytics.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velberia.m.event.EventType;
import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.m.analytics.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class EventCountDao extends BaseDao {

    private EventCountDao() {
    }

    public static EventCountDao getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static EventCountDao instance = new EventCountDao();
    }

    /**
     * flags carries the stored event_count here, so the increment is what updateEvent writes back;
     * a lookup that fails or finds another day's row goes to the insert path.
     */
    public void saveEvent(EventRecord newEvent) {
        EventRecord event = findSameDayEvent(newEvent);
        if (event != null) {
            event.flags = (event.flags + 1);
            event.eventTime = (newEvent.eventTime);
            event.eventName = (newEvent.eventName);
            updateEvent(event);
        } else {
            insertEvent(newEvent);
        }
    }

    /**
     * Only the newest row for the name is examined, since rows come ordered by event_time
     * descending and just the first is read.
     */
    public EventRecord findSameDayEvent(EventRecord event) {
        String[] columns = getColumns();
        SQLiteDatabase db = getWritableDb();
        String[] args = new String[] {
                event.eventName
        };
        Cursor cursor = null;
        try {
            cursor = db.query("t_event_count", columns, "event_name = ?",
                    args, null, null, "event_time desc");
            if (cursor != null && cursor.moveToFirst()) {
                EventRecord oldEvent = new EventRecord();
                readRow(oldEvent, cursor);
                // 如果不是同一天，返回空
                if ((oldEvent.eventTime) / 86400000L != event.eventTime / 86400000L) {
                    oldEvent = null;
                }
                return oldEvent;
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the caller gets null and inserts a new row.
            Logger.error(e.getMessage(), e);
        } finally {
            // close the cursor if it is not null
            closeCursor(cursor);
        }

        return null;
    }

    public void insertEvent(EventRecord event) {
        SQLiteDatabase db = getWritableDb();
        long now = TimeSync.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("event_name", event.eventName);
        values.put("event_time", event.eventTime);
        // A new row starts at count 1 whatever the record's flags hold; created and updated both
        // take the synced clock, not the event time.
        values.put("event_count", 1);
        values.put("created", now);
        values.put("updated", now);
        db.insert("t_event_count", null, values);

    }

    public void updateEvent(EventRecord event) {
        SQLiteDatabase db = getWritableDb();
        long now = TimeSync.getCurrentTime();
        ContentValues values = new ContentValues();
        values.put("id", event.priority);
        values.put("event_time", event.eventTime);
        values.put("event_count", event.flags);
        values.put("updated", now);
        // Only time, count and updated change; the row is matched on priority, which readRow
        // filled from the id column.
        db.update("t_event_count", values, "id = ?", new String[] {
                String.valueOf(event.priority)
        });
    }

    public List<EventRecord> queryAll() {
        String[] columns = getColumns();
        List<EventRecord> rslt = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDb();
        try {
            cursor = db.query("t_event_count", columns, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                EventRecord event = new EventRecord();
                // Every row read here is tagged COUNT, since readRow leaves eventType alone.
                event.eventType = EventType.COUNT;
                readRow(event, cursor);
                rslt.add(event);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }
        return rslt;
    }

    public long rowCount() {
        return countRows("t_event_count");
    }

    public void deleteEvents(List<EventRecord> events) {
        super.deleteByIds("t_event_count", events);
    }

    private String[] getColumns() {
        return new String[] {
                "id", "event_name", "event_time", "event_count"
        };
    }

    /**
     * Indexes follow the getColumns order: id goes into priority, then name and time, and the
     * count into flags.
     */
    private void readRow(EventRecord event, Cursor cursor) {
        event.priority = cursor.getInt(0);
        event.eventName = cursor.getString(1);
        event.eventTime = cursor.getLong(2);
        event.flags = cursor.getInt(3);
    }
}
