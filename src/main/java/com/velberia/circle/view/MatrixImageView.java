/*
 * Displays an image scaled to fill the view's width and centred vertically, and lets the user pan
 * it, pinch-zoom it and double-tap to toggle zoom, all by rewriting the ImageView's matrix.
 * Setting a bitmap or drawable records the image size, and each change in measured size rebuilds
 * the base matrix in resetMatrix. Touches go through MatrixTouchListener, which handles drag and
 * pinch itself and then passes every event to a GestureDetector. Its GestureListener sends double
 * taps back into that same listener and forwards single taps and long presses to the optional
 * onClickEventListener. The base matrix is shared state: zoom checks, pinch limits and the
 * snap-back on release all measure against it.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MatrixImageView extends ImageView {
    private static final String TAG = MatrixImageView.class.getSimpleName();

    /** 初始适配矩阵 */
    private Matrix mMatrix = new Matrix();

    private GestureDetector mGestureDetector;

    /**
     * View size taken from the measure spec sizes in onMeasure, not from getWidth/getHeight.
     */
    private int mImageViewWidth;
    private int mImageViewHeight;
    private float mImageWidth;
    private float mImageHeight;

    /**
     * Set once any positive fit scale has been applied and never cleared, so from then on dragging
     * is allowed even at the base zoom.
     */
    private boolean isWidthEnlarged;
    private onClickEventListener mOnClickEventListener;

    public void setOnClickEventListener(onClickEventListener onClickEventListener) {
        this.mOnClickEventListener = onClickEventListener;
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single listener instance serves both touch handling and the gesture detector, so a
        // double tap edits the same current matrix that drag and pinch use.
        MatrixTouchListener mListener = new MatrixTouchListener();
        setOnTouchListener(mListener);
        mGestureDetector = new GestureDetector(this.getContext(),
                new GestureListener(this, mListener));
        this.setBackgroundColor(0xff000000);
        // MATRIX scale type is required for setImageMatrix to affect drawing.
        setScaleType(ScaleType.MATRIX);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Picks up a drawable set from layout attributes so its size is known before the first
        // measure.
        BitmapDrawable bd = (BitmapDrawable) this.getDrawable();
        if (bd != null) {
            Bitmap bitmap = bd.getBitmap();
            mImageWidth = bitmap.getWidth();
            mImageHeight = bitmap.getHeight();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap clears the image and keeps the previous size and base matrix.
        if (bm != null) {
            mImageWidth = bm.getWidth();
            mImageHeight = bm.getHeight();
            resetMatrix();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The image size is recorded before the super call. Drawables that are not BitmapDrawables
        // are drawn into a bitmap at their intrinsic size only to learn those dimensions.
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        if (bitmap != null) {
            mImageWidth = bitmap.getWidth();
            mImageHeight = bitmap.getHeight();
            resetMatrix();
        }

        super.setImageDrawable(drawable);
    }

    private int lastMeasureSpecWidth;
    private int lastMeasureSpecHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes come from the incoming specs. Re-measuring with unchanged specs skips the reset,
        // so the user's pan and zoom survive layout passes that do not resize the view.
        mImageViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        mImageViewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mImageViewWidth != lastMeasureSpecWidth || mImageViewHeight != lastMeasureSpecHeight) {
            lastMeasureSpecWidth = mImageViewWidth;
            lastMeasureSpecHeight = mImageViewHeight;
            resetMatrix();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds the base matrix: a uniform scale of view width over image width, then centring. For
     * example, a 1080x1920 view and a 540x600 image give scale 2 and a scaled height of 1200, so
     * the image is moved down by (1920-1200)/2 = 360.
     */
    private void resetMatrix() {
        // 缩放比例
        // 缩放宽高及位移
        float scale = mImageViewWidth / mImageWidth;
        // A zero scale means the view width is still 0 (not yet measured). Returning leaves the
        // previous base matrix in place until onMeasure supplies a size.
        if (scale == 0) return;
        if (scale > 0) {
            isWidthEnlarged = true;
        }
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        if (mImageViewHeight > mImageHeight * scale) {
            mMatrix.postTranslate(0, (mImageViewHeight - mImageHeight * scale) / 2);
        }
        // The scale fits the width exactly, so the scaled width normally equals the view width and
        // this step normally adds no horizontal shift.
        if (mImageViewWidth > mImageWidth * scale) {
            mMatrix.postTranslate((mImageViewWidth - mImageWidth * scale) / 2, 0);
        }
        this.setImageMatrix(mMatrix);
    }

    /**
     * Tracks one gesture at a time in mMode. Drag and pinch edit mCurrentMatrix, which is first
     * copied from the displayed matrix and then written back with setImageMatrix.
     */
    public class MatrixTouchListener implements OnTouchListener {
        /** 拖动 */
        private static final int MODE_DRAG = 1;
        /** 缩放 */
        private static final int MODE_ZOOM = 2;
        // 不能移动和缩放
        private static final int MODE_UNABLE = 3;

        /** 最大放大倍数 */
        float mMaxScale = 6;
        /** 双击放大倍数 */
        float mDobleClickScale = 2.0f;
        /** controll mode */
        private int mMode = 0;

        /**
         * Working copy, reloaded from the displayed or base matrix before each edit.
         */
        private Matrix mCurrentMatrix = new Matrix();
        /** 起始坐标 */
        private PointF startPoint = new PointF();
        /**
         * Finger spacing at the previous zoom step. It is updated after each step, so every scale
         * factor is relative to the last move rather than to the gesture's start.
         */
        private float mStartDis;
        /** 中心点 */
        private PointF centerPoint = new PointF();

        /**
         * onTouch
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The mode is not cleared when one of two fingers lifts. Later moves stay in zoom mode
            // but do nothing, because setZoomMatrix needs two pointers.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mMode = MODE_DRAG;
                    startPoint.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mMode = MODE_ZOOM;
                    mStartDis = distance(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mMode == MODE_ZOOM) {
                        setZoomMatrix(event);
                    } else if (mMode == MODE_DRAG) {
                        setDragMatrix(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, a zoom below the base is snapped back; zooms at or above the
                    // base are kept.
                    reSetMatrix();
                    break;
                default:
                    break;
            }
            // 处理双击
            return mGestureDetector.onTouchEvent(event);
        }

        /**
         * 设置拖动
         *
         * @param event
         */
        public void setDragMatrix(MotionEvent event) {
            // Panning works only when zoomed or once a base fit has been applied.
            if (isZoomChanged() || isWidthEnlarged) {
                float dx = event.getX() - startPoint.x; // 得到x轴的移动距离
                float dy = event.getY() - startPoint.y; // 得到y轴的移动距离
                // 避免和双击冲突,大于10f才算是拖动
                if (Math.sqrt(dx * dx + dy * dy) > 10f) {
                    startPoint.set(event.getX(), event.getY());
                    // 在当前的位置基础上进行平移
                    mCurrentMatrix.set(getImageMatrix());

                    float[] values = new float[9];
                    mCurrentMatrix.getValues(values);
                    dx = checkDxBound(values, dx);
                    dy = checkDyBound(values, dy);
                    mCurrentMatrix.postTranslate(dx, dy);
                    setImageMatrix(mCurrentMatrix);
                }
            }
        }

        private boolean isZoomChanged() {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            // 图片实时缩放比例
            float scale = values[0];
            // 原来的缩放比例
            float[] orginMatrixValues = new float[9];
            mMatrix.getValues(orginMatrixValues);
            return scale != orginMatrixValues[0];
        }

        /**
         * 根据当前图片的Matrix获得图片的范围
         *
         * @param values
         * @param deltaY
         * @return
         */
        private float checkDyBound(float[] values, float deltaY) {
            // If the scaled image is shorter than the view, vertical movement is blocked.
            // Otherwise the top edge may not go below 0 and the bottom edge may not rise above the
            // view. For example, with view height 1920 and scaled height 3000 the allowed
            // translation is -1080..0, so trans -1000 with delta -200 is cut to -80.
            float imageViewHeight = getHeight();
            if (mImageHeight * values[Matrix.MSCALE_Y] < mImageViewHeight) {
                return 0;
            }
            if (values[Matrix.MTRANS_Y] + deltaY > 0) {
                deltaY = -values[Matrix.MTRANS_Y];
            } else if (values[Matrix.MTRANS_Y] + deltaY < -(mImageHeight * values[Matrix.MSCALE_Y] - imageViewHeight)) {
                deltaY = -(mImageHeight * values[Matrix.MSCALE_Y] - imageViewHeight) - values[Matrix.MTRANS_Y];
            }
            return deltaY;
        }

        /**
         * 根据当前图片的Matrix获得图片的范围
         *
         * @param values
         * @param deltaX
         * @return
         */
        private float checkDxBound(float[] values, float deltaX) {
            // Same clamping on the horizontal axis. For example, with view width 1080 and scaled
            // width 2160 the range is -1080..0, so trans -50 with delta +100 becomes +50, stopping
            // at 0.
            float imageViewWidth = getWidth();
            // 小于控件时不允许移动
            if (mImageWidth * values[Matrix.MSCALE_X] < mImageViewWidth) {
                return 0;
            }
            if (values[Matrix.MTRANS_X] + deltaX > 0) {
                deltaX = -values[Matrix.MTRANS_X];
            } else if (values[Matrix.MTRANS_X] + deltaX < -(mImageWidth * values[Matrix.MSCALE_X] - imageViewWidth)) {
                // 图片的实际宽度减去硬件的宽度
                deltaX = -(mImageWidth * values[Matrix.MSCALE_X] - imageViewWidth) - values[Matrix.MTRANS_X];
            }
            return deltaX;
        }

        /**
         * 设置双指缩放
         *
         * @param event
         */
        private void setZoomMatrix(MotionEvent event) {
            // Ignores moves after a finger has lifted, and fingers closer than 10 px. For example,
            // spacing going from 200 to 220 gives a step factor of 1.1.
            if (event.getPointerCount() >= 2) {
                float endDis = distance(event);// 结束距离
                if (endDis > 10f) { // 两个手指并拢在一起的时候像素大于10
                    // 得到多点的中心点
                    centerPoint.set(centerPosition(event));
                    float scale = endDis / mStartDis;
                    // 持续缩放
                    this.mStartDis = endDis;
                    // 在当前的位置基础上,继续添加图片的变换.
                    mCurrentMatrix.set(MatrixImageView.this.getImageMatrix());

                    float[] values = new float[9];
                    mCurrentMatrix.getValues(values);
                    // 缩放比例限制
                    scale = ensureScaleLimit(scale);
                    // Scales around the midpoint between the fingers, then recentres any axis that
                    // now fits inside the view.
                    mCurrentMatrix.postScale(scale, scale, centerPoint.x, centerPoint.y);
                    // 进行图片的剧中操作
                    MatrixImageView.this.setImageMatrix(mCurrentMatrix);
                    guaranteeCenter();
                }

            }

        }

        /**
         * 计算多点的中间点
         *
         * @param event
         * @return
         */
        private PointF centerPosition(MotionEvent event) {
            // Midpoint of pointers 0 and 1, computed as the larger coordinate minus half the gap.
            // For example, x0=100 and x1=300 give 300 - 100 = 200.
            float[] centerXY = new float[2];
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            // 获得距离中的X
            centerXY[0] = Math.abs((x1 - x0) / 2);
            // 获得距离中的Y
            centerXY[1] = Math.abs((y1 - y0) / 2);
            centerXY[0] = Math.max(x0, x1) - centerXY[0];
            centerXY[1] = Math.max(y0, y1) - centerXY[1];
            return new PointF(centerXY[0], centerXY[1]);
        }

        /**
         * 缩放比例限制
         *
         * @param scale
         * @return
         */
        private float ensureScaleLimit(float scale) {
            // Caps the resulting total scale between half the base scale and getMaxScale. For
            // example, with base 2, current 1.2 and step 0.8, the total of 0.96 falls below 1, so
            // the step becomes 2/(1.2*2) = 0.833. With max 4, current 3.5 and step 1.2, the step
            // becomes 4/3.5.
            float[] values = new float[9];
            float[] baseValues = new float[9];
            mCurrentMatrix.getValues(values);
            mMatrix.getValues(baseValues);
            float scaleWidth = scale * values[Matrix.MSCALE_X];
            if (scaleWidth < baseValues[Matrix.MSCALE_X] / 2) {
                scale = baseValues[Matrix.MSCALE_X] / (values[Matrix.MSCALE_X] * 2);
            } else {
                float maxScale = getMaxScale();
                if (scaleWidth > maxScale) {
                    scale = maxScale / values[Matrix.MSCALE_X];
                }
            }
            return scale;
        }

        /**
         * 重置在临界点
         */
        private void reSetMatrix() {
            if (needReset()) {
                // 拷贝起始Matrix
                mCurrentMatrix.set(MatrixImageView.this.mMatrix);
                MatrixImageView.this.setImageMatrix(mCurrentMatrix);
            }
        }

        /**
         * 判断是否需要重新设置
         *
         * @return
         */
        private boolean needReset() {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            // 图片实时缩放比例
            float scale = values[Matrix.MSCALE_X];
            // 原来的缩放比例
            float[] orginMatrixValues = new float[9];
            mMatrix.getValues(orginMatrixValues);
            // Only the X scale is compared. Both axes are scaled uniformly everywhere.
            if (scale < orginMatrixValues[Matrix.MSCALE_X]) {
                return true;
            }
            return false;
        }

        /**
         * 两点的距离
         */
        private float distance(MotionEvent event) {
            // Called only after a second pointer exists (POINTER_DOWN or a move with two or more
            // pointers).
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * 双击
         */
        public void onDoubleClick(MotionEvent event) {
            // Toggles between two states. If the displayed zoom equals the base, it zooms from the
            // base to getMaxScale around the tap. Otherwise it returns to the base matrix. For
            // example, with base 2 and max 4, the factor is 4/2 = 2.
            float[] values = new float[9];
            mMatrix.getValues(values);
            float scale = getMaxScale();
            mCurrentMatrix.set(mMatrix);
            // Reads the displayed matrix, so it checks the state before this tap changes anything.
            if (!isZoomChanged()) {
                mCurrentMatrix.postScale(scale / values[Matrix.MSCALE_X], scale / values[Matrix.MSCALE_X], event.getX(), event.getY());
            }
            setImageMatrix(mCurrentMatrix);
            // 进行居中操作
            guaranteeCenter();
        }

        /**
         * 获得最大缩放比例
         *
         * @return
         */
        private float getMaxScale() {
            // Serves as both the double-tap target and the pinch ceiling. The scale is at least
            // twice the base or 2, whichever is larger, then raised until the image covers the
            // view in both directions. For example, a 2160x400 image in a 1080x1920 view gives
            // max(1.0, 2) = 2, then 1920/400 = 4.8.
            float[] values = new float[9];
            mMatrix.getValues(values);
            float scale = Math.max(values[Matrix.MSCALE_X] * 2, mDobleClickScale);// 此时的两倍,或者最大可放大的数值之间选择最大数值.
            if (mImageWidth * scale < mImageViewWidth) {
                scale = mImageViewWidth / mImageWidth;
            }
            // 高度可能比宽度大
            if (mImageHeight * scale < mImageViewHeight) {
                scale = mImageViewHeight / mImageHeight;
            }
            return scale;
        }

        /**
         * 进行居中操作
         */
        private void guaranteeCenter() {
            // Centres each axis on which the scaled image fits inside the view; larger axes keep
            // their position. For example, with view width 1080, scaled width 800 and trans 50,
            // the target is 140, so deltaX is 90.
            float[] values = new float[9];
            mCurrentMatrix.getValues(values);
            // 进行x轴的靠边处理
            float deltaX = 0, deltaY = 0;

            if (mImageWidth * values[Matrix.MSCALE_X] <= mImageViewWidth) {
                // 边界处理
                deltaX = (mImageViewWidth - mImageWidth * values[Matrix.MSCALE_X]) / 2 - values[Matrix.MTRANS_X];
            }

            if (mImageHeight * values[Matrix.MSCALE_Y] <= mImageViewHeight) {
                // 边界处理 ,居中
                deltaY = (mImageViewHeight - mImageHeight * values[Matrix.MSCALE_Y]) / 2 - values[Matrix.MTRANS_Y];
            }
            mCurrentMatrix.postTranslate(deltaX, deltaY);
            // 进行图片的剧中操作
            setImageMatrix(mCurrentMatrix);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private MatrixImageView matrixImageView;
        private final MatrixTouchListener listener;

        public GestureListener(
                MatrixImageView matrixImageView, MatrixTouchListener listener) {
            this.matrixImageView = matrixImageView;
            this.listener = listener;
        }

        /**
         * Returning true from onDown makes the detector track the gesture, so it can report taps,
         * double taps and long presses.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // 双击后的操作
            listener.onDoubleClick(e);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap timeout, so a double tap does not also count as a
            // single tap.
            matrixImageView.onSingleTapConfirmed();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            matrixImageView.onLongPress();
            super.onLongPress(e);
        }

    }

    /**
     * Forwards to the registered listener, if one is set.
     */
    public void onSingleTapConfirmed() {
        if (mOnClickEventListener != null) {
            mOnClickEventListener.onSingleTapConfirmed();
        }
    }

    public void onLongPress() {
        if (mOnClickEventListener != null) {
            mOnClickEventListener.onLongPress();
        }
    }


    /**
     * Callbacks for taps and long presses, which the view does not handle as zoom or pan.
     */
    public interface onClickEventListener {
        public void onSingleTapConfirmed();

        public void onLongPress();
    }
}
