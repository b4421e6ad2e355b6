/*
 * Stores each general event as its own row in t_event_general, with its parameters serialized as
 * JSON text next to the session and logical id. saveEvent writes one row per call; queryAll
 * rebuilds EventRecords with parameters parsed from that text and the row id in priority;
 * deleteEvents hands those records to BaseDao.deleteByIds, which deletes by priority.
 */
package com.velberia.analytics.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velberia.m.config.TimeSync;
import com.velberia.m.a.d.event.EventRecord;
import com.velberia.m.analytics.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GeneralEventDao extends BaseDao {
    private GeneralEventDao() {}

    public static GeneralEventDao getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static GeneralEventDao instance = new GeneralEventDao();
    }

    public void saveEvent(EventRecord event) {
        SQLiteDatabase db = getWritableDb();
        long now = TimeSync.getCurrentTime();
        JSONObject params = event.toJson();
        // A null JSON result is stored as an empty string, so this method never writes
        // event_params as null.
        String paramsStr = params == null ? "" : params.toString();
        ContentValues values = new ContentValues();
        values.put("event_name", event.eventName);
        values.put("event_time", event.eventTime);
        values.put("event_params", paramsStr);
        values.put("session_id", event.eventSession);
        values.put("event_logic_id", event.eventId);
        // created and updated take the synced clock at save time, which is separate from
        // event_time.
        values.put("created", now);
        values.put("updated", now);
        db.insert("t_event_general", null, values);
    }

    public List<EventRecord> queryAll() {
        String[] columns = new String[] {
                "id", "event_name", "event_time", "event_params", "session_id", "event_logic_id"
        };
        List<EventRecord> rslt = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = getReadableDb().query("t_event_general", columns, null, null, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {

                EventRecord event = new EventRecord();
                // priority holds the row id so that deleteEvents can target these rows.
                event.priority = cursor.getInt(0);
                event.eventName = cursor.getString(1);
                event.eventTime = cursor.getLong(2);
                // The text that saveEvent stored is handed to parseParams to rebuild params.
                event.params = event.parseParams(cursor.getString(3));
                event.eventSession = cursor.getString(4);
                event.eventId = cursor.getString(5);
                rslt.add(event);
            }
        } catch (Exception e) {
            // A failure partway through keeps the rows already read, and that partial list is
            // returned.
            Logger.error(e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return rslt;

    }

    public long rowCount() {
        return countRows("t_event_general");
    }

    public void deleteEvents(List<EventRecord> events) {
        super.deleteByIds("t_event_general", events);
    }

}
