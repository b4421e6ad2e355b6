package com.velberia.integral.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the points and VIP pages: tells its listener each scroll, so the page can
 * fade its action bar with the offset.
 */
public class IntegralScrollView extends ScrollView {

    private IntegralScrollChangeListener listener;

    public IntegralScrollView(Context context) {
        super(context);
    }

    public IntegralScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntegralScrollChangeListener(IntegralScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
