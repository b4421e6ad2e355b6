package com.velberia.email.widget.text.uilogic;

/**
 * 外部环境的请求接口
 * @see IScenario
 * @see IEditor
 * @see IRecognizer
 *
 */
public interface IRequest {
}
