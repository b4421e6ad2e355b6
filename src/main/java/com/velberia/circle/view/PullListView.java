package com.velberia.circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;

/**
 * The circle's list: pulled down at its top it stretches the pull header and turns the
 * RotateLayout's image, and let go past the header height it refreshes (OnRefreshListener) while
 * the image spins. Pulled up at its end it loads more (OnLoadMoreListener), with the footer
 * showing the state until onCompleteLoadMore.
 */
public class PullListView extends ListView implements InteractionView.IScrollListview {

    public interface OnRefreshListener {
        public void onRefresh(PullListView listView);
    }

    public interface OnLoadMoreListener {
        public void onLoadMore(PullListView listView);
    }

    /** onCompleteLoadMore statuses: nothing more to load, and the load failed. */
    private static final int LOAD_MORE_NO_DATA = 5;
    private static final int LOAD_MORE_FAILED = 6;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RotateLayout mRotateLayout;
    private View mPullHeaderView;
    private int mPullHeaderViewHeight;
    private int mHeaderPaddingTop;

    private LinearLayout mFooterView;
    private TextView mFooterText;

    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMoreData;
    private boolean mLoadMoreUseless;

    private boolean mPulling;
    private float mLastY;
    private int mPullDistance;
    private int mPullUpDistance;
    private final int mTouchSlop;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.custom_actionbar_height);
        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterText = new TextView(context);
        mFooterText.setPadding(0, mTouchSlop, 0, mTouchSlop);
        mFooterText.setVisibility(View.GONE);
        mFooterView.addView(mFooterText);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setRotateLayout(RotateLayout rotateLayout) {
        mRotateLayout = rotateLayout;
    }

    /** The header the pull stretches; it is added as the list's first header. */
    public void setPullHeaderView(View headerView) {
        mPullHeaderView = headerView;
        mHeaderPaddingTop = headerView.getPaddingTop();
        addHeaderView(headerView);
    }

    /** How far the list must be pulled down for a refresh. */
    public void setPullHeaderViewHeight(int height) {
        mPullHeaderViewHeight = height;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** Shows the refreshing state for a refresh the caller started itself. */
    public void OnRefreshing() {
        mRefreshing = true;
        if (mRotateLayout != null) {
            mRotateLayout.rotateAnimation();
        }
    }

    public void onCompleteRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        setPull(0);
        if (mRotateLayout != null) {
            mRotateLayout.toup();
        }
    }

    /** Shows the loading footer for a load the caller started itself. */
    public void setFooterViewStatic() {
        showFooter(R.string.loading);
    }

    public void setNoMoreData() {
        mLoadingMore = false;
        mNoMoreData = true;
        showFooter(R.string.circle_list_no_more);
    }

    public void onCompleteLoadMore(int status) {
        mLoadingMore = false;
        if (status == LOAD_MORE_NO_DATA) {
            setNoMoreData();
            return;
        }
        mNoMoreData = false;
        if (status == LOAD_MORE_FAILED) {
            showFooter(R.string.circle_list_load_failed);
        } else {
            mFooterText.setVisibility(View.GONE);
        }
    }

    /** The list never loads more (detail views). */
    public void setLoadMoreUseless() {
        mLoadMoreUseless = true;
        mFooterText.setVisibility(View.GONE);
    }

    @Override
    public void listviewScrollBy(int distance) {
        smoothScrollBy(distance, 200);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mPullUpDistance = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (ev.getY() - mLastY);
                mLastY = ev.getY();
                if (mPulling || (dy > 0 && mRefreshListener != null && !mRefreshing && isAtTop())) {
                    if (!mPulling) {
                        // The pull owns the rest of the gesture: the list drops its tap and scroll.
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Half the finger's way, so the header follows with some resistance.
                    mPullDistance = Math.max(0, mPullDistance + dy / 2);
                    setPull(mPullDistance);
                    if (mRotateLayout != null) {
                        mRotateLayout.reset();
                        mRotateLayout.rotate(dy);
                    }
                    return true;
                }
                if (dy < 0 && isAtBottom()) {
                    mPullUpDistance -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mPullDistance >= mPullHeaderViewHeight) {
                        setPull(mPullHeaderViewHeight);
                        OnRefreshing();
                        mRefreshListener.onRefresh(this);
                    } else {
                        setPull(0);
                        if (mRotateLayout != null) {
                            mRotateLayout.toup();
                        }
                    }
                    mPullDistance = 0;
                    return true;
                }
                if (mPullUpDistance > mTouchSlop) {
                    loadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void loadMore() {
        if (mLoadMoreListener == null || mLoadMoreUseless || mLoadingMore || mNoMoreData || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        showFooter(R.string.loading);
        mLoadMoreListener.onLoadMore(this);
    }

    private void showFooter(int textId) {
        if (mLoadMoreUseless) {
            return;
        }
        mFooterText.setText(textId);
        mFooterText.setVisibility(View.VISIBLE);
    }

    private void setPull(int distance) {
        if (mPullHeaderView != null) {
            mPullHeaderView.setPadding(mPullHeaderView.getPaddingLeft(), mHeaderPaddingTop + distance,
                    mPullHeaderView.getPaddingRight(), mPullHeaderView.getPaddingBottom());
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        int count = getChildCount();
        return getLastVisiblePosition() == getCount() - 1
                && (count == 0 || getChildAt(count - 1).getBottom() <= getHeight() - getPaddingBottom());
    }
}
