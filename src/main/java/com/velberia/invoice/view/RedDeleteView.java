/*
 * An image view that draws a red stroked arc about its centre. The arc grows clockwise from the
 * three o'clock position as its fraction rises. Nothing is drawn until setAnimatedPercent has
 * supplied a size and a fraction.
 */
package com.velberia.invoice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velberia.email.R;

public class RedDeleteView extends ImageView {


    //画笔
    private Paint paint;
    //弧的半径
    private float radius;
    // 当前视图中心X,Y位置，决定整个图像绘制的中心位置
    private float centerY, centerX;

    private RectF rectF;

    // 图像绘制过程中的弧度，最大为360
    private float swipeAngle;

    public RedDeleteView(Context context) {
        this(context, null);
    }

    public RedDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.circle_paint_width)); // 线宽
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.invoice_red_line));
        paint.setAntiAlias(true);
    }

    /**
     * 在侧滑时，通过滚动百分比的方式使侧滑内容和侧滑背景动画同时变化
     *
     * @param percent 百分比
     */
    public void setAnimatedPercent(final float percent, float width, float height) {
        // The geometry is recomputed on every call from the width and height passed in, not from
        // the view's own size.
        radius = getContext().getResources().getDimension(R.dimen.circle_radius);
        centerY = height / 2;
        centerX = width / 2;
        rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius); //圆弧的边界
        // The fraction maps linearly to sweep degrees: 0.25 gives a 90-degree quarter arc and 1 a
        // full circle; values over 1 are not clamped.
        swipeAngle = percent * 360;
        invalidate();
    }

    public RedDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rectF != null) {
            // The arc is drawn before super.onDraw, so the image content paints on top of it.
            canvas.drawArc(rectF, 0, swipeAngle, false, paint);
        }
        super.onDraw(canvas);
    }
}
