/*
 * Names the UsageHistory table with its start, end and run-state columns. Table adds the shared
 * _id and uploadStatus names.
 */
package com.velberia.KSO.stat.tables;

public class UsageHistoryTable implements Table{
    //表名
    public static final String TABLE_NAME = "UsageHistory";

    //开始运行的时间戳
    public static final String START_TIME = "startTime";

    //停止运行的时间戳
    public static final String END_TIME = "endTime";

    //记录app的运行状态
    public static final String APP_RUN_STATE = "appRunState";
}
