package com.velberia.m.a.d.event;

/**
 * 统计数量的事件
 */
public class StatRecord {
    // 事件名字
    public String key;

    // 第一次时间
    public long firstTime;

    // 最后调用的时间
    public long lastTime;

    // 总数
    public int count;

    // 状态
    public int status;

    // 扩展字段
    public String value;

}
