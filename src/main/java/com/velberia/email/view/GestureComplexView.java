/*
 * Draws a 3x3 pattern grid and records which cells a finger passes through. onLayout turns the
 * view size into circle centres and radii. onTouchEvent hands down, move and up events to
 * touchDown, touchMove and touchUp, which fill the shared mStroke/mIsIn/mCount state and notify a
 * GestureListener; onDraw renders circles and connecting lines from that state. reset clears the
 * path and restores the normal colors, and is run when a new gesture starts, by GestureRunnable
 * after a fade delay, or by postOneFadeOut. Custom colors and the hide-track flag are kept across
 * recreation through SavedState; the path itself is not.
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
import android.view.MotionEvent;
import android.view.View;

import com.velberia.email.R;

public class GestureComplexView extends View {
    private static final int DefaultNormalDarkC = Color.rgb(0, 189, 193);
    private static final int DefaultNormalLightC = Color.rgb(217, 245, 246);

    /**
     * Colors actually used for drawing a visited cell and the track; setResultWrong swaps in the
     * red pair and reset copies the normal pair back.
     */
    private int darkC;
    private int lightC;
    private final Paint mPaint = new Paint();
    /**
     * x,y pairs for cells 0..8 in row-major order: index 2*n is the x and 2*n+1 the y of cell n.
     */
    private final float mPoints[] = new float[9 * 2];
    // bigR: 最外层圆圈半径; midR[(7*bigR)/10]: 外圈填充半径; smallR[ bigR/5 ]: 内模半径;
    private float bigR, midR, smallR;

    // 宽度
    private float line1W, line2W;

    private final int mBaseColor = Color.rgb(153, 153, 153);
    private final int mWrongDarkC = Color.rgb(255, 51, 51);
    private final int mWrongLightC = Color.rgb(255, 225, 225);
    private int mNormalDarkC;
    private int mNormalLightC;

    /**
     * Last accepted touch position; onDraw runs a line from the last visited cell to this point
     * while a gesture is active.
     */
    private float mX, mY;
    // 是否正在手势传递中。
    private boolean mGesturing;
    // 是否在对应的格子里
    private final boolean mIsIn[] = new boolean[9];
    // 储存手势的数组
    private final int mStroke[] = new int[9];
    // 手势的索引
    private int mCount;

    /**
     * Values of zero or less (the default is -1) never schedule an automatic clear after touchUp.
     */
    private int mFadeOutTime;

    private GestureRunnable mGestureRunnable;

    private GestureListener mGestureListener;

    /**
     * When true, onDraw shows every cell as a plain grey ring and draws no lines, though the path
     * is still recorded.
     */
    private boolean mHideGestureTrack;

    public GestureComplexView(Context context) {
        super(context);
        mNormalDarkC = DefaultNormalDarkC;
        mNormalLightC = DefaultNormalLightC;
        init();
    }

    public GestureComplexView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Styleable index 0 is read as the normal dark color and index 1 as the light one, each
        // falling back to the defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KSOGestureView);
        mNormalDarkC = ta.getColor(0, DefaultNormalDarkC);
        mNormalLightC = ta.getColor(1,
                DefaultNormalLightC);
        ta.recycle();

        init();
    }

    /**
     * Has to run after mNormalDarkC/mNormalLightC are set, because it copies them into the drawing
     * colors.
     */
    private void init() {
        darkC = mNormalDarkC;
        lightC = mNormalLightC;

        mPaint.setAntiAlias(true);
        mFadeOutTime = -1;
        mGestureRunnable = new GestureRunnable();
    }

    /**
     * -1 marks unused stroke slots. showGesturePW passes false because it refills the path and
     * invalidates afterwards itself.
     */
    private void reset(boolean invalidate) {
        mCount = 0;
        for (int i = 0; i < 9; i++) {
            mStroke[i] = -1;
            mIsIn[i] = false;
        }

        darkC = mNormalDarkC;
        lightC = mNormalLightC;

        if (invalidate) {
            invalidate();
        }
    }

    /**
     * darkC is not updated here, so the new color appears only after the next reset.
     */
    public void setNormalDarkC(int normalDarkC) {
        this.mNormalDarkC = normalDarkC;
    }

    public int getNormalDarkC() {
        return mNormalDarkC;
    }

    public void setNormalLightC(int normalLightC) {
        this.mNormalLightC = normalLightC;
    }

    public int getNormalLightC() {
        return mNormalLightC;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A SavedState is built only when something differs from the defaults; otherwise the plain
        // super state is returned and onRestoreInstanceState takes its first branch.
        if (mNormalDarkC != DefaultNormalDarkC || mNormalLightC != DefaultNormalLightC
                || mHideGestureTrack) {
            SavedState ss = new SavedState(superState);
            ss.mNormalDarkC = mNormalDarkC;
            ss.mNormalLightC = mNormalLightC;
            ss.mHideGestureTrack = mHideGestureTrack;
            // An unfinished gesture is ended so the listener still receives onGestureEnd; the path
            // is not written to the parcel.
            if (mCount > 0 && mGesturing) {
                // save no finished gesture
                touchUp(mX, mY);
            }
            // This also cancels the clear that touchUp may just have posted.
            if (mFadeOutTime > 0) {
                removeCallbacks(mGestureRunnable);
            }
            return ss;
        } else {
            return superState;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Only the normal colors are restored; they reach darkC/lightC at the next reset.
        this.mNormalDarkC = ss.mNormalDarkC;
        this.mNormalLightC = ss.mNormalLightC;
        mHideGestureTrack = ss.mHideGestureTrack;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float xOffset = 0;
        float yOffset = 0;
        float w = right - left;
        float h = bottom - top;

        // r = min[ w / 11, h / 9 ]

        bigR = Math.min(w / 11.0f, h / 9.0f);
        midR = 7.0f * bigR / 10.0f;
        smallR = bigR / 5.0f;
        line1W = Math.max(1, Math.min(smallR / 5.0f, 3));
        line2W = Math.max(smallR / 3.0f, 3);
        // 左右因手机的 w/h 所以两边会有留白
        if (w / 11.0f > h / 9.0f) {
            // Width has slack here, so the grid is centred horizontally: (1100 - 990)/2 = 55,
            // giving column centres at 280, 550 and 820.
            xOffset = xOffset + (w - 11 * bigR) / 2.0f;
        } else {
            yOffset = yOffset + (h - 9 * bigR) / 2.0f;
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int num = i * 3 + j;
                mPoints[2 * num] = xOffset + 5 * bigR / 2.0f + j * 3 * bigR;
                mPoints[2 * num + 1] = yOffset + 3 * bigR / 2.0f + i * 3 * bigR;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setStrokeWidth(line1W);
        for (int i = 0; i < 9; i++) {
            float x = mPoints[2 * i];
            float y = mPoints[2 * i + 1];

            // A visited cell gets a light disc of radius midR, a dark dot of radius smallR and a
            // dark ring, all with the thin line1W stroke.
            if (!mHideGestureTrack && mIsIn[i]) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(lightC);
                canvas.drawCircle(x, y, midR, mPaint);
                mPaint.setColor(darkC);
                canvas.drawCircle(x, y, smallR, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(x, y, bigR, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mBaseColor);
                canvas.drawCircle(x, y, bigR, mPaint);
            }
        }

        if (!mHideGestureTrack) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(line2W);
            mPaint.setColor(darkC);
            // Consecutive entries of mStroke are joined with the thicker line2W stroke.
            if (mCount > 1) {
                for (int i = 0; i < mCount - 1; i++) {
                    int num = mStroke[i];
                    int next = mStroke[i + 1];
                    canvas.drawLine(mPoints[2 * num], mPoints[2 * num + 1], mPoints[2 * next],
                            mPoints[2 * next + 1], mPaint);
                }
            }
            if (mGesturing && mCount > 0) {
                int next = mStroke[mCount - 1];
                canvas.drawLine(mPoints[2 * next], mPoints[2 * next + 1], mX, mY, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume any event.
        if (!isEnabled()) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is always consumed, but touchDown starts a gesture only on a cell; if it
                // misses, later MOVE and UP events go to super.
                touchDown(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mGesturing) {
                    touchMove(x, y);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL ends the gesture exactly like UP, so the listener still gets onGestureEnd.
            case MotionEvent.ACTION_CANCEL:
                if (mGesturing) {
                    touchUp(x, y);
                    invalidate();
                    return true;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void touchDown(float x, float y) {
        int which = judgeWhich(x, y);

        if (which >= 0) {
            if (mGestureListener != null) {
                mGestureListener.onGestureStart();
            }

            // A pending fade-out is cancelled so it cannot wipe the gesture that is starting now.
            removeCallbacks(mGestureRunnable);
            reset(true);

            mGesturing = true;
            addInStroke(which);

            mX = x;
            mY = y;
        }
    }

    private void touchMove(float x, float y) {
        float lastX = mX;
        float lastY = mY;

        float dx = Math.abs(lastX - x);
        float dy = Math.abs(lastY - y);

        // Moves under 3 px on both axes are ignored and mX/mY stay put, so slow drift builds up
        // until it crosses the threshold.
        if (dx >= 3 || dy >= 3) {
            mX = x;
            mY = y;

            int which = judgeWhich(x, y);

            if (which >= 0) {
                if (!mIsIn[which]) {
                    if (mCount > 0) {
                        int lastI = mStroke[mCount - 1];
                        int lastRow = lastI / 3;
                        int lastCol = lastI % 3;
                        int curRow = which / 3;
                        int curCol = which % 3;

                        // 入栈前, 判断是否在交叉坐标
                        // 中间有交叉点也能进入，但是不支持周围的
                        int judgeX = (lastRow + curRow) % 2;
                        int judgeY = (lastCol + curCol) % 2;
                        if (judgeX == 0 && judgeY == 0) {
                            int between = ((lastRow + curRow) * 3) / 2 + (lastCol + curCol) / 2;
                            if (!mIsIn[between]) {
                                addInStroke(between);
                            }
                        }
                    }
                    addInStroke(which);
                }
            }
        }
    }

    private void touchUp(float x, float y) {
        mGesturing = false;

        if (mFadeOutTime > 0) {
            postDelayed(mGestureRunnable, mFadeOutTime);
        }
        if (mGestureListener != null) {
            // The listener gets a copy of the first mCount entries, so a later reset does not
            // change what it holds.
            int[] strokeCopy = new int[mCount];
            System.arraycopy(mStroke, 0, strokeCopy, 0, mCount);
            mGestureListener.onGestureEnd(strokeCopy);
        }

    }

    /**
     * Returns the first cell whose centre is within 0.8R of the point, or -1. Centres are 3R
     * apart, so no two hit areas overlap; with R=90 the radius is 72 px.
     */
    private int judgeWhich(float x, float y) {
        int ret = -1;

        for (int i = 0; i < 9; i++) {
            float mX = mPoints[2 * i];
            float mY = mPoints[2 * i + 1];
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            // 点到中心点的距离小于4/5R时可以激活此圆
            float r = (float) Math.sqrt(dx * dx + dy * dy);
            if (r < bigR * 4.0f / 5) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    /**
     * The caller checks mIsIn before calling, which keeps each cell in the path once and mCount at
     * 9 or below.
     */
    private void addInStroke(int which) {
        mStroke[mCount] = which;
        mIsIn[which] = true;
        ++mCount;
        if (mGestureListener != null) {
            mGestureListener.onGesturing(which);
        }
    }

    /**
     * Nothing is invalidated here; the red colors show on the next draw and stay until reset.
     */
    public void setResultWrong() {
        darkC = mWrongDarkC;
        lightC = mWrongLightC;
    }

    public void showGesturePW(int pass[]) {
        int len = pass.length;
        // An empty array, or one longer than 9 entries, leaves the current display untouched.
        if (len > 9 || len <= 0) {
            return;
        }

        reset(false);
        for (int i = 0; i < len; i++) {
            // Copying stops at the first value outside 0..8, keeping the entries before it. Cells
            // are written directly, so no listener callbacks fire.
            if (pass[i] < 0 || pass[i] > 8) {
                break;
            }
            mStroke[i] = pass[i];
            mIsIn[pass[i]] = true;
            ++mCount;
        }

        invalidate();
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.mGestureListener = gestureListener;
    }

    public void removeGestureListener() {
        this.mGestureListener = null;
    }

    /**
     * set time in ms, -1 for never fade out
     *
     * @param fadeOutTime
     */
    public void setFadeOutTime(int fadeOutTime) {
        mFadeOutTime = fadeOutTime;
    }

    /**
     * Under 20 ms the grid is cleared at once; otherwise one clear is scheduled without changing
     * mFadeOutTime.
     */
    public void postOneFadeOut(int fadeOutTime) {
        if (fadeOutTime < 20) {
            reset(true);
        } else {
            postDelayed(mGestureRunnable, fadeOutTime);
        }
    }

    public void setHideGestureTrack(boolean hideGestureTrack) {
        this.mHideGestureTrack = hideGestureTrack;
    }

    private class GestureRunnable implements Runnable {

        @Override
        public void run() {
            reset(true);
        }
    }

    /**
     * Carries the two normal colors and the hide-track flag; the boolean is stored as 1 or 0.
     */
    public static class SavedState extends BaseSavedState {
        private int mNormalDarkC = DefaultNormalDarkC;
        private int mNormalLightC = DefaultNormalLightC;
        private boolean mHideGestureTrack = false;

        private SavedState(Parcel in) {
            super(in);
            // Reads must follow the same order as writeToParcel below.
            mNormalDarkC = in.readInt();
            mNormalLightC = in.readInt();
            mHideGestureTrack = in.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(mNormalDarkC);
            out.writeInt(mNormalLightC);
            out.writeInt(mHideGestureTrack ? 1 : 0);
        }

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

    /**
     * Callbacks arrive in order: onGestureStart, then onGesturing for every added cell, including
     * auto-inserted middle cells, then onGestureEnd with the full path.
     */
    public interface GestureListener {
        /**
         * 开始手势
         */
        public void onGestureStart();

        /**
         * 进入一个点
         * @param p
         */
        public void onGesturing(int p);

        /**
         * 手势结束
         * @param strokes 手势路径, int[]数组
         */
        public void onGestureEnd(int[] strokes);
    }
}
