/*
 * ViewPager turned to vertical paging. Each touch event is copied and its coordinates remapped, so
 * ViewPager's horizontal paging logic responds to vertical drags. FadeTransformer is the matching
 * page transformer: it fades pages and moves them vertically instead of sideways.
 */
package com.velberia.mail.ui.bottombar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 垂直方向的ViewPager，通过交换触摸事件的横纵坐标实现
 * */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // Each axis is scaled proportionally into the other. On a 400x800 view, a touch at (100,
        // 600) becomes x = 600/800*400 = 300 and y = 100/400*800 = 200.
        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;
        event.setLocation(swappedX, swappedY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A copy made with MotionEvent.obtain is remapped, so the caller's event keeps its
        // original coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(MotionEvent.obtain(event)));
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapTouchEvent(MotionEvent.obtain(event)));
    }

    /**
     * 滑动淡入淡出效果
     * */
    public static class FadeTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            float alpha = 0;
            // For example, position 0.25 and position -0.25 both give alpha 0.75. Pages at or
            // beyond -1, or above 1, get alpha 0.
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (-1 < position && position < 0) {
                alpha = position + 1;
            }
            view.setAlpha(alpha);
            // This cancels the default horizontal slide and offsets the page by its own height
            // instead. A page at position 1 therefore sits one full height below.
            view.setTranslationX(view.getWidth() * -position);
            float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);
        }
    }
}
