/*
 * Keeps the conversation list's navigation state as a current ConversationState plus a history of
 * copies. Most navigation methods change the current state, push a copy onto the history, rebuild
 * the list arguments from account, folder and the state's JSON, and then hand the state's view
 * type to the ControllerConfig. reload steps back one entry or, with none earlier, restarts from
 * the current folder. Account and folder come from observers attached to the callbacks controller
 * in the constructor.
 */
package com.velberia.mail.ui.liststate;

import com.velberia.mail.ConversationListArgs;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.ActivityController2;
import com.velberia.mail.ui.ActivityControllerCallbacks;
import com.velberia.mail.ui.ControllerConfig;
import com.velberia.mail.ui.model.ConversationState;

import java.util.ArrayList;

public class ConversationListStateManager {
    /** Parent controller */
    private final ControllerConfig activityController;

    /** Cached input state */
    private ConversationState currentState = null;

    /** Cached output */
    protected ConversationListArgs listContext = null;

    /** State history */
    private ArrayList<ConversationState> stateHistory = new ArrayList<ConversationState>();

    private Folder folder;
    private Account account;
    private final ActivityControllerCallbacks controller;

    /**
     * The observers are created before initialize is called, and the values initialize returns
     * seed the folder and account fields; later changes only update those fields, without pushing
     * state.
     */
    public ConversationListStateManager(final ActivityControllerCallbacks controller, final ControllerConfig activityController) {
        this.controller = controller;
        this.activityController = activityController;
        this.currentState = new ConversationState();

        folderSource = new FolderObserver() {

            @Override
            public void onChanged(Folder folder) {
                ConversationListStateManager.this.folder = folder;

            }
        };
        accountSource = new AccountObserver() {

            @Override
            public void onChanged(Account account) {
                ConversationListStateManager.this.account = account;

            }
        };

        folder = folderSource.initialize(this.controller);
        account = accountSource.initialize(this.controller);

    };

    /**
     * Update the UI based on the current state
     */
    public void updateView() {
        activityController.setViewMode(currentState.viewType);
    }

    public void setFolder(Folder folder) {
        // A transient folder is ignored; null is accepted and starts a new history just like a
        // real folder.
        if ((folder == null) || !folder.isTransient()) {
            this.folder = folder;
            resetState();
            currentState.onFolderSet();
            pushState();
            updateView();
        }
    }

    public void changeFolder(Folder folder) {
        // Unlike setFolder, this keeps the history and adds to it.
        this.folder = folder;
        currentState.onFolderChanged();
        pushState();
        updateView();
    }

    public void setItem(int targetList, long targetItem) {
        currentState.setVirtualMailbox(targetList, targetItem);
        pushState();
        updateView();
    }

    public void clearSelection() {
        currentState.setDraftMode();
        pushState();
        updateView();
    }

    /**
     * Restores the previous state, or resets to the current folder if there is none.
     */
    public void reload() {
        // Example: history [A, B, C] drops C and restores B; with only [A], popState returns null
        // and setFolder rebuilds from the current folder.
        if (this.popState() == null) {
            this.setFolder(folder);
        } else {
            // Reset the list context
            this.updateListContext(null);

            // Commit the updated options
            this.updateView();
        }
    }

    private void pushState() {
        // A copy goes into history because currentState keeps changing afterwards; the list
        // arguments are then rebuilt from it.
        final ConversationState newState = new ConversationState();
        this.currentState.copyTo(newState);
        addToHistory(newState);
        updateListContext(null);
    }

    private void resetState() {
        currentState.reset();
        stateHistory.clear();
    }

    private void addToHistory(final ConversationState newState) {
        // A new state is skipped when it repeats view type 5 or 10 of the last entry, but only
        // once the history holds at least two entries. Example: 3 entries ending in type 5 plus a
        // new type 5 stays at 3; 1 entry would grow to 2.
        if ( stateHistory.size() > 1 && ((newState.viewType == 5
                && 5 == stateHistory.get(stateHistory.size()-1).viewType)
                || (newState.viewType == 10
                && 10 == stateHistory.get(stateHistory.size()-1).viewType)))
        {
            // Same view type as the last entry: the existing entry is kept
        } else {
            stateHistory.add(newState);
        }
    }

    public ConversationState popState() {
        // The first entry is never popped; the new last entry is copied into currentState, so the
        // returned object is the live current state.
        if (stateHistory.size() < 2)
            return null;

        final int i = stateHistory.size()-1;
        stateHistory.remove(i);
        stateHistory.get(i-1).copyTo(currentState);
        return currentState;
    }

    private void updateListContext(String location) {
        // With a location, the arguments come from account, folder and location; otherwise from
        // account, folder and the state's JSON for the folder.
        final String foldersState = currentState.toJson(folder).toString();

        if (location != null) {
            listContext = ConversationListArgs.create(account, folder, location);
        } else if (foldersState != null) {
            listContext = ConversationListArgs.create(account, location, folder, foldersState);
        } else {
            listContext = ConversationListArgs.create(account, folder);
        }
    }

    /** Shows the list of the folder (a new folder starts a new history). */
    public void showConversationList(Folder folder) {
        setFolder(folder);
    }

    /** Back to the plain mail list of the folder. */
    public void enterListMode() {
        currentState.setImportantMode();
        pushState();
        updateView();
    }

    /** The folders (the drawer) instead of a list. */
    public void enterFolderListMode() {
        // Only the view mode changes; currentState and the history are untouched, so getViewMode
        // still reports the earlier type.
        activityController.setViewMode(ActivityController2.MODE_FOLDER_LIST);
    }

    /** The to-do list of the folder, as a to-do reminder asks. */
    public void enterSyncMode(Folder folder) {
        // The folder and list arguments change without a history entry, so this mode has no entry
        // for reload to return to.
        this.folder = folder;
        updateListContext(null);
        activityController.setViewMode(ActivityController2.MODE_TODO);
    }

    /** A filter of the list chosen (unread, starred, to me, cc me, attachments, a virtual mailbox). */
    public void performItemAction(int actionId, long param) {
        setItem(actionId, param);
    }

    public int getViewMode() {
        return currentState.viewType;
    }

    public void setListMode(int mode) {
        currentState.viewType = mode;
        pushState();
        updateView();
    }

    public void setPosition(Conversation conversation, int position) {
        if (conversation != null) {
            // The position is written onto the conversation itself; nothing is pushed to history
            // or shown.
            conversation.position = position;
        }
        currentState.conversation = conversation;
    }

    /*
     * Accessor methods for the Activity
     */

    public ConversationListArgs getListContext() {
        return listContext;
    }

    public String getSearchQuery() {
        return currentState.fromAddress;
    }

    public Conversation getConversation() {
        return currentState.conversation;
    }

    public void setConversation(Conversation conversation) {
        this.currentState.conversation = conversation;
    }

    public int getMode() {
        return currentState.getFilterMode();
    }

    public void setMode(int modeFilter) {
        // Changes the filter mode without pushing history or updating the view.
        currentState.setFilterMode(modeFilter);
    }

    public void performAction(Conversation conversation, int type) {
        // The state is pushed before the controller acts; types 4, 8, 9 and 11 show, reply,
        // reply-all or forward, and any other type is only recorded.
        currentState.setConversation(conversation, type);
        pushState();
        switch (type) {
            case 4: {
                activityController.showConversation();
                break;
            }
            case 8: {
                activityController.reply();
                break;
            }
            case 9: {
                activityController.replyAll();
                break;
            }

            case 11: {
                activityController.forward();
                break;
            }

            default:
                break;
        }

    }

    /**
     * Assigned in the constructor and kept in fields so both observers stay referenced for the
     * manager's lifetime.
     */
    private FolderObserver folderSource;
    private AccountObserver accountSource;

}
