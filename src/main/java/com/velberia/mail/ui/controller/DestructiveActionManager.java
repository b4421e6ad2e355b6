/*
 * Builds deferred destructive actions on conversations and keeps at most one of them pending,
 * performing the old pending action whenever a new one is registered. On construction it
 * subscribes to the activity controller for the current folder, account and conversation list. The
 * observers copy each update into the fields that every new action is built from. The batch and
 * folder-change factories register their action as pending, while the deferred factories only
 * build one and leave running it to the caller. onDestory unregisters the three observers from the
 * controller.
 */
package com.velberia.mail.ui.controller;

import android.content.Context;
import android.database.DataSetObserver;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.AccountObserver;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.providers.FolderObserver;
import com.velberia.mail.ui.ActivityController;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.model.ContentDestruction;

import java.util.ArrayList;
import java.util.Collection;

public class DestructiveActionManager {
    private final Context mContext;
    private final ActivityController mActivityController;
    /**
     * Stays null until the conversation list observer first fires, so actions created before then
     * are given a null cursor.
     */
    private ConversationCursor mConversationListCursor;
    private FolderObserver mFolderObserver;
    private AccountObserver mAccountObserver;
    private DataSetObserver mConversationCursorObserver;
    /**
     * The single action waiting to run; each call to destroyPending performs it and then replaces
     * it.
     */
    private DestructiveAction mPendingDestruction;
    private Folder mFolder;
    private Account mAccount;

    public DestructiveActionManager(Context context, ActivityController callback) {
        mActivityController = callback;
        mContext = context;
        initFolderAndAccountObserver();
    }

    private void initFolderAndAccountObserver() {
        mFolderObserver = new FolderObserver() {
            @Override
            public void onChanged(Folder newFolder) {
                mFolder = newFolder;
            }
        };
        mAccountObserver = new AccountObserver() {
            @Override
            public void onChanged(Account newAccount) {
                mAccount = newAccount;
            }
        };
        mConversationCursorObserver = new ConversationCursorObserver();
        // initialize returns the current folder and account, so these fields are set before any
        // change callback arrives; the cursor has no such seed and waits for its observer.
        mFolder = mFolderObserver.initialize(mActivityController);
        mAccount = mAccountObserver.initialize(mActivityController);
        mActivityController.registerConversationListObserver(mConversationCursorObserver);
    }

    private void registerDestructiveAction(DestructiveAction action) {
        destroyPending(action);
    }

    /**
     * Performs the pending action, if any, and makes the given action the pending one.
     */
    public void destroyPending(DestructiveAction nextAction) {
        if (mPendingDestruction != null) {
            // If we have a pending destruction, perform it.
            performAction(mPendingDestruction);
        }
        // The field is overwritten only after the old action is performed, so registering a new
        // action flushes the previous one; a null nextAction runs the pending action and leaves
        // nothing pending.
        mPendingDestruction = nextAction;
    }

    /**
     * Create a new {@link DestructiveAction} with the specified action in the context of batch
     * operations.
     */
    public final DestructiveAction getBatchAction(int action, Collection<Conversation> target) {
        // The true argument marks the action as batch; the cursor, account and folder are whatever
        // the observers last delivered.
        final DestructiveAction da = new ContentDestruction.ConversationAction(
                action, target, true, mConversationListCursor, mAccount, mFolder, mActivityController);
        registerDestructiveAction(da);
        return da;
    }

    /**
     * Create a new {@link DestructiveAction} that removes the specified conversations from the
     * specified folder.
     */
    public final DestructiveAction getDeferredRemoveFolder(
            final Collection<Conversation> target, final Folder toRemove,
            final boolean isDestructive, final boolean isBatch, final boolean showUndo) {
        Collection<FolderOperation> folderOps = new ArrayList<FolderOperation>();
        folderOps.add(new FolderOperation(toRemove, false));
        // Wraps the single removal as a non-adding FolderOperation and uses the observed folder;
        // unlike getFolderChange, the result is not registered as pending.
        return new ContentDestruction.FolderDestruction(
                target, folderOps, isDestructive, isBatch, showUndo,
                10, mFolder, mConversationListCursor, mActivityController);
    }

    public DestructiveAction getDeferredAction(int action,
            final Collection<Conversation> target, final boolean isBatch) {
        // Not registered as pending, so nothing here runs it and the caller decides when to
        // perform it, for example through performAction.
        return new ContentDestruction.ConversationAction(
                action, target, isBatch, mConversationListCursor, mAccount, mFolder, mActivityController);
    }

    /**
     * Create a new {@link DestructiveAction} that adds or removes folders on the specified
     * conversations, in the context of batch operations.
     */
    public final DestructiveAction getFolderChange(Collection<Conversation> target,
            Collection<FolderOperation> add, boolean isDestructive, boolean isBatch,
            boolean showUndo, final boolean isMoveTo, Folder curDestructive) {
        // Built the same way as getDeferredFolderChange, then registered so that any earlier
        // pending action runs first.
        final DestructiveAction da = getDeferredFolderChange(target, add,
                isDestructive, isBatch, showUndo, isMoveTo, curDestructive);
        registerDestructiveAction(da);
        return da;
    }

    public final DestructiveAction getDeferredFolderChange(Collection<Conversation> target,
            Collection<FolderOperation> add,
            boolean isDestructive, boolean isBatch, boolean showUndo, final boolean isMoveTo,
            Folder curDestructive) {
        // isMoveTo picks which of the two action codes is passed on, and curDestructive is used in
        // place of the observed folder mFolder.
        return new ContentDestruction.FolderDestruction(
                target, add, isDestructive, isBatch, showUndo, isMoveTo ? 13
                : 12, curDestructive, mConversationListCursor,
                mActivityController);
    }

    public void performAction(DestructiveAction action) {
        // A null action is ignored, so an empty pending slot can be passed without a check.
        if (action != null) {
            action.performAction();
        }
    }

    public void onDestory() {
        // Unregisters the same observer instances that initFolderAndAccountObserver created.
        mActivityController.unregisterConversationListObserver(mConversationCursorObserver);
        mActivityController.unregisterAccountObserver(mAccountObserver);
        mActivityController.unregisterFolderObserver(mFolderObserver);
    }

    private class ConversationCursorObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Reads the cursor anew on every data-set change, so actions built afterwards target
            // the current list.
            mConversationListCursor = mActivityController.getConversationListCursor();
        }

    }
}
