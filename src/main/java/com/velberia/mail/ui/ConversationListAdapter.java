package com.velberia.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.browse.ConversationListFooterView;
import com.velberia.mail.browse.SwipeableConversationItemView;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.list.ConversationListFragment;
import com.velberia.promotion.ConversationPromotionItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * The rows of a conversation list: the conversations of its {@link ConversationCursor}, the
 * list's own views among them ({@link ConversationItemListener}s at their positions) and the
 * footer after them. A conversation row is a {@link SwipeableConversationItemView}.
 */
public class ConversationListAdapter extends CursorAdapter {

    /** Tells whether a touch still belongs to the list's last pause (no row reacts then). */
    public interface TouchLingerListener {
        boolean isWithinPauseWindow();
    }

    private static final int TYPE_CONVERSATION = 0;
    private static final int TYPE_SPECIAL = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private final ConversationSelectionSet selectionSet;
    private final ActivityHost activity;
    private final TouchLingerListener touchLinger;
    private final ConversationItemView.ConversationItemCallbacks itemCallbacks;
    private final List<ConversationItemListener> customItems;
    private final ControllerListFragment hostFragment;
    private final ConversationListFragment listController;
    /** The custom views shown, sorted by position. */
    private final ArrayList<ConversationItemListener> shownItems = new ArrayList<ConversationItemListener>();
    /** Conversations leaving the list. */
    private final HashSet<Long> leaving = new HashSet<Long>();
    private View footerView;
    private boolean footerVisible;
    private boolean checkable = true;
    private boolean keepPosition = true;
    private boolean loading;
    private boolean paused;
    private Folder folder;

    public ConversationListAdapter(Context context, ConversationCursor cursor,
            ConversationSelectionSet selectionSet, ActivityHost activity,
            TouchLingerListener touchLinger, ConversationItemView.ConversationItemCallbacks itemCallbacks,
            List<ConversationItemListener> customItems, ControllerListFragment hostFragment,
            ConversationListFragment listController) {
        super(context, cursor, FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        this.selectionSet = selectionSet;
        this.activity = activity;
        this.touchLinger = touchLinger;
        this.itemCallbacks = itemCallbacks;
        this.customItems = customItems != null
                ? new ArrayList<ConversationItemListener>(customItems) : new ArrayList<ConversationItemListener>();
        this.hostFragment = hostFragment;
        this.listController = listController;
        for (ConversationItemListener item : this.customItems) {
            item.setAdapter(this);
        }
        resetItems();
    }

    // ---- rows ----

    /** Takes up again which custom views show, and where. */
    public void resetItems() {
        shownItems.clear();
        for (ConversationItemListener item : customItems) {
            item.onUpdate(folder, (ConversationCursor) getCursor());
            if (item.getShouldDisplayInList()) {
                int i = 0;
                while (i < shownItems.size() && shownItems.get(i).getPosition() <= item.getPosition()) {
                    i++;
                }
                shownItems.add(i, item);
            }
        }
    }

    private int conversationCount() {
        final Cursor c = getCursor();
        return c == null || c.isClosed() ? 0 : c.getCount();
    }

    @Override
    public int getCount() {
        return conversationCount() + shownItems.size() + (canShowFooter() ? 1 : 0);
    }

    /** The list position of each custom view shown: its own position, after the ones before it. */
    private int indexOf(int i) {
        int index = -1;
        for (int k = 0; k <= i; k++) {
            index = Math.max(Math.min(shownItems.get(k).getPosition(), conversationCount() + k), index + 1);
        }
        return index;
    }

    /** The custom view at this list position, or null. */
    private ConversationItemListener specialAt(int position) {
        for (int i = 0; i < shownItems.size(); i++) {
            if (indexOf(i) == position) {
                return shownItems.get(i);
            }
        }
        return null;
    }

    /** How many custom views come before this list position. */
    public int getPositionOffset(int position) {
        int offset = 0;
        for (int i = 0; i < shownItems.size(); i++) {
            if (indexOf(i) < position) {
                offset++;
            }
        }
        return offset;
    }

    /**
     * The list position of the promotion row inserted among the rows, or -1. The search bar above
     * the rows is no inserted row: the list's click handler takes it into account already.
     */
    public int getInsertedItemPosition() {
        for (int i = 0; i < shownItems.size(); i++) {
            if (shownItems.get(i) instanceof ConversationPromotionItemView) {
                return indexOf(i);
            }
        }
        return -1;
    }

    private boolean isFooter(int position) {
        return canShowFooter() && position == getCount() - 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return specialAt(position) != null ? TYPE_SPECIAL : TYPE_CONVERSATION;
    }

    @Override
    public Object getItem(int position) {
        if (isFooter(position)) {
            return footerView;
        }
        final ConversationItemListener special = specialAt(position);
        if (special != null) {
            return special;
        }
        final Cursor c = getCursor();
        if (c == null || !c.moveToPosition(position - getPositionOffset(position))) {
            return null;
        }
        return c;
    }

    @Override
    public long getItemId(int position) {
        // The list asks ids when its data changes: the cursor goes back to the row that a caller
        // took with getItem (a tapped row is read after the list is refreshed).
        final int kept = getCursor() != null ? getCursor().getPosition() : -1;
        final Object item = getItem(position);
        if (item instanceof ConversationCursor) {
            final int idIndex = ((Cursor) item).getColumnIndex("_id");
            final long id = idIndex >= 0 ? ((Cursor) item).getLong(idIndex) : position;
            ((Cursor) item).moveToPosition(kept);
            return id;
        }
        return -1 - position;
    }

    @Override
    public boolean isEnabled(int position) {
        if (isFooter(position)) {
            return false;
        }
        final ConversationItemListener special = specialAt(position);
        return special == null || special.acceptsUserTaps();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isFooter(position)) {
            return footerView;
        }
        final ConversationItemListener special = specialAt(position);
        if (special != null) {
            special.onGetView();
            return (View) special;
        }
        final Cursor c = getCursor();
        if (c == null || !c.moveToPosition(position - getPositionOffset(position))) {
            throw new IllegalStateException("no row at position " + position);
        }
        final View view = convertView instanceof SwipeableConversationItemView ? convertView
                : newView(context, c, parent);
        bindView(view, context, c);
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new SwipeableConversationItemView(context,
                activity != null ? activity.getAccountController().getAccount() : null, true);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final Conversation conversation = ((ConversationCursor) cursor).getConversation();
        ((SwipeableConversationItemView) view).bind(conversation, activity, this, selectionSet,
                folder, checkable ? 1 : 0, false, true, false, false, true, null, itemCallbacks);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        final Cursor old = super.swapCursor(newCursor);
        leaving.clear();
        resetItems();
        return old;
    }

    // ---- footer ----

    public void addFooterView(ConversationListFooterView footer) {
        footerView = footer;
    }

    public void setFooterVisible(boolean visible) {
        if (footerVisible != visible) {
            footerVisible = visible;
            notifyDataSetChanged();
        }
    }

    public boolean canShowFooter() {
        return footerView != null && footerVisible;
    }

    // ---- state ----

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /** Whether the list keeps its scroll position when new rows come (not after an account switch). */
    public void setKeepPosition(boolean keepPosition) {
        this.keepPosition = keepPosition;
    }

    public boolean isKeepPosition() {
        return keepPosition;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isAnimating() {
        return !leaving.isEmpty();
    }

    public void resetAnimatingState() {
        leaving.clear();
    }

    public void resetDraftingState() {
        final SwipeableListView listView = getListView();
        if (listView != null) {
            listView.setDraftOpen(false);
        }
    }

    /** Forgets the rows leaving and the custom views' state. */
    public void resetState() {
        leaving.clear();
        resetItems();
        notifyDataSetChanged();
    }

    public void reset() {
        resetState();
    }

    public void enterCabMode() {
        for (ConversationItemListener item : shownItems) {
            item.onCabModeEntered();
        }
        notifyDataSetChanged();
    }

    public void exitCabMode() {
        for (ConversationItemListener item : shownItems) {
            item.onCabModeExited();
        }
        notifyDataSetChanged();
    }

    public SwipeableListView getListView() {
        return listController != null ? listController.listView : null;
    }

    public ConversationPromotionItemView getPromotionItemView() {
        for (ConversationItemListener item : shownItems) {
            if (item instanceof ConversationPromotionItemView) {
                return (ConversationPromotionItemView) item;
            }
        }
        return null;
    }

    /** The conversations leave the list; the listener runs the action behind it. */
    public void delete(Collection<Conversation> conversations, SwipeableListView.DestroyListener listener) {
        for (Conversation c : conversations) {
            leaving.add(c.id);
        }
        if (listener != null) {
            listener.onSwipeDone();
        }
        notifyDataSetChanged();
    }

    public void swipeDelete(Collection<Conversation> conversations, SwipeableListView.DestroyListener listener) {
        delete(conversations, listener);
    }

    public void saveSelectionState(Bundle outState) {
        outState.putParcelable("adapter-selection", selectionSet);
    }

    public void saveState(Bundle outState) {
        for (ConversationItemListener item : customItems) {
            item.saveInstanceState(outState);
        }
    }

    public void restoreState(Bundle savedState) {
        final ConversationSelectionSet saved = savedState.getParcelable("adapter-selection");
        if (saved != null && selectionSet != null && !saved.isEmpty()) {
            selectionSet.putAll(saved);
        }
    }

    /** Drops the rows; the list shows nothing until a new cursor comes. */
    public void clearData() {
        shownItems.clear();
        changeCursor(null);
    }

    public void destroy() {
        for (ConversationItemListener item : customItems) {
            item.cleanup();
        }
        customItems.clear();
    }
}
