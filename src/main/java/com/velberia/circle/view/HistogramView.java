package com.velberia.circle.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bar of a vote option: a coloured bar that fills the given part (0 to 1) of the view, along
 * the view's orientation, and may grow to a new part with an animation.
 */
public class HistogramView extends LinearLayout {

    private static final long ANIMATION_DURATION = 500;

    private final View mRateView;
    private double mProgress;
    private boolean mAnim;

    public HistogramView(Context context) {
        this(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRateView = new View(context);
        addView(mRateView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 0));
        setOrientation(getOrientation());
        setWeightSum(1f);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        if (mRateView != null) {
            mRateView.setLayoutParams(orientation == HORIZONTAL
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, (float) mProgress)
                    : new LayoutParams(LayoutParams.MATCH_PARENT, 0, (float) mProgress));
        }
    }

    public void setRateBackgroundId(int resId) {
        mRateView.setBackgroundResource(resId);
    }

    /** Whether changeToProgress animates when its caller leaves it to the view. */
    public void setAnim(boolean anim) {
        mAnim = anim;
    }

    public void setProgress(double progress) {
        mProgress = Math.max(0, Math.min(1, progress));
        LayoutParams params = (LayoutParams) mRateView.getLayoutParams();
        params.weight = (float) mProgress;
        mRateView.setLayoutParams(params);
    }

    /** Moves the bar to the part, growing or shrinking it over half a second when animated. */
    public void changeToProgress(double progress, boolean isAnimation) {
        if (!isAnimation && !mAnim) {
            setProgress(progress);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat((float) mProgress, (float) progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
