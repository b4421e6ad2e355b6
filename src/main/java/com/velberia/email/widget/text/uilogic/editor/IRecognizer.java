package com.velberia.email.widget.text.uilogic.editor;

import com.velberia.email.widget.text.uilogic.event.UIPEvent;

/**
 * 识别分类器
 *
 * 由识别状态机完成编辑器输入的分类识别功能。
 * 识别器不直接维护输入数据，目的是不需线程考虑InputData与当前物理状态的同步问题。
 * 只需要在识别成功时维护识别的本地状态，非识别成功时不用进行维护。
 *
 */

public interface IRecognizer {

    /**
     * DoThink - 成功识别被阅读到识别以后做的事儿。
     *       Action - 具体做一些业务相关的动作。被阅读器维护的Action。（例如指定位置输出居中数字输入编号等）
     *       onRecognise - 不管上面具体加做了哪些动作，这个接口是用来执行与业务无关的识别动作处理的。
     */
    public void onRecognise();

    /**
     * 事件进入识别器识别逻辑的入口函数
     * @param event 进入的事件
     */
    public void flowInto(UIPEvent event);


}
