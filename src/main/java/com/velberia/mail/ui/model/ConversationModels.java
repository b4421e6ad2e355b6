package com.velberia.mail.ui.model;

import com.velberia.mail.browse.ConversationCursor;
import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Conversation;
import com.velberia.mail.providers.Folder;
import com.velberia.mail.ui.ConversationActionCallback;
import com.velberia.mail.ui.FolderOperation;
import com.velberia.mail.ui.UndoListener;

import java.util.Collection;

/**
 * The conversation actions of {@link ContentDestruction} as {@link ConversationActionCallback}s,
 * the form in which the lists hold an action until they run it.
 */
public class ConversationModels {

    /** One action (an id of ContentDestruction: delete, archive, spam ...) on conversations. */
    public static class ConversationListModel implements ConversationActionCallback {
        private final ContentDestruction.ConversationAction action;

        public ConversationListModel(int action, Collection<Conversation> target,
                boolean isSelectedSet, ConversationCursor cursor, Account account, Folder folder,
                UndoListener listener) {
            this.action = new ContentDestruction.ConversationAction(action, target, isSelectedSet,
                    cursor, account, folder, listener);
        }

        @Override
        public void execute() {
            action.performAction();
        }
    }

    /**
     * Puts conversations into folders and takes them out of others; taking them out of a folder
     * removes them from its list, so the change can be undone.
     */
    public static class ConversationBatchModel implements ConversationActionCallback {
        private final ContentDestruction.FolderDestruction action;

        public ConversationBatchModel(Collection<Conversation> target,
                Collection<FolderOperation> folderOps, boolean isSelectedSet, boolean showUndo,
                boolean autoAdvance, int action, Folder actionFolder, ConversationCursor cursor,
                UndoListener listener) {
            boolean destructive = false;
            for (FolderOperation op : folderOps) {
                if (!op.mAdd) {
                    destructive = true;
                }
            }
            this.action = new ContentDestruction.FolderDestruction(target, folderOps, destructive,
                    isSelectedSet, showUndo, action, actionFolder, cursor, listener);
        }

        @Override
        public void execute() {
            action.performAction();
        }
    }

    /** Moves conversations dropped on the starred folder there, out of their folder. */
    public static class MoveCallback implements ConversationActionCallback {
        private final ContentDestruction.DroppedInStarredAction action;

        public MoveCallback(Collection<Conversation> conversations, Folder initialFolder,
                Folder starred, ConversationCursor cursor, UndoListener listener) {
            action = new ContentDestruction.DroppedInStarredAction(conversations, initialFolder,
                    starred, cursor, listener);
        }

        @Override
        public void execute() {
            action.performAction();
        }
    }
}
