package com.velberia.mail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class NewTextView extends TextView {
    private static final String TAG = "NewTextView";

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
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The shortened text replaces the stored text, so a later, wider measure starts from the
        // already truncated string.
        setText(TextUtils.ellipsize(getText(), getPaint(), widthSize,
                getEllipsize()));
        // Caps the view at the width the parent offered.
        setMaxWidth(widthSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
