/*
 * Displays a bitmap through an image matrix that starts fitted to the view width and lets the user
 * pan it, pinch-zoom it and double-tap zoom it. mMatrix holds the fit-to-width baseline, which
 * resetMatrix rebuilds whenever the image or the measured size changes. The touch listener copies
 * the view's current image matrix into its own workMatrix, adjusts it, clamps it against the image
 * and view sizes, and applies it with setImageMatrix. Each touch event first drives the listener's
 * drag or zoom mode and then goes to a GestureDetector, whose callbacks send double taps back to
 * the listener and single taps and long presses to an optional OnPhotoClickListener.
 */
package com.velberia.ex.photo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 自定义手势图片控件, 支持手势的 放大 与 移动
 */
public class MatrixImageView extends ImageView {

    /**
     * Minimum finger movement in pixels before a drag step is applied; it is also the minimum
     * two-finger spacing needed for a zoom step.
     */
    private static final double MIN_DRAG_DIST = 10.0D;

    private static final String TAG = "MatrixImageView";

    /**
     * Baseline fit-to-width matrix; the zoom limits, the zoomed check and the snap-back on release
     * all compare against its x scale.
     */
    private Matrix mMatrix = new Matrix();

    /**
     * Intrinsic pixel size of the current image, used as the unscaled size in every bounds and
     * centering calculation.
     */
    private float mImageHeight;
    private float mImageWidth;

    private GestureDetector mGestureDetector;

    /** 是否取得宽度缩放比例  */
    private boolean isWidthEnlarged;

    /**
     * Size read from the last measure specs; resetMatrix, centering and the fit checks use these
     * rather than getWidth and getHeight.
     */
    private int mImageViewHeight;
    private int mImageViewWidth;

    private OnPhotoClickListener mOnClickEventListener;

    /************************* 构造 *********************************/
    public void setOnClickEventListener(OnPhotoClickListener listener) {
        mOnClickEventListener = listener;
    }
    /**
     * The touch listener is created first so the GestureListener can forward double taps to it,
     * and the MATRIX scale type makes setImageMatrix control how the image is drawn.
     */
    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置触摸监听
        MatrixTouchListener listener = new MatrixTouchListener();
        setOnTouchListener(listener);

        // 设置手势监听
        mGestureDetector = new GestureDetector(getContext(), new GestureListener(this, listener));

        // 背景设为黑色
        setBackgroundColor(Color.BLACK);

        // 指定布局方式
        setScaleType(ScaleType.MATRIX);

        // Reads the size only when the drawable is already a BitmapDrawable; other drawable types
        // leave the size fields unchanged.
        initView();
    }

    private void initView() {

        BitmapDrawable drawable = getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) getDrawable() : null;
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            mImageWidth = bitmap.getWidth();
            mImageHeight = bitmap.getHeight();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // The size must be stored before resetMatrix, which divides the view width by the image
        // width.
        mImageWidth = bm.getWidth();
        mImageHeight = bm.getHeight();

        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        Bitmap bmp = null;

        // A drawable that is not a bitmap but has a positive intrinsic size is drawn into a new
        // ARGB_8888 bitmap, which is used here only for its width and height; a 48x48 drawable
        // gives a 48x48 image size. A drawable with no intrinsic size keeps the previous size and
        // matrix.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0) {
            bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        if (bmp != null) {
            mImageWidth = bmp.getWidth();
            mImageHeight = bmp.getHeight();

            resetMatrix();
        }

        super.setImageDrawable(drawable);
    }

    /**
     * Previous measured size, so the matrix is rebuilt only when the size changes and not on every
     * measure pass.
     */
    private int lastMeasureSpecWidth;
    private int lastMeasureSpecHeight;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mImageViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mImageViewHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (mImageViewWidth != lastMeasureSpecWidth ||
                mImageViewHeight != lastMeasureSpecHeight) {
            lastMeasureSpecWidth = mImageViewWidth;
            lastMeasureSpecHeight = mImageViewHeight;
            resetMatrix();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * 重设 Matrix
     */
    private void resetMatrix() {
        // Example: a 1080-wide view and a 540x960 bitmap give scale 2.0, so the image is drawn at
        // 1080x1920. Before the first measure the view width is 0, so scale is 0 and the matrix is
        // left untouched.
        float scale = mImageViewWidth / mImageWidth;

        if (scale != 0) {
            if (scale > 0) {
                isWidthEnlarged = true;
            }
            mMatrix.reset();
            mMatrix.postScale(scale, scale);

            // Centers vertically when the scaled image is shorter than the view: a 1920-tall view
            // and a 1000x500 image at scale 1.08 give a height of 540 and an offset of (1920 -
            // 540) / 2 = 690.
            if (mImageViewHeight > mImageHeight * scale)
                mMatrix.postTranslate(0,
                        (mImageViewHeight - mImageHeight * scale) / 2);

            if (mImageViewWidth > mImageWidth * scale)
                mMatrix.postTranslate(
                        (mImageViewWidth - mImageWidth * scale) / 2, 0);

            // Discards any pan or zoom the user had applied.
            setImageMatrix(mMatrix);
        }
    }


    /*********************** 内部类 *************************************/

    /**
     * 手势监听类
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private MatrixImageView imageView;
        private final MatrixTouchListener touchListener;

        public GestureListener(MatrixImageView imageView, MatrixTouchListener listener) {
            this.imageView = imageView;
            this.touchListener = listener;
        }

        /**
         * Returning true lets the detector go on to report taps, double taps and long presses for
         * this gesture.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            touchListener.doubleTapZoom(e);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            imageView.onSingleTapConfirmed();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            imageView.onLongPress();
            super.onLongPress(e);
        }
    }

    /**
     *  触摸监听类
     */
    public class MatrixTouchListener implements OnTouchListener {

        float maxScale = 6;
        float minScale = 2;
        /**
         * Point the last drag step started from; it moves forward only when a step is applied, so
         * small moves add up until they pass MIN_DRAG_DIST.
         */
        private PointF startPoint = new PointF();    // 开始点
        private PointF midPoint = new PointF();        // 缩放中心点
        private float lastSpacing;    // 最后一次缩放距离
        /**
         * 1 means one-finger drag and 2 means pinch zoom; release does not reset it, and the next
         * ACTION_DOWN sets it back to 1.
         */
        private int mode = 0;      // 当前模式
        private Matrix workMatrix = new Matrix();  // 用于运算的矩阵

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mode = 1;
                    startPoint.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 2) {
                        zoom(event);
                    } else if (mode == 1) {
                        drag(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode = 2;
                    lastSpacing = spacing(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    restoreMatrix();
                    break;
            }
            // Every event also goes to the gesture detector, whose result becomes the return
            // value.
            return mGestureDetector.onTouchEvent(event);
        }


        /**
         *  移动
         */
        public void drag(MotionEvent e) {

            // Panning is allowed only when the scale differs from the baseline or a positive fit
            // scale has been computed.
            if(!isZoomed() && !isWidthEnlarged){
                return;
            }

            float tx = e.getX() - startPoint.x;
            float ty = e.getY() - startPoint.y;
            // 控制放大后的移动
            if (Math.sqrt(tx * tx + ty * ty) > MIN_DRAG_DIST) { // 距离很大时才移动

                startPoint.set(e.getX(), e.getY());

                workMatrix.set(getImageMatrix());

                float[] v = new float[9];
                workMatrix.getValues(v);

                // Each delta is cut so the image edges stay within the view before the translation
                // is added.
                tx = clampTranslateX(v, tx);
                ty = clampTranslateY(v, ty);

                workMatrix.postTranslate(tx, ty);

                setImageMatrix(workMatrix);

            }
        }

        /**
         *  判断是否放大过
         */
        private boolean isZoomed() {

            // Only the x scale (value index 0) is compared, because every scale applied here is
            // uniform.
            float[] v1 = new float[9];
            getImageMatrix().getValues(v1);
            float currentXScale = v1[0];

            float[] v2 = new float[9];
            mMatrix.getValues(v2);
            float resetXScale = v2[0];

            return currentXScale != resetXScale;
        }

        /**
         * 判断 是否超出 Y 方向边界, 并对 ty 进行校正
         */
        private float clampTranslateY(float[] v, float ty) {
            float imageViewHeight = getHeight();
            // v[4] is the y scale and v[5] the y translation. An image shorter than the view gets
            // no vertical movement; otherwise the top cannot move below 0 and the bottom cannot
            // rise above the view bottom. Example: a 2000-tall image at scale 1 in a 1000-tall
            // view, at offset -900, dragged by -300 reaches -1200, past -1000, so ty becomes -100.
            if (mImageHeight * v[4] < mImageViewHeight) {
                ty = 0;
            } else if (v[5] + ty > 0) {
                ty = -v[5];
            } else if (v[5] + ty < -(mImageHeight * v[4] - imageViewHeight)) {
                ty = -(mImageHeight * v[4] - imageViewHeight) - v[5];
            }
            return ty;
        }

        /**
         * 判断 是否超出 X 方向边界, 并对 dx 进行校正
         */
        private float clampTranslateX(float[] v, float dx) {
            float imageViewWidth = getWidth();
            // Same rule as the vertical clamp, using the x scale v[0] and the x translation v[2].
            if (mImageWidth * v[0] < mImageViewWidth) {
                dx = 0;
            } else if (v[2] + dx > 0) {
                dx = -v[2];
            } else if (v[2] + dx < -(mImageWidth * v[0] - imageViewWidth)) {
                dx = -(mImageWidth * v[0] - imageViewWidth) - v[2];
            }
            return dx;
        }

        /**
         * 处理缩放变换
         */
        private void zoom(MotionEvent event) {

            // Needs two pointers because spacing and midPoint read pointer indices 0 and 1.
            if (event.getPointerCount() >= 2) {

                float currentSpacing = spacing(event);

                if (currentSpacing > MIN_DRAG_DIST) {

                    midPoint.set(midPoint(event));

                    // Incremental ratio against the previous move: fingers going from 200 to 220
                    // px apart give 1.1.
                    float scale = currentSpacing / lastSpacing;
                    lastSpacing = currentSpacing;

                    workMatrix.set(getImageMatrix());

                    float[] v = new float[9];
                    workMatrix.getValues(v);

                    scale = clampScale(scale);

                    // Scaling around the finger midpoint keeps the content under the fingers in
                    // place.
                    workMatrix.postScale(scale, scale, midPoint.x, midPoint.y);

                    setImageMatrix(workMatrix);

                    center();

                }

            }
        }

        /**
         *  获得两指中心点
         */
        private PointF midPoint(MotionEvent event) {
            float[] f = new float[2];

            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);

            // Half the distance on each axis taken back from the larger coordinate, which gives
            // the average of the two points.
            f[0] = Math.abs((x1 - x0) / 2);
            f[1] = Math.abs((y1 - y0) / 2);

            // 中点的坐标
            f[0] = Math.max(x0, x1) - f[0];
            f[1] = Math.max(y0, y1) - f[1];

            return new PointF(f[0], f[1]);
        }

        /**
         * 检查 缩放比例
         */
        private float clampScale(float scale) {
            float[] v = new float[9];
            float[] mv = new float[9];
            workMatrix.getValues(v);
            mMatrix.getValues(mv);

            float currentScale = v[0];

            // The lower bound is half the baseline scale and the upper bound is getMaxScale.
            // Example: baseline 2.0, current 1.2 and step 0.8 give 0.96, below 1.0, so the step
            // becomes 2.0 / 2.4 ≈ 0.833, which lands at exactly 1.0.
            if (currentScale * scale < mv[0] / 2) {
                scale = mv[0] / (v[0] * 2);
            } else if (currentScale * scale > getMaxScale()) {
                scale = getMaxScale() / v[0];
            }

            return scale;
        }

        private void restoreMatrix() {
            // After release below the baseline scale, the fit-to-width matrix is restored and any
            // pan is dropped.
            if (isScaleReduced()) {
                workMatrix.set(mMatrix);
                setImageMatrix(workMatrix);
            }
        }

        /**
         * 判断是否缩小
         */
        private boolean isScaleReduced() {
            float[] v1 = new float[9];
            getImageMatrix().getValues(v1);
            float currentXScale = v1[0];

            float[] v2 = new float[9];
            mMatrix.getValues(v2);
            float resetXScale = v2[0];

            return currentXScale < resetXScale;
        }


        private float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Acts as a toggle that always starts from the baseline: when not zoomed it scales to the
         * maximum around the tap point (baseline 2.0 and maximum 4.0 give a step of 2.0); when
         * zoomed the baseline is applied as is.
         */
        public void doubleTapZoom(MotionEvent event) {

            float[] v2 = new float[9];
            mMatrix.getValues(v2);
            float resetXScale = v2[0];

            float maxScale = getMaxScale();

            workMatrix.set(mMatrix);
            if (!isZoomed()) {
                float scale = maxScale / resetXScale;

                workMatrix.postScale(scale, scale, event.getX(), event.getY());
            }

            setImageMatrix(workMatrix);

            center();
        }

        /**
         * 获取最大缩放级别
         */
        private float getMaxScale() {
            float[] v = new float[9];
            mMatrix.getValues(v);
            // Twice the baseline scale, and at least 2.0, then raised until the image fills each
            // dimension. Example: a 1080x1920 view and a 1080x540 image with baseline 1 give 2,
            // and since 540 * 2 < 1920 the result is 1920 / 540 ≈ 3.56.
            float maxScale = (float) Math.max(v[0] * 2.0F, 2.0);
            // 如果宽度小屏，则放大后保持全屏
            if (mImageWidth * maxScale < mImageViewWidth) {
                maxScale = mImageViewWidth / mImageWidth;
            }
            // 如果高度小屏，则放大后保持全屏
            if (mImageHeight * maxScale < mImageViewHeight) {
                maxScale = mImageViewHeight / mImageHeight;
            }
            return maxScale;
        }

        /**
         * 横向/纵向居中
         */
        private void center() {
            float[] values = new float[9];
            workMatrix.getValues(values);

            if (mImageWidth * values[0] <= mImageViewWidth) {
                // Subtracting the current translation makes the move land on the centered position
                // instead of adding to the present offset.
                float tx = (mImageViewWidth - mImageWidth * values[0]) / 2 - values[2];
                workMatrix.postTranslate(tx, 0);
            }

            if (mImageHeight * values[4] <= mImageViewHeight) {
                float ty = (mImageViewHeight - mImageHeight * values[4]) / 2 - values[5];
                workMatrix.postTranslate(0, ty);
            }

            setImageMatrix(workMatrix);

        }

    }

    /**
     * The listener is optional; with none set, taps are ignored.
     */
    public void onSingleTapConfirmed() {
        if (mOnClickEventListener != null) {
            mOnClickEventListener.onSingleTap();
        }
    }

    public void onLongPress() {
        if (mOnClickEventListener != null) {
            mOnClickEventListener.onLongPress();
        }
    }

    public interface OnPhotoClickListener {
        void onSingleTap();
        void onLongPress();
    }

}
