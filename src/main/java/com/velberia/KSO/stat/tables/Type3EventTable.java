/*
 * Names Type3EventTable and its columns. Its name, date and account strings equal those in
 * CountEventTable, and Table adds _id and uploadStatus.
 */
package com.velberia.KSO.stat.tables;

public class Type3EventTable implements Table{
    //表名
    public static final String TABLE_NAME = "Type3EventTable";

    //事件的节点名
    public static final String EVENT_NAME = "eventName";

    //事件属于的日期。
    public static final String EVENT_DATE = "eventDate";

    //事件的JSON
    public static final String EVENT_JSON = "eventJson";

    //账号
    public static final String EVENT_ACCOUNT = "account";
}
