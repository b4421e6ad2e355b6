package com.velberia.mail.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.liststate.ConversationModelController;
import com.velberia.mail.ui.model.ConversationModels;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The controller behind a list fragment ({@link ControllerListFragment} hands it its life cycle):
 * it holds the list's account, folder, cursor and selection, hears the cursor, and runs the
 * conversation actions. Subclasses build and bind the views: {@link #attachActivity},
 * {@link #initFromArguments}, {@link #createListView}, {@link #onViewReady}, and on the way out
 * {@link #saveListState} and {@link #cleanupViews}. The conversation actions go through the
 * cursor as {@link ConversationModels}.
 */
public abstract class ActivityController3 implements ConversationCursor.ConversationListener,
        ActionModeCallbacks, ConversationListActions {

    protected BaseActivity activity;
    protected Account account;
    protected Folder folder;
    protected ConversationCursor cursor;
    protected final ConversationSelectionSet selectionSet = new ConversationSelectionSet();
    protected ConversationStateHelper stateHelper;
    protected ConversationModelController modelController;
    /** Observers of the list's cursor. */
    protected final DataSetObservable mailboxSettings = new DataSetObservable();
    protected ActivityController2 viewMode;
    protected Conversation currentConversation;
    /** A query of the list that may still be running; cancelled when the views go. */
    protected CancellationSignal pendingTask;

    private int mode;
    private boolean ready;
    private boolean refreshFlag;
    private boolean needsRefresh;

    // ---- the fragment's life cycle ----

    public void onAttach(Activity activity) {
        attachActivity(activity);
    }

    public void onCreate(Bundle savedState) {
        initFromArguments(savedState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return createListView(inflater, container, savedState);
    }

    public void onActivityCreated(Bundle savedState) {
        onViewReady(savedState);
        ready = true;
    }

    public void onResume() {
        onResumeFragment();
        refreshOnResume();
    }

    public void onPause() {
        onPauseFragment();
        onSuspend();
    }

    public void onDestroyView() {
        clearSelection(); // a selection still open ends with its list, while the list can still redraw
        ready = false;
        cleanupViews();
    }

    public void onDestroy() {
        if (modelController != null) {
            modelController.unregisterListeners();
            modelController = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        saveListState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void attachActivity(Activity activity);

    public abstract void initFromArguments(Bundle savedState);

    public abstract View createListView(LayoutInflater inflater, ViewGroup container, Bundle savedState);

    public abstract void onViewReady(Bundle savedState);

    public abstract void cleanupViews();

    public abstract void saveListState(Bundle outState);

    public abstract void onResumeFragment();

    public abstract void onPauseFragment();

    public abstract void refreshOnResume();

    public abstract void onSuspend();

    /** After the list came back, once its rows are shown again. */
    public void onPostResume() {
    }

    // ---- state the host fragment asks for ----

    /** Whether the list's views are built and bound. */
    public boolean isReady() {
        return ready;
    }

    public void onReady() {
        ready = true;
    }

    public void onStopped() {
        ready = false;
    }

    /** Marks that the list should refresh when it is shown next. */
    public void setFlag(boolean refresh) {
        refreshFlag = refresh;
    }

    public boolean getFlag() {
        return refreshFlag;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode, boolean needRefresh) {
        this.mode = mode;
        if (needRefresh && cursor != null) {
            cursor.refresh();
        }
    }

    // ---- the cursor ----

    @Override
    public ConversationCursor getConversationCursor() {
        return cursor;
    }

    public void setCursor(ConversationCursor cursor) {
        this.cursor = cursor;
    }

    public void addObserver(DataSetObserver observer) {
        mailboxSettings.registerObserver(observer);
    }

    public void removeObserver(DataSetObserver observer) {
        try {
            mailboxSettings.unregisterObserver(observer);
        } catch (IllegalStateException e) {
            // not registered
        }
    }

    public void maybeRefresh() {
        if (cursor != null && cursor.isRefreshRequired()) {
            cursor.refresh();
        }
    }

    public void pauseCursor() {
        if (cursor != null) {
            cursor.pause();
        }
    }

    /** Tells the cursor's observers that the rows changed. */
    public void notifyDataChanged() {
        mailboxSettings.notifyChanged();
    }

    public void onRefreshRequested() {
    }

    @Override
    public void onRefreshRequired() {
        maybeRefresh();
    }

    @Override
    public void onRefreshReady() {
        if (cursor != null) {
            cursor.sync();
            // a change told while that refresh ran is fetched now
            maybeRefresh();
        }
    }

    @Override
    public void onDataSetChanged() {
        notifyDataChanged();
        refreshAll();
    }

    /** Takes up the list's state again once its rows changed (sync state, footer); a list screen does its own. */
    public void refreshAll() {
    }

    // ---- conversations ----

    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    public void setCurrentConversation(Conversation conversation) {
        currentConversation = conversation;
    }

    /** The conversation shown changed: null when an action took the shown one away. */
    protected void onConversationChanged(Conversation conversation) {
        setCurrentConversation(conversation);
    }

    /** After an action on the targets: when it took the shown conversation away, tells so. */
    private void onActionDone(Collection<Conversation> targets, boolean removes) {
        for (Conversation c : targets) {
            if (cursor != null && currentConversation != null && c.id == currentConversation.id
                    && (removes || c.localDeleteOnUpdate)) {
                onConversationChanged(null);
                return;
            }
        }
    }

    /** Runs the action and refreshes the list after it. */
    public void executeCallback(ConversationActionCallback callback) {
        if (callback != null) {
            callback.execute();
        }
        onRefreshRequested();
    }

    public void runConversationAction(ConversationActionCallback callback) {
        executeCallback(callback);
    }

    /** Puts the flag column ("read", "seen", "starred") of the conversations to the value. */
    public void updateConversationFlag(Collection<Conversation> conversations, String column, int value) {
        if (cursor != null) {
            cursor.updateInt(conversations, column, value);
        }
    }

    /** Sets the conversations' reminder time (-1 clears the reminder). */
    public void updateConversationAlarm(Collection<Conversation> conversations, long time) {
        for (Conversation c : conversations) {
            c.processTime = time;
        }
        if (cursor != null) {
            final ContentValues values = new ContentValues();
            values.put("processTime", time);
            cursor.updateValues(conversations, values);
        }
    }

    // ---- the actions on conversations ----

    /** Redraws the rows once the selection or the state of the selected conversations changed. */
    @Override
    public void performDelete() {
        refreshList();
    }

    /** Redraws the list's rows; a list screen redraws its own. */
    public void refreshList() {
    }

    @Override
    public DialogInterface.OnClickListener getConfirmClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performDelete();
            }
        };
    }

    @Override
    public void clearSelection() {
        selectionSet.clear();
    }

    /** Runs the action (an id of ContentDestruction) on the conversations. */
    @Override
    public void applyConversationAction(int action, Collection<Conversation> targets, boolean updateServer) {
        executeCallback(new ConversationModels.ConversationListModel(action, targets,
                selectionSet.isInSelectionMode(), cursor, account, folder, this));
        onActionDone(targets, action == 0 || action == 8 || action == R.id.delete_image);
    }

    /** Stars the conversations with that reminder time; -1 takes the star and the reminder off. */
    @Override
    public void moveConversations(Collection<Conversation> conversations, long time) {
        updateConversationAlarm(conversations, time);
        updateConversationFlag(conversations, "starred", time != -1 ? 1 : 0);
    }

    @Override
    public void applyLabelChanges(Collection<FolderOperation> ops, Collection<Conversation> targets,
            boolean updateServer, boolean isNewAvalible, boolean isRemoveTrash) {
        executeCallback(new ConversationModels.ConversationBatchModel(targets, ops,
                selectionSet.isInSelectionMode(), true, false, 12, folder, cursor, this));
        onActionDone(targets, false);
    }

    /** Marks the conversations read or unread. */
    @Override
    public void updateConversationState(Collection<Conversation> targets, boolean targetState,
            boolean updateServer) {
        updateConversationFlag(targets, "read", targetState ? 1 : 0);
    }

    @Override
    public void deleteConversations(Collection<Conversation> targets) {
        applyConversationAction(0, targets, true);
    }

    @Override
    public Conversation getConversation() {
        return currentConversation;
    }

    /** The screen offers the undo in its toast bar. */
    @Override
    public void onUndoAvailable(ToastBarOperation op) {
        if (activity instanceof ActivityHost) {
            ((ActivityHost) activity).onUndoAvailable(op);
        }
    }

    /** The list's account is no longer the screen's: its selection goes. */
    public void onCurrentAccountChanged(boolean isCurrentAccount) {
        if (!isCurrentAccount) {
            clearSelection();
        }
    }

    /**
     * Selects the conversations ({@code select}) or unselects them; {@code exclusive} first
     * clears what is selected.
     */
    public void setSelection(Collection<Conversation> conversations, boolean select, boolean exclusive) {
        if (exclusive) {
            selectionSet.clear();
        }
        for (Conversation c : conversations) {
            if (selectionSet.containsKey(c.id) != select) {
                selectionSet.toggle(c);
            }
        }
    }

    public void enterSelectionMode() {
        selectionSet.enterSelectionMode();
    }

    public void exitSelectionMode() {
        selectionSet.clear();
    }

    @Override
    public void onEnterSelectionMode() {
    }

    @Override
    public void onExitSelectionMode() {
        selectionSet.clear();
        if (needsRefresh) {
            needsRefresh = false;
            maybeRefresh();
        }
    }

    @Override
    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
        if (needsRefresh && cursor != null) {
            cursor.setRefreshRequired(true);
        }
    }

    /** Forgets the list's selection, conversation and actions when its views go. */
    protected void clearState() {
        selectionSet.clear();
        currentConversation = null;
        if (modelController != null) {
            modelController.unregisterListeners();
            modelController = null;
        }
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }
}
