/*
 * Keeps a ScrollView pinned at the top and reporting its old size until the first touch reaches
 * it, after which it scrolls and resizes normally.
 */
package com.velberia.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ComposeScrollView extends ScrollView {

    /**
     * Starts false and is only ever set true, by setScrollable; nothing resets it.
     */
    private boolean mScrollable = false;

    public ComposeScrollView(Context context) {
        super(context);
    }

    public ComposeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Before any touch, each scroll, including one started by layout or focus, is undone by
        // jumping back to the origin.
        if (!mScrollable) {
            scrollTo(0, 0);
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!mScrollable) {
            // pretend we didn't change size.
            super.onSizeChanged(oldw, oldh, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The first touch this view sees unlocks scrolling for the rest of its life.
        this.setScrollable();
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollable() {
        mScrollable = true;
    }

}
