/*
 * Runs a width animation by hand on a horizontal scroll view. A Scroller counts from 0 toward
 * Short.MAX_VALUE over 10 s, and each posted run of this Runnable turns its current X into the
 * layout width. unfold starts at width 0 and grows to the requested width, then switches to
 * WRAP_CONTENT. fold shrinks from the current width to 0 and then hides the view. Children added
 * through addView go into an inner horizontal LinearLayout, and the listener is told once the
 * Scroller reports that it has finished.
 */
package com.velberia.mail.compose.mailEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.velberia.email.R;

/**
 * 折叠菜单的子菜单容器
 * 通过Scroller逐帧修改自身宽度实现展开收起动画，展开完成后宽度重设为WRAP_CONTENT，收起完成后设为GONE
 */
public class FoldMenuContainer extends HorizontalScrollView implements Runnable {
    /**水平滚动的最大距离*/
    private static final int SCROLL_MAX_DIST = Short.MAX_VALUE;
    /**展开收起动画的完成时间 ms*/
    private static final int SCROLL_DURATION = 10000;
    /**
     * Its X offset is used as a pixel width, not a scroll position. Frames stop as soon as the
     * target width is reached, so the large distance and long duration only set an upper bound.
     */
    private Scroller scroller;
    private LinearLayout container;
    private OnFoldFinishListener listener;
    
    private boolean isUnfold;
    private int expectWidth;
    
    public interface OnFoldFinishListener {
        public void onAnimateFinish();
    }

    public FoldMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        
    }
    
    public void setOnFoldFinishListener(OnFoldFinishListener listener) {
        this.listener = listener;
    }
    
    private void init(Context context) {
        this.scroller = new Scroller(context);
        
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // super.addView bypasses the overrides below, which would otherwise route the inner layout
        // into itself.
        super.addView(container, -1, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        
        isUnfold = false;
        setVisibility(View.GONE);
        setHorizontalScrollBarEnabled(false);
        setBackground(context.getResources().getDrawable(R.drawable.edittoolbar_foldmenu_bg));
    }
    
    public void unfold(int expectWidth) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Starts from zero width, so the first frame grows from nothing.
        lp.width = 0;
        
        isUnfold = true;
        this.expectWidth = expectWidth;
        
        scroller.startScroll(0, 0, SCROLL_MAX_DIST, 0, SCROLL_DURATION);
        
        requestLayout();
        invalidate();
        post(this);
    }
    
    public void fold() {
        if (getVisibility() == View.VISIBLE) {
            isUnfold = false;
            // The current width becomes the starting point; for example, 200 px then shrinks as
            // 200 - currX on each frame.
            expectWidth = getWidth();
            scroller.startScroll(0, 0, SCROLL_MAX_DIST, 0, SCROLL_DURATION);
            requestLayout();
            invalidate();
            post(this);
        }
    }
    
    public boolean isUnfold() {
        return isUnfold;
    }
    
    @Override
    public void addView(View child) {
        container.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        container.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        container.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        container.addView(child, index, params);
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int width = scroller.getCurrX();
            
            if (isUnfold) {
                // Example: with expectWidth 200, the width follows currX until it reaches 200.
                // Then the Scroller stops and the width becomes WRAP_CONTENT, so it follows the
                // content from then on.
                if (width >= expectWidth) {
                    width = expectWidth;
                    scroller.abortAnimation();
                    width = LayoutParams.WRAP_CONTENT;
                }
            } else {
                width = expectWidth - width;
                if (width <= 0) {
                    width = 0;
                    scroller.abortAnimation();
                    setVisibility(View.GONE);
                }
            }
            
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = width;
            
            requestLayout();
            invalidate();
            // This also runs after the final width change. The next run finds the Scroller
            // finished and notifies the listener, so the callback comes one posted run after the
            // last resize.
            post(this);
        } else {
            // Reached at the end of both unfolding and folding.
            if (listener != null) {
                listener.onAnimateFinish();
            }
        }
    }
}
