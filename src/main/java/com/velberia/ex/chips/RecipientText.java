/*
 * Single-line text view, ellipsized at the end, that reports taps as left-half or right-half
 * clicks. Every touch event goes to a gesture detector. Its listener claims each down event, and
 * on a single tap-up it tells the registered RangeClickListener which half was hit.
 */
package com.velberia.ex.chips;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class RecipientText extends TextView {

    @SuppressWarnings("unused")
    private static final String TAG = "RecipientText";

    public static interface RangeClickListener {
        /**
         * Receives true when the tap was right of the view's midpoint, and false otherwise,
         * including a tap exactly on it.
         */
        public void onRangeClick(boolean left);
    }

    private GestureDetector mDetector;

    private RecipientText.RangeClickListener mListener;

    public RecipientText(Context context) {
        this(context, null);
    }

    public RecipientText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecipientText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDetector = new GestureDetector(getContext(), new TapGestureListener());
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling is delegated to the detector, so the TextView's own touch behaviour
        // does not run.
        return mDetector.onTouchEvent(event);
    }

    public void setOnRangeClickListener(RecipientText.RangeClickListener listener) {
        // Passing null clears the listener, and taps are then ignored.
        mListener = listener;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture so that the later tap-up reaches this listener.
            return true;
        }

        /**
         * The midpoint uses integer division. On a 301-pixel-wide view it is 150, so a tap at x =
         * 150.5 counts as right.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Report whether the tap landed on the right half of the view
            if (e.getX() > (RecipientText.this.getWidth() / 2)) {
                if (mListener != null) {
                    mListener.onRangeClick(true);
                }
            } else {
                if (mListener != null) {
                    mListener.onRangeClick(false);
                }
            }
            return super.onSingleTapUp(e);
        }

    }

}
