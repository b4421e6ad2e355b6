/*
 * Declares the contract for the conversation-list host: one interface that folds together loader,
 * item, menu, footer, list-view, swipe, touch-dispatch, UI, action-mode and selection callbacks,
 * and adds list-level queries and commands. Callers use it to read the selection set, conversation
 * count, account and menu controller, to start selection mode or refresh, and to forward activity
 * results, item clicks, folder changes, bulk conversation actions and detach.
 */
package com.velberia.mail.ui;

import android.app.LoaderManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.browse.ConversationItemView;
import com.velberia.mail.maillist.controller.ConversationListFooterController;
import com.velberia.mail.maillist.controller.ConversationListMenuController;
import com.velberia.mail.maillist.controller.ConversationListViewController;
import com.velberia.mail.maillist.view.SwipeableListView;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;

import java.util.Collection;

/**
 * Any implementation must satisfy every extended interface, so one object can be handed to each
 * component that expects one of these callbacks.
 */
public interface ConversationListHost extends
        // Cursor data callbacks
        LoaderManager.LoaderCallbacks<ConversationCursor>,
        ConversationItemView.ConversationItemCallbacks,
        ConversationListMenuController.MenuActionListener,
        ConversationListFooterController.FooterLoadListener,
        ConversationListViewController.ConversationListListener,
        SwipeableListView.SwipeListener,
        SwipeableListView.OnTouchEventDispatchListener,
        ListUiCallbacks,
        ActionModeCallbacks,
        SelectionListener2
{
    /**
     * {@link com.velberia.mail.ui.ConversationSelectionSet}
     *
     * @return ConversationSelectionSet
     */
    ConversationSelectionSet getSelectionSet();

    /**
     * Number of conversations in the list.
     */
    public int getConversationCount();

    public boolean isSelectionActive();

    public void startSelectionMode();

    public void refreshList();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConversationsAction(int action, Collection<Conversation> conversations,
            ConversationActionCallback tlcc);

    void onFolderAction(int action, boolean value);

    void onListItemClick(ListView l, View v, int position, long id);

    void onFolderChanged(Folder folder, boolean hasChanges);

    @Override
    void onCurrentAccountChanged(boolean isCurrentAccount);

    Account getAccount();

    ConversationListMenuController getListContext();

    void onRefreshRequested();

    void onDetach();
}
