/*
 * Keeps the last text set from outside in mFullText and, on each measure, shows a copy shortened
 * to the width on offer. setText and onMeasure share the mSettingEllipsized flag: while it is set,
 * setText leaves mFullText alone, so a later, wider measure can bring back text cut off before.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class NewTextView extends TextView {
    private static final String TAG = "NewTextView";
    private CharSequence mFullText;
    private boolean mSettingEllipsized;

    public NewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (!mSettingEllipsized) {
            mFullText = getText();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED;
        // The shortened text is shown while the full text is kept, so a later, wider measure starts
        // from the full string.
        mSettingEllipsized = true;
        setText(unbounded ? mFullText : TextUtils.ellipsize(mFullText, getPaint(), widthSize,
                getEllipsize()));
        mSettingEllipsized = false;
        // An UNSPECIFIED width mode gives no real size, so the full text is shown and the width
        // cap is lifted; otherwise the view is capped at the offered width.
        setMaxWidth(unbounded ? Integer.MAX_VALUE : widthSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
