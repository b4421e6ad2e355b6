/*
 * A ViewPager whose swiping can be turned off. While mScrollable is false both touch handlers
 * return false, so the pager neither takes touches from its children nor moves on a drag. Page
 * changes made in code through setCurrentItem still work, since those overrides only call the
 * parent.
 */
package com.velberia.cloudfile;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Cloud view pager, support enable or disable scroll of view pages
 */
public class CloudViewPager extends ViewPager {
    private boolean mScrollable = true;

    public CloudViewPager(Context context) {
        super(context);
    }
    
    public CloudViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; the default is true.
     */
    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollable) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mScrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
