/*
 * A list of invoice titles whose rows can be swiped. Gesture detection is delegated to a
 * SwipeDismissHelper, which calls back through SwipeCallback. Swiping is off until
 * enableSwipe(true). Rows call clickItem and deleteItem, which forward row ids to the registered
 * listeners, while the helper holds the current swipe item and the delete-visible state that the
 * draft methods read and set.
 */
package com.velberia.invoice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velberia.mail.ui.SwipeableItem;

public class InvoiceTitleListView extends ListView implements AbsListView.OnScrollListener, SwipeDismissHelper
        .SwipeCallback {

    private ItemClickListener mClickListener;
    private SwipeDismissHelper mHelper;
    private boolean mEnableSwipe = false;

    private ItemDeleteListener mDeleteListener;
    private boolean mScrolling;
    private int firstItemIndex = 0;
    private Context context;

    public InvoiceTitleListView(Context context) {
        this(context, null);
    }

    public InvoiceTitleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvoiceTitleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        float scrollByDensity = getResources().getDisplayMetrics().density;
        float scrollSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        // The helper receives the screen density and the system paging touch slop, with this list
        // as its callback.
        mHelper = new SwipeDismissHelper(context, 0, scrollByDensity, scrollSlop, this);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling, or with swipe off, interception is left entirely to ListView; otherwise
        // the helper may claim the gesture first.
        if (!mScrolling && mEnableSwipe) {
            if (mHelper.onInterceptTouchEvent(event)) {
                return true;
            }
            return super.onInterceptTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Overscroll is allowed only once the first visible position is past 0, that is, after
        // scrolling down from the top; at the top it stays off, as set in the constructor.
        if (firstItemIndex > 0) {
            setOverScrollMode(OVER_SCROLL_ALWAYS);
        } else {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        // Unlike onInterceptTouchEvent, this path does not check mScrolling. The helper sees each
        // event first, and ListView gets it only when the helper declines.
        if (mEnableSwipe) {
            if (mHelper.handleSwipeTouch(event)) {
                return true;
            }
            return super.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void enableSwipe(boolean enable) {
        this.mEnableSwipe = enable;
    }

    public boolean isScrolling() {
        return mScrolling;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrolling = scrollState != OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstItemIndex = firstVisibleItem;
        // Passing null always ends in setCurrentItem(null), whatever the current item is.
        setSwipeCurrentView(null);

    }

    @Override
    public View getChildAtPosition(MotionEvent ev) {
        // 查找触摸点所在的条目视图，找不到时返回 null
        int count = getChildCount();
        // Hit-testing uses only the vertical coordinate. The first visible child whose
        // top-to-bottom span contains it wins, so a touch exactly on a shared edge picks the upper
        // row.
        int y = (int) ev.getY();
        View item = null;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            if (y >= child.getTop() && y <= child.getBottom()) {
                if (child instanceof SwipeTitleItemView) {
                    item = ((SwipeTitleItemView) child).getSwipeableItemView();
                } else {
                    item = child;
                }
                break;
            }
        }

        return item;
    }

    @Override
    public void onBeginDrag(View v) {
        // Once a drag starts, the parent views are asked not to intercept, so the rest of the
        // gesture stays with this list.
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean canChildBeDismissed(SwipeableItem item) {
        return item.canChildBeDismissed();
    }

    @Override
    public void onChildDismissed(SwipeableItem item, boolean isUndo, boolean leftToRightDismiss) {
        if (item != null) {
            item.dismiss(isUndo, leftToRightDismiss);
        }
    }

    public void deleteItem(int id) {
        if (mDeleteListener != null) {
            mDeleteListener.onItemDelete(id);
        }
    }

    public void clickItem(View view, int position, int id) {
        if (mClickListener != null) {
            mClickListener.onItemClick(view, position, id);
        }
    }

    public SwipeableItem getSwipeCurrentView() {
        return mHelper.getCurrentItem();
    }

    public void setSwipeCurrentView(SwipeableItem item) {
        // Calls through whenever the new item differs from the current one; passing the same
        // non-null item again does nothing.
        if (getSwipeCurrentView() == null || getSwipeCurrentView() != item) {
            mHelper.setCurrentItem(item);
        }
    }

    public boolean isDraftOpen() {
        return mHelper.isDeleteVisible();
    }

    public void setDraftOpen(boolean draftOpen) {
        mHelper.setDeleteVisible(draftOpen);
    }

    public boolean isDraftOpenClickAgain() {
        return mHelper.isPendingReveal();
    }

    public void setOnItemDeleteListener(ItemDeleteListener listener) {
        this.mDeleteListener = listener;
    }


    public void setOnItemClickListener(ItemClickListener listener) {
        this.mClickListener = listener;
    }

    public interface ItemDeleteListener {
        public void onItemDelete(int id);
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int position, int id);
    }
}
