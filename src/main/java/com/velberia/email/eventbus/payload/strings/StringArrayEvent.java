/*
 * Bus event carrying an array of names along with its code. The array reference is stored and
 * returned as given, and it is null until set.
 */
package com.velberia.email.eventbus.payload.strings;

import com.velberia.email.eventbus.payload.EventBase;

public class StringArrayEvent extends EventBase{
    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    private String[] names;

    public StringArrayEvent(int code) {
        super(code);
    }
}
