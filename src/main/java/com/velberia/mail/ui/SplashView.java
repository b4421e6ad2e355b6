/*
 * Draws one thin, translucent white quadratic Bézier curve across the layout, from its bottom-left
 * to its top-right corner. onLayout works out the endpoints and a control point from the view's
 * width and height, and onDraw traces the curve from those fields; nothing is drawn while all four
 * endpoint fields are still zero.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 绘制二次贝塞尔曲线的视图
 */
public class SplashView extends LinearLayout {
    private static final int RATIO_LANDSCAPE = 2;
    private static final int RATIO_PORTRAIT = 3;
    private int mLeftX = 0;
    private int mLeftY = 0;
    private int mRightX = 0;
    private int mRightY = 0;

    private double mX = 0;
    private double mY = mLeftY;
    private Path mPath = null;
    private Paint mPaint = null;

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(Color.argb(100, 255, 255, 255));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        // A ViewGroup skips onDraw by default; clearing this flag lets the curve be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = (right - left);
        int height = (bottom - top);
        double diagonal = Math.sqrt(width * width + height * height);
        int ratio;
        if (width > height) {
            ratio = RATIO_LANDSCAPE;
            double bisector = diagonal * 0.5;
            double chord = diagonal * bisector;
            double chordBisector = chord * 0.5;
            double widthBisector = width * 0.5;
            double heightBisector = height * 0.5;

            // For a 400 by 300 view the diagonal is 500 and the chord 125000, so x = 62500/200 -
            // 200 = 112.5, giving the control point (256.25, 225), right of centre and below the
            // middle.
            double x = chordBisector / widthBisector - widthBisector;
            mX = widthBisector + 1 * (x) / ratio;
            mY = height - heightBisector * 1 / ratio;
        } else {
            ratio = RATIO_PORTRAIT;
            double widthBisector = width * 0.5;
            double heightBisector = height * 0.5;

            // For a 300 by 400 view, x = 150/3 = 50, so mX = 200 and mY = 400 - 200*4/3*2/3, about
            // 222.2.
            double x = widthBisector / ratio;
            mX = x + widthBisector;
            mY = height - heightBisector * 4 / 3 * 2 / 3;
        }
        // Endpoints run from the bottom-left to the top-right of the view's own bounds.
        mLeftX = 0;
        mLeftY = height;
        mRightX = width;
        mRightY = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLeftX != 0 || mLeftY != 0 || mRightX != 0 || mRightY != 0) {
            mPath.reset();
            mPath.moveTo(mLeftX, mLeftY);
            mPath.quadTo((float) mX, (float) mY, mRightX, mRightY);
            canvas.drawPath(mPath, mPaint);
        }
    }
    
}
