/*
 * Names the MultipleUserEvents table, keeping the inherited event columns and adding one for the
 * account email.
 */
package com.velberia.email.statistics;

class MultipleUserEventTable extends MultipleEventTable {
    public static final String TABLE_NAME = "MultipleUserEvents";

    public static final String EVENT_EMAIL = "email";
}
