package com.velberia.mail.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when a view tree has stopped drawing: after a draw, it waits one frame; when no draw
 * came, the tree is idle.
 */
public class DrawIdler {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    private static final long FRAME_MILLIS = 16;

    public interface IdleListener {
        void onStateChanged(DrawIdler idler, int newState);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mRoot;
    private IdleListener mListener;
    private int mState = STATE_IDLE;
    private boolean mDrawn;

    private final ViewTreeObserver.OnPreDrawListener mPreDrawListener =
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mDrawn = true;
                    if (mState != STATE_ACTIVE) {
                        setState(STATE_ACTIVE);
                        mHandler.postDelayed(mIdleCheck, FRAME_MILLIS);
                    }
                    return true;
                }
            };

    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            if (mDrawn) {
                mDrawn = false;
                mHandler.postDelayed(this, FRAME_MILLIS);
            } else {
                setState(STATE_IDLE);
            }
        }
    };

    /** Watches the tree of the view; null stops watching. */
    public void setRootView(View root) {
        if (mRoot != null) {
            mRoot.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
            mHandler.removeCallbacks(mIdleCheck);
            mDrawn = false;
            setState(STATE_IDLE);
        }
        mRoot = root;
        if (mRoot != null) {
            mRoot.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    public void setListener(IdleListener listener) {
        mListener = listener;
        if (mListener != null) {
            mListener.onStateChanged(this, mState);
        }
    }


    private void setState(int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mListener != null) {
            mListener.onStateChanged(this, state);
        }
    }
}
