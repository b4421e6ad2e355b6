/*
 * Callback the dispatcher calls with an event's tag and the event.
 */
package com.velberia.vip.event;

public interface VipObserver<T extends VipEvent> {
    void onNotify(String tag,T object);
}
