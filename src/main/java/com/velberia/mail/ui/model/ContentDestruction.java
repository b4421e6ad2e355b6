/*
 * Defines the action codes and the destructive conversation actions: each nested class implements
 * DestructiveAction and, in performAction, turns a collection of conversations into
 * ConversationCursor updates, sometimes offering an undo toast through an UndoListener.
 * DroppedInStarredAction adds the starred folder, drops an initial folder and sets starred;
 * FolderDestruction applies a list of folder add/remove operations; ConversationAction picks a
 * cursor call such as archive, delete, mute or spam from an integer action id. The DESTRUCTION_*
 * ids are the codes matched in ConversationAction and passed to ToastBarOperation.
 * FolderDestruction and ConversationAction do their work at most once per instance through a
 * synchronized completed flag.
 */
package com.velberia.mail.ui.model;

import android.content.ContentValues;
import android.net.Uri;

import com.google.common.collect.ImmutableList;
import com.velberia.email.R;
import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.DestructiveAction;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.ToastBarOperation;
import com.velberia.mail.ui.UndoListener;
import com.velberia.mail.utils.LogTag;
import com.velberia.mail.utils.LogUtils;
import com.velberia.mail.utils.PerformanceLogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ContentDestruction {
    /**
     * Action codes compared against mAction in ConversationAction and handed to ToastBarOperation
     * as the action of an undo entry.
     */
    public static final int DESTRUCTION_DELETE_ID = 0;
    
    public static final int DESTRUCTION_ARCHIVE_ID = 1;
    
    public static final int DESTRUCTION_MUTE_ID = 2;
    
    public static final int DESTRUCTION_REPORT_SPAM_ID = 3;
    
    public static final int DESTRUCTION_MARK_NOT_SPAM_ID = 4;
    
    public static final int DESTRUCTION_REPORT_PHISHING_ID = 5;
    
    public static final int DESTRUCTION_REMOVE_STAR_ID = 6;
    
    public static final int DESTRUCTION_MARK_NOT_IMPORTANT_ID = 7;
    
    public static final int DESTRUCTION_DISCARD_DRAFTS_ID = 8;
    
    public static final int DESTRUCTION_MARK_IMPORTANT_ID = 9;
    
    public static final int DESTRUCTION_REMOVE_FOLDER_ID = 10;
    
    public static final int DESTRUCTION_REFRESH_ID = 11;
    
    /**
     * Used by DroppedInStarredAction as the action code of its undo toast.
     */
    public static final int DESTRUCTION_CHANGE_FOLDERS_ID = 12;
    
    public static final int DESTRUCTION_MOVE_FOLDER_ID = 13;
    
    /**
     * Puts each conversation into the starred folder, takes it out of the initial folder and sets
     * its starred value to 1, all in one bulk cursor update.
     */
    public static class DroppedInStarredAction implements DestructiveAction {

        private final Collection<Conversation> mConversations;
        private final Folder mInitialFolder;
        private final Folder mStarred;
        private final ConversationCursor mConversationCursor;
        private final UndoListener mUndoListener;

        /**
         * The conversations collection is stored as given rather than copied, so changes the
         * caller makes to it before performAction change what gets processed.
         */
        public DroppedInStarredAction(Collection<Conversation> conversations,
                Folder initialFolder, Folder starred,
                ConversationCursor conversationCursor,
                UndoListener listener) {
            mConversations = conversations;
            mInitialFolder = initialFolder;
            mStarred = starred;
            mConversationCursor = conversationCursor;
            mUndoListener = listener;
        }

        @Override
        public void performAction() {
            // The undo toast is offered before any cursor work, with the conversation count,
            // isSelectedSet fixed at true and the initial folder.
            ToastBarOperation undoOp = new ToastBarOperation(mConversations.size(),
                    DESTRUCTION_CHANGE_FOLDERS_ID, 0, true, mInitialFolder);
            if (mUndoListener != null) {
                mUndoListener.onUndoAvailable(undoOp);
            }
            // One ConversationOperation is built per conversation, and all of them are applied
            // together by a single updateBulkValues call at the end.
            ArrayList<ConversationCursor.ConversationOperation> ops =
                    new ArrayList<ConversationCursor.ConversationOperation>();
            // A single ContentValues is shared by every conversation; putting starred = 1 on each
            // pass leaves it unchanged after the first.
            final ContentValues values = new ContentValues();
            for (Conversation target : mConversations) {
                // folderUris and add are parallel lists where add[i] says whether folderUris[i] is
                // added (true) or removed (false); here they are always [starred, initial] and
                // [true, false].
                ArrayList<Uri> folderUris = new ArrayList<Uri>();
                ArrayList<Boolean> add = new ArrayList<Boolean>();
                // Add the starred folder and remove the initial folder
                folderUris.add(mStarred.folderUri.fullUri);
                add.add(true);
                folderUris.add(mInitialFolder.folderUri.fullUri);
                add.add(false);

                // targetFolders is the conversation's resulting folder set, keyed by full URI: it
                // starts from the raw folders, gains starred (replacing any existing entry) and
                // loses the initial folder.
                HashMap<Uri, Folder> targetFolders = Folder.hashMapForFolders(
                        target.getRawFolders());
                // add the starred folder
                targetFolders.put(mStarred.folderUri.fullUri, mStarred);
                // remove the initial folder
                targetFolders.remove(mInitialFolder.folderUri.fullUri);

                values.put("starred", 1);
                // With no cursor, no operations are built and nothing is written.
                if (mConversationCursor != null) {
                    final ConversationCursor.ConversationOperation operation = mConversationCursor
                            .getConversationFolderOperation(target, folderUris, add,
                            targetFolders.values(), values);
                    ops.add(operation);
                }
            }
            if (mConversationCursor != null) {
                mConversationCursor.updateBulkValues(ops);
            }
        }
    }

    /**
     * Applies the same list of folder operations to every target conversation in one bulk cursor
     * update, optionally showing an undo toast first.
     */
    public static class FolderDestruction implements DestructiveAction {
        /**
         * Also used as the log tag by ConversationAction.
         */
        protected static final String LOG_TAG = LogTag.getLogTag();
        private final Collection<Conversation> mTarget;
        private final ArrayList<FolderOperation> mFolderOps =
                new ArrayList<FolderOperation>();
        private final boolean mIsDestructive;
        private final boolean mIsSelectedSet;
        private final boolean mShowUndo;
        private final ConversationCursor mConversationCursor;
        private final UndoListener mUndoListener;
        private final int mAction;
        private final Folder mActionFolder;
        /**
         * Set by isPerformed on the first call so that performAction takes effect at most once.
         */
        private boolean mCompleted;

        public FolderDestruction(final Collection<Conversation> target,
                final Collection<FolderOperation> folderOps, final boolean isDestructive,
                final boolean isSelectedSet, final boolean showUndo,
                final int action, final Folder actionFolder, final ConversationCursor conversationCursor,
                final UndoListener undoListener) {
            // Targets are copied into an ImmutableList, so later changes to the caller's
            // collection have no effect; Guava rejects null elements here.
            mTarget = ImmutableList.copyOf(target);
            mFolderOps.addAll(folderOps);
            mIsDestructive = isDestructive;
            mIsSelectedSet = isSelectedSet;
            mShowUndo = showUndo;
            mAction = action;
            mActionFolder = actionFolder;
            mConversationCursor = conversationCursor;
            mUndoListener = undoListener;
        }

        @Override
        public void performAction() {
            if (isPerformed()) {
                return;
            }
            // Undo is offered only when the action is destructive, showUndo is set and a listener
            // exists.
            if (mIsDestructive && mShowUndo && mUndoListener != null) {
                ToastBarOperation undoOp = new ToastBarOperation(mTarget.size(), mAction,
                        0, mIsSelectedSet, mActionFolder);
                mUndoListener.onUndoAvailable(undoOp);
            }
            ArrayList<ConversationCursor.ConversationOperation> ops =
                    new ArrayList<ConversationCursor.ConversationOperation>();
            for (Conversation target : mTarget) {
                HashMap<Uri, Folder> targetFolders = Folder.hashMapForFolders(
                        target.getRawFolders());
                ArrayList<Uri> folderUris = new ArrayList<Uri>();
                ArrayList<Boolean> add = new ArrayList<Boolean>();
                // Destructive runs flag each conversation with localDeleteOnUpdate before its
                // cursor operation is built.
                if (mIsDestructive) {
                    target.localDeleteOnUpdate = true;
                }
                // Operations apply in list order, so for the same folder the last one decides
                // targetFolders, while both entries stay in the parallel lists; for example add F
                // then remove F leaves F out of targetFolders, with folderUris [F, F] and add
                // [true, false].
                for (FolderOperation op : mFolderOps) {
                    folderUris.add(op.mFolder.folderUri.fullUri);
                    add.add(op.mAdd ? true : false);
                    // add or remove the operation's folder
                    if (op.mAdd) {
                        targetFolders.put(op.mFolder.folderUri.fullUri, op.mFolder);
                    } else {
                        targetFolders.remove(op.mFolder.folderUri.fullUri);
                    }
                }

                if (mConversationCursor != null) {
                    ConversationCursor.ConversationOperation operation =
                            mConversationCursor.getConversationFolderOperation(
                                    target, folderUris, add, targetFolders.values());
                    ops.add(operation);
                }
            }

            if (mConversationCursor != null) {
                mConversationCursor.updateBulkValues(ops);
            }
        }

        /**
         * Check-and-set under the instance lock: only the first caller gets false, even with
         * concurrent calls. The flag is set before the work starts, so a run that throws is not
         * retried.
         */
        private synchronized boolean isPerformed() {
            if (mCompleted) {
                return true;
            }

            mCompleted = true;
            return false;
        }


    }

    /**
     * Performs a single conversation action picked by mAction through the matching
     * ConversationCursor call, then offers undo when the account and the action allow it.
     */
    public static class ConversationAction implements DestructiveAction {
        public final int mAction;
        public final Collection<Conversation> mTarget;
        private final boolean mIsSelectedSet;
        private final ConversationCursor mConversationCursor;
        private final UndoListener mUndoListener;
        private final Account mAccount;
        private final Folder mFolder;
        private boolean mCompleted;

        public ConversationAction(int action, Collection<Conversation> target,
                boolean isSelectedSet, ConversationCursor conversationCursor, Account account,
                Folder folder, UndoListener listener) {
            mAction = action;
            // Targets are copied into an ImmutableList, so later changes to the caller's
            // collection have no effect.
            mTarget = ImmutableList.copyOf(target);
            mIsSelectedSet = isSelectedSet;
            mConversationCursor = conversationCursor;
            mUndoListener = listener;
            mAccount = account;
            mFolder = folder;
        }

        @Override
        public void performAction() {
            if (isPerformed()) {
                return;
            }
            // 16384: account undo capability
            boolean undoable = mAccount.supportsCapability(16384);
            // Without a cursor nothing is done and no undo is offered.
            if (mConversationCursor != null) {
                if (mAction == DESTRUCTION_ARCHIVE_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Archiving");
                    mConversationCursor.archive(mTarget);
                } else if (mAction == DESTRUCTION_DELETE_ID ||
                        mAction == R.id.delete_image) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Deleting");
                    mConversationCursor.delete(mTarget);
                    undoable = false;
                    PerformanceLogUtils.pEnd("delete_email", "delete_email");
                } else if (mAction == DESTRUCTION_MUTE_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Muting");
                    // 256: folder mute capability
                    if (mFolder.supportsCapability(256)) {
                        for (Conversation conv : mTarget) {
                            conv.localDeleteOnUpdate = true;
                        }
                    }
                    mConversationCursor.mute(mTarget);
                } else if (mAction == DESTRUCTION_REPORT_SPAM_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Reporting spam");
                    mConversationCursor.reportSpam(mTarget);
                } else if (mAction == DESTRUCTION_MARK_NOT_SPAM_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Marking not spam");
                    mConversationCursor.reportNotSpam(mTarget);
                } else if (mAction == DESTRUCTION_REPORT_PHISHING_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Reporting phishing");
                    mConversationCursor.reportPhishing(mTarget);
                } else if (mAction == DESTRUCTION_REMOVE_STAR_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Removing star");
                    mConversationCursor.updateInt(mTarget, "starred", 0);
                } else if (mAction == DESTRUCTION_MARK_NOT_IMPORTANT_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Marking not-important");
                    // Conversations are flagged localDeleteOnUpdate only when viewing an
                    // important-only folder; a null folder skips the flagging.
                    if (mFolder != null && mFolder.isImportantOnly()) {
                        for (Conversation conv : mTarget) {
                            conv.localDeleteOnUpdate = true;
                        }
                    }
                    mConversationCursor.updateInt(mTarget, "priority", 0);
                } else if (mAction == DESTRUCTION_DISCARD_DRAFTS_ID) {
                    LogUtils.d(FolderDestruction.LOG_TAG, "Discarding draft messages");
                    // Conversations are flagged localDeleteOnUpdate only when the current folder
                    // is a drafts folder.
                    if (mFolder != null && mFolder.isDraft()) {
                        for (Conversation conv : mTarget) {
                            conv.localDeleteOnUpdate = true;
                        }
                    }
                    mConversationCursor.discardDrafts(mTarget);
                    undoable = false;
                }
                // An action id that matches no branch makes no cursor call but still reaches this
                // check, so it can offer undo when the account supports it.
                if (undoable) {
                    mUndoListener.onUndoAvailable(
                            new ToastBarOperation(mTarget.size(), mAction, 0,
                                    mIsSelectedSet, mFolder));
                }
            }
        }

        /**
         * Same once-only check-and-set as in FolderDestruction.
         */
        private synchronized boolean isPerformed() {
            if (mCompleted) {
                return true;
            }

            mCompleted = true;
            return false;
        }

    }

}
