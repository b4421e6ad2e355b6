/*
 * ImageView that draws a white stroked arc behind its image as a progress ring. The arc grows as
 * another view's animation reports its percentage, and it is centred in the size passed in by the
 * caller.
 */
package com.velberia.email.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

public class DeleteView extends ImageView {


    private float swipeAngle;
    private float centerX;
    private float centerY;
    private float radius;
    private RectF rectF;
    private Paint paint;

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public DeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.circle_paint_width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * 设置view跟随其他控件动画滑动百分比
     * @param animatedPercent - 标准百分比
     * @param initWidth - 该view初始宽度
     * @param viewHeight - 该view的高度
     */
    public void setAnimatedPercent(float animatedPercent, float initWidth, float viewHeight) {
        // The ring is centred in the given width and height box, not in the view's measured size.
        radius = getContext().getResources().getDimension(R.dimen.circle_radius);
        centerY = viewHeight / 2;
        centerX = initWidth / 2;
        rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // A percent of 0.25 gives 90 degrees and 1.0 gives a full circle.
        swipeAngle = 360 * animatedPercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // rectF stays null until setAnimatedPercent is first called, so nothing is drawn before
        // then.
        if (rectF != null) {
            // The arc starts at 3 o'clock and sweeps clockwise; it is drawn before super.onDraw,
            // so the image is painted over it.
            canvas.drawArc(rectF, 0, swipeAngle, false, paint);
        }
        super.onDraw(canvas);
    }
}
