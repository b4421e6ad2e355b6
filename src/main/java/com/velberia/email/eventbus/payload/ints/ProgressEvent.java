/*
 * Bus event that pairs a code with an int progress value. The value reads -1 until set, and
 * setValue returns this for chaining.
 */
package com.velberia.email.eventbus.payload.ints;

import com.velberia.email.eventbus.payload.EventBase;

public class ProgressEvent extends EventBase {

    private int value = -1;

    public ProgressEvent(int code) {
        super(code);
    }

    public int getValue() {
        return value;
    }

    public ProgressEvent setValue(int value) {
        this.value = value;
        return this;
    }
}
