/*
 * Draws an on/off switch from three bitmaps: the knob image for the current state is drawn first
 * and the back image is drawn over it. A click flips the checked state through the base class and
 * runs a two-part animation that slides the knob left out of a clip window and back again,
 * swapping the knob image at the turn. The bitmaps are static, decoded once and shared by every
 * instance. The measured size is the knob width plus clipOffsetX by the back image's height.
 */
package com.velberia.mail.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velberia.email.R;

public class OppoUISwitch extends UISwitch implements View.OnClickListener {

    /**
     * Shared by all instances and decoded only on the first init call.
     */
    private static Bitmap oppo_switch_back;
    private static Bitmap oppo_switch_on;
    private static Bitmap oppo_switch_off;
    /**
     * Identity matrix, so the back image is drawn at the view's origin.
     */
    private Matrix matrix = new Matrix();
    private Paint mPaint = new Paint();
    private int mSlipHeigt;
    private int mSlipWidth;
    private int mBackWidth;
    private int mBackHeight;
    private int mWidth;
    private int mHeight;
    private AnimatorSet mSwitchAnimator;
    /**
     * Animated from 0 to -100 and back to 0; it is a percentage of the knob width that offsets the
     * knob to the left.
     */
    private int mAnimationFraction;
    /**
     * False during the outward half; the second animator's updates set it to true, and onDraw uses
     * it to choose the knob image.
     */
    private boolean mAnimationReturning;

    public OppoUISwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OppoUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OppoUISwitch(Context context) {
        super(context );
        init();
    }

    private void init() {
        if (oppo_switch_back == null)
            oppo_switch_back = BitmapFactory.decodeResource(getResources(), R.drawable.oppo_switch_back);
        if (oppo_switch_on == null)
            oppo_switch_on = BitmapFactory.decodeResource(getResources(), R.drawable.oppo_switch_on);
        if (oppo_switch_off == null)
            oppo_switch_off = BitmapFactory.decodeResource(getResources(), R.drawable.oppo_switch_off);
        setOnClickListener(this);
        setLayoutSize();
    }

    /**
     * Decodes the back and on images again only to read their sizes, then recycles these temporary
     * copies; the static bitmaps are untouched. Example: a knob 60 pixels wide gives mWidth 70.
     */
    private void setLayoutSize() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oppo_switch_back);
        mBackWidth = bitmap.getWidth();
        mBackHeight = bitmap.getHeight();
        bitmap.recycle();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.oppo_switch_on);
        mSlipHeigt = bitmap.getHeight();
        mSlipWidth = bitmap.getWidth();
        bitmap.recycle();
        mHeight = mBackHeight;
        mWidth = mSlipWidth + clipOffsetX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSizeAndState keeps the bitmap-based size within the parent's measure spec limits.
        setMeasuredDimension(resolveSizeAndState(mWidth, widthMeasureSpec, 0), resolveSizeAndState(mHeight, heightMeasureSpec, 0));
    }

    private final int mAnimationDuration = 200;
    private final int ANIMATION_DISTANCE = 100;
    /**
     * Knob x position at rest and the left edge of the clip window during the animation.
     */
    private final int clipOffsetX = 10;
    Rect mSlipRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mSlipRect = new Rect();
        if (isAnimationRunning()) {
            if (mChecked){
                // Example: mSlipWidth 60 and mAnimationFraction -50 give 100 * 60 / 100 = 60, then
                // 60 * -50 / 100 = -30, so the knob is drawn 30 pixels left of the origin.
                mSlipRect.left = ANIMATION_DISTANCE * mSlipWidth / 100 * mAnimationFraction / 100;
                mSlipRect.right = mSlipRect.left + mSlipWidth;
                mSlipRect.top = (mBackHeight - mSlipHeigt) / 2;
                mSlipRect.bottom = mSlipRect.top + mSlipHeigt;
                canvas.save();
                // Hides the parts of the knob left of x = 10, so the knob appears to vanish as it
                // slides out.
                canvas.clipRect(clipOffsetX, 0, mWidth, mHeight);
                // mChecked is already flipped by onClick, so the outward half draws the image
                // of the state before the click.
                if (!mAnimationReturning) {
                    canvas.drawBitmap(oppo_switch_off, mSlipRect.left, mSlipRect.top, mPaint);
                } else {
                    canvas.drawBitmap(oppo_switch_on, mSlipRect.left, mSlipRect.top, mPaint);
                }
                canvas.restore();
                // The back image is drawn after the knob so that it overlays it.
                canvas.drawBitmap(oppo_switch_back, matrix, mPaint);
            } else {
                mSlipRect.left = ANIMATION_DISTANCE * mSlipWidth / 100 * mAnimationFraction / 100;
                mSlipRect.right = mSlipRect.left + mSlipWidth;
                mSlipRect.top = (mBackHeight - mSlipHeigt) / 2;
                mSlipRect.bottom = mSlipRect.top + mSlipHeigt;
                canvas.save();
                canvas.clipRect(clipOffsetX, 0, mWidth, mHeight);
                if (!mAnimationReturning) {
                    canvas.drawBitmap(oppo_switch_on, mSlipRect.left, mSlipRect.top, mPaint);
                } else {
                    canvas.drawBitmap(oppo_switch_off, mSlipRect.left, mSlipRect.top, mPaint);
                }
                canvas.restore();
                canvas.drawBitmap(oppo_switch_back, matrix, mPaint);
            }
        } else {
            if (mChecked) {
                // At rest the knob sits at x = 10, the same offset that mWidth includes.
                mSlipRect.left = clipOffsetX;
                mSlipRect.right = mSlipRect.left + mSlipWidth;
                mSlipRect.top = (mBackHeight - mSlipHeigt) / 2;
                mSlipRect.bottom = mSlipRect.top + mSlipHeigt;
                canvas.drawBitmap(oppo_switch_on, mSlipRect.left, mSlipRect.top, mPaint);
                canvas.drawBitmap(oppo_switch_back, matrix, mPaint);
            } else {
                mSlipRect.left = clipOffsetX;
                mSlipRect.right = mSlipRect.left + mSlipWidth;
                mSlipRect.top = (mBackHeight - mSlipHeigt) / 2;
                mSlipRect.bottom = mSlipRect.top + mSlipHeigt;
                canvas.drawBitmap(oppo_switch_off, mSlipRect.left, mSlipRect.top, mPaint);
                canvas.drawBitmap(oppo_switch_back, matrix, mPaint);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the animation starts, so onDraw already sees the new value
        // of mChecked.
        setChecked(!mChecked);
        startAnimation();
    }

    private boolean isAnimationRunning() {
        return mSwitchAnimator != null && mSwitchAnimator.isRunning();
    }

    private void startAnimation() {
        // A click during a running animation still flips the state but does not restart the
        // animation.
        if (!isAnimationRunning()) {
            mSwitchAnimator = new AnimatorSet();
            mAnimationFraction = 0;
            mAnimationReturning = false;
            ValueAnimator va = ValueAnimator.ofInt(0, -ANIMATION_DISTANCE);
            // Each half lasts 100 ms, so a full toggle takes 200 ms.
            va.setDuration(mAnimationDuration / 2);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAnimationFraction = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });

            ValueAnimator va2 = ValueAnimator.ofInt(-ANIMATION_DISTANCE, 0);
            va2.setDuration(mAnimationDuration / 2);
            va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAnimationReturning = true;
                    mAnimationFraction = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // The return half starts only after the outward half ends.
            mSwitchAnimator.play(va).before(va2);
            mSwitchAnimator.start();
        }
    }
}
