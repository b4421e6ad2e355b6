/*
 * Holds one stored event and converts its params to and from JSON. toJson writes only three value
 * shapes: a String, a List of String maps, or a String map. parseParams reads JSON back into those
 * shapes, turning arrays into lists of maps, objects into maps, and any other value into its
 * string form. Nested values end up as strings, and nested maps that are empty or not objects are
 * dropped in both directions, so a round trip can lose entries.
 */
package com.velberia.m.a.d.event;

import com.velberia.m.event.Event;
import com.velberia.m.event.EventType;
import com.velberia.analytics.sdk.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * event record used to convert to json
 */
public class EventRecord {
    /**
     * The default is GENERAL, so a record whose type is never set is deleted from the general
     * table after a successful upload.
     */
    public EventType eventType = EventType.GENERAL;
    public String eventName;
    public long eventTime;
    public String eventSession;
    public String eventId;
    public boolean sendTimely;
    public int priority;
    public int flags;
    public Map<String, Object> params;

    /**
     * 从Event对象构造EventRecord
     *
     * @param event Event
     * @return EventRecord
     */
    public static EventRecord fromEvent(Event event) {
        EventRecord record = new EventRecord();
        record.eventName = event.getName();
        record.eventType = event.getType();
        // Only name, type and params are set; eventTime, eventSession, eventId, sendTimely,
        // priority and flags keep their defaults.
        record.params = event.getParams();
        return record;
    }

    /**
     * 将参数转为JSONObject对象
     *
     * @return JSONObject
     */
    public JSONObject toJson() {
        JSONObject evo = new JSONObject();
        // Null or empty params produce an empty JSON object.
        if (!StringUtils2.isEmpty(params)) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    Object value = entry.getValue();
                    // Values of other types, such as an Integer, are skipped without error. The
                    // casts assume lists hold String maps and maps hold String values, which are
                    // the shapes parseParams produces.
                    if (value instanceof String) {
                        evo.put(entry.getKey(), value);
                    } else if (value instanceof List) {
                        evo.put(entry.getKey(), toJsonArray((List<Map<String, String>>) value));
                    } else if (value instanceof Map) {
                        evo.put(entry.getKey(), toJsonObject((Map<String, String>) value));
                    }
                } catch (JSONException e) {
                    // A failure on one entry skips only that entry; the remaining params are still
                    // written.
                    e.printStackTrace();
                }
            }
        }
        return evo;
    }

    /**
     * JSON字符串转参数Map
     */
    public Map<String, Object> parseParams(String data) {
        // Malformed or null input leaves sourceParams null, and the method then returns an empty
        // map.
        JSONObject sourceParams = null;
        try {
            sourceParams = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local shadows the params field; the field is not updated, so the caller has to
        // assign the returned map.
        Map<String, Object> params = new HashMap<>();
        if (sourceParams != null) {
            for (Iterator<String> iterator = sourceParams.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                Object value = sourceParams.opt(key);
                if (value instanceof String) {
                    params.put(key, value);
                } else if (value instanceof JSONArray) {
                    List<Map<String, String>> maps = fromJsonArray((JSONArray) value);
                    if (!StringUtils2.isEmpty(maps)) {
                        params.put(key, maps);
                    }
                } else if (value instanceof JSONObject) {
                    Map<String, String> innerMap = fromJsonObject((JSONObject) value);
                    if (!StringUtils2.isEmpty(innerMap)) {
                        params.put(key, innerMap);
                    }
                } else {
                    // Numbers and booleans are stored as text, for example 3 becomes "3", so
                    // toJson later writes them back as strings.
                    params.put(key, sourceParams.optString(key));
                }
            }
        }
        return params;
    }

    private JSONArray toJsonArray(List<Map<String, String>> data) {
        JSONArray jsonArray = new JSONArray();
        if (!StringUtils2.isEmpty(data)) {
            for (Map<String, String> item : data) {
                // An empty map gives null and is skipped, so the array never contains empty
                // objects.
                JSONObject jsonObject = toJsonObject(item);
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }
        }
        return jsonArray;
    }

    private JSONObject toJsonObject(Map<String, String> data) {
        JSONObject jsonObject = null;
        if (!StringUtils2.isEmpty(data)) {
            jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    private List<Map<String, String>> fromJsonArray(JSONArray jsonArray) {
        List<Map<String, String>> result = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // An element that is not an object gives null here, which becomes an empty map and
                // is then dropped.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Map<String, String> innerMap = fromJsonObject(jsonObject);
                if (!StringUtils2.isEmpty(innerMap)) {
                    result.add(innerMap);
                }
            }
        }
        return result;
    }

    private Map<String, String> fromJsonObject(JSONObject jsonObject) {
        Map<String, String> result = new HashMap<>();
        if (jsonObject != null) {
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // optString turns numbers and nested objects into their text form, so each inner
                // value is a String.
                String value = jsonObject.optString(key);
                result.put(key, value);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("\n{\n");
        // priority and flags are not printed.
        builder.append("evnetType = ").append(eventType.getCode()).append("\n");
        builder.append("eventName = ").append(eventName).append("\n");
        builder.append("eventTime = ").append(eventTime).append("\n");
        builder.append("eventSession = ").append(eventSession).append("\n");
        builder.append("eventId = ").append(eventId).append("\n");
        builder.append("eventSendTimely = ").append(sendTimely).append("\n");
        builder.append("eventParams = [").append(params == null ? "" : params.toString()).append("]").append("\n}");
        return builder.toString();
    }
}
