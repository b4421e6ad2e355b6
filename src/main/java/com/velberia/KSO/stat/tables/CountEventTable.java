/*
 * Names the CountEvents table and its columns as string constants. Implementing Table adds the
 * shared _id and uploadStatus column names.
 */
package com.velberia.KSO.stat.tables;

public class CountEventTable implements Table{
    //表名
    public static final String TABLE_NAME = "CountEvents";

    //事件的节点名
    public static final String EVENT_NAME = "eventName";

    //事件属于的日期。
    public static final String EVENT_DATE = "eventDate";

    //事件发生的次数。
    public static final String EVENT_COUNT = "eventCount";

    //账号
    public static final String EVENT_ACCOUNT = "account";
}
