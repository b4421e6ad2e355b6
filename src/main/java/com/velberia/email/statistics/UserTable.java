/*
 * Column and table names for userdatas, matching USER_DATA_TAB; DATA_VALUE names the event column,
 * and DATA_PLUSABLE stores UserDataInfo's type.
 */
package com.velberia.email.statistics;

class UserTable implements Column {
    public static final String TABLE_NAME = "userdatas";
    public static final String USER_NAME = "email";
    public static final String DATA_NAME = "eventName";
    public static final String DATA_PLUSABLE = "plusable";
    public static final String DATA_VALUE = "event";
    public static final String DATA_TIME = "eventTime";
    public static final String DATA_STATE = "state";
}
