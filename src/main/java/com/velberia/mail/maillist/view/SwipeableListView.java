package com.velberia.mail.maillist.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velberia.archive.files.PullToRefreshListView;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.ui.ConversationListAdapter;
import com.velberia.mail.ui.ConversationSelectionSet;
import com.velberia.mail.ui.ConversationSwipeController;
import com.velberia.mail.ui.SwipeableItem;

import java.util.Collection;
import java.util.HashSet;

/**
 * The conversation list: a pull-to-refresh list whose rows can be swiped, left to delete them,
 * right to mark them read or unread (short of half the row) or to set or clear a reminder. A
 * swiped row stays open ("draft") until it snaps back.
 */
public class SwipeableListView extends PullToRefreshListView {

    /** Hears that a swipe on a row began. */
    public interface SwipeListener {
        void onBeginSwipe();
    }

    /** Hears the conversations a swipe acted on. */
    public interface ListItemSwipeListener {
        void onListItemSwiped(Collection<Conversation> conversations);
    }

    /** Hears a pull (refresh) and the end of the list (load more). */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Runs once the rows taken out of the list are gone. */
    public interface DestroyListener {
        void onSwipeDone();
    }

    /** Sees each touch event before the list does. */
    public interface OnTouchEventDispatchListener {
        void dispatchTouchEvent(MotionEvent ev);
    }

    public static final int MERGE_LIST_UNLOAD = 0;
    public static final int MERGE_LIST_LOADED = 1;

    private static DisplayImageOptions sAdIconOptions;
    /** Set by the compose screen when it opens a new mail (false): a send of it has not finished yet. */
    private static boolean sMailSendFinished;

    public static void setMailSendFinished(boolean finished) {
        sMailSendFinished = finished;
    }

    private final ConversationSwipeController swipeController;
    private final HashSet<View> animatingViews = new HashSet<View>();
    private final HashSet<Long> draftingItems = new HashSet<Long>();
    private ConversationListViewController controller;
    private SwipeListener swipeListener;
    private RefreshListener refreshListener;
    private OnTouchEventDispatchListener touchListener;
    private ConversationSelectionSet selectionSet;
    private boolean swipeEnabled;
    private boolean draftOpen;
    private boolean draftOpenClickAgain;
    private boolean shouldPin;
    private boolean scrolling;
    private boolean dragging;
    private int mergeListLoaded = MERGE_LIST_UNLOAD;
    private int conversationId = -1;
    private View swipeCurrentView;

    public SwipeableListView(Context context) {
        this(context, null);
    }

    public SwipeableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = context.getResources().getDisplayMetrics().density;
        swipeController = new ConversationSwipeController(context, LinearLayout.HORIZONTAL, this,
                density, ViewConfiguration.get(context).getScaledPagingTouchSlop());
    }

    public static DisplayImageOptions getAdIconDisplayOption() {
        if (sAdIconOptions == null) {
            sAdIconOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();
        }
        return sAdIconOptions;
    }

    public void setController(ConversationListViewController controller) {
        this.controller = controller;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setOnRefreshListener(final RefreshListener listener) {
        refreshListener = listener;
        setOnRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onRefresh2() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void setOnTouchEventDispatchListener(OnTouchEventDispatchListener listener) {
        touchListener = listener;
    }

    public void setSelectionSet(ConversationSelectionSet set) {
        selectionSet = set;
    }

    @Override
    public ConversationSelectionSet getSelectionSet() {
        return selectionSet;
    }

    public void enableSwipe(boolean enable) {
        swipeEnabled = enable;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /** Whether the header stays put while the list scrolls. */
    public void setmShouldPin(boolean pin) {
        shouldPin = pin;
    }

    public void setMergelistLoaded(int loaded) {
        mergeListLoaded = loaded;
    }

    public int isMergelistLoaded() {
        return mergeListLoaded;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isDraftOpen() {
        return draftOpen;
    }

    public void setDraftOpen(boolean open) {
        if (draftOpen && !open) {
            draftOpenClickAgain = false;
        }
        draftOpen = open;
    }

    public boolean isDraftOpenClickAgain() {
        return draftOpenClickAgain;
    }

    public void setSwipeCurrentView(View view) {
        swipeCurrentView = view;
    }

    public HashSet<View> getAnimatingViews() {
        return animatingViews;
    }

    public HashSet<Long> getDraftingItems() {
        return draftingItems;
    }

    public void setConversationID(int id) {
        conversationId = id;
    }

    public ConversationListAdapter getAnimatedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof ConversationListAdapter ? (ConversationListAdapter) adapter : null;
    }

    /** Snaps the open row back. */
    public void snapCurrentView() {
        final SwipeableItem item = swipeController.getSwipingItem();
        if (item != null) {
            swipeController.resetSwipe(item);
            swipeController.setSwipingItem(null);
        }
        setDraftOpen(false);
    }

    /** Ends the swipes in progress: an open row snaps back. */
    public void commitDestructiveActions(boolean animate) {
        if (draftOpen) {
            snapCurrentView();
        }
        animatingViews.clear();
        draftingItems.clear();
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled && selectionSet != null && !selectionSet.isInSelectionMode()
                && swipeController.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a drag that the swipe controller began is its own; other touches scroll or pull.
        if (swipeEnabled && dragging && swipeController.onSwipeTouch(ev)) {
            dragging = ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        scrolling = scrollState != SCROLL_STATE_IDLE;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (refreshListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && scrolling) {
            refreshListener.onLoadMore();
        }
    }

    // ---- the swipe controller's callback ----

    @Override
    public boolean canRightSwipet() {
        return swipeEnabled;
    }

    @Override
    public boolean canChildBeDismissed(SwipeableItem v) {
        return swipeEnabled && v.canChildBeDismissed();
    }

    @Override
    public View getChildAtPosition(MotionEvent ev) {
        final Rect rect = new Rect();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                if (child instanceof SwipeableConversationItemView) {
                    return ((SwipeableConversationItemView) child).getSwipeableItemView();
                }
                return child;
            }
        }
        return null;
    }

    @Override
    public void onBeginDrag(View v) {
        super.onBeginDrag(v);
        dragging = true;
        swipeCurrentView = v;
        setDraftOpen(true);
        if (swipeListener != null) {
            swipeListener.onBeginSwipe();
        }
    }

    /**
     * A left swipe hands the row to the controller (deleted, or a to-do row to its listener); a
     * right swipe short of half the row marks it read or unread, past half sets or clears its
     * reminder.
     */
    @Override
    public void onChildDismissed(SwipeableItem v, boolean swipeLeft, boolean pastHalf) {
        setDraftOpen(false);
        if (!(v instanceof ConversationItemView) || controller == null) {
            return;
        }
        final ConversationItemView item = (ConversationItemView) v;
        final Conversation conversation = item.getConversation();
        if (conversation == null || controller.getItemCallbacks() == null) {
            return;
        }
        if (swipeLeft) {
            controller.onItemSwiped(item);
            return;
        }
        if (!pastHalf) {
            controller.getItemCallbacks().onMarkConversationRead(conversation, !item.mHeader.read);
        } else {
            controller.getItemCallbacks().onMarkConversationAlarm(conversation, conversation.processTime > 0);
        }
        if (swipeListener instanceof ListItemSwipeListener) {
            ((ListItemSwipeListener) swipeListener).onListItemSwiped(Conversation.listOf(conversation));
        }
    }

    @Override
    public boolean isFolderSyncing() {
        return controller != null && controller.isBusy();
    }
}
