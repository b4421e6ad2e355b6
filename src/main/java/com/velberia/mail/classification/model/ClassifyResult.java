/*
 * Serializable container for a list of ClassInfo results and the timestamp they carry.
 */
package com.velberia.mail.classification.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassifyResult implements Serializable {
    public List<ClassInfo> items = new ArrayList<ClassInfo>();
    private long timestamp = 0;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<ClassInfo> getItems() {
        return items;
    }

    /**
     * Empties the same list object in place, so any list previously returned by getItems is empty
     * afterwards too.
     */
    public void clear() {
        timestamp = 0;
        items.clear();
    }
}
