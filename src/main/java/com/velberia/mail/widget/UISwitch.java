package com.velberia.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch of the settings screens: a rounded track with a round thumb at its left (off)
 * or right (on) end. A click flips it; the listener hears each change of state.
 */
public class UISwitch extends View {

    public interface OnChangedListener {
        void onChanged(boolean checkState);
    }

    protected boolean mChecked;
    protected OnChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public UISwitch(Context context) {
        this(context, null);
    }

    public UISwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UISwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state; the listener is told when it changes. */
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onChanged(checked);
        }
    }

    /** Shows the state without telling the listener (screens set the stored value this way). */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mChecked = selected;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSizeAndState((int) (48 * density), widthMeasureSpec, 0),
                resolveSizeAndState((int) (28 * density), heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSwitch(canvas, mChecked ? 1f : 0f);
    }

    /** Draws the track and the thumb at position (0 = off end, 1 = on end). */
    protected void drawSwitch(Canvas canvas, float position) {
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        mTrack.set(0, 0, w, h);
        mPaint.setColor(position >= 0.5f ? Color.rgb(0x3d, 0x8c, 0xf0) : Color.rgb(0xcc, 0xcc, 0xcc));
        if (!isEnabled()) {
            mPaint.setAlpha(0x80);
        }
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float cx = radius + position * (w - 2 * radius);
        canvas.drawCircle(cx, radius, radius - 2, mPaint);
    }
}
