/*
 * Forces the pager's height to a fixed 360:1080 ratio of the measured width, whatever height the
 * parent offers.
 */
package com.velberia.integral.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class IntegralViewPage extends ViewPager {
    public IntegralViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080 gives a height of exactly 360, and 720 gives 240; integer
        // division rounds down.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 360 / 1080, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
