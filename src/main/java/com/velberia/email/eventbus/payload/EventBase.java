/*
 * Base bus event holding an int code that subscribers switch on.
 */
package com.velberia.email.eventbus.payload;

public class EventBase {

    private int code;

    public EventBase(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
