/*
 * Pool for handing out and taking back events. returnEvent clears an event's fields through
 * recycle.
 */
package com.velberia.email.widget.text.uilogic.event;

/**
 * 事件池，管理并生产事件
 *
 */
public class EventPool {
    private int mSize;

    EventPool() {

    }

    public UIPEvent getEvent(){
        return null;
    }

    /**
     * A null event throws NullPointerException here.
     */
    public void returnEvent(UIPEvent event){
        event.recycle();
    }

    public void setPoolSize(int size){
        mSize = size;
    }
}
