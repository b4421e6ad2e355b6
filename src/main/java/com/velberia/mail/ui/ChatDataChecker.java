/*
 * Read and star queries over chat items, plus a hook that asks implementers to reload their data.
 */
package com.velberia.mail.ui;

public interface ChatDataChecker {
    /**
     * 选中不同的数据检查是否已读
     */
    boolean hasReaded();

    /**
     * 选中不同的数据检查是否加星标
     */
    boolean hasStared();

    /**
     * 是否全部已读
     */
    boolean isAllReaded();

    /**
     * 是否全部加星
     */
    boolean isAllStared();

    void refreshData();
}
