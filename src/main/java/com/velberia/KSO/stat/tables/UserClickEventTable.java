/*
 * Names the UserClickEvents table, whose column strings start with capitals, unlike the other
 * tables. Table adds _id and uploadStatus.
 */
package com.velberia.KSO.stat.tables;

public class UserClickEventTable implements Table{
    //表名
    public static final String TABLE_NAME = "UserClickEvents";

    //事件ID
    public static final String EVENT_ID = "EventID";

    //事件发生时间
    public static final String EVENT_TIME = "EventTime";

    //主动发送邮件的账号
    public static final String EVENT_ACTIVE_EMAIL_ACCOUNT = "EventActiveEmailAccount";

}
