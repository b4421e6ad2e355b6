/*
 * Names the CrashInfo table and its stack trace, MD5, time and version columns as constants. Table
 * contributes _id and uploadStatus.
 */
package com.velberia.KSO.stat.tables;

public class CrashInfoTable implements Table{
    //表名
    public static final String TABLE_NAME = "CrashInfo";

    //crash的堆栈名
    public static final String CRASH_STACK = "stackTrace";

    //crash的MD5
    public static final String CRASH_MD5 = "md5";

    //crash发生时间
    public static final String CRASH_TIME = "crashTime";

    //crash的版本号
    public static final String CRASH_VERSION = "crashVersion";
}
