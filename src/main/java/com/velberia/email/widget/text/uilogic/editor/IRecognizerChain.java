/*
 * Chain that holds an ordered list of recognizers and accepts events through its flowInto entry
 * point.
 */
package com.velberia.email.widget.text.uilogic.editor;

import com.velberia.email.widget.text.uilogic.event.UIPEvent;

import java.util.LinkedList;

/**
 * 识别链
 * 这里我们一个编辑器可以维护多个识别链
 */

public class IRecognizerChain {

    /**
     * A linked list keeps recognizers in the order they are added.
     */
    private LinkedList<IRecognizer> mORecognizer = new LinkedList<IRecognizer>();

    /**
     * 事件进入识别链的入口函数
     * @param event
     */
    public void flowInto(UIPEvent event) {

    }

}
