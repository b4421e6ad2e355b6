/*
 * Fills a horizontal bar from the left edge in proportion to progress over max, in a single paint
 * colour.
 */
package com.velberia.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ProgressVIew extends View {

    private int mCurrentProgress;
    /**
     * Progress is measured against this value, which is 100 unless setMax changes it.
     */
    private int mMaxProgrss = ProgressVIew.DEFAULT_MAX_PROGRESS;
    private Paint mPaint = new Paint();
    public static final int DEFAULT_MAX_PROGRESS = 100;

    public ProgressVIew(Context context) {
        super(context);
    }

    public ProgressVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        rect.left = 0;
        // Example: progress 30, max 100 and width 200 give 60; progress above max is clamped to
        // the full width.
        rect.right = Math.min(mCurrentProgress * getWidth() / mMaxProgrss, getWidth());
        rect.top = 0;
        rect.bottom = getHeight();

        canvas.drawRect(rect, mPaint);
    }

    public void setMax(int max) {
        mMaxProgrss = max;
    }

    /**
     * Only this setter invalidates; setMax and setColor take effect at the next redraw.
     */
    public void setProgress(int current) {
        mCurrentProgress = current;
        this.invalidate();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }
}
