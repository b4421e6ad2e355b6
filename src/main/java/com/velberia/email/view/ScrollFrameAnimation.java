/*
 * Image view that plays a sequence of drawable resources as frames, decoding the current resource
 * at each draw and painting it over an optional scaled background. A Handler drives the timing:
 * each frame message schedules the next one and then invalidates, and onDraw advances
 * mCurrentIndex, either wrapping around or holding on the last frame. A frame chosen through
 * insertFrame, the last frame, and all other frames can each have their own delay.
 * setBitmapResoursID must be called before any drawing, and the timer pauses while the view is
 * detached and resumes when it is reattached.
 */
package com.velberia.email.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velberia.email.R;

public class ScrollFrameAnimation extends ImageView {
    protected int[] mBitmapResourceIds;
    /**
     * Index of the next frame to draw; -1 means only the first frame is drawn and nothing
     * advances.
     */
    protected int mCurrentIndex = -1;
    /**
     * Default delay between frames, in milliseconds.
     */
    protected int mFrameDuration = 150;
    /**
     * When true, the sequence wraps around after the last frame; when false, it stops on the last
     * frame.
     */
    protected boolean reverse = true;

    protected Bitmap mBitmap;
    private Bitmap mBackviewBitMap;

    /**
     * The frame index given its own delay by insertFrame, and that delay; -1 means no frame is
     * chosen.
     */
    private int mInsertDuration = -1;
    private int mInsetPostion = -1;
    /**
     * Message codes: MESSAGE_INVALIDATE (0) schedules the next frame and redraws, while
     * MESSAGE_DRAW_FIRST only redraws.
     */
    private int MESSAGE_INVALIDATE = 0;
    private int MESSAGE_DRAW_FIRST = 1;
    /**
     * Delay after the last frame, before the next cycle.
     */
    private int mGapDuration = 0;
    private long GAP_DURATION = 0;
    /**
     * Set on detach when a frame message was pending, so that onAttachedToWindow can restart the
     * timer.
     */
    private boolean mWasRunning;

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what  == MESSAGE_INVALIDATE) {
                scheduleNextFrame();
            }
            invalidate();
            super.handleMessage(msg);
        }
        
        // Keeps a single pending message and picks its delay from mCurrentIndex before onDraw
        // advances it, which is the frame about to appear. E.g. after insertFrame(3, 1000), frame
        // 3 stays for 1000 ms, the last frame stays for mGapDuration, and every other frame stays
        // for mFrameDuration.
        private void scheduleNextFrame(){
            removeMessages(MESSAGE_INVALIDATE);
            if(mCurrentIndex == mInsetPostion) {
                sendEmptyMessageDelayed(MESSAGE_INVALIDATE, mInsertDuration);
            } else if(mCurrentIndex == mBitmapResourceIds.length - 1) {
                sendEmptyMessageDelayed(MESSAGE_INVALIDATE, mGapDuration);
            }else  {
                sendEmptyMessageDelayed(MESSAGE_INVALIDATE, mFrameDuration);
            }
        }
    };

    public ScrollFrameAnimation(Context context) {
        this(context, null);
    }

    public ScrollFrameAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollFrameAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At -1, frame 0 is drawn without changing the index, so drawFirstView shows a still first
        // frame.
        if(mCurrentIndex == -1) {
            Paint paint = new Paint();
            // DST_OVER puts white behind whatever the canvas already holds; the background and
            // frame bitmaps are then drawn at the origin without scaling.
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
            mBitmap = BitmapFactory.decodeResource(getResources(), mBitmapResourceIds[0]);
            if(mBackviewBitMap != null) {
                canvas.drawBitmap(mBackviewBitMap, 0, 0, paint);
            }
            canvas.drawBitmap(mBitmap, 0, 0, paint);
            mBitmap.recycle();
        } else {
            try {
                Paint paint = new Paint();
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_OVER);
                mBitmap = BitmapFactory.decodeResource(getResources(), mBitmapResourceIds[mCurrentIndex]);
                if(mBackviewBitMap != null) {
                    canvas.drawBitmap(mBackviewBitMap, 0, 0, paint);
                }
                canvas.drawBitmap(mBitmap, 0, 0, paint);

                // With reverse on, the index wraps here and the finally block then adds one, as it
                // does after every frame; without reverse, the decrement cancels that increment,
                // so the index stays on the last frame.
                if(mCurrentIndex == mBitmapResourceIds.length - 1 && reverse) {
                    mCurrentIndex = 0;
                } else if(mCurrentIndex == mBitmapResourceIds.length - 1) {
                    // Without reverse the timer ends and the last frame stays shown.
                    handler.removeMessages(MESSAGE_INVALIDATE);
                    mCurrentIndex--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // Runs even when decoding or drawing throws, so the index still moves on; each
                // decoded bitmap is recycled once it has been drawn.
                mCurrentIndex ++;
                if(mBitmap != null) {
                    mBitmap.recycle();
                }
            }
        }
    }

    /**
     * Message code 0 is MESSAGE_INVALIDATE, so this starts the self-rescheduling timer from frame
     * 0.
     */
    public void start() {
        mCurrentIndex = 0;
        handler.sendEmptyMessage(0);
    }
    
    public void setBitmapResoursID(int[] ids) {
        mBitmapResourceIds = ids;
    }
    
    public void setFrameDuration(int duration) {
        mFrameDuration = duration;
    }
    
    /**
     * Drops every pending message and clears mWasRunning, so a later reattach does not restart the
     * timer.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        mWasRunning = false;
    }
    
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Gives the frame at postion its own display time in milliseconds instead of mFrameDuration.
     */
    public void insertFrame(int postion,int duration) {
        mInsetPostion = postion;
        mInsertDuration = duration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A frame timer stopped by onDetachedFromWindow goes on again.
        if (mWasRunning) {
            handler.sendEmptyMessage(MESSAGE_INVALIDATE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Remembers whether a frame was pending before the queue is cleared, for
        // onAttachedToWindow.
        mWasRunning = handler.hasMessages(MESSAGE_INVALIDATE);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
    
    public void setmGapDuration(int duration) {
        mGapDuration = duration;
    }
    
    /**
     * Decodes the background and scales it to the display width and the pull_bar_height dimension;
     * e.g. a bitmap 540 px wide on a 1080 px display is stretched by a factor of 2 horizontally.
     */
    public void setBackView(int resId) {
        mBackviewBitMap = BitmapFactory.decodeResource(getResources(), resId);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        float scaleWidth  = (float) wm.getDefaultDisplay().getWidth() / (float) mBackviewBitMap.getWidth();
        float scaleHeight  = getResources().getDimension(R.dimen.pull_bar_height) / (float) mBackviewBitMap.getHeight();
        Matrix  matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        mBackviewBitMap = Bitmap.createBitmap(mBackviewBitMap, 0, 0, mBackviewBitMap.getWidth(), mBackviewBitMap.getHeight(), matrix, true);

    }
    
    /**
     * Shows frame 0 as a still image: MESSAGE_DRAW_FIRST only invalidates, so this message
     * schedules no next frame.
     */
    public void drawFirstView() {
    	mCurrentIndex = -1;
    	handler.sendEmptyMessage(MESSAGE_DRAW_FIRST);
    }
}
