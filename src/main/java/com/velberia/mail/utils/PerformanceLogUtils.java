/*
 * Times named operations and counts database operations between their start and end, writing the
 * results to logcat once enablePerformanceLog has been called. pStart stores a WatchInfoItem under
 * an id in a static map, holding the start time and a snapshot of the global database counter.
 * pData, pDataAdd and pClearData change the extra key/value data on that item. pLog reports the
 * elapsed time and the counter difference and keeps the item, while pEnd reports and then removes
 * it. A single static lock guards the map and the counter, and createLog builds the short start
 * and report marker lines.
 */
package com.velberia.mail.utils;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 此类用来输出某些特定操作的性能数据，只有调用enablePerformanceLog后才会输出
 * 
 * 使用方法：
 * 每个操作会存在一个id标示这个操作，可以定义这些id常量供调用
 * 
 * 例如，定义一个计数id 
 * private static final String MY_COUNT_PERFORMANCE_ID = "count";
 * 
 * 1.首先需要在操作开始时调用pStart，传入操作的唯一标示、操作的名称(tag)和开始说明
 * PerformanceLogUtils.pStart(MY_COUNT_PERFORMANCE_ID, "count_process", "count_start");
 * 
 * 之后可以用同一个id调用pLog输出中间结果，第三个参数为结束说明
 * PerformanceLogUtils.pLog(MY_COUNT_PERFORMANCE_ID, null, "count_2000");
 * 
 * 此操作会在logcat中输出如下信息:count_process;start_point:count_start;end_point:count_2000;time:xxxms;db_oper_count:n
 * 
 * 2.操作结束时调用pEnd，输出效果同pLog，调用后此id的记录会被清除，不能继续调用此id的操作
 * PerformanceLogUtils.pEnd(MY_COUNT_PERFORMANCE_ID, "count_end");
 * 
 * 3.每个操作都会统计期间执行的数据库操作次数，可以通过调用pDbOper计入一次数据库操作，统计结果在logcat中输出为
 * db_oper_count
 * 
 * PerformanceLogUtils.pDbOper(PerformanceLogUtils.DB_OPER_TYPE_INSERT);
 * 
 * 4.可以在调用pStart和pEnd的操作之间向操作中加入一些自定义数据，这些数据会在pLog或pEnd时候输出，前提是pStart也
 * 调用过
 * 
 * PerformanceLogUtils.pData(MY_COUNT_PERFORMANCE_ID, "conversation_from" , "sender@example.com");
 * 
 * 如果此键是一个计数值，可以调用
 * PerformanceLogUtils.pDataAdd(MY_COUNT_PERFORMANCE_ID, "db_oper_count" , 3);
 * 
 * 如果需要清理此id的所有自定义数据，可以调用如下方法
 * PerformanceLogUtils.pClearData(MY_COUNT_PERFORMANCE_ID);
 * 
 * 5.如果需要输出当前的数据库操作总次数，调用pStatus即可
 * 
 * PerformanceLogUtils.pStatus();
 * 
 * 输出的log在logcat中显示的tag为PerformanceData，开始和结束标记的tag为PerformanceDataMark
 * 
 */
public class PerformanceLogUtils {
    /**
     * 输出性能数据的logcat tag
     */
    private static final String PERFORMANCE_LOG_TAG = "PerformanceData";
    
    /**
     * Tag for the one-line start and report markers built by createLog, kept apart from the
     * detailed result lines written under PERFORMANCE_LOG_TAG.
     */
    private static final String PERFORMANCE_LOG_TAG_MARK = "PerformanceDataMark";
    /** 性能输出项分隔符 */
    private static final String SEP_PARAM = ";";
    /** 性能输出项键值分隔符 */
    private static final String SEP_VALUE = ":";
    /** 性能时间的单位 */
    private static final String COST_UNIT = "ms";
    /** 事件名称 */
    public static final String P_PARAM_EVENT_NAME = "name";
    /** 事件类型 */
    public static final String P_PARAM_EVENT_TYPE = "type";
    /** 时间 */
    private static final String P_PARAM_COST = "time";
    /** 开始数据 */
    private static final String P_PARAM_START_DESC = "start_point";
    /** 结束数据 */
    private static final String P_PARAM_END_DESC = "end_point";
    /** 数据库操作次数 */
    private static final String P_PARAM_DB_OPER_COUNT = "db_oper_count";
    
    /** 附加的附录，用于分析 */
    public static final String P_PARAM_EXTRA = "extra";
    /** 动作操作的邮箱信息，协议类型 */
    public static final String P_PARAM_PROTOCOL = "protocol";
    /** 动作操作的邮箱信息，邮箱地址 */
    public static final String P_PARAM_MAILBOX = "mailbox";
    /** 动作操作的邮箱信息，邮箱帐号 */
    public static final String P_PARAM_ACCOUNT = "account";
    
    /** 动作的执行结果，成功或者失败 */
    public static final String P_PARAM_RESULT = "result";
    /**
     * 查询新邮件时收到的邮件数
     */
    public static final String P_PARAM_NEW_EMAIL = "new_email";
    /** 添加账户操作 */
    public static final String P_LOGIN_ACCOUNT = "login";
    /** 切换账户操作 */
    public static final String P_FOLDER_CHANGE_ACCOUNT = "change_account";
    /** 切换文件夹操作 */
    public static final String P_FOLDER_CHANGE_FOLDER = "change_folder";
    /** 邮件删除操作 */
    public static final String P_ITEM_DELETE_EMAIL = "delete_email";
    /** 邮件星标操作 */
    public static final String P_ITEM_STAR_EMAIL = "star_email";
    /** 移动邮件操作 */
    public static final String P_ITEM_MOVE_EMAIL = "move_email";
    /** 发送邮件操作 */
    public static final String P_ITEM_SEND = "send";
    /** 删除账号操作 */
    public static final String P_ITEM_DELETE_UIACCOUNT = "delete_ui_account";
    /** 从列表中打开一封可见的邮件所花费的时间 */
    public static final String P_ITEM_OPEN_EMAIL = "open_eamil";
    /** 从会话中打开一封可见的邮件所花费的时间 */
    public static final String P_ITEM_OPEN_EMAIL_FROM_CONVERSATION = "open_email_from_conversation";
    public static final String P_ITEM_SWIPE_RIGHT_IN_LIST = "swipe_right_in_list";
    public static final String P_ITEM_SLIDE_FRAGMENT = "slide_fragment";
    /** 打开一个会话所花费的时间 */
    public static final String P_ITEM_OPEN_CONVERSATION = "open_conversation";
    /** 数据库操作计数 */
    public static final String P_ITEM_APPLY_DB_COUNT = "apply_db_count";
    public static final String P_ITEM_FLAGS = "flags";
    /** 进入会话列表的时间 */
    public static final String P_ENTER_INTO_CHAT_LIST = "enter_into_chat_list";
    /** 会话列表按发件人过滤所花的时间 */
    public static final String P_CONVERSATION_LIST_FILT_FROM = "conversation_list_filt_from";
    /** 会话列表按主题过滤所花的时间 */
    public static final String P_CONVERSATION_LIST_FILT_TOPIC = "conversation_list_filt_topic";
    /** 同步邮箱的时间 */
    public static final String P_ITEM_SYNC_MAILBOX = "sync_mailbox";
    /** 同步邮件头 */
    public static final String P_ITEM_SYNC_HEADER = "sync_header";
    /** 同步操作 */
    public static final String P_ITEM_SYNC = "sync";
    /** 同步邮件正文的时间 */
    public static final String P_ITEM_SYNC_BODY = "sync_body";
    /** 标记邮件为未读 */
    public static final String P_ITEM_UNREAD = "mark_mail_unread";
    /** 标记邮件为已读 */
    public static final String P_ITEM_READ = "mark_mail_read";
    /** 进入选择状态 */
    public static final String P_ITEM_MULTIPLE_CHOICE = "multiple_choice";
    
    /** 是否启用性能日志输出 */
    private static boolean sEnabledPerformanceLog = false;
    /** 存储每个待调试项开始后的一些信息 */
    private static Map<String, WatchInfoItem> sWatchInfoItemMap =
            new HashMap<String, PerformanceLogUtils.WatchInfoItem>();
    /** 数据库操作计数器，此数据变量仅用于统计不用于其他 */
    private static long dbOperCounter = 0;
    /** 同步锁，同步访问sWatchInfoItemMap字段 */
    private static Lock sPerformanceLogLock = new ReentrantLock();
    /** 标识某一项开始的数据 */
    private static class WatchInfoItem{
        /** 启动时间 */
        long start;
        /** 启动时的数据库操作计数 */
        long dbOperCount;
        /** 额外用于显示的数据项 */
        Map<String, Object> paramMap = new HashMap<String, Object>();
        /** 此项的说明 */
        String desc;
        /** 此项的TAG */
        String tag;
        
        /**
         * Snapshots the elapsed-realtime clock and the global database counter; pLog subtracts
         * both to get the duration and the number of pDbOper calls since pStart. It runs inside
         * pStart's lock, so the counter read matches the map update.
         */
        WatchInfoItem(String des ,String tag) {
            start = SystemClock.elapsedRealtime();
            dbOperCount = dbOperCounter;
            this.desc = des;
            this.tag = tag;
        }
    }
    
    /**
     * 启用此性能统计工具输出
     */
    public static void enablePerformanceLog() {
        // Once set, the flag is never cleared by this class, so logging stays on for the rest of
        // the process.
        sEnabledPerformanceLog = true;
    }
    
    /**
     * Convenience overloads pass null for the tag and description; a null description leaves
     * start_point out of the report because pLog checks it with TextUtils.isEmpty.
     */
    public static void pStart(String id) {
        pStart(id, null, null);
    }
    public static void pStart(String id, String tag) {
        pStart(id, tag, null);
    }

    /**
     * 计算性能的启动，调用此方法后系统会记录此次开始时间，MAP中相同id的项会被覆盖
     * 
     * @param id
     *            性能统计对象唯一标示，结束时会用这个值取得启动时记录的数据，如果找不到，本次统计不会输出
     * @param tag
     *            性能统计对象的顶级说明，第一个打印的tag
     * @param des
     *            此次性能数据的开始说明，会在日志中作为start_point输出
     */
    public static void pStart(String id, String tag, String des) {
        // While disabled nothing is recorded, so a later pLog or pEnd for this id finds no item
        // and prints nothing, even if logging was enabled in between.
        if (!sEnabledPerformanceLog)
            return;

        sPerformanceLogLock.lock();
        
        try {
            // A repeated pStart with the same id replaces the old item, discarding its start time
            // and extra data and restarting the measurement.
            sWatchInfoItemMap.put(id, new WatchInfoItem(des, tag));
            // The marker carries the current absolute counter value and a wall-clock time, not a
            // duration.
            Log.e(PERFORMANCE_LOG_TAG_MARK, createLog(tag, dbOperCounter, true));
        } finally {
            sPerformanceLogLock.unlock();
        }
    }
    
    /**
     * Logs the running database operation total under the name apply_db_count. Unlike the other
     * methods it does not check the enabled flag; the counter only grows while logging is enabled.
     */
    public static void pStatus() {
        Log.e(PERFORMANCE_LOG_TAG_MARK, createLog(P_ITEM_APPLY_DB_COUNT, dbOperCounter, false));
    }
    
    /**
     * Builds "name:<tag>;type:<start_point or end_point>;time:<wall-clock
     * ms>;db_oper_count:<val>;", keeping the trailing separator. For example, createLog("sync", 7,
     * true) gives "name:sync;type:start_point;time:<now>;db_oper_count:7;".
     */
    public static String createLog(String tag, long val, boolean isStart) {
        StringBuilder builder = new StringBuilder();
        builder.append(P_PARAM_EVENT_NAME); // 事件名称
        builder.append(SEP_VALUE);
        builder.append(tag);
        builder.append(SEP_PARAM);
        
        builder.append(P_PARAM_EVENT_TYPE); // 事件类型
        builder.append(SEP_VALUE);
        if (isStart)
            builder.append(P_PARAM_START_DESC);
        else
            builder.append(P_PARAM_END_DESC);
        builder.append(SEP_PARAM);
        
        builder.append(P_PARAM_COST); // 添加当前时间
        builder.append(SEP_VALUE);
        // An absolute currentTimeMillis timestamp lets markers from different ids be lined up,
        // whereas the durations in pLog come from elapsedRealtime.
        builder.append(System.currentTimeMillis());
        builder.append(SEP_PARAM);
        
        builder.append(P_PARAM_DB_OPER_COUNT); // 添加数据库操作
        builder.append(SEP_VALUE);
        builder.append(val);
        builder.append(SEP_PARAM);
        
        return builder.toString();        
    }

    /**
     * 记录额外的性能数据，只有已经启动此性能记录本参数才会被记录，如果有相同的key，会被覆盖
     * 
     * @param id
     *            pStart方法使用的id值
     * @param key
     * @param val
     */
    public static void pData(String id, String key, Object val) {
        if (!sEnabledPerformanceLog)
            return;

        sPerformanceLogLock.lock();
        try {
            WatchInfoItem item = sWatchInfoItemMap.get(id);
            // Unknown or already ended ids are ignored, so data has to be attached after pStart
            // and before pEnd.
            if (item != null) {
                item.paramMap.put(key, val);
            }
        } finally {
            sPerformanceLogLock.unlock();
        }
    }

    /**
     * 累加额外的性能数据，只有已经启动此性能记录本参数才会被记录，如果已有相同key的整数值，会在其基础上累加
     * 
     * @param id
     *            pStart方法使用的id值
     * @param key
     * @param val
     */
    public static void pDataAdd(String id, String key, int val) {
        if (!sEnabledPerformanceLog)
            return;

        sPerformanceLogLock.lock();
        try {
            WatchInfoItem item = sWatchInfoItemMap.get(id);
            if (item != null) {
                Object oldval = item.paramMap.get(key);
                // The first add stores val as an Integer, so calling pDataAdd(id, "n", 3) twice
                // leaves 6.
                if (oldval == null) {
                    item.paramMap.put(key, val);
                } else if (oldval instanceof Integer) {
                    item.paramMap.put(key, ((Integer) oldval) + val);
                }
            }
        } finally {
            sPerformanceLogLock.unlock();
        }
    }

    public static void pClearData(String id) {
        if (!sEnabledPerformanceLog)
            return;

        sPerformanceLogLock.lock();
        try {
            WatchInfoItem item = sWatchInfoItemMap.get(id);
            if (item != null) {
                // Only the extra data is cleared; the start time and counter snapshot stay, so the
                // timing of this id continues.
                item.paramMap.clear();
            }
        } finally {
            sPerformanceLogLock.unlock();
        }
    }

    /**
     * Operation types accepted by pDbOper; the value passed does not change how the counter is
     * incremented.
     */
    public static final int DB_OPER_TYPE_INSERT = 0;
    public static final int DB_OPER_TYPE_DELETE = 1;
    public static final int DB_OPER_TYPE_UPDATE = 2;
    public static final int DB_OPER_TYPE_QUERY = 3;

    /**
     * 记录数据库操作次数
     * 
     * @param type
     *            数据库操作类型，{@link #DB_OPER_TYPE_INSERT},
     *            {@link #DB_OPER_TYPE_DELETE}, {@link #DB_OPER_TYPE_UPDATE},
     *            {@link #DB_OPER_TYPE_QUERY}这些，目前不影响计数
     */
    public static void pDbOper(int type) {
        if (!sEnabledPerformanceLog)
            return;
        sPerformanceLogLock.lock();
        try {
            // One counter is shared by all ids, and each item measures only its difference, so
            // overlapping operations also count the database operations done by the other during
            // their time window.
            dbOperCounter++;
        } finally {
            sPerformanceLogLock.unlock();
        }
    }

    /**
     * @see #pLog(String, String, String, boolean)
     */
    public static void pLog(String id, String tag) {
        // Intermediate report: the item is kept, so each later pLog still measures from the
        // original pStart.
        pLog(id, tag, null);
    }

    /**
     * @see #pLog(String, String, String, boolean)
     */
    public static void pLog(String id, String tag, String desc) {
        pLog(id, tag, desc, false);
    }
 

    /**
     * @see #pLog(String, String, String, boolean)
     */
    public static void pEnd(String id) {
        pEnd(id, null, null);
    }

    /**
     * @see #pLog(String, String, String, boolean)
     */
    public static void pEnd(String id, String desc) {
        pEnd(id, null, desc);
    }

    /**
     * @see #pLog(String, String, String, boolean)
     */
    public static void pEnd(String id, String tag, String desc) {
        // Reports and then removes the id, after which pLog, pData and pEnd for it do nothing
        // until a new pStart.
        pLog(id, tag, desc, true);
    }

    /**
     * PerformanceLogUtils的核心内部方法，输出此id记录的性能数据
     * 
     * @param id 用于区分不同调用的唯一标示符
     * @param tag 未使用，输出时使用pStart中记录的tag
     * @param desc 输出时的结束说明，如果为空则不输出end_point
     * @param end 如果为true，会清除调用时传递的id信息
     */
    private static void pLog(String id, String tag, String desc, boolean end) {
        if (!sEnabledPerformanceLog)
            return;

        // Reading the clock before taking the lock keeps the time spent waiting for the lock out
        // of the measured duration.
        long end_timestamp = SystemClock.elapsedRealtime();
        
        sPerformanceLogLock.lock();
        
        try {
            WatchInfoItem item = sWatchInfoItemMap.get(id);
            if (item != null) {
                // For example, with a start at 1000 and a current time of 1250 the cost is 250; a
                // counter of 5 at pStart and 7 now gives 2.
                long cost = end_timestamp - item.start;
                long dbOperCount = dbOperCounter - item.dbOperCount;
                
                // The line starts with the tag recorded by pStart, not the tag argument of this
                // call.
                StringBuilder builder = new StringBuilder(item.tag + SEP_PARAM);
                
                if (!TextUtils.isEmpty(item.desc)) {
                    builder.append(P_PARAM_START_DESC + SEP_VALUE + item.desc + SEP_PARAM);
                }
                
                if (!TextUtils.isEmpty(desc)) {
                    builder.append(P_PARAM_END_DESC + SEP_VALUE + desc
                            + SEP_PARAM);
                }
                
                builder.append(P_PARAM_COST + SEP_VALUE + cost + COST_UNIT
                        + SEP_PARAM); // 添加时间差输出
                
                // No separator follows the count here, because each extra entry adds its own
                // leading ";". A full line then reads like
                // "count_process;start_point:count_start;end_point:done;time:250ms;db_oper_count:2;k:v".
                builder.append(P_PARAM_DB_OPER_COUNT + SEP_VALUE + dbOperCount);// 添加数据库操作
                
                // The extras come from a HashMap, so their order in the output is not fixed.
                if (item.paramMap != null) {
                    Set<String> keys = item.paramMap.keySet();
                    for (String key : keys) {
                        builder.append(SEP_PARAM + key + SEP_VALUE
                                + item.paramMap.get(key)); // 添加额外数据
                    }
                }
                Log.e(PERFORMANCE_LOG_TAG, builder.toString()); // 输出此项日志到控制台
                // Unlike the detail line, the marker logs the current absolute counter value
                // rather than the difference.
                Log.e(PERFORMANCE_LOG_TAG_MARK, createLog(item.tag, dbOperCounter, false));
                
                // Removal happens inside the lock and after both lines are logged, so a concurrent
                // pData call cannot reach a half-reported item.
                if (end) {
                    sWatchInfoItemMap.remove(id); // 如果此次调用已经标示结束，就清理信息
                }
            }
        } finally {
            sPerformanceLogLock.unlock();
        }
    }
}
