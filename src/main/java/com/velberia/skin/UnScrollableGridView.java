/*
 * Grid view that measures itself tall enough for all of its rows, so it can sit inside a scrolling
 * parent and leave the scrolling to that parent.
 */
package com.velberia.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class UnScrollableGridView extends GridView {

    public UnScrollableGridView(Context context) {
        super(context);
    }

    public UnScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnScrollableGridView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's height spec is ignored. A very large AT_MOST bound lets GridView report the
     * total height of its rows instead of clipping to the viewport.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure at full content height so the grid never scrolls itself
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                536870911, View.MeasureSpec.AT_MOST));
    }

}
