/*
 * Abstract state in a recognition flow with four hooks: onEvent for incoming events, onEnter and
 * onLeave around transitions, and reset for clearing per-pass data. Each hook has an empty default
 * body.
 */
package com.velberia.email.widget.text.uilogic.editor.regressivesm;

import com.velberia.email.widget.text.uilogic.event.UIPEvent;

/**
 * 介绍：
 *      此状态机的目的是浅化State的顺序。每一个被阅读器维护的状态&逻辑，以状态机的枚举项目形式存在。
 *      这儿的状态机与By专用的状态机是有区别的。重点再次说明，它们是两个完全不同的概念。
 *
 * 意图：
 *      也是个以代码结构省事儿的状态机。它的目的是思考一种更浅，更简洁的状态树结构，用以来取代原来的多叉树。
 *
 * 优势：
 *          1. 结构简单。有利于识别模块的分离、组装。
 *          2. 结构简洁，更有利于识别器的创建。
 *          3. 同一个枚举触发器被集成于各个状态中，有很强的通用性，更适用于识别器逻辑的维护、遍历、调试、数据化、统计等工作。
 *
 * 弊端：
 *          所有数据信息的维护/计算(最大，最小，拆分依据等)，特属于某个状态的特成数据维护，都将在各识别器中维护。
 */
public abstract class State {
    /**
     * The owning flow, through which a state reaches the transit methods and the recognizer.
     */
    protected final RecognitionFlow mRecognitionFlow;

    public State(RecognitionFlow recognitionFlow) {
        mRecognitionFlow = recognitionFlow;
    }

    public void onEvent(UIPEvent event) {
    }

    public void onEnter() {
    }

    public void onLeave() {
    }

    public void reset() {
    }
}
