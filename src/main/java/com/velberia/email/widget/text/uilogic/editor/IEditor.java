package com.velberia.email.widget.text.uilogic.editor;

import com.velberia.email.widget.text.uilogic.event.UIPEvent;

/**
 * 编辑器是一个归纳任务和大总管的意思。
 *
 * 负责维护几种过滤器，负责在恰当的时机将恰当的事件传给恰当的过滤器。
 *
 * 屏蔽用户意图分析和树状of/on接口内部的复杂调用结构;
 * 1. 通过多个过滤器链来异步/错时处理输入事件，
 * 包括：
 *          过滤器（认可类，处理类），
 *          光标（强通用性，处理类），（不属于过滤器，单独存在）
 *          特案状态（阅读模式下某些ugly同步调用）
 * 2. 动态上下逻辑关系的处理会被放到这个层面
 *
 * 例：Email正文编辑器负责维护几种过滤器，负责在恰当的时机将恰当的事件传给恰当的过滤器。
 *
 */

public interface IEditor {

    /**
     * 事件进入编辑器逻辑的入口函数
     * @param event 进入的事件
     */
    public void flowInto(UIPEvent event);

    /**
     * 安装新的识别过滤器
     * @param reconziner
     */
    public void installRecognizer(IRecognizer reconziner);

    /**
     * 移除识别过滤器
     * @param recognizer
     * @return IRecognizer
     */
    public IRecognizer removeRecognizer(IRecognizer recognizer);

    /**
     * 安装子编辑器。
     * @param editor
     */
    public void installSubEditor(IEditor editor);

    /**
     * 移除子编辑器
     * @param editor
     * @return IEditor
     */
    public IEditor removeSubEditor(IEditor editor);

    /**
     * 转为激活状态。激活后该编辑器将独享外部事件
     */
    public void active();

    /**
     * 移除激活状态。
     */
    public void deactive();

    /**
     * 激活某个子编辑器。
     * @param editor
     */
    public void activeSubEditor(IEditor editor);

}
