/*
 * Base editor that owns three recognizer chains. It passes each incoming event through three
 * protected stages in a fixed order: local, then interceptor, then selection. Subclasses can
 * override any stage.
 */
package com.velberia.email.widget.text.uilogic.editor;

import com.velberia.email.widget.text.uilogic.event.UIPEvent;

/**
 * 编辑器的响应子逻辑分为三层：
 *      mLocalOpChain 确认编辑器的操作
 *      mInterceptorOpChain 拦截器事件处理
 *      mSelectionOpChain 光标事件处理
 * 
 */
public abstract class EditorBase implements IEditor {

    private IRecognizerChain mLocalOpChain = new IRecognizerChain();

    private IRecognizerChain mInterceptorOpChain = new IRecognizerChain();

    private IRecognizerChain mSelectionOpChain = new IRecognizerChain();

    /**
     * The three stages are called one after another with no condition between them. An event that
     * one stage marks handled still reaches the later stages.
     */
    @Override
    public void flowInto(UIPEvent event) {
        flowIntoLocal(event);
        flowIntoInterceptor(event);
        flowIntoSelection(event);
    }

    protected void flowIntoLocal(UIPEvent event) {
        // 进入自己操作链

    }

    protected void flowIntoInterceptor(UIPEvent event){

    }

    protected void flowIntoSelection(UIPEvent event) {

    }

    @Override
    public void installRecognizer(IRecognizer reconziner) {

    }

    @Override
    public IRecognizer removeRecognizer(IRecognizer recognizer) {
        return null;
    }

    @Override
    public void installSubEditor(IEditor ediotr) {

    }

    @Override
    public IEditor removeSubEditor(IEditor editor) {
        return null;
    }

    @Override
    public void active() {

    }

    @Override
    public void deactive() {

    }

    @Override
    public void activeSubEditor(IEditor editor) {

    }

}
