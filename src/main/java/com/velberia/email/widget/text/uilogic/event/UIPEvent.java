/*
 * Mutable event carrying a touch event or a request, along with a type code and a handled flag.
 * The constructor and recycle are package-private, which keeps creation and reset inside the event
 * package.
 */
package com.velberia.email.widget.text.uilogic.event;

import android.view.MotionEvent;

import com.velberia.email.widget.text.uilogic.IRequest;

/**
 * 封装了所有对编辑控件的事件来源（外来的MotionEvent 或 Request 内部的 Action）
 */
public class UIPEvent {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_POINTER = 1;
    public static final int TYPE_KEYBOARD = 2;

    /**
     * Each setter overwrites the type, so the last call wins. For example, setMotionEvent(m)
     * followed by setRequest(r) gives TYPE_REQUEST, while m stays stored.
     */
    private int mEventType = TYPE_UNKNOWN;
    private boolean mIsHandled = false;
    private MotionEvent mMotionEvent;
    private IRequest mRequest;

    UIPEvent() {
    }

    /**
     * Restores every field to its initial value, so a reused event carries nothing over from its
     * last use.
     */
    void recycle() {
        mEventType = TYPE_UNKNOWN;
        mIsHandled = false;
        mMotionEvent = null;
        mRequest = null;
    }

    public boolean isHandled() {
        return mIsHandled;
    }

    public void setHandled(boolean isHandled) {
        this.mIsHandled = isHandled;
    }

    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        this.mMotionEvent = motionEvent;
        // Passing null sets the type to TYPE_UNKNOWN rather than keeping the previous type.
        mEventType = (motionEvent != null) ? TYPE_POINTER : TYPE_UNKNOWN;
    }

    public IRequest getRequest() {
        return mRequest;
    }

    public void setRequest(IRequest request) {
        this.mRequest = request;
        mEventType = (request != null) ? TYPE_REQUEST : TYPE_UNKNOWN;
    }
}
