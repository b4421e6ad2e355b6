package com.velberia.email.widget.text.uilogic;

import com.velberia.email.widget.text.uilogic.event.EventSource;
import com.velberia.email.widget.text.uilogic.event.UIPEvent;
import com.velberia.email.widget.text.uilogic.scenario.IScenario;

/**
 * 大负责人。进行事件场景的分配，进行事件编辑器的初始分配，接受外部事件的控制。
 *
 */
public interface IUserIntentParser {
    /**
     * 事件进入控件意图逻辑的入口函数
     * @param event 进入的事件
     */
    public void flowInto(UIPEvent event);

    /**
     * Returns the EventSource whose touch and request handlers wrap input in a UIPEvent and pass
     * it to flowInto of this parser.
     */
    public EventSource getEventSource();

    /**
     * 切换逻辑场景。如单选状态和多选状态切换。
     * @param ScenarioType
     */
    public <ScenarioType extends IScenario> void setCurrentScenario(Class<ScenarioType> ScenarioType);

    /**
     * 获取当前逻辑场景
     * @return IScenario
     */
    public IScenario getCurrentScenario();

    /**
     * 安装逻辑场景实例
     * @param scenario
     */
    public void installScenario(IScenario scenario);

    /**
     * 移除逻辑场景实例
     * @param scenario
     * @return IScenario
     */
    public IScenario removeScenario(IScenario scenario);
}
