/*
 * Base for records that render themselves as ContentValues, carrying a time and a target table
 * name.
 */
package com.velberia.email.statistics;

import android.content.ContentValues;

abstract class Info {
    public abstract ContentValues toValues();
    public String time;
    public String tableName;
}
