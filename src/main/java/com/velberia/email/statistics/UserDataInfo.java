/*
 * Turns one per-user statistic into a userdatas row. The constructor points tableName at that
 * table, and toValues maps each field onto its column, so insertInfos stores it there.
 */
package com.velberia.email.statistics;

import android.content.ContentValues;

class UserDataInfo extends Info {
    String user;
    String dataName;
    String value;
    int type = 0;
    int state = 0;
    
    public UserDataInfo() {
        tableName = UserTable.TABLE_NAME;
    }

    @Override
    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put(UserTable.USER_NAME, user);
        values.put(UserTable.DATA_NAME, dataName);
        values.put(UserTable.DATA_PLUSABLE, type);
        values.put(UserTable.DATA_VALUE, value);
        // time is inherited from Info.
        values.put(UserTable.DATA_TIME, time);
        values.put(UserTable.DATA_STATE, state);
        return values;
    }
}
