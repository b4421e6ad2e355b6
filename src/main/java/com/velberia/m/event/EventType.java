package com.velberia.m.event;

/**
 * Event kinds and the numeric codes that Event.toString prints: GENERAL is 1 and COUNT is 2.
 */
public enum EventType {
    GENERAL(1), COUNT(2);

    int code;

    EventType(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
