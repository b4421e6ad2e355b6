/*
 * Shows a title row that, when tapped, drops a list of choices in a PopupWindow directly beneath
 * it and reports the picked item to a listener. A setAdapter overload installs a
 * SpinnerAbstractAdapter into one ListView that serves as the popup content, picks the initial row
 * and writes its name into the title TextView, which setTitleView must have found beforehand. A
 * tap on the spinner toggles the popup when there are at least two items, flips the title arrow up
 * and asks the gray-layer listener to show. An item tap, outside tap or configuration change
 * closes it and restores the arrow. Each opening builds a fresh PopupWindow, while scroll and
 * layout callbacks registered on attach keep an open popup pinned under the view.
 */
package com.velberia.mail.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.logger.LogUtils;
import com.velberia.emailcommon.utility.ToastUtils;
import com.velberia.mail.adapter.SpinnerAbstractAdapter;
import com.velberia.mail.contact.ContactListDisplayActivity;
import com.velberia.skin.lib.entity.DynamicAttr;

import java.util.ArrayList;
import java.util.List;

/**
 * the spinner for action bar
 *
 */
public class ActionBarSpinner extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {

    /**
     * the title view which show the account-name and default image
     */
    private TextView mTitleView;

    /**
     * the ListView for adapter
     */
    private ListView mListView;

    /**
     * the popupwindow to show list
     */
    private PopupWindow mPopupWindow;

    /**
     * When click listener on the item , use it to callback
     */
    private SpinnerSelectedListener mSelectedListener;

    /**
     * the activity passed in together with the adapter
     */
    private Activity mActivity;

    /**
     * callback for showing or hiding the gray layer
     */
    private GrayLayerVisibleListener mGaryLayerLisener;

    /**
     * Window coordinates from getLocationInWindow: index 0 is x, index 1 is y. The popup opens at
     * x and at y plus mViewHeight, so it sits right under the title. Its width is screen width
     * minus 2x, e.g. 1080 - 2*40 = 1000, which leaves equal margins on both sides.
     */
    private int[] mLocation = new int[2];
    
    /**
     * Captured in onPostionChanged on each layout or scroll callback; showOrDismissPopup uses the
     * last captured value as the vertical offset below the title.
     */
    private int mViewHeight;
    
    /**
     * When true (the default), setPopHight caps the popup at a fixed number of rows;
     * setHightSelfAdaption(true) clears it.
     */
    private boolean mHightLimited = true;

    /**
     * Both listeners are created once and kept, so the same instances added in onAttachedToWindow
     * can be removed in onDetachedFromWindow.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private Context mContext;
    /**
     * When set, the popup is shifted right by the conversation_popupwindow_margin dimension, both
     * when shown and when repositioned.
     */
    public boolean isMailActionBar;

    public boolean isTodo = false;

    public ActionBarSpinner(Context context) {
        this(context, null);
    }

    /**
     * Click listeners are wired only from onFinishInflate, so only instances inflated from a
     * layout respond to taps.
     */
    public ActionBarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setupView(context);
    }

    private void setupView(Context context) {
        // This single ListView lives as long as the spinner and is reused as the content of every
        // PopupWindow that initPopWindow creates.
        mListView = new ListView(mContext);
        mListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.divider_height));
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setBackgroundColor(getResources().getColor(R.color.actionbar_background_color));
        initPopWindow();
    }

    /**
     * init popup window
     */
    private void initPopWindow() {
        // items popWin
        mPopupWindow = new PopupWindow(mListView);
        // Focusable plus outside-touchable with a background lets an outside tap or the back key
        // close the popup, which ends in onDismiss.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.cover_layer_background));
        mPopupWindow.setOutsideTouchable(true);
        // Each new window needs the listener again, since dismissPopWindow clears it from the
        // previous window before dropping it.
        mPopupWindow.setOnDismissListener(this);

        // Guarded because showOrDismissPopup calls this method on every opening; keeping one
        // instance lets detach remove what attach added.
        if (mScrollListener == null) {
            mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                public void onScrollChanged() {
                    onPostionChanged();
                }
            };
        }
        if (mLayoutListener == null) {
            mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    onPostionChanged();
                }
            };
        }

    }

    /**
     * Selects the first row; unlike the String overload, this one throws at once on a null or
     * empty adapter.
     */
    public void setAdapter(Activity activity, SpinnerAbstractAdapter<?> adapter) {

        if (adapter == null || adapter.getCount() <= 0) {
            throw new IllegalArgumentException("SpinnerAbstractAdapter is not null and count must be >= 1 !");
        }
        setAdapter(activity, adapter, 0);
    }

    /**
     * Picks the first row whose getSelectedItemName equals currentName and falls back to row 0
     * when none matches; e.g. names [Inbox, Sent] with currentName Sent select index 1. A bad
     * argument is only logged here before the loop runs.
     */
    public void setAdapter(Activity activity, SpinnerAbstractAdapter<?> adapter, String currentName) {

        if (adapter == null || adapter.getCount() <= 0 || currentName == null) {
            LogUtils.e("SpinnerAbstractAdapter is not null and count must be >= 1 and currentName not null!");
        }
        // 根据currentName匹配默认
        int len = adapter.getCount();
        int defaultIndex = 0;
        for (int i = 0; i < len; i++) {
            if (adapter.getSelectedItemName(i).equals(currentName)) {
                defaultIndex = i;
                break;
            }
        }
        setAdapter(activity, adapter, defaultIndex);

    }

    /**
     * Stores the activity used for skinning and dp conversion, validates the arguments, then
     * installs the adapter. The adapter must reach the ListView before refreshTitleView, because
     * refreshTitleImage reads the item count from mListView. mTitleView must already be set via
     * setTitleView.
     */
    public void setAdapter(Activity activity, SpinnerAbstractAdapter<?> adapter, int defaultIndex) {
        this.mActivity = activity;
        if (adapter == null || adapter.getCount() <= 0 || defaultIndex < 0 || defaultIndex > adapter.getCount()) {
            throw new IllegalArgumentException("SpinnerAbstractAdapter is not null && count >= 1 && 0 <= defaultIndex < count  !");
        }

        mListView.setAdapter(adapter);
        // A one-item list gets no arrow; otherwise the arrow points down because the popup is
        // closed.
        refreshTitleView(adapter.getSelectedItemName(defaultIndex), true);
        adapter.setSelectIndex(defaultIndex);
    }

    /** Selects the row whose item id is itemId (the first row when none is). */
    public void setAdapter(Activity activity, SpinnerAbstractAdapter<?> adapter, long itemId) {
        // A null adapter skips the loop, leaves index 0 and is then rejected by the int overload.
        int index = 0;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == itemId) {
                index = i;
                break;
            }
        }
        setAdapter(activity, adapter, index);
    }

    /**
     * Returns null both before the ListView exists and while it has no adapter.
     */
    public SpinnerAbstractAdapter getAdapter() {
        return mListView != null && mListView.getAdapter() != null ? (SpinnerAbstractAdapter) mListView.getAdapter() : null;
    }

    /**
     * Runs only from onFinishInflate. The item-click listener stays on the shared ListView, so it
     * keeps working in each new PopupWindow.
     */
    private void setListener() {
        this.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mPopupWindow.setOnDismissListener(this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setListener();
    }

    /**
     * Only the first call takes effect; once a title view is found, later ids are ignored. The id
     * is searched within this layout.
     */
    public void setTitleView(int id) {
        if (mTitleView == null) {
            mTitleView = (TextView) this.findViewById(id);
        }
    }

    /**
     * Hands the title view and its textColor attribute, bound to color t2, to
     * BaseActivity.dynamicAddView. Nothing happens before setAdapter stores mActivity or for other
     * activity types.
     */
    public void dynamicAddTextView() {
        if (mActivity != null) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).dynamicAddView(
                        mTitleView, "textColor", R.color.t2, true);
            } else if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).dynamicAddView(
                        mTitleView, "textColor", R.color.t2, true);
            }
        }
    }

    /**
     * Like dynamicAddTextView, but also passes the drawableRight attribute bound to color i2, used
     * when an arrow is drawn.
     */
    public void dynamicTextAndImageView() {
        if (mActivity != null) {
            if (mActivity instanceof BaseActivity) {
                List<DynamicAttr> skinAttrs = new ArrayList<DynamicAttr>();
                skinAttrs.add(new DynamicAttr("textColor", R.color.t2));
                skinAttrs.add(new DynamicAttr("drawableRight", R.color.i2));
                ((BaseActivity) mActivity).dynamicAddView(mTitleView, skinAttrs, true);

            } else if (mActivity instanceof BaseActivity) {
                List<DynamicAttr> skinAttrs = new ArrayList<DynamicAttr>();
                skinAttrs.add(new DynamicAttr("textColor", R.color.t2));
                skinAttrs.add(new DynamicAttr("drawableRight", R.color.i2));
                ((BaseActivity) mActivity).dynamicAddView(mTitleView, skinAttrs, true);
            }
        }
    }

    /**
     * Item taps arrive only while the popup is open, so showOrDismissPopup closes it here. That
     * path clears the dismiss listener first, so onDismiss does not run, and the gray layer is
     * hidden explicitly below.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showOrDismissPopup();
        if (mGaryLayerLisener != null) {
            mGaryLayerLisener.onGrayLayerVisible(false);
        }
        SpinnerAbstractAdapter adapter = (SpinnerAbstractAdapter) mListView.getAdapter();

        // With no listener set, the popup closes but the selected index and the title stay as they
        // were.
        if (mSelectedListener != null) {
            // For a ContactListDisplayActivity listener, the index and title are left unchanged
            // here, but the listener is still given the tapped item.
            if (!(mSelectedListener instanceof ContactListDisplayActivity)) {
                adapter.setSelectIndex(position);
                refreshTitleView(adapter.getSelectedItemName(position), true);
            }

            mSelectedListener.onSpinnerSelected(adapter.getItem(position));
        }

    }

    /**
     * Updates the index and the title without notifying mSelectedListener; requires an adapter and
     * an in-range position.
     */
    public void setSelectAndRefreshTitleView(int position) {
        SpinnerAbstractAdapter adapter = (SpinnerAbstractAdapter) mListView.getAdapter();
        adapter.setSelectIndex(position);
        refreshTitleView(adapter.getSelectedItemName(position), true);
    }

    /**
     * Also reports the item to mSelectedListener, as a tap would.
     */
    public void setSelectedByPosition(int position) {
        SpinnerAbstractAdapter adapter = (SpinnerAbstractAdapter) mListView.getAdapter();
        adapter.setSelectIndex(position);
        refreshTitleView(adapter.getSelectedItemName(position), true);

        if (mSelectedListener != null) {
            mSelectedListener.onSpinnerSelected(adapter.getItem(position));
        }
    }

    @Override
    public void onClick(View v) {

        // A spinner with zero or one item never opens. The arrow flips up before the popup is
        // toggled open.
        if (v == this && mListView.getAdapter() != null && mListView.getAdapter().getCount() > 1) {
            refreshTitleImage(false);
            showOrDismissPopup();
            if (mGaryLayerLisener != null) {
                mGaryLayerLisener.onGrayLayerVisible(true);
            }
        }
    }

    private void dimWindow(float level) {
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = level;
        params.alpha = level;
        window.setAttributes(params);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    /**
     * Runs when the PopupWindow closes itself, e.g. on an outside tap or the back key, and from
     * onConfigurationChanged. It is not reached through dismissPopWindow, which unhooks the
     * listener first.
     */
    @Override
    public void onDismiss() {
        refreshTitleImage(true);
        if (mGaryLayerLisener != null) {
            mGaryLayerLisener.onGrayLayerVisible(false);
        }
    }

    /**
     * mTitleView must be set; the arrow is refreshed after every title change.
     */
    private void refreshTitleView(String title, boolean isArrowDown) {
        if (isTodo) {
            mTitleView.setText(R.string.todo_emails);
        } else {
            mTitleView.setText(title);
        }
        refreshTitleImage(isArrowDown);
    }

    private void refreshTitleImage(boolean isArrowDown) {

        // Requires mListView to hold an adapter. With exactly one item there is nothing to pick,
        // so the arrow is removed and only the text color is registered for skinning.
        if (((SpinnerAbstractAdapter) mListView.getAdapter()).getCount() == 1) {
            mTitleView.setCompoundDrawables(null, null, null, null);
            dynamicAddTextView();

        } else {
            Drawable drawable = null;
            if (isArrowDown) {
                drawable = getResources().getDrawable(R.drawable.arrow_down);
            } else {
                drawable = getResources().getDrawable(R.drawable.arrow_up);
            }
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // minimum size first or nothing would show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // The 5 dp gap between text and arrow is converted with mActivity, so setAdapter
                // must have run first.
                mTitleView.setCompoundDrawablePadding(ToastUtils.dp2px(mActivity, 5.0F));
                mTitleView.setCompoundDrawables(null, null, drawable, null);
            }

            dynamicTextAndImageView();
        }

    }

    /**
     * isAlive is checked because a dead ViewTreeObserver throws when listeners are added or
     * removed.
     */
    @Override
    protected void onAttachedToWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnGlobalLayoutListener(mLayoutListener);
            vto.addOnScrollChangedListener(mScrollListener);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.removeOnGlobalLayoutListener(mLayoutListener);
            vto.removeOnScrollChangedListener(mScrollListener);

        }

        // An open popup is closed without callbacks when the view leaves the window, since its
        // anchor is gone.
        dismissPopWindow();
        super.onDetachedFromWindow();
    }

    /**
     * Called on every global layout and scroll. It refreshes mViewHeight and the width even when
     * the popup is closed, and it moves an open popup under the view's current position. Passing
     * -1 as the height keeps the popup's current height, and failures from update are caught and
     * printed so the layout pass goes on.
     */
    private void onPostionChanged() {
        // Uses the full display width; the popup width then subtracts the left offset on both
        // sides.
        int screenWidth = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        mViewHeight = this.getHeight();
        if (mPopupWindow != null) {
            mPopupWindow.setWidth(screenWidth - mLocation[0] * 2);
            if (mPopupWindow.isShowing()) {
                getLocationInWindow(mLocation);
                try {
                    if (isMailActionBar) {
                        mPopupWindow.update((int) (mLocation[0] + getResources().getDimension(R.dimen.conversation_popupwindow_margin)), mLocation[1] + mViewHeight, screenWidth - mLocation[0] * 2, -1);

                    } else {
                        mPopupWindow.update(mLocation[0], mLocation[1] + mViewHeight, screenWidth - mLocation[0] * 2, -1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Clears the dismiss listener before dismissing, so closing through here never runs onDismiss;
     * callers that need the arrow and gray layer restored do it themselves. The window is then
     * dropped, and the next opening builds a new one.
     */
    private synchronized void dismissPopWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {

            mPopupWindow.setOnDismissListener(null);
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Toggles the popup: closes an open one, or else builds a new PopupWindow, sizes it for the
     * item count, reads the view's window location and shows it below the title.
     */
    private void showOrDismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            dismissPopWindow();

        } else {
            int adapterCount = 0;
            if (mListView.getAdapter() != null) {
                adapterCount = mListView.getAdapter().getCount();
            }

            if (adapterCount > 1) {
                initPopWindow();
                setPopHight(adapterCount);
                getLocationInWindow(mLocation);

                // The shared ListView may still be attached to the previous popup's container, and
                // Android refuses to add a view that already has a parent, so it is detached
                // first.
                View pView = mPopupWindow.getContentView();
                if (pView != null) {
                    if (pView.getParent() instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) pView.getParent();
                        if (parentView != null) {
                            parentView.removeView(pView);
                        }
                    }
                }
                if (isMailActionBar) {
                    mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, (int) (mLocation[0] + getResources().getDimension(R.dimen.conversation_popupwindow_margin)),
                            mLocation[1] + mViewHeight);
                } else {
                    mPopupWindow.showAtLocation(this, Gravity.NO_GRAVITY, mLocation[0], mLocation[1] + mViewHeight);
                }

            }
        }

    }
    
    /**
     * true lets the height follow the item count up to the activity content height; false restores
     * the row cap.
     */
    public void setHightSelfAdaption(boolean isSelfAdapter) {
        mHightLimited = !isSelfAdapter;
    }

    /**
     * With the cap on, the height is rows times item height, plus a half-height tail, plus count -
     * 1 pixels. With itemHeight 48, dropHeight 24 and a cap of 5: 3 items give 144 + 24 + 2 = 170,
     * while 8 items hit the cap and give 5 + 264 - 1 = 268.
     */
    private void setPopHight(int adapterCount) {
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.account_item_minimum_height);
        int dropHeight = getResources().getDimensionPixelOffset(R.dimen.account_item_half_height);
        if (mHightLimited) {
            int showItemCount = getResources().getInteger(R.integer.account_spinner_window_size);
            
            if (adapterCount <= showItemCount) {
                mPopupWindow.setHeight(itemHeight * adapterCount + dropHeight + adapterCount - 1);                
            } else {
                mPopupWindow.setHeight((showItemCount) + (itemHeight * showItemCount + dropHeight) - 1);
            }
        } else {
            //得到在Activity显示中的最高View
            View activityRoot = ((Activity)getContext()).findViewById(android.R.id.content);
            // Requires the context to be an Activity whose content view is laid out; before layout
            // that height is 0, and the min below then yields 0.
            int maxHeight = activityRoot.getHeight();
            // Here the half-height is subtracted: 4 items of 48 with dropHeight 24 give 192 + 3 -
            // 24 = 171, unless the content area is shorter.
            int windowheight = Math.min(itemHeight * adapterCount + adapterCount - 1 - dropHeight, maxHeight);
            mPopupWindow.setHeight(windowheight);
        }

    }

    /**
     * The popup is closed on a configuration change. Since dismissPopWindow skips the callback,
     * onDismiss is invoked by hand, and only if a popup was showing, to restore the down arrow and
     * hide the gray layer.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean wasShowing = mPopupWindow != null && mPopupWindow.isShowing();
        dismissPopWindow();
        if (wasShowing) {
            onDismiss();
        }
    }

    public void setOnSpinnerSelectListener(SpinnerSelectedListener listener) {
        this.mSelectedListener = listener;
    }

    public void setOnGrayLayerVisibleListener(GrayLayerVisibleListener listener) {
        this.mGaryLayerLisener = listener;
    }

    /**
     * Takes effect on the next title refresh, not immediately.
     */
    public void setTodo(boolean isTodo) {
        this.isTodo = isTodo;
    }

    /**
     * Receives adapter.getItem for the chosen row, whether from an item tap or from
     * setSelectedByPosition.
     */
    public interface SpinnerSelectedListener {
        /**
         * Callback method to be invoked when an item in this view has been
         * selected.
         *
         * @param object the AdapterView-specific object associated with the
         * selected item on the list
         */
        void onSpinnerSelected(Object object);

    }

    public interface GrayLayerVisibleListener {

        /**
         * Called with true when a tap opens the popup, and with false when an item is tapped or
         * the popup is dismissed.
         */
        void onGrayLayerVisible(boolean isVisble);
    }

}
