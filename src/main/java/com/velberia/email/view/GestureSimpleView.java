/*
 * Draws a read-only three-by-three grid of nine circles, filling the selected ones in a draw color
 * and joining them with lines in the order they were selected. onLayout fits the grid into the
 * largest centered square and stores the nine centers, and onDraw paints from those centers and
 * the selection state. addPoint, showGesturePW and clear change the selection (mIsIn, mStroke,
 * mCount) and request a redraw. SavedState carries the selection and color through instance-state
 * saving, while the centers are recomputed at each layout.
 */
package com.velberia.email.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;

public class GestureSimpleView extends View {
    private final Paint mPaint = new Paint();

    /**
     * Circle centers as x,y pairs: point i sits at [2*i] and [2*i+1], with i counted row by row
     * from the top left.
     */
    private final float[] mPoints = new float[18];

    private float mCircleRadius;

    private float mLineWidth;

    private int mDrawColor;

    private final int mBaseColor = 0xff999999;

    private static final int DefautlDrawColor = 0xff00bdc1;

    /**
     * Which of the nine points is currently selected.
     */
    private final boolean[] mIsIn = new boolean[9];

    /**
     * Selected point indices in selection order; only the first mCount entries are read by onDraw.
     */
    private final int[] mStroke = new int[9];

    /**
     * Number of valid entries in mStroke; connecting lines appear only once it reaches two.
     */
    private int mCount;

    public GestureSimpleView(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        mDrawColor = DefautlDrawColor;
    }

    public GestureSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        // Reads the draw color from the first attribute of the KSOGestureView styleable, falling
        // back to the default color when the layout does not set it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KSOGestureView);
        mDrawColor = a.getColor(0, DefautlDrawColor);
        a.recycle();
    }

    public void setDrawColor(int drawColor) {
        this.mDrawColor = drawColor;
    }

    public int getDrawColor() {
        return this.mDrawColor;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // 保存状态
        final Parcelable superState = super.onSaveInstanceState();
        // Only a view with a selection or a non-default color writes a SavedState; otherwise the
        // plain superclass state is returned, and restoring it leaves these fields as they are.
        if (mCount > 0 || mDrawColor != DefautlDrawColor) {
            // 保存圆圈状态
            SavedState ss = new SavedState(superState);
            ss.drawColor = mDrawColor;
            ss.count = mCount;
            for (int i = 0; i < 9; i++) {
                ss.isIn[i] = mIsIn[i];
                ss.stroke[i] = mStroke[i];
            }
            return ss;
        }
        return superState;
    }

    // 从状态恢复
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State that is not a SavedState goes straight to the superclass and keeps the current
        // selection and color.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        mDrawColor = ss.drawColor;
        mCount = ss.count;
        for (int i = 0; i < 9; i++) {
            mIsIn[i] = ss.isIn[i];
            mStroke[i] = ss.stroke[i];
        }
    }

    // 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < 9; i++) {
            final float x1 = mPoints[2 * i];
            final float y1 = mPoints[2 * i + 1];
            // Selected circles are filled in the draw color; the rest are outlined in grey at the
            // stroke width set in onLayout.
            if (mIsIn[i]) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mDrawColor);
                canvas.drawCircle(x1, y1, mCircleRadius, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mBaseColor);
                canvas.drawCircle(x1, y1, mCircleRadius, mPaint);
            }
        }
        if (mCount > 1) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mDrawColor);
            for (int i = 0; i < mCount - 1; i++) {
                // 起始坐标
                final int index1 = mStroke[i];
                // 结束坐标
                final int index2 = mStroke[i + 1];
                // 起始点
                final float x1 = mPoints[2 * index1];
                final float y1 = mPoints[2 * index1 + 1];
                // 结束点
                final float x2 = mPoints[2 * index2];
                final float y2 = mPoints[2 * index2 + 1];
                canvas.drawLine(x1, y1, x2, y2, mPaint);
            }
        }
    }

    // 布局
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // These offsets center a square of side min(width, height) in the view; the radius is one
        // twelfth of that side, so the centers sit at 3r, 6r and 9r along each axis of the square.
        float mLeft = 0;
        float mTop = 0;
        final float mWidth = right - left;
        final float mHeight = bottom - top;
        // 根据宽高计算圆半径
        mCircleRadius = Math.min(mWidth, mHeight) / 12f;
        // 根据圆半径计算线宽
        mLineWidth = Math.max(mCircleRadius / 6f, 1);
        // The stroke width is one sixth of the radius and never under 1 px, e.g. r = 20 gives
        // about 3.33; the same paint draws both the outlines and the connecting lines.
        mPaint.setStrokeWidth(mLineWidth);

        // 根据长宽差值计算边距
        if (mWidth > mHeight) {
            mLeft += (mWidth - mHeight) / 2;
        } else {
            mTop += (mHeight - mWidth) / 2;
        }

        // 计算点坐标
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int index = i * 3 + j;
                // Example: a 240x300 view gives r = 20 and a top offset of 30, so the centers are
                // at x = 60, 120, 180 and y = 90, 150, 210, and each outer circle ends 20 px
                // inside the square.
                mPoints[2 * index] = mLeft + 3 * mCircleRadius + j * 3 * mCircleRadius;
                mPoints[2 * index + 1] = mTop + 3 * mCircleRadius + i * 3 * mCircleRadius;
            }
        }
    }

    /**
     * Resets the selection to empty, marks every stroke slot with -1, and redraws.
     */
    public void clear() {
        mCount = 0;
        for (int i = 0; i < 9; i++) {
            mStroke[i] = -1;
            mIsIn[i] = false;
        }
        invalidate();
    }

    public void addPoint(int cur) {
        // Indices outside 0..8 and points already selected are ignored, so through this method
        // each point enters the stroke at most once.
        if (cur < 0 || cur > 8) {
            return;
        } else if (mIsIn[cur]) {
            return;
        }

        // 如果还未输入则添加点
        mIsIn[cur] = true;
        mStroke[mCount] = cur;
        mCount++;

        invalidate();
    }

    /**
     * Replaces the selection with a whole pattern. An array that is empty or longer than nine
     * leaves the current state untouched. Otherwise the view is cleared and entries are copied up
     * to the first value outside 0..8, e.g. {0, 4, 8, 9, 2} shows only 0, 4 and 8 with mCount 3.
     */
    public void showGesturePW(int[] ins) {
        int length = ins.length;

        if (length > 9 || length <= 0) {
            return;
        }

        clear();

        for (int i = 0; i < length; i++) {
            if (ins[i] < 0 || ins[i] > 8) {
                break;
            }

            mStroke[i] = ins[i];
            mIsIn[ins[i]] = true;
            mCount++;
        }

        invalidate();
    }

    /**
     * 封装需要保存的状态，一般通过parcelable机制来实现
     */
    public static class SavedState extends BaseSavedState {
        /**
         * The defaults match an empty view in the default color.
         */
        private int drawColor = DefautlDrawColor;
        private int count = 0;
        private final boolean[] isIn = new boolean[9];
        private final int[] stroke = new int[9];

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the same order writeToParcel writes them after the superclass data:
         * color, count, then the nine flags and the nine indices, into the preallocated arrays.
         */
        private SavedState(Parcel in) {
            super(in);
            drawColor = in.readInt();
            count = in.readInt();
            in.readBooleanArray(isIn);
            in.readIntArray(stroke);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(drawColor);
            out.writeInt(count);
            out.writeBooleanArray(isIn);
            out.writeIntArray(stroke);
        }

        /**
         * The framework uses this factory to rebuild a SavedState from a parcel when the instance
         * state is restored.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
