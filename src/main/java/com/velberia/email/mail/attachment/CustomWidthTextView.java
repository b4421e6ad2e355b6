/*
 * A TextView that ellipsizes its text to a fraction of the width offered by its parent. It keeps
 * the text last set from outside, and on each measure sets an ellipsized copy fitted to that
 * fraction, then caps the maximum width to match.
 */
package com.velberia.email.mail.attachment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * 用来对TextView的宽度进行管理，可实现自定义宽度的省略号功能.
 */

public class CustomWidthTextView extends TextView {
    /**
     * Fraction of the measure-spec width that the text may use; the two-argument constructor reads
     * it from the styleable, defaulting to 1.
     */
    private Float fWidthPercent = 1f;

    private CharSequence mFullText;

    /**
     * True while onMeasure sets the shortened text, so setText keeps the full original in
     * mFullText.
     */
    private boolean mEllipsizing;

    public CustomWidthTextView(Context context) {
        super(context);
    }

    public CustomWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomWidthTextView);

        try {
            fWidthPercent = a.getFloat(0, 1);
        } finally {
            a.recycle();
        }
    }

    public CustomWidthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mEllipsizing) {
            mFullText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);

        mEllipsizing = true;
        try {
            // With a 400px spec and fWidthPercent 0.5, the text is cut to fit 200px at the
            // getEllipsize position, and setMaxWidth then caps the view at 200.
            setText(TextUtils.ellipsize(mFullText != null ? mFullText : getText(), getPaint(),
                    maxWidth * fWidthPercent, getEllipsize()));
        } finally {
            mEllipsizing = false;
        }
        setMaxWidth((int) (maxWidth * fWidthPercent));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
