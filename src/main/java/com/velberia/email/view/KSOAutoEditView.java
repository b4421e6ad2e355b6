/*
 * Text field that shows a list of suggestion strings in a popup directly below itself. Callers
 * fill the list returned by getMList and then call notifyDataSetChanged, which sizes, shows or
 * hides the popup. Scroll and global-layout listeners, registered while the field is attached,
 * keep the popup's width and position matched to the field. Each row takes the field's own width
 * and height, and tapping a row copies its text into the field, closes the popup and notifies both
 * optional listeners. The popup is dismissed when the field leaves its window.
 */
package com.velberia.email.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;

import java.util.ArrayList;

public class KSOAutoEditView extends EditText {

    /**
     * Gap in pixels between the field and the popup; it is also used as the list divider height.
     */
    private static final int sExtraHeight = 1;

    private OnSuggestionPickedListener mCustomItemListener;

    private Context mContext;

    private PopupWindow mPopupWindow;

    private SuggestionAdapter mListViewAdapter;

    private ListView mListView;

    private ArrayList<String> mData;

    /**
     * Field width and height cached by onPostionChanged. The rows and the popup height are derived
     * from them, and notifyDataSetChanged does not show the popup while mUH is still 0.
     */
    private int mUW;

    private int mUH;

    /**
     * List size at the previous notifyDataSetChanged, used to skip height changes that would have
     * no effect.
     */
    private int mPreSize;

    /**
     * Captured once in init and applied to the list, so the suggestion text lines up with the
     * field's own text.
     */
    private int mPaddingLeft;

    private int mGravity;

    private OnSuggestionClickListener mOnItemClickListener;

    private OnScrollChangedListener mScrollListener;

    private OnGlobalLayoutListener mLayoutListener;

    private int[] mLocation = new int[2];

    public KSOAutoEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KSOAutoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSOAutoEditView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContext = getContext();
        mPaddingLeft = getPaddingLeft();
        mGravity = getGravity();

        // Both listeners only re-measure the field and move the popup; they are registered in
        // onAttachedToWindow.
        mScrollListener = new OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onPostionChanged();
            }
        };

        mLayoutListener = new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onPostionChanged();
            }
        };

        mPreSize = 0;
        mData = new ArrayList<String>(20);
        mListViewAdapter = new SuggestionAdapter(mContext);
        mListView = new ListView(mContext);

        ColorDrawable divide = new ColorDrawable();
        divide.setColor(getResources().getColor(R.color.divider_color));

        mListView.setAdapter(mListViewAdapter);
        mListView.setBackgroundResource(R.color.special_color_white);
        mListView.setPadding(mPaddingLeft, 0, 0, 0);
        mListView.setDivider(divide);
        mListView.setDividerHeight(sExtraHeight);

        // The popup does not take focus and needs the input method, so typing continues in the
        // field and the keyboard stays up; with a background set and outside touches enabled, a
        // touch outside can dismiss it.
        mPopupWindow = new PopupWindow(mListView);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Refreshes the cached size and, if the popup is visible, moves it just below the field's
     * position in the window; the height of -1 keeps the popup's current height.
     */
    private void onPostionChanged() {
        mUW = getWidth();
        mUH = getHeight();
        mPopupWindow.setWidth(mUW);
        if (mPopupWindow.isShowing()) {
            getLocationInWindow(mLocation);
            mPopupWindow.update(mLocation[0], mLocation[1] + mUH + sExtraHeight, mUW, -1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver observer = getViewTreeObserver();

        if (observer != null && observer.isAlive()) {

            observer.addOnScrollChangedListener(mScrollListener);
            observer.addOnGlobalLayoutListener(mLayoutListener);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing here keeps the popup from staying on screen once its anchor field has gone.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        // Undoes the registration made in onAttachedToWindow, so a detached field no longer moves
        // the popup.
        ViewTreeObserver ob = getViewTreeObserver();
        if (ob != null && ob.isAlive()) {
            ob.removeOnScrollChangedListener(mScrollListener);
            ob.removeOnGlobalLayoutListener(mLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    public void setCustomItemListener(OnSuggestionPickedListener listener) {
        mCustomItemListener = listener;
    }

    /**
     * Returns the live list that the adapter reads; changes appear only after
     * notifyDataSetChanged.
     */
    public ArrayList<String> getMList() {
        return mData;
    }

    /**
     * Call this after changing the list. An empty list hides the popup. Otherwise the height is
     * recomputed when the size has changed and either the new or the old size is at most three,
     * because every size above three shares one height. The popup is then shown below the field if
     * it is not already showing and the field has been measured.
     */
    public void notifyDataSetChanged() {
        int count = mData.size();
        if (count <= 0) {
            // 如果长度为0，隐藏popupwindow
            mPopupWindow.setHeight(0);
            mPopupWindow.dismiss();
        } else {
            if (count != mPreSize) {
                if (count <= 3 || mPreSize <= 3) {
                    // 避免无谓的数据改变，例如输入四个以上字符，每次输入都增加数据，但是背后的mPopupWindow实际上高度并未改变。
                    int height;
                    if (count <= 3) {
                        // Up to three rows fit exactly: the row heights plus one divider each plus
                        // 1, e.g. mUH = 100 with 2 items gives 203.
                        height = mUH * count + sExtraHeight * count + 1;
                    } else {
                        // More than three items get a fixed height of 3.8 rows and scroll, e.g.
                        // mUH = 100 gives 380.
                        height = mUH * 19 / 5;
                    }
                    mPopupWindow.setHeight(height);
                    if (mPopupWindow.isShowing()) {

                        mPopupWindow.update(mUW, height);

                    }
                }
            }

            if (mUH != 0) {
                if (!mPopupWindow.isShowing()) {
                    getLocationInWindow(mLocation);
                    mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mLocation[0], mLocation[1]
                            + mUH + sExtraHeight);
                }
            }
        }

        // Recorded after the height decision, so the next call compares against this size.
        mPreSize = count;
        mListViewAdapter.notifyDataSetChanged();
    }

    public boolean isPWShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Shows the popup again below the field at its last set size, but only when there are
     * suggestions.
     */
    public void reShowPW() {
        if (mData.size() > 0) {
            getLocationInWindow(mLocation);
            mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mLocation[0], mLocation[1] + mUH
                    + sExtraHeight);
        }
    }

    public void dismissPW() {
        mPopupWindow.dismiss();
    }

    private class SuggestionAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SuggestionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // New rows copy the field's width, height and gravity and share one click listener;
            // recycled rows keep those settings and only get new text and a new position tag.
            if (convertView == null) {
                tv = (TextView)inflater.inflate(R.layout.kso_auto_text_item, null);
                tv.setWidth(mUW);
                tv.setHeight(mUH);
                tv.setGravity(mGravity);
                tv.setOnClickListener(mItemClick);
                convertView = tv;
            } else {
                tv = (TextView)convertView;
            }

            // The bounds check skips positions past the end of the list; a recycled row then keeps
            // its old text.
            if (position <= mData.size() - 1) {
                tv.setText(mData.get(position));
                tv.setTag(position);
            }
            return convertView;
        }
    }

    /**
     * Row click handler: copies the tapped text into the field and closes the popup, then calls
     * the picked listener and the click listener, passing the row position taken from its tag.
     */
    private View.OnClickListener mItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView)v;
            setText(tv.getText());
            mPopupWindow.dismiss();
            if (mCustomItemListener != null) {
                mCustomItemListener.onItemPicked();
            }

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((Integer)tv.getTag());
            }
        }
    };

    /**
     * Notified only that a suggestion was chosen.
     */
    public interface OnSuggestionPickedListener {
        public void onItemPicked();
    }

    /**
     * Receives the list position of the chosen suggestion.
     */
    public interface OnSuggestionClickListener {
        public void onItemClick(int pos);
    }

    public void setOnItemClickListener(OnSuggestionClickListener listener) {
        mOnItemClickListener = listener;
    }
}
