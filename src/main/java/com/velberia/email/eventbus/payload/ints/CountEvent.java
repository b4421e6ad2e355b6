/*
 * Bus event that pairs a code with an int count. The value reads -1 until setValue is called, and
 * setValue returns this so calls can be chained.
 */
package com.velberia.email.eventbus.payload.ints;

import com.velberia.email.eventbus.payload.EventBase;

public class CountEvent extends EventBase {

    private int value = -1;

    public CountEvent(int code) {
        super(code);
    }

    public int getValue() {
        return value;
    }

    public CountEvent setValue(int value) {
        this.value = value;
        return this;
    }
}
