package com.velberia.email.widget.text.uilogic.scenario;

import com.velberia.email.widget.text.uilogic.editor.IEditor;
import com.velberia.email.widget.text.uilogic.event.UIPEvent;

/**
 * 场景接口
 * 进行编辑器管理，以及进行事件的分配
 *
 */

public interface IScenario {
    /**
     * 安装事件编辑器实例
     * @param editor
     */
    void installEditor(IEditor editor);

    /**
     * 移除事件编辑器实例
     */
    void removeEditor();

    /**
     * 激活某个事件编辑器
     * @param ediotr
     */
    void activeEditor(IEditor ediotr);

    /**
     * 通过某个编辑器进入场景事件流程
     * @param event
     */
    void flowInto(UIPEvent event);

}
