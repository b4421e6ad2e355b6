package com.velberia.mail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velberia.email.R;

import java.util.Calendar;

public class DatePicker extends LinearLayout {

    /**
     * Fixed 24-hour step of 86,400,000 ms. Every step moves by exactly this amount, even across a
     * clock change.
     */
    public static final long ONEDAY = 24 * 3600 * 1000;

    private android.widget.NumberPicker mDayOFYearSpinner;

    private final int MAX_DAY = 2;
    
    private Context mContext;

    private long mSetTime, mNowTime;

    private int mChanegDay = 0;
    
    /**
     * Labels for the previous, shown and next day, indexed by spinner value 0..2.
     */
    String[] DAY_OF_YEAR = new String[3];
    /**
     * Indexed by Date.getDay(), where 0 is Sunday.
     */
    String[] WEEK = new String[] {
            getResources().getString(R.string.sunday),
            getResources().getString(R.string.monday),
            getResources().getString(R.string.tuesday),
            getResources().getString(R.string.wednesday),
            getResources().getString(R.string.thursday),
            getResources().getString(R.string.friday),
            getResources().getString(R.string.saturday)
            };

    private OnTimeChangedListener mOnTimeChangedListener;

    /**
     * The constructor.
     * 
     * @param context Context.
     */
    public DatePicker(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The constructor.
     * 
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * The constructor.
     * 
     * @param context Context.
     * @param attrs AttributeSet.
     * @param defStyle Defined style.
     */
    public DatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    /**
     * Only setCurrentDayOfYear calls this, so the spinner stays null until then. setEnabled checks
     * for that.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.date_picker_layout, this);

        mDayOFYearSpinner = (android.widget.NumberPicker) findViewById(R.id.year);

        mDayOFYearSpinner.setDescendantFocusability(android.widget.NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        initItem(mDayOFYearSpinner);

        mDayOFYearSpinner.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal,
                    int newVal) {
                onTimeChanged();
            }

        });

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mDayOFYearSpinner != null) {
            mDayOFYearSpinner.setEnabled(enabled);
        }
    }

    private void initItem(android.widget.NumberPicker picker) {
        // Spinner values 0..2 select entries of DAY_OF_YEAR.
        picker.setMaxValue(MAX_DAY);
        picker.setMinValue(0);
        picker.setFocusable(true);
        picker.setFocusableInTouchMode(true);
    }

    /**
     * Get the index of the currently selected entry of the spinner.
     * 
     * @return 0 for the previous day, 1 for the shown day, 2 for the next day.
     */
    public Integer getCurrentDayOfYear() {
        return mDayOFYearSpinner.getValue();
    }

    /**
     * Set the date shown by the picker and build its entries.
     * 
     * @param date The time in milliseconds to show.
     */
    public void setCurrentDayOfYear(long date) {
    	mSetTime = date;
    	mNowTime = date;
    	mChanegDay = 0;
        if (mDayOFYearSpinner == null) {
            init(mContext);
        }
        buildDateArray();
    }
    
    /**
     * Set the listener that is notified of date changes.
     * 
     * @param onTimeChangedListener Used for monitoring date change time.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        mOnTimeChangedListener = onTimeChangedListener;
    }

    /**
     * The spinner is re-centred to 1 after every change, so only a move to 0 or 2 shifts the date,
     * one day at a time.
     */
    private void onTimeChanged() {
        int curDayIndex = getCurrentDayOfYear();
        if (curDayIndex == 0) {
        	mChanegDay--;
        	mNowTime -= ONEDAY;
        } else if (curDayIndex == 2) {
        	mChanegDay++;
        	mNowTime += ONEDAY;
        }
        buildDateArray();
        if (mOnTimeChangedListener != null) {
            // mChanegDay times ONEDAY is computed as a long. Two steps forward give mSetTime +
            // 172,800,000, which equals mNowTime.
            mOnTimeChangedListener.onDateChanged(this, mSetTime + (mChanegDay * ONEDAY));
        }
    }

    private void buildDateArray() {
    	Calendar nowCal = Calendar.getInstance();
    	// Each label gets a 1-based month, the day of the month and a weekday name.
    	nowCal.setTimeInMillis(mNowTime - ONEDAY);
        DAY_OF_YEAR[0] = String.format(
                getResources().getString(R.string.date_picker),
                nowCal.getTime().getMonth() + 1,
                nowCal.getTime().getDate(),
                WEEK[nowCal.getTime().getDay()]);
        
        
        nowCal.setTimeInMillis(mNowTime);
        DAY_OF_YEAR[1] = String.format(
                getResources().getString(R.string.date_picker),
                nowCal.getTime().getMonth() + 1,
                nowCal.getTime().getDate(),
                WEEK[nowCal.getTime().getDay()]);
        
        nowCal.setTimeInMillis(mNowTime + ONEDAY);
        DAY_OF_YEAR[2] = String.format(
                getResources().getString(R.string.date_picker),
                nowCal.getTime().getMonth() + 1,
                nowCal.getTime().getDate(),
                WEEK[nowCal.getTime().getDay()]);
        
        mDayOFYearSpinner.setDisplayedValues(DAY_OF_YEAR);
        // Keeping the shown day in the middle lets the wheel step again in either direction.
        mDayOFYearSpinner.setValue(1);
    }

    public int getYear() {
    	Calendar nowCal = Calendar.getInstance();
    	nowCal.setTimeInMillis(mSetTime + (mChanegDay * ONEDAY));
        // Date.getYear() counts from 1900, so 125 becomes 2025.
        return nowCal.getTime().getYear() + 1900;
    }

    public int getMonth() {
    	Calendar nowCal = Calendar.getInstance();
    	nowCal.setTimeInMillis(mSetTime + (mChanegDay * ONEDAY));
        // 0-based, unlike the month in the labels.
        return nowCal.getTime().getMonth();
    }

    public int getDay() {
    	Calendar nowCal = Calendar.getInstance();
    	nowCal.setTimeInMillis(mSetTime + (mChanegDay * ONEDAY));
        return nowCal.getTime().getDate();
    }

    /**
     * Callback interface for date changes of the DatePicker.
     */
    public interface OnTimeChangedListener {
        /**
         * Called when the selected date changes.
         * 
         * @param view The view that invokes the listening method.
         * @param date The newly selected time in milliseconds.
         */
        void onDateChanged(DatePicker view, long date);
    }

}
