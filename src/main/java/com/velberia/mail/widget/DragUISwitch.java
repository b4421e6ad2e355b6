package com.velberia.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A {@link UISwitch} whose thumb can also be dragged: on release it takes the end it is nearer to.
 * A {@link ClickCondition} may forbid changes (tap or drag) while its check fails.
 */
public class DragUISwitch extends UISwitch {

    /** Decides whether the switch may change now. */
    public interface ClickCondition {
        boolean check();
    }

    private ClickCondition mCondition;
    private float mDownX;
    private float mPosition = -1f;
    private boolean mDragging;

    public DragUISwitch(Context context) {
        super(context);
    }

    public DragUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragUISwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClickable(ClickCondition condition) {
        mCondition = condition;
    }

    private boolean mayChange() {
        return mCondition == null || mCondition.check();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > getHeight() / 4f && mayChange()) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    float travel = Math.max(1f, getWidth() - getHeight());
                    float start = mChecked ? 1f : 0f;
                    mPosition = Math.max(0f, Math.min(1f, start + (event.getX() - mDownX) / travel));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    boolean checked = mPosition >= 0.5f;
                    mDragging = false;
                    mPosition = -1f;
                    setPressed(false);
                    setChecked(checked);
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (!mayChange()) {
            return false;
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSwitch(canvas, mPosition >= 0f ? mPosition : (mChecked ? 1f : 0f));
    }
}
