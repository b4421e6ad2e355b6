package com.velberia.mail.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * Toast bar with a button that performs an action
 */
public class ActionableToastBar extends LinearLayout {
    /**
     * Callback for performing an action
     */
    public interface ToastAction {
        void perform(Context context);
    }

    /**
     * The view holding the description icon
     */
    private ImageView mActionDescriptionIcon;
    /**
     * The view holding the description
     */
    private TextView mActionDescriptionView;
    /**
     * The view holding the action button
     */
    private View mActionButton;
    /**
     * View on the action button that holds the icon
     */
    private View mActionIcon;
    /**
     * The view on the action button that holds the text
     */
    private TextView mActionText;
    private Animator mShowAnimation;
    private Animator mHideAnimation;

    /**
     * Whether the toast is hidden. Set to false when the toast is shown and to true
     * as soon as hiding starts.
     */
    private boolean mHidden = true;

    private ToastBarOperation mOperation;
    /**
     * A listener attached to the description text so that tapping it closes the toast bar.
     */
    private View.OnClickListener mEmptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mRunnable.run();
        }
    };

    private View.OnClickListener mArrClickListener = null;

    private final Handler mFadeOutHandler = new Handler();
    /**
     * The mHidden check stops a pending timeout or a description tap from hiding a toast that is
     * already being hidden.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mHidden) {
                hide(true, false);
            }
        }
    };

    private ViewGroup errorArr;

    private static final long TOAST_LIFETIME = 5000L; // 5 seconds

    public ActionableToastBar(final Context context) {
        this(context, null);
    }

    public ActionableToastBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionableToastBar(
            final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.actionable_toast_row, this, true /* root */);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mActionDescriptionIcon = (ImageView) findViewById(R.id.description_icon);
        mActionDescriptionView = (TextView) findViewById(R.id.description_text);
        mActionButton = findViewById(R.id.action_button);
        mActionIcon = findViewById(R.id.action_icon);
        mActionText = (TextView) findViewById(R.id.action_text);
        this.errorArr = (ViewGroup)findViewById(R.id.error_arr);
    }

    /**
     *
     * @param action performed by the action button unless the operation handles it
     * @param descriptionIcon set to 0 to hide the description icon
     * @param descriptionText
     * @param showActionIcon whether or not to put the icon next to the button text
     * @param actionText text to show in the action button
     * @param replaceExisting whether or not to replace an existing toast. If false, this will be
     * dropped.
     * @param operation
     */
    public void show(final ToastAction action, final int descriptionIcon,
            final CharSequence descriptionText, final boolean showActionIcon, final int actionText,
            final boolean replaceExisting, final ToastBarOperation operation) {
        // When a toast is showing and replaceExisting is false, the new toast is dropped and the
        // current one is left as it is.
        if (!mHidden && !replaceExisting) {
            return;
        }
        // Cancels the previous toast's timeout so it cannot cut the new toast short.
        mFadeOutHandler.removeCallbacks(mRunnable);

        mOperation = operation;
        mActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The operation is used on click without a null check, so a non-null operation is
                // needed whenever the button can be pressed.
                if(operation.hasCustomAction()) {
                    operation.performCustomAction(getContext());
                }else {
                    action.perform(getContext());
                }

                // Passing true means onToastBarHidden is not called, because hide runs that
                // callback only when executeCallback is false.
                hide(true, true);
            }
        });

        if (descriptionIcon == 0) {
            mActionDescriptionIcon.setVisibility(View.GONE);
        } else {
            mActionDescriptionIcon.setVisibility(View.VISIBLE);
            mActionDescriptionIcon.setImageResource(descriptionIcon);
        }
        mActionDescriptionView.setText(descriptionText);

        mActionIcon.setVisibility(showActionIcon ? View.VISIBLE : View.GONE);
        mActionText.setText(actionText);

        // The arrow listener is read at show time, so setOnArrClickListner only affects later
        // calls to show.
        this.errorArr.setOnClickListener(mArrClickListener);

        // Cleared before the timeout is posted so that the timeout and a description tap will hide
        // this toast.
        mHidden = false;
        if (mHideAnimation != null && mHideAnimation.isStarted()) {
            mHideAnimation.cancel();
        }
        getShowAnimation().start();
        mFadeOutHandler.postDelayed(mRunnable, TOAST_LIFETIME);
        mActionDescriptionView.setOnClickListener(mEmptyClickListener);
    }

    public ToastBarOperation getOperation() {
        return mOperation;
    }

    /**
     * Hides the toastbar and executes the callback, if any.
     * @param animate
     * @param executeCallback
     */
    public void hide(final boolean animate, final boolean executeCallback) {
        // Only change the view if it's visible
        mHidden = true;
        // mHidden is set and the timeout cancelled even when the bar is not visible, but the
        // callback below runs only for a visible bar.
        mFadeOutHandler.removeCallbacks(mRunnable);
        if (getVisibility() == View.VISIBLE) {
            mActionDescriptionView.setText("");
            mActionButton.setOnClickListener(null);
            if (animate) {
                getHideAnimation().start();
            } else {
                setAlpha(0f);
                setVisibility(View.GONE);
            }

            /*
             * only if an operation exists, and we aren't disabling it, do we execute the callback
             */
            if (!executeCallback && mOperation != null) {
                mOperation.onToastBarHidden(getContext());
            }
        }
    }


    private Animator getShowAnimation() {
        if (mShowAnimation == null) {
            mShowAnimation = AnimatorInflater.loadAnimator(getContext(), R.anim.fade_in);
            mShowAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Made visible when the fade starts so the fade can be seen; it stays hidden
                    // until then.
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Do nothing.
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Do nothing.
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // Do nothing.
                }
            });
            mShowAnimation.setTarget(this);
        }
        return mShowAnimation;
    }

    private Animator getHideAnimation() {
        if (mHideAnimation == null) {
            mHideAnimation = AnimatorInflater.loadAnimator(getContext(), R.anim.fade_out);
            mHideAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Do nothing.
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Do nothing.
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only when the fade finishes while the toast is still hidden; a
                    // fade ended by a new toast leaves the bar visible.
                    if (mHidden) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Do nothing.
                }
            });
            mHideAnimation.setTarget(this);
        }
        return mHideAnimation;
    }

    /**
     * getX and getY are relative to the view that received the event, while the bounds come from
     * the window, so this matches only when that view sits at the window origin. Points on an edge
     * count as outside.
     */
    public boolean isEventInToastBar(MotionEvent event) {
        if (this.isShown()) {
            int[] toastBarXY = new int[2];
            final float x = event.getX();
            final float y = event.getY();
            ActionableToastBar.this.getLocationInWindow(toastBarXY);
            if (x > toastBarXY[0]
                    && x < toastBarXY[0] + ActionableToastBar.this.getWidth()
                    && y > toastBarXY[1]
                    && y < toastBarXY[1] + ActionableToastBar.this.getHeight()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns whether the toast view is animating.
     */
    public boolean isAnimating() {
        // Only the show animation is checked; a running hide animation does not count.
        return mShowAnimation != null && mShowAnimation.isStarted();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops a pending timeout from running after the view has left the window.
        mFadeOutHandler.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 简单封装点击事件
     * @param listener
     */
    public void setOnArrClickListner(View.OnClickListener listener) {
        // Takes effect on the next call to show.
        mArrClickListener = listener;
    }
}
