package com.velberia.email.widget.text.uilogic;

/**
 * 用户意图的响应接口
 * @see IScenario
 * @see IEditor
 * @see IRecognizer
 *
 */

public interface IAction {

}
