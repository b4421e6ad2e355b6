/*
 * Wraps a touch event or a request in a UIPEvent taken from the pool, and passes it to the user
 * intent parser. It then reports whether any handler marked the event handled.
 */
package com.velberia.email.widget.text.uilogic.event;

import android.view.MotionEvent;

import com.velberia.email.widget.text.uilogic.IRequest;
import com.velberia.email.widget.text.uilogic.IUserIntentParser;

public class EventSource {

    private EventPool mEventPool = new EventPool();
    private IUserIntentParser mUIP;

    EventSource(IUserIntentParser UIP) {
        mUIP = UIP;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        UIPEvent event = mEventPool.getEvent();
        event.setMotionEvent(motionEvent);
        // The handled flag is read after flowInto returns, so a handler must set it during this
        // call for the result to count.
        mUIP.flowInto(event);
        return event.isHandled();
    }

    public boolean onRequest(IRequest request){
        UIPEvent event = mEventPool.getEvent();
        event.setRequest(request);
        mUIP.flowInto(event);
        return event.isHandled();
    }

}
