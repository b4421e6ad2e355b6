/*
 * Linear layout that, when it sits directly inside a MessageWebView with the id webview_top or
 * webview_bottom, tells that web view to update its top or bottom area each time its own size
 * changes. The parent is looked up in the constructors and again on size changes, because a view
 * has no parent yet while it is being constructed. Measuring always replaces the offered height
 * with an AT_MOST bound at the largest spec size, so the height follows the content rather than
 * the space given.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velberia.email.R;
import com.velberia.mail.browse.MessageWebView;

public class SizeMonitorLinearLayout extends LinearLayout {

    private MessageWebView mParentWebview;

    public SizeMonitorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParentWebview();
    }

    public SizeMonitorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParentWebview();
    }

    public SizeMonitorLinearLayout(Context context) {
        super(context);
        initParentWebview();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mParentWebview == null) {
            initParentWebview();
        }

        if (mParentWebview != null) {
            if (getId() == R.id.webview_top) {
                mParentWebview.updateTopArea();
            }
            if (getId() == R.id.webview_bottom) {
                mParentWebview.updateBottomArea();
            }
        }
    }

    public void initParentWebview() {
        if (getParent() != null && getParent() instanceof MessageWebView) {
            mParentWebview = (MessageWebView) getParent();
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (getId() == R.id.webview_top || getId() == R.id.webview_bottom) {
            // (1<<30)-1 is the largest size a MeasureSpec can hold, so AT_MOST with it lets a
            // child of the top or bottom strip take whatever height it needs.
            parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec((1<<30) -1 ,
                    MeasureSpec.AT_MOST);
        }

        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((1<<30) -1 ,
                        MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
