/*
 * Builds a row of text tabs from a string array and keeps one of them selected. setTabArrays adds
 * a TextView per title with a left, center or right background, then selects the first. A tap
 * notifies the optional TabSelectionListener before moving the selection. onMeasure stretches the
 * tabs to share the row's inner width equally after margins, then measures a second time with
 * those widths.
 */
package com.velberia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.archive.util.CollectionUtils;
import com.velberia.email.R;

import java.util.ArrayList;
import java.util.List;

public class MailSearchTab extends LinearLayout {
    /**
     * Tabs in insertion order. Clicks pass the position stored in a tab's tag to setSelect, which
     * indexes this list, so the two agree only when positions run from 0 upward, as in
     * setTabArrays.
     */
    private List<View> tabViews = new ArrayList<View>();
    private Context mContext;

    public MailSearchTab(Context context) {
        super(context);
        init(context);
    }

    public MailSearchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MailSearchTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * An array that CollectionUtils reports as empty adds and selects nothing. A second call
     * appends new tabs after the old ones, since none are removed.
     */
    public void setTabArrays(String[] tabArrays){
        if(!CollectionUtils.isEmpty(tabArrays)) {
            int i = 0;
            for (String arrayValue : tabArrays) {
                addTab(arrayValue, i++, tabArrays.length);
            }
            setSelect(0);
        }
    }

    private void init(Context context){
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass supplies the measured width that the tab widths are derived from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Under UNSPECIFIED there is no width to share, so tabs keep their own sizes.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            // Example: 1000 px measured with 20 px padding on each side, no margins and 7 tabs gives
            // 960 / 7 = 137 px per tab, and the leftover pixel stays unused.
            int wideEnough = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int tabNum = tabViews.size();
            if (tabNum != 0) {
                for (int i = 0; i < tabNum; i++) {
                    LayoutParams tabLp = (LayoutParams) tabViews.get(i).getLayoutParams();
                    wideEnough -= tabLp.leftMargin + tabLp.rightMargin;
                }
                // split the available width evenly between the tabs
                int flexibleWidth = wideEnough / tabNum;
                for (int i = 0; i < tabNum; i++) {
                    tabViews.get(i).getLayoutParams().width = flexibleWidth;
                }
                // The second pass makes the new widths take effect in this same layout pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    public void addTab(String titleStr , int pos , final int size){
        TextView title = new TextView(mContext);
        // Sizes come from dimension resources, and the text size is given in px so it is not
        // scaled again.
        title.setMinHeight(mContext.getResources().getDimensionPixelOffset(R.dimen.search_tabs_height));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(mContext.getResources().getDimension(R.dimen.search_tab_txt_size)));
        title.setGravity(Gravity.CENTER);
        title.setText(titleStr);
        title.setTextColor(getResources().getColor(R.color.sender_color));
        title.setClickable(true);
        title.setFocusable(true);
        title.setTag(pos);
        addView(title);
        LayoutParams lp = (LayoutParams)title.getLayoutParams();
        // setMargins changes the params object in place, so every tab, including the last, gets
        // this right-hand gap.
        lp.setMargins(0, 0, (int) (mContext.getResources().getDimension(R.dimen.search_tabs_divild_line_offset)), 0);
        // A single tab has pos 0 and size 1, so it takes the left background.
        if (pos == 0) {
            title.setLayoutParams(lp);
            title.setBackgroundResource(R.drawable.search_tabs_left_selector_normal);
        } else if (pos == size - 1) {
            title.setBackgroundResource(R.drawable.search_tabs_right_selector_normal);
        } else {
            title.setLayoutParams(lp);
            title.setBackgroundResource(R.drawable.search_tabs_center_selector_normal);
        }
        title.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The listener hears of the tap before the selection moves, always with isTabClick
                // true.
                if (mSelectionChangedListener != null) {
                    mSelectionChangedListener.onSelectionChanged((Integer) v.getTag(), true);
                }
                setSelect((Integer) v.getTag());
            }
        });
        tabViews.add(title);
    }

    private TabSelectionListener mSelectionChangedListener;

    public interface  TabSelectionListener{
        void onSelectionChanged(int selectedPosition, boolean isTabClick);
    }

    public void setTabSelectionListener(TabSelectionListener listener){
        mSelectionChangedListener = listener;
    }

    /**
     * Selects the last tab; with no tabs, the index -1 makes setSelect throw.
     */
    public void onDestory(){
        setSelect(tabViews.size()-1);
    }

    /**
     * Clears every tab first, so only one stays selected; pos must be a valid index into tabViews.
     */
    public void setSelect(int pos) {
        for(View titile : tabViews){
            titile.setSelected(false);
        }
        tabViews.get(pos).setSelected(true);
    }
}
