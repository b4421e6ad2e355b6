/*
 * Lays out its children as wrapping rows of chips from left to right, with the last child (the
 * adapter's EditText) filling the rest of a row or a new row. Layout only happens after
 * setChanged, which the adapter calls before each rebuild. Each pass sets this view's height to
 * the total content height and caps an enclosing ScrollView at three rows. setAdapter lets the
 * adapter fill the children; the listener and edit-text helpers delegate to the adapter or the
 * last child.
 */
package com.velberia.ex.chips;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class RecipientListView extends RelativeLayout {

    private RecipientListAdapter mAdapter;

    /**
     * These are pixel gaps between chips in a row and between rows; both are 0 until set.
     */
    private int mDividerHeight = 0;
    private int mDividerWidth = 0;

    /**
     * While false, onLayout places nothing, so children keep their previous positions.
     */
    private boolean mChanged = false;
    /**
     * Bound to the creating thread, it re-applies layout params after the current layout pass.
     */
    private Handler H = new Handler();

    public RecipientListView(Context context) {
        super(context, null);
    }

    public RecipientListView(Context context, AttributeSet attributeset) {
        super(context, attributeset, -1);
    }

    public RecipientListView(Context context, AttributeSet attributeset, int defStyle) {
        super(context, attributeset, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mChanged) {
            final int count = getChildCount();

            int row = 0;
            int lengthX = 0;
            // r now holds this view's width, and the code compares every x position against it.
            r -= l;
            // lengthY tracks the bottom of the current row, starting from 0 in this view's own
            // coordinates.
            int lengthY = 0;
            int cellHeight = 0;

            boolean last = false;
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);

                if (i == count - 1) {
                    last = true;
                } else {
                    last = false;
                }

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                // With no chip before it, the last view takes its own row. If at least 100px
                // remain, it stretches from after the last chip to the right edge. Example: width
                // 300, one chip ending at 120 leaves 180, so it is laid out from 120 to 300 on
                // that row.
                if (last) {
                    if (cellHeight == 0) {
                        cellHeight = height;
                    }
                    // the last view stays on the current row if at least 100px are left
                    if (lengthX == 0) {
                        lengthY += height;
                        child.layout(lengthX + getDividerWidth(), lengthY - height, r, lengthY);
                    } else if (r - lengthX >= 100) {
                        child.layout(lengthX + getDividerWidth(), lengthY - height, r, lengthY);
                    } else {
                        row += 1;
                        lengthY += height;
                        child.layout(0, lengthY - height, r, lengthY);
                    }
                } else {
                    if (cellHeight == 0) {
                        cellHeight = height;
                    }

                    if (lengthX == 0) {// row first
                        lengthX += width;
                    } else {// row continue
                        // Example: width 300, 120px chips, zero dividers. Chip 0 spans 0 to 120
                        // and chip 1 spans 120 to 240. Chip 2 would end at 360, which is over 300,
                        // so it wraps to 0 to 120 on the next row and row becomes 1.
                        lengthX += getDividerWidth() + width;
                    }
                    // The first child adds its row height here only when it fits; if it is wider
                    // than the view, the wrap branch adds it.
                    if (i == 0 && lengthX <= r) {
                        lengthY += height;
                    }
                    if (lengthX > r) {// row continue is full
                        lengthX = width;
                        lengthY += getDividerHeight();
                        lengthY += height;
                        row += 1;
                        child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
                    } else {
                        child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
                    }

                }
            }

            // The row count is capped so the scroll viewport is at most three rows of the first
            // child's height. Example: height 40, divider 0, six rows gives 3*40=120.
            if (row >= 3) {
                row = 2;
            }
            final int scrollHeight = (row + 1) * cellHeight + getDividerHeight() * row;

            // the enclosing scroll view shows at most three rows
            ViewParent parent = getParent();
            if (parent instanceof ScrollView) {
                final ScrollView parentView = (ScrollView) parent;
                final ViewGroup.LayoutParams parentLp = parentView.getLayoutParams();
                parentLp.height = scrollHeight;
                // Posted so the enclosing ScrollView's new height is applied after this layout
                // pass.
                H.post(new Runnable() {

                    @Override
                    public void run() {
                        parentView.setLayoutParams(parentLp);
                    }

                });
            }

            // This view's own height becomes the full content height, so the ScrollView can scroll
            // past three rows.
            final ViewGroup.LayoutParams lp = this.getLayoutParams();
            lp.height = lengthY;
            this.setLayoutParams(lp);
            H.post(new Runnable() {

                @Override
                public void run() {
                    setLayoutParams(lp);
                }

            });
            // Reset so later layout passes skip reflowing until the next setChanged.
            mChanged = false;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // A measure spec of 0 is UNSPECIFIED with size 0, letting each child report its
            // natural size before RelativeLayout's own measuring runs.
            child.measure(0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setChanged() {
        mChanged = true;
    }

    /**
     * Assumes the EditText is the last child; returns false when there is none.
     */
    public boolean editTextFocused() {
        View v = getChildAt(getChildCount() - 1);
        if (v instanceof EditText) {
            return v.isFocused();
        }
        return false;
    }

    public boolean editRequestFocus() {
        View v = getChildAt(getChildCount() - 1);
        if (v instanceof EditText) {
            return v.requestFocus();
        }
        return false;
    }

    final int getDividerHeight() {
        return mDividerHeight;
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    final int getDividerWidth() {
        return mDividerWidth;
    }

    public void setDividerWidth(int dividerWidth) {
        mDividerWidth = dividerWidth;
    }

    /**
     * The adapter rebuilds the children immediately. A listener set through setOnItemClickListener
     * before this call is dropped, because mAdapter is still null.
     */
    public void setAdapter(RecipientListAdapter adapter) {
        mAdapter = adapter;
        mAdapter.notifyRecipientListView(this);
    }

    public RecipientListAdapter getAdapter() {
        return mAdapter;
    }
    
    /**
     * Returns null when there are no children or the last child is not an EditText.
     */
    public EditText getEditText() {
        View v = getChildAt(getChildCount() - 1);
        if (v != null && v instanceof EditText) {
            v = (EditText) v;
        } else {
            v = null;
        }
        return (EditText) v;
    }

    public interface OnRecipientItemCickListener {

        /**
         * position is the chip's index in the adapter's combined to, cc, bcc sequence; leftOrRight
         * is passed through from the chip's range click.
         */
        public void onItemClick(RecipientListView listView, RecipientText view, int position, boolean leftOrRight);

    }

    public void setOnItemClickListener(OnRecipientItemCickListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

}
