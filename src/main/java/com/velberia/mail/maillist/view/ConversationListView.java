/*
 * Hosts the conversation list and connects it to a ConversationListViewController that the
 * constructor creates for this view. Once the layout is inflated, the list's long-click, swipe and
 * refresh callbacks are routed here and then on to the controller, and the pull distance threshold
 * is worked out from the screen height. dispatchTouchEvent tracks a downward pull that starts at
 * the top of the list. It drops that tracking when a swipe begins, when the finger lifts, or when
 * the finger moves back up. The remaining public methods let the controller swap the adapter,
 * change the checked item, empty state and swipe animation state; most of them need
 * onFinishInflate to have set mListView first.
 */
package com.velberia.mail.maillist.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.logger.LogUtils;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.ConversationItemListener;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

public class ConversationListView extends FrameLayout implements AdapterView.OnItemLongClickListener,
        SwipeableListView.SwipeListener, SwipeableListView.ListItemSwipeListener {
    //--------------------------------------------------------------------------------------------//
    // Swipe to refresh variables
    //--------------------------------------------------------------------------------------------//

    private static final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.getDefault());
    private final WindowManager mWindowManager;
    private static final int SYNC_STATUS_BAR_FADE_DURATION_IN_MILLIS = 150;
    /**
     * Pull distance in dp; onFinishInflate and onConfigurationChanged replace this default with
     * the screen height in dp divided by 3.8, clamped to
     * MIN_DISTANCE_TO_TRIGGER_SYNC..MAX_DISTANCE_TO_TRIGGER_SYNC.
     */
    private float mDistanceToTriggerSyncDp = 150;
    private static final int MIN_DISTANCE_TO_TRIGGER_SYNC = 150;
    private static final int DISTANCE_TO_IGNORE = 15;
    /**
     * In dp: moving the finger up more than this from the lowest point reached so far ends pull
     * tracking.
     */
    private static final int DISTANCE_TO_TRIGGER_CANCEL = 10;
    private static final int MAX_DISTANCE_TO_TRIGGER_SYNC = 300;
    // Set once a swipe begins; touch events are then passed straight through
    // until the next down, up or cancel event.
    private boolean mIgnoreTouchEvents = false;

    private static final int SWIPE_TEXT_APPEAR_DURATION_IN_MILLIS = 200;
    private static final int SYNC_TRIGGER_SHRINK_DURATION_IN_MILLIS = 250;
    private static final int SHOW_CHECKING_FOR_MAIL_DURATION_IN_MILLIS = 1000;

    private TextView mEmptyText;
    private ImageView mEmptyImg;

    /**
     * Pull tracking state: the raw y where tracking began and the largest y (furthest down)
     * reached since, both in pixels.
     */
    private boolean mTrackingScrollMovement = false;
    private float mTrackingScrollStartY;
    private float mTrackingScrollMaxY;
    private final Interpolator mAccelerateInterpolator = new AccelerateInterpolator(1.5f);
    private final Interpolator mDecelerateInterpolator = new DecelerateInterpolator(1.5f);

    private SwipeableListView mListView;

    /**
     * Controller for this View.
     */
    private final ConversationListViewController mController;

    public ConversationListView(Context context) {
        this(context, null);
    }

    public ConversationListView(Context context, AttributeSet attrs) {
        this(context, attrs, -1/* defStyle */);
    }

    public ConversationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The controller exists from construction, but it is only linked to the list in
        // onFinishInflate.
        mController = new ConversationListViewController(this);
    }

    /**
     * Get the associated controller.
     */
    public ConversationListViewController getListViewController() {
        return mController;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must supply a SwipeableListView with this id, or the cast or the calls after
        // it fail.
        mListView = (SwipeableListView)findViewById(android.R.id.list);
        mListView.setHeaderDividersEnabled(false);
        mListView.setOnItemLongClickListener(this);
        mListView.setController(mController);
        mListView.setSwipeListener(this);
        // The list decides when a refresh or load-more fires; both callbacks hand off to the
        // controller and clear pull tracking.
        mListView.setOnRefreshListener(new SwipeableListView.RefreshListener() {
            @Override
            public void onRefresh() {
               triggerSync();
            }
            @Override
            public void onLoadMore() {triggerLoadMore(); }
        });
        // The controller can also report swipe starts, so onBeginSwipe may be reached from it as
        // well as from the list.
        mController.setSwipeListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        mEmptyText = (TextView) findViewById(R.id.empty_message_list_msg);
        mEmptyImg = (ImageView)findViewById(R.id.empty_iv);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Density converts the pixel deltas in dispatchTouchEvent into dp.
        mDensity = dm.density;
        // Example: 1920 px high at density 3 is 640 dp, and 640 / 3.8 ≈ 168 dp, which lies inside
        // 150..300; 2560 px at density 2 gives ≈ 337 dp, which is clamped to 300.
        mDistanceToTriggerSyncDp = Math.max(Math.min(dm.heightPixels / mDensity / 3.8f,
                MAX_DISTANCE_TO_TRIGGER_SYNC), MIN_DISTANCE_TO_TRIGGER_SYNC);
    }

    @Override
    public void onBeginSwipe() {
        mIgnoreTouchEvents = true;
        if (mTrackingScrollMovement) {
            cancelMovementTracking();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        mDensity = dm.density;
        mDistanceToTriggerSyncDp = Math.max(Math.min(dm.heightPixels / mDensity / 3.8f,
                MAX_DISTANCE_TO_TRIGGER_SYNC), MIN_DISTANCE_TO_TRIGGER_SYNC);
    }

    public void setListViewEnableSwipe(boolean enable) {
        mListView.enableSwipe(enable);
    }

    //--------------------------------------------------------------------------------------------//
    // Swipe to refresh methods
    //--------------------------------------------------------------------------------------------//
    /**
     * Tracks downward pulls that start at the top of the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While selection is active no pull tracking happens at all, and the ignore flag is left
        // as it is.
        if (mController.isSelectionActive()) {
            return super.dispatchTouchEvent(ev);
        }

        // The flag is cleared at gesture boundaries before it is tested, so a new down event is
        // always examined even if the last gesture was a swipe.
        switch (ev.getAction()) {
            case  MotionEvent.ACTION_DOWN:
            case  MotionEvent.ACTION_UP:
            case  MotionEvent.ACTION_CANCEL:
                mIgnoreTouchEvents = false;
                break;
        }

        if (mIgnoreTouchEvents) {
            return super.dispatchTouchEvent(ev);
        }

        // Only the first pointer's coordinates are used.
        final float y = ev.getY(0);
        final float x = ev.getX(0);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when the controller allows loading more and the list is
                // empty or its first attached child sits flush with the top.
                final boolean hasAccount = mController.isLoadMoreAllowed() ;
                if (hasAccount && (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() == 0)) {
                    startMovementTracking(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTrackingScrollMovement) {
                    cancelMovementTracking();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // This runs on every move, before the tracking check.
                mController.notifyActivityReady();
                if (mTrackingScrollMovement && mController.isFolderSyncable()) {
                    // Below the threshold, the finger either raises the high water mark or, after
                    // moving back up more than 10 dp, ends tracking. Example at density 2: with
                    // max 300 and y 275, (300 - 275) / 2 = 12.5 dp > 10, so tracking is cancelled.
                    // Past the threshold neither happens, and no sync is started here.
                    final float distanceScrolledDp = (y - mTrackingScrollStartY) / mDensity;
                    if (!(distanceScrolledDp > mDistanceToTriggerSyncDp)) {
                        if ((mTrackingScrollMaxY - y) / mDensity > DISTANCE_TO_TRIGGER_CANCEL) {
                            // Cancel the scroll if the finger has moved up for a certain amount of
                            // pixels since the last high water mark.
                            cancelMovementTracking();
                        } else if (y > mTrackingScrollMaxY) {
                            mTrackingScrollMaxY = y;
                        }
                    }
                }
                break;
        }

        // The event always goes on to the children as well, so the list keeps scrolling and
        // handling its own gestures while a pull is tracked.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Start tracking a downward pull from the given touch position.
     */
    private void startMovementTracking(float x, float y) {
        LogUtils.d("Start swipe to refresh tracking");
        mTrackingScrollMovement = true;
        mTrackingScrollStartY = y;
        // The high water mark starts at the touch-down position.
        mTrackingScrollMaxY = mTrackingScrollStartY;
    }

    /**
     * Cancel the tracking scroll motion.
     */
    private void cancelMovementTracking() {
        // Does nothing when no pull is being tracked.
        if (!mTrackingScrollMovement) {
            return;
        }

        mTrackingScrollMovement = false;
    }

    private void triggerSync() {
        // Clearing the flag after the controller call stops the pull that caused the refresh from
        // being tracked any further.
        mController.refreshConversations();
        mTrackingScrollMovement = false;
    }

    private void triggerLoadMore() {
        mController.loadMoreConversations();
        mTrackingScrollMovement = false;
    }

    public void hideSyncStatusBar() {
        LogUtils.i("ConversationListView hide sync status bar");
        // Ends the list's refresh state, then forces a redraw.
        mListView.onRefreshComplete(true);
        mListView.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Layout params for a full-width panel of action bar height, placed
     * at the top just below the status bar.
     */
    private WindowManager.LayoutParams getRefreshHintTextLayoutParams() {
        // The top of the visible display frame is taken as the status bar height; the controller's
        // activity must be non-null here. Because the panel is not focusable, input focus stays
        // with the activity window.
        Rect rectangle = new Rect();
        final Activity activity = mController.getActivity();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int actionBarHeight = (int)activity.getResources().getDimension(R.dimen.custom_actionbar_height);

        int type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, actionBarHeight,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        params.x = 0;
        params.y = statusBarHeight;
        return params;
    }

    @Override
    public void onListItemSwiped(Collection<Conversation> conversations) {
        // Conversations that were swiped away are passed to the controller as changed.
        mController.onConversationsChanged(conversations);
    }

    /**
     * Listen for long clicks on conversations
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are not a ConversationCursor return true, which consumes the long click with
        // no further action.
        final Object item = mListView.getAdapter().getItem(position);
        if (item instanceof ConversationCursor) {
            // A long click is declined when the row's parent is a ConversationItemListener,
            // outside list mode, or while a draft is open.
            if (view.getParent() instanceof ConversationItemListener) {
                return false;
            } else if (mController.isListMode() == false) {
                return false;
            } else if (mListView.isDraftOpen()) {
                return false;
            } else {
                // Swipe and draft state is cleared before the view type is checked, so it is reset
                // even when the method then returns false; unlike clearListViewAnimating, the
                // adapter's state is not reset.
                mListView.setSwipeCurrentView(null);
                mListView.getAnimatingViews().clear();
                mListView.getDraftingItems().clear();
                mListView.setConversationID(-1);
                if (!(view instanceof ConversationItemView)) {
                    return false;
                }
                // Only a ConversationItemView reaches the controller's selection handling;
                // returning true consumes the long click.
                mController.onSelectionClick(view);
                return true;
            }
        }
        return true;
    }

    public SwipeableListView getListView() {
        return mListView;
    }

    public void commitDestructiveActions(boolean animate) {
        // Skips the call if the list has not been inflated yet.
        if (mListView != null) {
            mListView.commitDestructiveActions(animate);
        }
    }
    /**
     * Set the top margin of the listview
     * @param top
     */
    public void setListViewMarginTop(int top) {
        // The cast needs the list's layout params to be MarginLayoutParams; setting them again
        // requests the new layout.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mListView.getLayoutParams();
        lp.topMargin = top;
        mListView.setLayoutParams(lp);
    }
    /**
     * Set a new adapter for this ConversationListView.
     * @param adapter
     */
    public void setListViewAdapter(final ConversationListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * Add a header view to the list.
     */
    public void addHeaderView(View header) {
        mListView.addHeaderView(header);
    }
    private View mEmptyView;
    private float mDensity;

    /**
     * Show empty list view.
     * @param withMask
     */
    public void showEmptyListView(boolean withMask,boolean isTodoMailBox) {
        if (mListView != null) {
            // withMask sets the empty view's visibility, while the text and image are chosen by
            // whether the mailbox is the to-do box.
            mEmptyView.setVisibility(withMask ? View.VISIBLE : View.GONE);
            mEmptyText.setText(isTodoMailBox ? R.string.no_todo_emails : R.string.no_mails);
            mEmptyImg.setImageResource(isTodoMailBox ? R.drawable.no_todo_mail : R.drawable.no_mail);
        }
    }

    /**
     * Clear out the adapter and mark the draft as closed.
     */
    public void clearListViewAdapter() {
        setListViewAdapter(null);
        // The draft flag is reset along with the adapter.
        mListView.setDraftOpen(false);
    }

    public void clearListViewAnimating() {
        mListView.setSwipeCurrentView(null);
        mListView.getAnimatingViews().clear();
        mListView.getDraftingItems().clear();
        mListView.setConversationID(-1);
        // The adapter's animating and drafting flags are reset too, when an animated adapter is
        // present.
        final ConversationListAdapter adapter = mListView.getAnimatedAdapter();
        if (adapter != null) {
            adapter.resetAnimatingState();
            adapter.resetDraftingState();
        }
    }

    public void clearListViewWhenCabMode(boolean animate) {
        clearListViewAnimating();
        int viewCount = 0;
        // Only children attached right now get the CAB animation; rows that are not attached are
        // left unchanged.
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            if (child instanceof SwipeableConversationItemView) {
                SwipeableConversationItemView v = (SwipeableConversationItemView) child;
                v.startCabAnimation(animate);
                viewCount++;
            }
        }
    }

    /**
     * Clear out the choices from the particular listview.
     */
    public void clearListViewChoices() {
        mListView.clearChoices();
    }

    /**
     * Unchecks the currently checked item, if any.
     */
    public void clearChoicesAndActivated() {
        // Unchecks the single checked position; does nothing when no position is checked.
        if (mListView.getCheckedItemPosition() != ListView.INVALID_POSITION) {
            mListView.setItemChecked(mListView.getCheckedItemPosition(), false);
        }
    }

    /**
     * Check the item in the given position in the list.
     * @param child position of the item to check
     * @param scroll whether to scroll to the item first
     */
    public void setRawSelected(int child, boolean scroll) {
        // No-op when the list does not allow choices.
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
            return;
        }

        if (scroll) {
            // The smooth scroll is animated, so the item is checked straight away rather than
            // after the scroll ends.
            mListView.smoothScrollToPosition(child);
        }
        mListView.setItemChecked(child, true);
    }

    public void setBackGround() {
        mListView.setBackGround();
    }


}
