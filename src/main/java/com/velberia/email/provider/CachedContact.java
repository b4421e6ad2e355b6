package com.velberia.email.provider;

import android.database.Cursor;

/**
 * One crowdsourcing row as the vip/black cache keeps it, read from a cursor in the order of
 * ContactProjections.ContactDataColumns.dataProjection. The key is an address or a domain
 * (data1), the type tells which (source_type_id: 0 address, 1 domain), the value is data2.
 */
public class CachedContact {
    private final int mType;
    private final String mKey;
    private final String mValue;

    public CachedContact(Cursor cursor) {
        mType = cursor.getInt(1);
        mKey = cursor.getString(2);
        mValue = cursor.getString(3);
    }

    public String getKey() {
        return mKey;
    }

    public int getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }
}
