package com.velberia.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Wheels for hour (0-23) and minute (0-59), and, where shown with {@link #setDayVisibility}, a
 * count of days (0-30) before them. The listener hears every change with all three values.
 */
public class TimePicker extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(TimePicker view, int day, int hourOfDay, int minute);
    }

    private static final int MAX_DAYS = 30;

    private final NumberPicker mDayPicker;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private OnTimeChangedListener mListener;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        mDayPicker = addPicker(context, MAX_DAYS);
        mDayPicker.setVisibility(GONE);
        mHourPicker = addPicker(context, 23);
        mMinutePicker = addPicker(context, 59);
    }

    private NumberPicker addPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (mListener != null) {
                    mListener.onTimeChanged(TimePicker.this, mDayPicker.getValue(),
                            mHourPicker.getValue(), mMinutePicker.getValue());
                }
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setDayVisibility(int visibility) {
        mDayPicker.setVisibility(visibility);
    }

    public void setCurrentHour(int hour) {
        mHourPicker.setValue(hour);
    }

    public void setCurrentMinute(int minute) {
        mMinutePicker.setValue(minute);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mDayPicker.setEnabled(enabled);
        mHourPicker.setEnabled(enabled);
        mMinutePicker.setEnabled(enabled);
    }
}
