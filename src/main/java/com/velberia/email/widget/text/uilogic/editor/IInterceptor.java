package com.velberia.email.widget.text.uilogic.editor;

/**
 * 拦截器
 *
 */
public interface IInterceptor extends IRecognizer {

}
