package com.velberia.pdf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes a text and the percent done across its middle, as the
 * plugin download dialog shows it.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private String mText = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 12);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = getMax();
        String label = mText + (max > 0 ? " " + (getProgress() * 100 / max) + "%" : "");
        mPaint.getTextBounds(label, 0, label.length(), mBounds);
        canvas.drawText(label, (getWidth() - mBounds.width()) / 2f, (getHeight() + mBounds.height()) / 2f, mPaint);
    }
}
