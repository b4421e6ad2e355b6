/*
 * Represents a statistics event as a type, a name, a parameter map and an urgency flag, and offers
 * a builder that collects string and list parameters. The Event keeps the map it is given by
 * reference, so a builder's map is shared with every Event that builder produces.
 */
package com.velberia.m.event;

import com.velberia.m.event.util.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Event {

    /**
     * The constructor overwrites this initializer, so a null type passed in stays null, and
     * toString, which reads its code, needs a non-null type.
     */
    private EventType type = EventType.GENERAL;
    private String name;
    private Map<String, Object> params;
    private boolean urgent;

    public Event(final EventType type, final String name, final Map<String, Object> params, final boolean urgent) {
        this.type = type;
        this.name = name;
        this.params = params;
        this.urgent = urgent;
    }

    public String getName() {
        return this.name;
    }

    public EventType  getType() {
        return type;
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * False for whatever StringUtils2.isEmpty treats as empty, including a name that was never
     * set.
     */
    public boolean hasName() {
        return !StringUtils2.isEmpty(this.name);
    }

    public boolean isUrgent() {
        return urgent;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("\n{\n")
                .append("evnetType = ").append(this.type.getCode()).append("\n")
                .append("eventName = ").append(this.name).append("\n")
                .append("eventParams = [").append(this.params == null ? "" : this.params.toString()).append("]").append("\n}");
        return sb.toString();
    }

    public static class EventBuilder {

        /**
         * No builder method changes this, so every Event built here is GENERAL.
         */
        private EventType type = EventType.GENERAL;
        private String name;
        private boolean urgent;

        private HashMap<String, Object> params = new HashMap<>();

        public EventBuilder setName(final String name) {
            this.name = name;
            return this;
        }

        /**
         * A repeated key replaces the earlier value, whether it was a string or a list.
         */
        public EventBuilder putParam(final String key, final String value) {
            params.put(key, value);
            return this;
        }

        /**
         * Stored as its decimal string, so 42 becomes "42".
         */
        public EventBuilder putIntParam(final String key, final int value) {
            return this.putParam(key, String.valueOf(value));
        }

        public EventBuilder setUrgent(boolean urgent) {
            this.urgent = urgent;
            return this;
        }

        public EventBuilder putListParam(final  String key, final List<Map<String, String>> value) {
            params.put(key, value);
            return this;
        }

        /**
         * Passes the builder's own map, so parameters added after build also appear in Events
         * already built.
         */
        public Event build() {
            return new Event(type, name, params, urgent);
        }
    }
}
