/*
 * Shows one vote option as a row with its text, its count and a horizontal bar whose fill reflects
 * the count. bind stores the option and the largest count, picks a background colour by index and
 * calls refresh, which writes the text and count and moves the bar to getPercent. The child views
 * are looked up in onFinishInflate, so the row must be inflated from a layout; before that the
 * setters do nothing.
 */
package com.velberia.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.circle.db.CircleContent;
import com.velberia.email.R;

public class BarVoteItemView extends RelativeLayout {
    /**
     * Every bar keeps at least this share of its length, even for zero votes.
     */
    private final double MIN_PERCENT = 0.3;
    /**
     * Smallest divisor getPercent uses, so small totals do not stretch bars to full length.
     */
    public static final int MIN_VALUE = 10;
    protected int TYPE = VoteType.TYPE_BAR_HORIZONTAL;
    private static int[] bgDrawables;
    private TextView mNameView;
    private TextView mCountView;
    private HistogramView mBarView;
    private CircleContent.VoteOption data;
    private int maxValue = 1;

    public BarVoteItemView(Context context) {
        super(context);
    }

    public BarVoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarVoteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(int type, CircleContent.VoteOption data, int maxValue, final boolean isAnimation) {
        assert (data != null);
        this.data = data;
        this.maxValue = maxValue;
        setItemBackground(type);
        refresh(isAnimation);
    }

    public void refresh(boolean isAnimation) {
        setName(data.getOptionText());
        setCount(String.valueOf(data.getCount()));
        startBarChange(getPercent(), isAnimation);
    }

    /**
     * Maps a count onto the range 0.3 to 1.0 against the larger of maxValue and 10. Example: count
     * 4 with maxValue 4 gives 0.3 + 4 × 0.7 / 10 = 0.58, and count 20 with maxValue 20 gives 1.0.
     */
    private double getPercent() {
        return MIN_PERCENT + data.getCount() * (1 - MIN_PERCENT)
                / Math.max(maxValue, MIN_VALUE);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void ensureColors() {
        // The five drawable ids are shared by every row and are filled once, by the first row to
        // inflate.
        if (bgDrawables == null) {
            bgDrawables = new int[5];
            bgDrawables[0] = R.drawable.vote_bg_0;
            bgDrawables[1] = R.drawable.vote_bg_1;
            bgDrawables[2] = R.drawable.vote_bg_2;
            bgDrawables[3] = R.drawable.vote_bg_3;
            bgDrawables[4] = R.drawable.vote_bg_4;
        }
    }

    private void initView() {
        mNameView = (TextView) findViewById(R.id.item_name);
        mBarView = (HistogramView) findViewById(R.id.bar_view);
        mBarView.setOrientation(LinearLayout.HORIZONTAL);
        mBarView.setProgress(MIN_PERCENT);
        mBarView.setAnim(false);
        mCountView = (TextView) findViewById(R.id.item_count);
        ensureColors();
    }
    public void setItemBackground(int type){
        if (mBarView != null) {
            // The type is used as an index modulo five, so index 7 gets the third background,
            // vote_bg_2.
            mBarView.setRateBackgroundId(bgDrawables[type % bgDrawables.length]);
        }
    }

    public void setName(int resid) {
        if (mNameView != null) {
            mNameView.setText(resid);
        }
    }

    public void setName(CharSequence nameStr) {
        if (mNameView != null) {
            mNameView.setText(nameStr);
        }
    }

    public void setCount(CharSequence count) {
        if (mCountView != null) {
            mCountView.setText(count);
        }
    }

    public void startBarChange(double percent, boolean isAnimation) {
        if (mBarView != null) {
            mBarView.changeToProgress(percent, isAnimation);
        }
    }

    public interface VoteType {
        public static final int TYPE_BAR_HORIZONTAL = 0;// 水平
        public static final int TYPE_BAR_VERTICAL = 1;// 竖直
        public static final int TYPE_BAR_GRID = 1;

    }
}
