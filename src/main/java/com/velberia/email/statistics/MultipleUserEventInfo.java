/*
 * Extends a multi-event record with an account email and moves it to the MultipleUserEvents table.
 * The row it builds is the parent's columns plus an email column.
 */
package com.velberia.email.statistics;

import android.content.ContentValues;
import android.text.TextUtils;

class MultipleUserEventInfo extends MultipleEventInfo {
    String email;

    public MultipleUserEventInfo() {
        super();
        tableName = MultipleUserEventTable.TABLE_NAME;
    }

    @Override
    public ContentValues toValues() {
        ContentValues values = super.toValues();
        // A null or empty email leaves the email column out of the row entirely.
        if (!TextUtils.isEmpty(email)) {
            values.put(MultipleUserEventTable.EVENT_EMAIL, email);
        }
        return values;
    }
}
