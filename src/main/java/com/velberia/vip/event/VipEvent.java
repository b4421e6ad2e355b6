/*
 * Base type that every event sent through the dispatcher extends.
 */
package com.velberia.vip.event;

public abstract class VipEvent {


    public VipEvent(){

    }
}
