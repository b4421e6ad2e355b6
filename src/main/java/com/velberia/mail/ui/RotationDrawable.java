/*
 * Draws a bitmap spun about a chosen point at one turn per 800 ms, and keeps the animation going
 * by calling invalidateSelf on each draw. start records the start time and sets the running flags.
 * stop only marks the spin as stopped, so draw lets the current turn finish, then draws the bitmap
 * upright and calls the finish callback.
 */
package com.velberia.mail.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

public class RotationDrawable extends BitmapDrawable {

    public interface FinfishRotationCallBack {
        public void notifyFinish();
    }

    private final float DEFAULT_DURATION_TIME = 800.0f;
    private int mRotationX;
    private int mRotationY;
    private long mStartTime = 0;
    private FinfishRotationCallBack mCallback;
    private boolean isRotating = false;
    private boolean isStopped = true;
    private float elapsedTime = 0.0f;

    public RotationDrawable(Resources res) {
        super(res);
    }

    public RotationDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        // Only this constructor sets a center; the others leave it at (0, 0) until
        // setRotationCenter is called.
        setRotationCenter(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    public RotationDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    public RotationDrawable(Resources res, String filepath) {
        super(res, filepath);
    }

    public void setCallback(FinfishRotationCallBack c) {
        mCallback = c;
    }

    @Override
    public void draw(Canvas canvas) {
        if(isRotating || !isStopped) {
            // Lets the step below see whether this frame crossed a whole turn, e.g. 1.9 turns
            // before and 2.05 now.
            float mPreElapsedTime = elapsedTime;
            long mCurrTime = System.currentTimeMillis();
            // Elapsed time counted in turns: 1200 ms after start gives 1.5, so the angle below is
            // 540 degrees.
            elapsedTime = (mCurrTime-mStartTime)/DEFAULT_DURATION_TIME;
            float mCurrentAngle = 360 * elapsedTime;

            // Once stopped, keep spinning until the current full turn completes
            if(isStopped && (int)elapsedTime > (int)mPreElapsedTime) {
                isRotating = false;
                super.draw(canvas);
                if(mCallback != null) {
                    mCallback.notifyFinish();
                }
                return;
            } else {
                // Requests the next frame; without it the spin would freeze after one draw.
                invalidateSelf();
                canvas.save();
                // Translating, rotating, then translating back spins the bitmap about (mRotationX,
                // mRotationY) instead of the canvas origin.
                canvas.translate(mRotationX, mRotationY);
                canvas.rotate(mCurrentAngle);
                canvas.translate(-mRotationX, -mRotationY);
            }
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
        
    }

    public void setRotationCenter(int mRotationX,int mRotationY) {
        this.mRotationX = mRotationX;
        this.mRotationY = mRotationY;
    }

    public void start() {
        // A call while spinning is ignored, even for a stopped spin that is still finishing its
        // turn.
        if(!isRotating) {
            mStartTime = System.currentTimeMillis();
            elapsedTime = 0.0f;
            isRotating = true;
            isStopped = false;
            invalidateSelf();
        }
    }

    public void stop() {
        isStopped = true;
        invalidateSelf();
    }

    public boolean isRotating() {
        return isRotating;
    }

}
