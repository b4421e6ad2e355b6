package com.velberia.mail.ui;

/**
 * 对选择的消息进行的不可逆转的操作。比如，删除。防止误操作导致消息丢失。
 */
public interface DestructiveAction {
    /**
     * 执行销毁事件
     */
    void performAction();
}
